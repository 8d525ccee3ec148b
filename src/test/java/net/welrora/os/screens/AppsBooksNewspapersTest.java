package net.welrora.os.screens;

import static net.welrora.os.screens.ContentSteps.nextIntent;
import static net.welrora.os.screens.ContentSteps.popup;
import static net.welrora.os.screens.ContentSteps.tap;
import static net.welrora.os.screens.ContentSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.go;
import static standin.Device.icon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.ui.popups.AttentionPopup;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** The apps (installed apps, downloaded files, store), books and newspapers sections. */
@RunWith(RobolectricTestRunner.class)
public class AppsBooksNewspapersTest {

	@Test
	public void appsBooksAndNewspapers() throws Exception {
		Device.install("org.example.dibujo", "Dibujo", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.ajedrez", "Ajedrez", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.calculadora", "Calculadora", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.biblioteca", "Biblioteca", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.lector", "Lector", Intent.CATEGORY_LAUNCHER);
		ContentSteps.start(50);
		Device.onRender(() -> {
			// Set before the apps section opens; these two apps are then named by options, so they
			// stay off the apps list.
			Storage.Options().setString("books_library_application", "org.example.biblioteca");
			Storage.Options().setString("pdf_player_application", "org.example.lector");
		});

		// Apps: the user apps that no content or option names, and the store; no files yet.
		go(icon("Aplicaciones"), "apps");
		assertEquals(Arrays.asList("Añadir aplicaciones", "Ajedrez", "Dibujo"), titles());
		// Downloads holds nothing yet, so the files button starts disabled.
		assertFalse(Device.button("files").isEnabled());
		// Dibujo's "+ Favorito" sits below and right of the header buttons: the tap is its own.
		Device.tap(ContentSteps.button(icon("Dibujo"), "favorite-add"));
		assertTrue(Device.onRender(() -> Storage.Contents().isInFavorites("Dibujo")));
		tap("Ajedrez");
		assertEquals("org.example.ajedrez", nextIntent().getComponent().getPackageName());
		tap("Añadir aplicaciones");
		assertEquals("https://play.google.com/store/apps", nextIntent().getDataString());

		// Files: what the Downloads folder holds of the allowed kinds, newest first.
		File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
		FileUtils.writeStringToFile(new File(downloads, "nota.pdf"), "%PDF-1.4", "UTF-8");
		FileUtils.writeStringToFile(new File(downloads, "lista.txt"), "pan", "UTF-8");
		// nota.pdf is made older than mapa.png, which is copied next and so gets the current time.
		// Newest first, mapa comes before nota; lista.txt is not an allowed kind.
		new File(downloads, "nota.pdf").setLastModified(1700000000000L);
		FileUtils.copyFile(new File("catalogue/icons/mapa.png"), new File(downloads, "mapa.png"));
		// Leaving and reopening the apps section rebuilds it, so the files button sees the new
		// files.
		go(Device.button("home"), "home");
		go(icon("Aplicaciones"), "apps");
		assertTrue(Device.button("files").isEnabled());
		Device.tap(Device.button("files"));
		Device.waitFor(() -> titles().equals(Arrays.asList("mapa", "nota")), 5000);
		tap("nota");
		Intent file = nextIntent();
		// A PDF opens in the app named by pdf_player_application.
		assertEquals("org.example.lector", file.getPackage());
		assertTrue(file.getDataString().endsWith("/Download/nota.pdf"));

		// Books: the library app, then the stored books and the unclaimed files of the book folders;
		// the article's file stays out, also once its category has found it local.
		FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), "libros/historia_del_uruguay.epub"), "epub", "UTF-8");
		go(Device.button("home"), "home");
		go(icon("Para aprender"), "home-contents");
		go(Device.button("books"), "books-main");
		Device.tap(Device.button("open-books-store"));
		assertEquals("org.example.biblioteca", nextIntent().getComponent().getPackageName());
		go(Device.button("my-books"), "books");
		// The epub's name shows with underscores as spaces and no extension; nota is the PDF in
		// Downloads.
		assertEquals(Arrays.asList("Cuentos", "historia del uruguay", "nota"), titles());
		// An epub, with no player set for it, opens in the app that reads its type.
		ComponentName epubReader = new ComponentName("org.example.lector", "org.example.lector.Epub");
		// Registers an activity with an ACTION_VIEW filter for the epub MIME type, so the intent
		// has an app to resolve to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(epubReader);
		IntentFilter epub = new IntentFilter(Intent.ACTION_VIEW);
		epub.addCategory(Intent.CATEGORY_DEFAULT);
		epub.addDataType("application/epub+zip");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(epubReader, epub);
		tap("historia del uruguay");
		assertEquals("application/epub+zip", nextIntent().getType());
		// Downloaded from within the books section, the book needs no notice.
		tap("Cuentos");
		File cuentos = new File(Environment.getExternalStorageDirectory(), "libros/cuentos.pdf");
		Device.waitFor(cuentos::exists, 10000);
		// A short grace period, so a popup that came late would be caught by the null check.
		Device.idle(500);
		assertNull(popup(AttentionPopup.class));
		// A stored book whose file name has a folder part is local once its file is in a book folder.
		Device.onRender(() -> {
			Content stored = Storage.Contents().getByCategory("10").get(2);
			stored.isLocal = false;
			stored.uri = "book:libros/cuentos.pdf," + Device.server.getBaseUrl() + "books/cuentos.pdf";
		});
		go(Device.button("home"), "home");
		go(icon("Para aprender"), "home-contents");
		go(Device.button("books"), "books-main");
		go(Device.button("my-books"), "books");
		assertEquals(Arrays.asList("Cuentos", "historia del uruguay", "nota"), titles());
		// A hidden download image shows the book is now counted as local.
		assertFalse(icon("Cuentos").getImage("download").isVisible());

		// Newspapers: national ones first, the world's on the switch; a tap opens the browser.
		go(Device.button("newspapers"), "newspapers");
		assertEquals(Arrays.asList("El Diario", "Noticias", "The World Post", "Diario escolar"), titles());
		assertTrue(Device.texts(icon("El Diario")).contains("Prensa"));
		// The switch replaces the national list with the world's one.
		Device.tap(Device.button("internacionales"));
		Device.waitFor(() -> titles().equals(Arrays.asList("Global Times")), 5000);
		assertTrue(Device.texts(icon("Global Times")).contains("Mundo"));
		tap("Global Times");
		assertEquals("http://globaltimes.example/", nextIntent().getDataString());
	}
}
