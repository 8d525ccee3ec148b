/*
 * Checks today's messages end to end: a messages.json with six entries is laid out before the app
 * starts, and only entries whose date window includes now are listed. The header badge counts
 * unread ones and vanishes once the list is opened, which stores the read hashes. Each message's
 * button is routed by its externalUrl prefix to a section, an app or a web view intent. Textures
 * loaded for message images are expected to be released when the list is rebuilt. The home help is
 * checked first, both with its PDF missing and present.
 */
package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.screens.MessagesSection.MessageItem;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.ScreenHeader;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Device;

/** Today's messages, their buttons and the header count; the home help. */
@RunWith(RobolectricTestRunner.class)
public class MessagesSectionTest {

	@Test
	public void todaysMessagesShowAndAct() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		// The initialize folder is returned so files written into it are in place before
		// Device.start.
		File init = Device.layOutInitialize();
		SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 86400000 ms is 24 h, so these bound a window from one day ago to one day ahead of now.
		String yesterday = db.format(new Date(System.currentTimeMillis() - 86400000L));
		String tomorrow = db.format(new Date(System.currentTimeMillis() + 86400000L));
		String api = Device.server.getBaseUrl();
		// Of the six, m1, m2 and m4 have empty bounds and m3 spans yesterday to tomorrow, so they
		// count as today's; m5 ended yesterday and m6 starts tomorrow, so neither is listed.
		FileUtils.writeStringToFile(new File(init, "messages.json"), "{\"hash\":\"t\",\"items\":["
				+ message("m1", "Bienvenida", null, "section://settings", "", "") + ","
				+ message("m2", "Juegos nuevos", api + "messages/juegos.png", "section://home-contents,10", "", "") + ","
				+ message("m3", "Notas", null, "app://org.example.notas", yesterday, tomorrow) + ","
				+ message("m4", "Portal", null, "http://portal.example/", "", "") + ","
				+ message("m5", "Vencido", null, null, "", yesterday) + ","
				+ message("m6", "Próximo", null, null, tomorrow, "") + "]}", StandardCharsets.UTF_8);
		Device.install("org.example.notas", "Notas", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.lector", "Lector", Intent.CATEGORY_LAUNCHER);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Before start, the shadow ConnectivityManager reports a connected mobile network as
		// active.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		Device.start();
		Device.acceptTerms();

		// Help: the section's PDF from the help folder, or an error while it is missing.
		File pdf = new File(Device.onRender(() -> net.welrora.common.ExecutionContext.getInitializationHandler().getLocalHelpDir()), "home-h1.pdf");
		Device.tap(Device.button("help"));
		ErrorPopup error = Device.visible(ErrorPopup.class).get(0);
		// While the PDF is missing the error names its absolute path.
		assertTrue(Device.texts().contains("No se encontró el archivo " + pdf.getAbsolutePath()));
		Device.tap(Device.visible(Button.class, error).get(0));
		// Once copied and a PDF player is set, the same help tap sends a view intent instead.
		FileUtils.copyFile(new File("catalogue/help/home.pdf"), pdf);
		Device.onRender(() -> Storage.Options().setString("pdf_player_application", "org.example.lector"));
		Device.tap(Device.button("help"));
		Intent help = ContentSteps.nextIntent();
		assertEquals("org.example.lector", help.getPackage());
		assertEquals("application/pdf", help.getType());
		assertTrue(help.getDataString().endsWith("home-h1.pdf"));

		// Four of the six messages are today's: all unread on the header.
		assertEquals("4", headerCount());
		Device.go(Device.icon("Mensajes"), "messages");
		List<MessageItem> items = Device.visible(MessageItem.class);
		assertEquals("[Bienvenida, Juegos nuevos, Notas, Portal]", titles(items).toString());
		for (MessageItem item : items) assertTrue(item.newImage.isVisible());
		// Opening the list stores each shown hash followed by "|", in listing order.
		assertEquals("m1|m2|m3|m4|", Device.onRender(() -> Storage.Settings().getString("read_messages", "")));
		// headerCount returns null once no digits-only label is left on the header.
		Device.waitFor(() -> headerCount() == null, 3000);
		Device.waitFor(() -> fetched("messages/juegos.png"), 5000);
		MessageItem withImage = items.get(1);
		Device.waitFor(() -> !loadedTextures(withImage).isEmpty(), 5000);
		// These textures are kept so their release can be checked after the list is shown again.
		List<Texture> loaded = loadedTextures(withImage);

		// Shown again, none is new; each button acts on its externalUrl.
		Device.tap(items.get(0).button);
		assertEquals("settings", Device.section());
		Device.tap(Device.onRender(() -> Device.current().getButtonByTag("navigation-back")));
		Device.go(Device.icon("Mensajes"), "messages");
		items = Device.visible(MessageItem.class);
		for (MessageItem item : items) assertTrue(!item.newImage.isVisible());
		// The items of the last show are gone, and so are their image textures.
		for (Texture texture : loaded) assertEquals(0, (int) Device.onRender(texture::getTextureObjectHandle));
		Device.tap(items.get(2).button);
		assertEquals("org.example.notas", ContentSteps.nextIntent().getComponent().getPackageName());
		Device.tap(items.get(3).button);
		// The web intent may start later, so peek waits without consuming it, and nextIntent then
		// takes it.
		Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent web = ContentSteps.nextIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://portal.example/", web.getDataString());
		// m2's url names home-contents with an extra value, and the screen shows the category
		// titled "Para aprender".
		Device.tap(items.get(1).button);
		Device.waitFor(() -> "home-contents".equals(Device.section()), 10000);
		assertTrue(Device.texts().contains("Para aprender"));
	}

	/**
	 * Builds one message as JSON: a null image or url becomes the JSON literal null, any other is
	 * quoted; from and to are always quoted, empty meaning no bound; the text comes from the
	 * title, e.g. "Texto de Notas.".
	 */
	private static String message(String hash, String title, String image, String url, String from, String to) {
		return String.format("{\"hash\":\"%s\",\"title\":\"%s\",\"text\":\"Texto de %s.\",\"imageUrl\":%s,\"externalUrl\":%s,"
				+ "\"externalUrlText\":\"Ver\",\"fromDate\":\"%s\",\"toDate\":\"%s\"}", hash, title, title,
				image == null ? "null" : "\"" + image + "\"", url == null ? "null" : "\"" + url + "\"", from, to);
	}

	/** The unread count on the header's badge, or null while it is hidden. */
	private static String headerCount() {
		// Only the first visible header is searched, and the first label whose whole text is
		// digits is returned.
		for (Label label : Device.visible(Label.class, Device.visible(ScreenHeader.class).get(0))) {
			if (label.getText().toString().matches("\\d+")) return label.getText().toString();
		}
		return null;
	}

	private static List<String> titles(List<MessageItem> items) {
		List<String> titles = new ArrayList<>();
		// Titles keep the order of the visible items.
		for (MessageItem item : items) titles.add(item.title.getText().toString());
		return titles;
	}

	/** The textures an item's image was given from a loaded file (not the skin's). */
	private static List<Texture> loadedTextures(MessageItem item) {
		List<Texture> textures = new ArrayList<>();
		for (Image image : Device.visible(Image.class, item)) {
			// Images with other drawables have no single texture region and are skipped.
			if (!(image.getDrawable() instanceof TextureRegionDrawable)) continue;
			Texture texture = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
			// Only file-loaded textures with an absolute path are kept, which leaves out the
			// skin's textures.
			if (texture.getTextureData() instanceof FileTextureData
					&& ((FileTextureData) texture.getTextureData()).getFileHandle().type() == Files.FileType.Absolute) textures.add(texture);
		}
		return textures;
	}

	private static boolean fetched(String path) {
		// Any request whose path ends with the given one counts, and the first match ends the
		// search.
		for (standin.ContentServer.Request request : Device.server.requests) if (request.path.endsWith(path)) return true;
		return false;
	}
}
