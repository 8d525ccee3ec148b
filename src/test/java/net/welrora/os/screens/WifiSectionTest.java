package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;
import java.util.List;

import net.welrora.ui.popups.ConfirmationPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.SelectConnectionPopup;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.WidgetGroup;
import net.welrora.ui.widgets.WifiConnectionPopup;
import net.welrora.ui.widgets.WifiListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/**
 * The Wi-Fi section reached from Settings through the connection chooser, with the device's Wi-Fi
 * and connectivity given by Robolectric's shadows: scan list, secured, open and saved networks,
 * connecting until connected, forgetting a password, turning Wi-Fi off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSectionTest {

	@Test
	public void listsConnectsAndForgetsNetworks() throws Exception {
		Device.startHome();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Both saved networks carry the key "guardada"; only these offer Olvidar below.
		wifi.addNetwork(saved("Escuela"));
		wifi.addNetwork(saved("Biblioteca"));

		// Settings "wifi" opens the chooser; its Wi-Fi choice opens the section, which searches.
		Device.go(Device.icon("Ajustes"), "settings");
		// Taps every visible widget tagged "wifi"; settings shows one.
		for (Widget w : Device.visible(Widget.class)) if ("wifi".equals(w.getTag())) Device.tap(w);
		Device.tap(Device.visible(WidgetGroup.class, Device.visible(SelectConnectionPopup.class).get(0)).get(0));
		Device.waitFor(() -> "wifi".equals(Device.section()), 10000);
		assertTrue(Device.texts().contains("Buscando redes..."));

		List<ScanResult> scan = new ArrayList<>();
		scan.add(result("Escuela", "[WPA2-PSK-CCMP][ESS]"));
		scan.add(result("Plaza", "[ESS]"));
		scan.add(result("Casa", "[WPA2-PSK-CCMP][ESS]"));
		scan.add(result("Biblioteca", "[WPA2-PSK-CCMP][ESS]"));
		// The empty SSID is not listed: five results give four names.
		scan.add(result("", "[ESS]"));
		shadowOf(wifi).setScanResults(scan);
		// The broadcast tells the section that the scan has finished, which replaces "Buscando
		// redes...".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Device.waitFor(() -> names().size() == 4, 10000);
		assertFalse(Device.texts().contains("Buscando redes..."));
		// Only saved networks offer to forget the password.
		assertTrue(forget("Escuela") != null && forget("Biblioteca") != null);
		assertNull(forget("Casa"));

		// A secured network asks for the password and stays "Conectando..." until connected.
		Device.tap(item("Casa"));
		WifiConnectionPopup popup = Device.visible(WifiConnectionPopup.class).get(0);
		assertEquals(1, Device.visible(TextField.class, popup).size());
		Device.onRender(() -> {
			for (char c : "clave123".toCharArray()) popup.getStage().keyTyped(c);
		});
		Device.tap(Device.labelled(popup, "Conectar"));
		WifiConfiguration casa = lastEnabled(wifi);
		// WifiConfiguration keeps the SSID and key in double quotes, so the typed values arrive
		// quoted.
		assertEquals("\"Casa\"", casa.SSID);
		assertEquals("\"clave123\"", casa.preSharedKey);
		assertTrue(Device.texts().contains("Conectando..."));
		// The device joins the enabled network (the shadow already reports it as the connection info).
		Device.wifiJoined();
		Device.waitFor(() -> Device.visible(WifiConnectionPopup.class).isEmpty(), 10000);
		// The connected network goes to the top of the list.
		Device.waitFor(() -> "Casa".equals(names().get(0)), 10000);
		assertTrue(Device.texts().contains("Conectado"));

		// An open network connects without a password.
		Device.tap(item("Plaza"));
		assertTrue(Device.visible(TextField.class, Device.visible(WifiConnectionPopup.class).get(0)).isEmpty());
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Conectar"));
		assertEquals("\"Plaza\"", lastEnabled(wifi).SSID);
		// An open network is configured with KeyMgmt.NONE.
		assertTrue(lastEnabled(wifi).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Cancelar"));
		assertTrue(Device.visible(WifiConnectionPopup.class).isEmpty());

		// A saved network connects with its stored configuration, without asking.
		Device.tap(item("Escuela"));
		assertTrue(Device.visible(TextField.class, Device.visible(WifiConnectionPopup.class).get(0)).isEmpty());
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Conectar"));
		// The saved configuration is used as it is, key included, without a password field.
		assertEquals("\"guardada\"", lastEnabled(wifi).preSharedKey);
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Cancelar"));

		// The device can't add the network: nothing is enabled and the connection stays.
		shadowOf(wifi).setAddNetworkFailure();
		Device.tap(item("Plaza"));
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Conectar"));
		assertEquals("\"Escuela\"", lastEnabled(wifi).SSID);
		Device.tap(Device.labelled(Device.visible(WifiConnectionPopup.class).get(0), "Cancelar"));

		// Forget asks first, then removes the stored network.
		Device.tap(forget("Biblioteca"));
		assertTrue(Device.texts().contains("\u00bfDesea borrar la contrase\u00f1a de Biblioteca?"));
		Device.tap(Device.labelled(Device.visible(ConfirmationPopup.class).get(0), "S\u00ed"));
		// Only the confirmed network is removed; Escuela stays stored.
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) assertFalse("\"Biblioteca\"".equals(c.SSID));
		assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Escuela\"".equals(c.SSID)));

		// Turning Wi-Fi off clears the list.
		Device.tap(Device.button("disable_wifi"));
		assertFalse(wifi.isWifiEnabled());
		// Turning Wi-Fi off empties the list.
		assertTrue(names().isEmpty());
		Device.tap(Device.button("enable_wifi"));
		assertTrue(wifi.isWifiEnabled());
		// Turning Wi-Fi back on swaps the buttons: enable hides and disable shows.
		assertTrue(Device.button("enable_wifi") == null && Device.button("disable_wifi") != null);
	}

	private static WifiConfiguration saved(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"guardada\"";
		return config;
	}

	private static ScanResult result(String ssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// The BSSID ends with the SSID's length, so the five names get distinct values: 7, 5, 4,
		// 10 and 0.
		result.BSSID = "02:00:00:00:00:0" + ssid.length();
		result.capabilities = capabilities;
		// -60 dBm, on 2437 MHz, which is 2.4 GHz channel 6.
		result.level = -60;
		result.frequency = 2437;
		return result;
	}

	private static WifiConfiguration lastEnabled(WifiManager wifi) {
		// getLastEnabledNetwork returns a pair whose first element is the network id.
		return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
	}

	private static List<String> names() {
		List<String> names = new ArrayList<>();
		for (WifiListItem item : Device.visible(WifiListItem.class)) names.add(item.getName());
		return names;
	}

	private static WifiListItem item(String ssid) {
		// null when no listed item has that name.
		for (WifiListItem item : Device.visible(WifiListItem.class)) if (ssid.equals(item.getName())) return item;
		return null;
	}

	private static Button forget(String ssid) {
		// null when the item has no Olvidar button, which is the case for networks that are not
		// saved.
		return Device.labelled(item(ssid), "Olvidar");
	}
}
