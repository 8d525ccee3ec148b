/*
 * Runs the settings manual update end to end on a Robolectric device. It writes an analytics stats
 * file, switches the emulated mobile network, taps the os-update widget through the libGDX stage,
 * and checks the toasts, the stored categories, contents, options and messages, the downloaded
 * help and image files, and what the content server recorded. Helpers find widgets by tag, walk
 * the actor tree for the toast label, and read the server's request list and the shadow log. The
 * steps depend on order: each later update is preceded by reopenSettings, and the second run
 * relies on the hashes stored by the first.
 */
package net.welrora.os.android.screens;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.data.servicetools.utils.WelroraHttpClient;
import net.welrora.images.resolvers.ImageResolverUrlRequest;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.screens.HomeSection;
import net.welrora.ui.popups.ToastPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.WidgetGroup;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ContentServer;
import standin.Device;

/** Settings `os-update`: the manual update against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {

	@Test
	public void manualUpdateSyncsWithTheServer() throws Exception {
		Device.startHome();
		// Written before the first online update so that update sends it; its tab-separated line
		// is what the server's recorded stats are later searched for.
		File stats = stats("20240101", "home\tSection\tshow\t");
		Device.go(Device.icon("Ajustes"), "settings");

		// Offline the update asks nothing of the server.
		setOnline(false);
		// Remembers how many requests the server already holds, so the loop below inspects only
		// the ones made by the offline tap; if the tap made none, subList(asked, size) is empty
		// and the loop passes.
		int asked = Device.server.requests.size();
		update();
		waitForToast("Necesita conectarse a internet para actualizar su tablet.");
		for (ContentServer.Request request : Device.server.requests.subList(asked, Device.server.requests.size()))
			assertEquals("only the connection probe", "ping.php", request.path);
		setOnline(true);
		// A stream is read after the request has ended.
		assertTrue(IOUtils.toString(new WelroraHttpClient().getStream(Device.server.getBaseUrl() + "apps/lector.apk").getContent(), UTF_8)
				.startsWith("Placeholder APK"));

		// Online every part is synced, the help files and message images downloaded, the stats sent.
		reopenSettings();
		// The returned text is the toast put up by the tap itself, read before the update's result
		// toast replaces it.
		assertEquals("Su tablet se está actualizando, aguarde unos minutos.", update());
		waitForToast("Se actualizó: Contenidos, Configuración, Mensajes");
		// Nine is the count of top-level categories, those with a null parent, after the sync; the
		// reads run inside Device.onRender on the render loop.
		assertEquals(9, (int) Device.onRender(() -> Storage.ContentCategories().getByParent(null).size()));
		assertEquals("Memoria", Device.onRender(() -> Storage.Contents().getByCategory("11").get(0).title));
		assertEquals("true", Device.onRender(() -> Storage.Options().getString("send_usage_stats")));
		assertNotNull(Device.onRender(() -> Storage.SystemApplications().data.get("org.example.diccionario")));
		assertEquals("m2", Device.onRender(() -> Storage.Messages().data.get("m2").hash));
		File helpDir = ExecutionContext.getInitializationHandler().getLocalHelpDir();
		File image = ImageResolverUrlRequest.getCacheFileFromUrl(Device.server.getBaseUrl() + "messages/juegos.png");
		// Help files and the message image arrive in the background, so all three files are polled
		// for up to 20 seconds instead of checked at once.
		Device.waitFor(() -> new File(helpDir, "settings-h2.pdf").exists() && new File(helpDir, "home-h1.pdf").exists() && image.exists(), 20000);
		assertTrue(FileUtils.readFileToString(new File(helpDir, "settings-h2.pdf"), UTF_8).contains("Ayuda: Ajustes"));
		assertEquals(1, Device.server.stats.size());
		assertTrue(Device.server.stats.get(0).contains("home\tSection\tshow"));
		assertFalse("sent stats are deleted", stats.exists());

		// Nothing new: the device sends its hashes and the server answers with nothing; an error body
		// for the stats is reported and keeps them for the next time.
		stats = stats("20240102", "settings\tSection\tshow\t");
		// Makes the server answer send-stats with an error body, the case in which the new stats
		// file must stay on disk.
		Device.server.setError("send-stats", "Servicio no disponible");
		reopenSettings();
		// Clearing the shadow log here lets errorLogged see only what this second update logs.
		ShadowLog.clear();
		update();
		waitForToast("No hay actualizaciones para su tablet.");
		// The last content-categories.php request must carry the categories hash the first update
		// stored.
		assertEquals("categories-2", lastQuery("content-categories.php").get("hash"));
		assertTrue(errorLogged("WelroRaAPIException"));
		assertTrue("stats not sent are kept", stats.exists());
		// Still one upload on record, the one from the first update.
		assertEquals(1, Device.server.stats.size());

		// Home shows the new category, on its second page.
		close();
		// The first home page holds eight tiles, so the ninth category only appears after
		// Siguiente.
		assertEquals(8, tileTitles().size());
		Device.tap(Device.labelled(null, "Siguiente"));
		// Lets the page change finish before the tiles are read.
		Device.idle(1000);
		assertEquals(Arrays.asList("Juegos"), tileTitles());

		// A toast started while the one before is still hiding shows.
		Device.onRender(() -> Device.game().getScreen().showToast("Se actualizó: Contenidos", 3));
		Device.idle(500);
		// hideToast and showToast in one render call start the new toast while the old one is
		// still hiding.
		Device.onRender(() -> {
			Device.game().getScreen().hideToast();
			Device.game().getScreen().showToast("No hay actualizaciones para su tablet.", 3);
		});
		Device.idle(1500);
		// After 1.5 seconds the label must hold the second text, and a ToastPopup must still be
		// visible.
		assertEquals("No hay actualizaciones para su tablet.", toast());
		assertFalse(Device.visible(ToastPopup.class).isEmpty());
	}

	/** A finished stats file of an earlier day, as the analytics handler leaves it. */
	private static File stats(String day, String line) throws Exception {
		// The path joins the log handler's directory, a fixed prefix, the given day and
		// Analytics.fileExtension.
		File file = new File(Analytics.getLogHandler().getLogDirectory(), "IbirapitaOS-" + day + Analytics.fileExtension);
		FileUtils.writeStringToFile(file, line + "\n", UTF_8);
		return file;
	}

	/**
	 * Takes the first Label of each visible category tile, in the order Device.visible returns
	 * them, which the list comparisons above depend on.
	 */
	private static List<String> tileTitles() {
		List<String> titles = new ArrayList<>();
		for (HomeSection.CategoryIcon tile : Device.visible(HomeSection.CategoryIcon.class))
			titles.add(String.valueOf(Device.visible(Label.class, tile).get(0).getText()));
		return titles;
	}

	/** The update button stays disabled until the section is shown again. */
	private static void reopenSettings() {
		close();
		Device.go(Device.icon("Ajustes"), "settings");
	}

	/** Settings' own close button, the last navigation-back on the screen. */
	private static void close() {
		// Keeps overwriting, so the last matching button found is the one tapped; the wait below
		// allows 10 seconds to reach home.
		Button close = null;
		for (Button button : Device.visible(Button.class))
			if ("navigation-back".equals(button.getTag())) close = button;
		Device.tap(close);
		Device.waitFor(() -> "home".equals(Device.section()), 10000);
	}

	/** Taps `os-update` and returns the toast shown at once (the update's own toasts follow soon). */
	private static String update() {
		// The last visible WidgetGroup tagged os-update wins, and the assertion fails the test if
		// there is none.
		WidgetGroup widget = null;
		for (WidgetGroup w : Device.visible(WidgetGroup.class))
			if ("os-update".equals(w.getTag())) widget = w;
		assertNotNull(widget);
		final WidgetGroup update = widget;
		String shown = Device.onRender(() -> {
			Stage stage = update.getStage();
			// Maps the widget's centre from local to stage to screen coordinates, because
			// Stage.touchDown takes screen coordinates; a 200 by 80 widget is touched at local
			// (100, 40).
			Vector2 p = stage.stageToScreenCoordinates(update.localToStageCoordinates(new Vector2(update.getWidth() / 2, update.getHeight() / 2)));
			// touchDown then touchUp at one point makes a click for the widget's listeners, and
			// doing it in the same render call as text() reads the toast that click put up.
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
			return text(stage.getRoot());
		});
		// A 300 ms idle lets the tap settle before the caller waits for later toasts.
		Device.idle(300);
		return shown;
	}

	/** The text of the screen's toast, shown or not. */
	private static String toast() {
		return Device.onRender(() -> text(Device.game().getScreen().getStage().getRoot()));
	}

	/**
	 * Depth-first search returning the first Label text inside the first ToastPopup found; a
	 * ToastPopup with no direct Label child is searched like any other group, and null comes back
	 * when no toast exists.
	 */
	private static String text(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof ToastPopup)
				for (Actor child : ((ToastPopup) actor).getChildren())
					if (child instanceof Label) return String.valueOf(((Label) child).getText());
			String text = actor instanceof Group ? text((Group) actor) : null;
			if (text != null) return text;
		}
		return null;
	}

	private static void waitForToast(String text) {
		try {
			// Polls for up to 30 seconds; on timeout the error is replaced by one naming the toast
			// actually shown, or null.
			Device.waitFor(() -> text.equals(toast()), 30000);
		} catch (AssertionError e) {
			throw new AssertionError("toast: " + toast());
		}
	}

	/**
	 * Query map of the last recorded request to that path; a path never requested leaves last null
	 * and throws NullPointerException.
	 */
	private static java.util.Map<String, String> lastQuery(String path) {
		ContentServer.Request last = null;
		for (ContentServer.Request request : Device.server.requests)
			if (request.path.equals(path)) last = request;
		return last.query;
	}

	/**
	 * Counts only ERROR entries under the IbirapitaOS tag whose message contains the text.
	 */
	private static boolean errorLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IbirapitaOS"))
			if (item.type == android.util.Log.ERROR && item.msg.contains(text)) return true;
		return false;
	}

	/**
	 * Installs a mobile NetworkInfo in the CONNECTED or DISCONNECTED state in the shadow
	 * ConnectivityManager; going offline also sets the active network to null.
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(online ? mobile : null);
	}
}
