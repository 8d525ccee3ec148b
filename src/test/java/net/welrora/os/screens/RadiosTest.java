package net.welrora.os.screens;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class RadiosTest {
	static void shot(String n) throws Exception { Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i8-"+n+".png"}).waitFor(); }

	static List<String> items() {
		List<String> t = new ArrayList<>();
		for (BaseContentListSection.ContentIcon i : Device.visible(BaseContentListSection.ContentIcon.class))
			t.add(String.valueOf(Device.visible(Label.class, i).get(0).getText()));
		return t;
	}

	static void type(String text) {
		Device.onRender(() -> {
			TextField f = Device.visible(TextField.class).get(0);
			Stage s = f.getStage();
			s.setKeyboardFocus(f);
			for (char c : text.toCharArray()) s.keyTyped(c);
		});
	}

	@Test
	public void run() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));
		Device.tap(Device.button("radios"));
		Device.waitFor(() -> "radios_search".equals(Device.section()), 10000);
		Device.idle(1000);
		shot("search");
		System.out.println("XX fav enabled " + Device.onRender(() -> Device.button("favorite-radios").isEnabled()) + " texts " + Device.texts());
		Device.tap(Device.button("all-radios"));
		Device.waitFor(() -> "radios".equals(Device.section()), 10000);
		Device.idle(1500);
		shot("all");
		System.out.println("XX all " + items() + " texts " + Device.texts());
		Device.tap(Device.button("fm-radios"));
		Device.idle(1500);
		System.out.println("XX fm " + items());
		shot("fm");
		Device.tap(Device.button("other-radios"));
		Device.idle(1500);
		System.out.println("XX other " + items());
		Device.tap(Device.button("navigation-back"));
		Device.waitFor(() -> "radios_search".equals(Device.section()), 10000);
		Device.idle(1000);
		type("musica");
		Device.idle(300);
		shot("typed");
		Device.tap(Device.button("search"));
		Device.waitFor(() -> "radios".equals(Device.section()), 10000);
		Device.idle(1500);
		System.out.println("XX search " + items());
		shot("searched");
		Device.tap(Device.button("navigation-back"));
		Device.waitFor(() -> "radios_search".equals(Device.section()), 10000);
		Device.idle(1000);
		type("xyz");
		Device.tap(Device.button("search"));
		Device.idle(2000);
		System.out.println("XX none " + Device.section() + " " + items() + " " + Device.texts());
		shot("none");
	}
}
