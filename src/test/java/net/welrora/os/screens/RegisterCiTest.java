package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.popups.SuccessPopup;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** Information → assign → register by cédula on the on-screen keyboard against the registration stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCiTest {

	@Test
	public void registersByCedula() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Device.clearPreferences();
		Device.startServers();
		Device.registration.modeloCeibal = true;
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));

		Device.tap(Device.button("settings"));
		shot("r1");
		Device.waitFor(() -> "settings".equals(Device.section()), 10000);
		Device.tap(Device.button("information"));
		Device.waitFor(() -> "information".equals(Device.section()), 10000);
		shot("r2");
		Device.tap(Device.button("assign"));
		Device.waitFor(() -> "register".equals(Device.section()), 10000);
		shot("r3");
		Device.waitFor(() -> !Device.registration.requests.isEmpty(), 10000);
		Device.idle(1000);
		shot("r4");
		System.out.println("REQ " + Device.registration.requests);
		System.out.println("TEXTS " + Device.texts());
	}

	static void shot(String name) throws Exception {
		Device.idle(300);
		Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i10-" + name + ".png"}).waitFor();
	}
}
