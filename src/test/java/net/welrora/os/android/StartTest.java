/*
 * Launches on the sample first-run folder and follows it to home. Splash texts are gathered while
 * the test waits up to 120 s, then it checks the import's results, the eight category tiles, the
 * terms popup, and a round trip to the gallery section.
 */
package net.welrora.os.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.screens.HomeSection;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.screens.SplashScreen;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** The launcher starts on the sample first-run folder and opens home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunImportsAndHomeShowsTheCategories() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		File init = Device.layOutInitialize();
		Device.launch();
		Set<String> splash = new HashSet<>();
		// Splash texts are gathered on every poll because the message can change between polls.
		Device.waitFor(() -> {
			if (Device.game() != null && Device.game().getScreen() instanceof SplashScreen) splash.addAll(Device.texts());
			return Device.homeShown();
		}, 120000);

		assertTrue(splash.toString(), splash.contains("La tablet se configuró correctamente. Por favor aguarde unos segundos."));
		// A successful import deletes the initialize folder.
		assertFalse("the initialize folder is deleted", init.exists());
		assertEquals(8, (int) Device.onRender(() -> Storage.ContentCategories().getByParent(null).size()));
		// The imported api_url must equal the test server's base URL.
		assertEquals("api_url points at the content server", Device.server.getBaseUrl(),
				Device.onRender(() -> Storage.Options().getString("api_url")));

		List<HomeSection.CategoryIcon> tiles = Device.visible(HomeSection.CategoryIcon.class);
		assertEquals(8, tiles.size());

		// The terms stay until accepted; OK stores it.
		List<TermsOfServicePopup> tos = Device.visible(TermsOfServicePopup.class);
		assertEquals(1, tos.size());
		// The first button inside the popup is taken as OK; accepting stores TOSAccepted and
		// removes the popup.
		Device.tap(Device.visible(Button.class, tos.get(0)).get(0));
		assertTrue(Device.onRender(() -> Storage.Settings().getBoolean("TOSAccepted", false)));
		assertTrue(Device.visible(TermsOfServicePopup.class).isEmpty());

		// A section tile opens its section; navigation-back returns home.
		Icon gallery = Device.icon("Galería");
		assertNotNull(gallery);
		Device.go(gallery, "gallery");
		Device.tap(Device.button("navigation-back"));
		Device.waitFor(() -> "home".equals(Device.section()), 10000);
		// Back on home, the stored acceptance keeps the popup away.
		assertTrue("the terms are not shown again once accepted", Device.visible(TermsOfServicePopup.class).isEmpty());
	}
}
