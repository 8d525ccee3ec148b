package net.welrora.os.screens;

import java.util.List;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class HomeContentsTest {
	static void shot(String n) throws Exception { Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i7-"+n+".png"}).waitFor(); }

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));
		Device.idle(1000);
		shot("home");
		Device.tap(Device.button("clock"));
		Device.idle(500);
		System.out.println("TEXTS " + Device.texts());
		shot("clock");
		Device.idle(6000);
		System.out.println("TEXTS2 " + Device.texts());
		HomeSection.CategoryIcon learn = null;
		for (HomeSection.CategoryIcon t : Device.visible(HomeSection.CategoryIcon.class)) if (Device.visible(Label.class, t).get(0).getText().equals("Para aprender")) learn = t;
		Device.tap(learn);
		Device.idle(2000);
		System.out.println("SECTION " + Device.section() + " " + Device.texts());
		shot("contents");
	}
}
