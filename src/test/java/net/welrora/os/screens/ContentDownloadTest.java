/*
 * Drives the branches a content tap can take, in order, on one started device. A book download
 * fails because the catalogue file is deleted. A download held open by a local HTTP server is then
 * cancelled. An app install runs under low storage, and a web content is tapped offline. Each step
 * leaves state the next one reads, such as the Cuentos content pointing at the slow server and
 * free space set back to 50 percent.
 */
package net.welrora.os.screens;

import static net.welrora.os.screens.ContentSteps.nextIntent;
import static net.welrora.os.screens.ContentSteps.popup;
import static net.welrora.os.screens.ContentSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.go;
import static standin.Device.icon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.ui.popups.ConfirmationPopup;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.popups.WiFiPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** The branches a content tap rests on: a failed and a cancelled book download, low space and offline. */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {

	@Test
	public void downloadsAndRestrictions() throws Exception {
		ContentSteps.start(50);
		go(icon("Para aprender"), "home-contents");
		File book = new File(Environment.getExternalStorageDirectory(), "libros/cuentos.pdf");

		// The server lacks the book: the download fails with a message and the icon offers it again.
		new File("catalogue/books/cuentos.pdf").delete();
		tap("Cuentos");
		Device.waitFor(() -> popup(ErrorPopup.class) != null, 10000);
		assertEquals("Aceptar|La descarga ha fallado, revise su conexión a Internet y vuelva a intentarlo.", popup(ErrorPopup.class));
		ContentSteps.ok(ErrorPopup.class);
		assertFalse(book.exists());
		assertTrue(icon("Cuentos").getImage("download").isVisible());

		// A download that is still running: a second tap offers to cancel it.
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, read back through getAddress() when the uri
		// is built.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// Announces 8192 bytes but sends and flushes only 4096, so the client sees a download
			// in progress. The rest waits on the latch for up to 30 seconds, and any exception
			// from the cut connection is ignored.
			exchange.sendResponseHeaders(200, 8192);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[4096]);
			out.flush();
			try {
				release.await(30, TimeUnit.SECONDS);
				out.write(new byte[4096]);
			} catch (Exception e) {
			}
			exchange.close();
		});
		slow.start();
		Device.onRender(() -> {
			Content cuentos = Storage.Contents().getByCategory("10").get(2);
			// The uri joins a file name and a download URL with a comma, pointing Cuentos at the
			// slow server.
			cuentos.uri = "book:cuentos.pdf,http://127.0.0.1:" + slow.getAddress().getPort() + "/cuentos.pdf";
			cuentos.refreshInfo();
		});
		Device.idle(6000); // the install manager forgets the failed request
		tap("Cuentos");
		// Waiting for the downloading image proves the first tap started the transfer before the
		// second tap asks to cancel.
		Device.waitFor(() -> icon("Cuentos").getImage("downloading").isVisible(), 5000);
		tap("Cuentos");
		assertEquals("Sí|No|La descarga de este libro está en curso, ¿desea cancelarla?", popup(ConfirmationPopup.class));
		ContentSteps.ok(ConfirmationPopup.class);
		assertTrue(icon("Cuentos").getImage("download").isVisible());
		// Releasing the latch lets the handler finish; the test then waits for the install manager
		// to drop its request before stopping the server.
		release.countDown();
		Device.waitFor(() -> InstallManager.getForegroundCurrentRequest() == null, 10000);
		slow.stop(0);
		assertFalse(book.exists());

		// Low space: the space popup comes first; cancelling it goes on with the install.
		ContentSteps.freeSpace(2);
		tap("Calculadora");
		assertEquals("Liberar espacio|Cancelar|Su tablet tiene poco espacio libre. Libere espacio para poder continuar.", popup(SpacePopup.class));
		// No activity has started yet, because the install waits on the popup.
		assertNull(nextIntent());
		Device.tap(Device.labelled(null, "Cancelar"));
		assertEquals(Device.server.getBaseUrl() + "apps/calculadora.apk", nextIntent().getDataString());
		ContentSteps.freeSpace(50);

		// Offline: the icons say so, and a web content asks to connect instead of opening.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears all networks and the active network, then broadcasts CONNECTIVITY_ACTION so the
		// app's receivers learn of the change; the section is left and entered again before the
		// icons are checked.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		go(Device.button("navigation-back"), "home");
		go(icon("Para aprender"), "home-contents");
		assertNotNull(ContentSteps.button(icon("Portal educativo"), "offline"));
		tap("Portal educativo");
		assertTrue(popup(WiFiPopup.class), popup(WiFiPopup.class).endsWith("Necesita conexión a internet para acceder a sitios web.\n\n¿Quiere conectarse ahora?"));
		assertNull(nextIntent());
	}
}
