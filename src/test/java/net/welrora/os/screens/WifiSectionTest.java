package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.WifiListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class WifiSectionTest {

	static void shot(String name) throws Exception {
		Device.idle(500);
		Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i11-" + name + ".png"}).waitFor();
	}

	static Widget widget(String tag) {
		for (Widget w : Device.visible(Widget.class)) if (tag.equals(w.getTag())) return w;
		return null;
	}

	static ScanResult scan(String ssid, String caps, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = "00:11:22:33:44:" + (ssid.length() + 10);
		r.capabilities = caps;
		r.level = level;
		r.frequency = 2412;
		return r;
	}

	@Test
	public void wifi() throws Exception {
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
		Device.tap(widget("wifi"));
		shot("chooser");
		System.out.println("SECTION " + Device.section() + " TEXTS " + Device.texts());
		Device.waitFor(() -> "wifi".equals(Device.section()), 10000);
		shot("wifi1");
		System.out.println("TEXTS " + Device.texts());
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = new ArrayList<>();
		results.add(scan("Casa", "[WPA2-PSK-CCMP][ESS]", -80));
		results.add(scan("Plaza", "[ESS]", -50));
		results.add(scan("Escuela", "[WPA2-PSK-CCMP][ESS]", -65));
		shadowOf(wm).setScanResults(results);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Device.idle(1000);
		shot("wifi2");
		System.out.println("TEXTS " + Device.texts());
		List<WifiListItem> items = Device.visible(WifiListItem.class);
		System.out.println("ITEMS " + items.size());
		Device.tap(items.get(1));
		shot("wifi3");
		System.out.println("TEXTS " + Device.texts());
	}
}
