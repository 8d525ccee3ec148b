package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

	static void shot(String name) throws Exception {
		Device.idle(500);
		Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i9-" + name + ".png"}).waitFor();
	}

	@Test
	public void settings() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));
		HomeSection.CategoryIcon settings = null;
		for (HomeSection.CategoryIcon tile : Device.visible(HomeSection.CategoryIcon.class)) if (Device.visible(Label.class, tile).get(0).getText().equals("Ajustes")) settings = tile;
		Device.tap(settings);
		Device.waitFor(() -> "settings".equals(Device.section()), 10000);
		shot("settings");
		System.out.println("TEXTS " + Device.texts());
	}
}
