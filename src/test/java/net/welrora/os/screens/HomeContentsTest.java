package net.welrora.os.screens;

import static net.welrora.os.screens.ContentSteps.button;
import static net.welrora.os.screens.ContentSteps.nextIntent;
import static net.welrora.os.screens.ContentSteps.popup;
import static net.welrora.os.screens.ContentSteps.tap;
import static net.welrora.os.screens.ContentSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Device.go;
import static standin.Device.icon;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.AttentionPopup;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.widgets.DateWidget;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Device;

/** Home with its clock, and the category contents with every content type, icon kind and flag. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentsTest {

	@Test
	public void categoryContentsOpenByType() throws Exception {
		// Both apps are installed before start, so the options set below name packages the device
		// has.
		Device.install("org.example.clima", "Clima", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.lector", "Lector", Intent.CATEGORY_LAUNCHER);
		ContentSteps.start(50);
		Device.onRender(() -> {
			// Storage is read and written only inside onRender, as everywhere in these tests.
			Storage.Options().setString("weather_application", "org.example.clima");
			Storage.Options().setString("pdf_player_application", "org.example.lector");
			Storage.Contents().addToInstallations("Poemas");
		});

		// The clock shows the date widget, whose weather button opens the option's app; it hides after 5 s.
		Device.tap(Device.button("clock"));
		DateWidget clock = Device.visible(DateWidget.class).get(0);
		assertTrue(Device.texts(clock).toString(), Device.texts(clock).contains(DateWidget.getDateString()));
		Device.tap(Device.button("weather"));
		assertEquals("org.example.clima", nextIntent().getComponent().getPackageName());
		// The wait allows 8 s, which leaves margin over the 5 s hide delay.
		Device.waitFor(() -> Device.visible(DateWidget.class).isEmpty(), 8000);

		go(icon("Para aprender"), "home-contents");
		assertTrue(Device.texts().contains("Para aprender"));
		assertEquals(Arrays.asList("Calculadora", "Portal educativo", "Cuentos", "Radio Clásica", "Ajustes", "Mapa del mundo",
				"Poemas", "Diario escolar"), titles());
		// The icon's button lookup returns null when the button is absent, so these asserts check
		// which items offer which actions.
		assertNotNull("an app that is not installed offers to install", button(icon("Calculadora"), "install"));
		assertNotNull(button(icon("Poemas"), "new"));
		assertNull(button(icon("Portal educativo"), "new"));
		// The url: icon is fetched from the server, and from the cache once it is there.
		Device.waitFor(() -> fetched("icons/mapa.png") > 0, 10000);
		// This gives any further icon request time to land before the count is taken.
		Device.idle(1000);
		// This is the baseline for the last assertion, which shows that rebuilding the list
		// fetched the icon no more.
		int iconFetches = fetched("icons/mapa.png");

		tap("Calculadora");
		assertEquals(Device.server.getBaseUrl() + "apps/calculadora.apk", nextIntent().getDataString());
		tap("Portal educativo");
		assertEquals("http://portal.example/", nextIntent().getDataString());
		tap("Diario escolar");
		assertEquals("http://escolar.example/", nextIntent().getDataString());

		// A book that is not local downloads into the books folder, then opens in the reader.
		File libros = new File(Environment.getExternalStorageDirectory(), "libros");
		tap("Cuentos");
		// The download runs in the background, so the test waits for its popup rather than
		// asserting at once.
		Device.waitFor(() -> popup(AttentionPopup.class) != null, 10000);
		assertTrue(popup(AttentionPopup.class).contains("Ha finalizado la descarga del libro \"Cuentos\". Puedes encontrarlo en la sección Libros."));
		// The saved book must equal the catalogue's file byte for byte.
		assertTrue(FileUtils.contentEquals(new File("catalogue/books/cuentos.pdf"), new File(libros, "cuentos.pdf")));
		ContentSteps.ok(AttentionPopup.class);
		tap("Cuentos");
		Intent book = nextIntent();
		assertEquals("org.example.lector", book.getPackage());
		assertEquals("application/pdf", book.getType());
		assertTrue(book.getDataString().endsWith("/libros/cuentos.pdf"));
		// The article that the first-run import put into the books folder opens without a download.
		tap("Poemas");
		assertTrue(nextIntent().getDataString().endsWith("/libros/poemas.pdf"));
		// No request for the file proves it opened without a download.
		assertEquals(0, fetched("books/poemas.pdf"));

		// The shadow player needs media info for the stream URL before the radio section opens it:
		// 3600000 ms is an hour's stream, and 0 ms is the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Device.server.getBaseUrl() + "radio/clasica.mp3"),
				new ShadowMediaPlayer.MediaInfo(3600000, 0));
		go(icon("Radio Clásica"), "radio-player");
		go(Device.button("close-player"), "home-contents");
		go(icon("Ajustes"), "settings");
		go(ContentSteps.top("navigation-back"), "home-contents");

		// A favourite comes first the next time the list is built; marking it does not open it.
		Device.tap(button(icon("Diario escolar"), "favorite-add"));
		assertTrue(Device.onRender(() -> Storage.Contents().isInFavorites("Diario escolar")));
		// Marking a favourite must start nothing.
		assertNull(nextIntent());

		// The second page holds the last item, of a type the launcher does not know.
		Device.tap(Device.labelled(null, "Siguiente"));
		// The first page held 8 titles, and the ninth item sits alone on the second.
		Device.waitFor(() -> titles().equals(Arrays.asList("Más juegos")), 5000);
		tap("Más juegos");
		assertEquals("Aceptar|Tipo de contenido desconocido.\ncategory:juegos", popup(ErrorPopup.class));
		ContentSteps.ok(ErrorPopup.class);
		// A second favourite: the favourites come first, in their order by position.
		Device.onRender(() -> Storage.Contents().addToFavorites("Más juegos"));

		Device.tap(Device.labelled(null, "Anterior"));
		// The wait is for the first page's 8 titles to come back before reading their order.
		Device.waitFor(() -> titles().size() == 8, 5000);
		assertEquals(Arrays.asList("Diario escolar", "Más juegos"), titles().subList(0, 2));
		assertNotNull(button(icon("Diario escolar"), "favorite-remove"));

		// Once the app is installed it opens instead.
		Device.install("org.example.calculadora", "Calculadora", Intent.CATEGORY_LAUNCHER);
		// Going home and back rebuilds the list, so the newly installed app is seen.
		go(Device.button("home"), "home");
		go(icon("Para aprender"), "home-contents");
		assertNull(button(icon("Calculadora"), "install"));
		tap("Calculadora");
		assertEquals("org.example.calculadora", nextIntent().getComponent().getPackageName());
		// The unchanged count shows the rebuilt list took the icon from the cache.
		assertEquals(iconFetches, fetched("icons/mapa.png"));
	}

	/**
	 * The request path must match exactly, unlike the suffix match in MessagesSectionTest.
	 */
	private static int fetched(String path) {
		int count = 0;
		for (standin.ContentServer.Request request : Device.server.requests) if (request.path.equals(path)) count++;
		return count;
	}
}
