/*
 * Lays out the first-run folder with an extra file, blocks its copy with a plain file named docs
 * at the root of external storage, and launches the app. It gathers every text the splash screen
 * shows until the abort error appears. It then checks that the database part was already imported,
 * that the folder and its file remain, that no hash is stored under initializeDirs, and that the
 * splash screen is still shown.
 */
package net.welrora.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.screens.SplashScreen;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** A first-run import that fails part way records no hash and keeps its folder, so it runs again next start. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunAbortTest {

	@Test
	public void abortedImportIsNotRecorded() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		File init = Device.layOutInitialize();
		// A plain file where the import must make a folder stops the copy.
		FileUtils.writeStringToFile(new File(init, "docs/guia.txt"), "guía", StandardCharsets.UTF_8);
		// A file, not a directory, named docs, so copying docs/guia.txt fails.
		FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), "docs"), "", StandardCharsets.UTF_8);
		Device.launch();
		Set<String> splash = new HashSet<>();
		// Texts are gathered across polls; the wait ends once any of them starts with the abort
		// message.
		Device.waitFor(() -> {
			if (Device.game() != null && Device.game().getScreen() instanceof SplashScreen) splash.addAll(Device.texts());
			return splash.stream().anyMatch(text -> text.startsWith("ERROR: El proceso se abortó."));
		}, 60000);

		assertEquals("the database came first", 8, (int) Device.onRender(() -> Storage.ContentCategories().getByParent(null).size()));
		assertTrue("the folder stays", new File(init, "docs/guia.txt").exists());
		assertEquals("no hash recorded", "", RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).getString("initializeDirs", ""));
		assertTrue(Device.game().getScreen() instanceof SplashScreen);
	}
}
