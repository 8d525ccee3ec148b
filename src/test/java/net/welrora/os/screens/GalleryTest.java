package net.welrora.os.screens;

import static net.welrora.os.screens.ContentSteps.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Device.go;
import static standin.Device.icon;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.welrora.android.camera.controller.WelroraCameraBaseActivity;
import net.welrora.android.videoplayer.WelroRaVideoPlayerActivity;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.widgets.Icon;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** The gallery: photos and videos of the media folders newest first, viewers, cameras and delete mode. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void galleryShowsOpensAndDeletes() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		// The media are 1000 s apart: cumple is newest, then paseo, then playa. notas.txt is not a
		// media kind and never shows.
		File beach = media(new File(ext, "Pictures/playa.png"), 1000);
		File walk = media(new File(ext, "DCIM/Camera/paseo.mp4"), 2000);
		File party = media(new File(ext, "DCIM/cumple.jpg"), 3000);
		media(new File(ext, "DCIM/notas.txt"), 4000);
		// An installed Photos app adds the online tile, which comes first.
		Device.install("com.google.android.apps.photos", "Fotos", Intent.CATEGORY_LAUNCHER);
		ContentSteps.start(50);
		go(icon("Galería"), "gallery");
		// Online tile, then newest first: cumple (photo), paseo (video), playa (photo).
		assertEquals(Arrays.asList("OnlinePhotosIcon", "", "VideoIcon", ""), kinds());

		// A photo opens the image viewer on it; the index leaves the video and the online tile out.
		List<Icon> icons = Device.visible(Icon.class);
		// Index 1 is cumple and index 3 is playa; index 2 is the video.
		Device.tap(icons.get(1));
		assertTrue(nextIntent().getData().getPath().endsWith("/DCIM/cumple.jpg"));
		Device.tap(icons.get(3));
		Intent viewer = nextIntent();
		assertEquals("image/*", viewer.getType());
		assertTrue(viewer.getData().getPath().endsWith("/Pictures/playa.png"));
		// A video plays in the launcher's own player, as a playlist of that one file.
		Device.tap(icons.get(2));
		Intent player = nextIntent();
		assertEquals(WelroRaVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		JsonArray playlist = JsonParser.parseString(player.getStringExtra("playlist")).getAsJsonArray();
		assertEquals(1, playlist.size());
		assertEquals(walk.getAbsolutePath(), playlist.get(0).getAsJsonObject().get("localVideoPath").getAsString());
		// With the option set to choose, any player gets the file readable through the provider.
		Device.onRender(() -> Storage.Options().setString("mp4_player_application", "choose"));
		Device.tap(icons.get(2));
		Intent chosen = nextIntent();
		assertEquals("content", chosen.getData().getScheme());
		assertEquals("video/mp4", chosen.getType());
		assertTrue((chosen.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The online tile opens the Photos app.
		Device.tap(icons.get(0));
		assertEquals("com.google.android.apps.photos", nextIntent().getComponent().getPackageName());

		// The camera buttons: no camera app is installed, so any photo capturer, and the launcher's own for video.
		Device.tap(Device.button("open-camera-photo"));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextIntent().getAction());
		Device.tap(Device.button("open-camera-video"));
		Intent camera = nextIntent();
		assertEquals(WelroraCameraBaseActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(1, camera.getIntExtra("mode", 0));
		// Closes the AttentionPopup left after the video camera button.
		ContentSteps.ok(net.welrora.ui.popups.AttentionPopup.class);

		// Delete mode: a tap asks, OK deletes the file and the list is built again.
		Device.tap(Device.button("delete_enable"));
		assertTrue(ContentSteps.button(Device.visible(Icon.class).get(1), "delete") != null);
		Device.tap(Device.visible(Icon.class).get(1));
		// Deleting reuses SpacePopup, with "Liberar espacio" as the confirm button.
		assertEquals("Liberar espacio|Cancelar|¿Desea eliminar la foto seleccionada?", ContentSteps.popup(SpacePopup.class));
		assertTrue(party.exists());
		ContentSteps.ok(SpacePopup.class);
		assertFalse(party.exists());
		// The list is rebuilt after the delete, so this waits for cumple to be gone.
		Device.waitFor(() -> kinds().equals(Arrays.asList("OnlinePhotosIcon", "VideoIcon", "")), 5000);
		assertTrue(beach.exists());
		Device.tap(Device.button("delete_disable"));
		assertTrue(Device.button("open-camera-photo") != null);
	}

	private static File media(File file, long modified) throws Exception {
		file.getParentFile().mkdirs();
		// Names ending in "g" (png, jpg) get a real image; any other file gets a few text bytes.
		if (file.getName().endsWith("g")) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// The colour varies with the time offset, e.g. 1000 × 40 = 0x9C40, giving 0x305080 +
			// 0x9C40 = 0x30ECC0.
			g.setColor(new Color((int) (0x305080 + modified * 40)));
			g.fillRect(0, 0, 64, 64);
			ImageIO.write(image, file.getName().endsWith("png") ? "png" : "jpg", file);
		} else
			FileUtils.writeStringToFile(file, "video", "UTF-8");
		// The base time in milliseconds plus the offset in seconds: 1000 adds 1,000,000 ms.
		file.setLastModified(1700000000000L + modified * 1000);
		return file;
	}

	/** The kind of each gallery tile: "" for a photo. */
	private static List<String> kinds() {
		List<String> kinds = new ArrayList<>();
		for (Icon icon : Device.visible(Icon.class)) {
			String kind = icon instanceof GallerySection.OnlinePhotosIcon ? "OnlinePhotosIcon" : icon instanceof GallerySection.VideoIcon ? "VideoIcon" : "";
			kinds.add(kind);
		}
		return kinds;
	}
}
