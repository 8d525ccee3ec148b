package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.SelectConnectionPopup;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.WidgetGroup;
import net.welrora.ui.widgets.WifiListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Device;

/**
 * Offline: buttons marked online turn disabled, a newspaper's restriction check offers to connect,
 * the chooser leads to the mobile connection section (provider, phone number, data usage,
 * connect); with the right to change it, mobile data is turned off there; without 3G the chooser
 * goes straight to Wi-Fi. The device's connectivity and telephony are Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileConnectionSectionTest {

	@Test
	public void offlineCheckLeadsToMobileConnection() throws Exception {
		Device.startHome();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The number is set before the section opens; the test checks it shows.
		shadowOf(phone).setLine1Number("099123456");
		// A normal permission, granted at install on a device.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);

		// The footer's newspapers button is marked online: it follows the connection.
		assertFalse(newspapersDisabled());
		// With the network down and the broadcast sent, the online-marked button must turn
		// disabled.
		mobile(false);
		Device.waitFor(MobileConnectionSectionTest::newspapersDisabled, 10000);

		Device.go(Device.icon("Prensa"), "newspapers");
		Device.tap(Device.icon("El Diario"));
		assertTrue(Device.texts().contains("Necesita conexión a internet para acceder a diarios.\n\n¿Quiere conectarse ahora?"));
		Device.tap(Device.labelled(null, "Conectar"));
		chooseMobile();

		Device.waitFor(() -> Device.texts().contains("099123456"), 10000);
		assertTrue(Device.texts().contains("Antel"));
		// Without the right to change mobile data there is nothing to turn on or off.
		assertNull(Device.button("enable_connection"));
		assertNull(Device.button("disable_connection"));
		Device.tap(Device.button("data_usage"));
		assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Device.tap(Device.visible(WifiListItem.class).get(0));
		// The section shows connecting until the network comes up below.
		assertTrue(Device.texts().contains("Conectando..."));
		mobile(true);
		Device.waitFor(() -> !newspapersDisabled(), 10000);

		// From Settings, as a system app that may change mobile data.
		Device.tap(Device.labelled(null, "Cerrar"));
		Device.tap(Device.button("home"));
		Device.waitFor(() -> "home".equals(Device.section()), 10000);
		// Granting this permission makes the data buttons appear in the section opened next.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_PHONE_STATE);
		Device.go(Device.icon("Ajustes"), "settings");
		tapWidget("wifi");
		chooseMobile();
		assertNull(Device.button("enable_connection"));
		Device.tap(Device.button("disable_connection"));
		// Turning data off must reach the telephony shadow, and the button swaps to enable.
		assertFalse(phone.isDataEnabled());
		assertTrue(Device.button("enable_connection") != null && Device.button("disable_connection") == null);

		// Without a SIM there is no choice: Wi-Fi opens at once.
		Device.tap(Device.labelled(null, "Cerrar"));
		Device.waitFor(() -> "home".equals(Device.section()), 10000);
		// An absent SIM removes the chooser, so the wifi widget opens Wi-Fi directly.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Device.go(Device.icon("Ajustes"), "settings");
		tapWidget("wifi");
		Device.waitFor(() -> "wifi".equals(Device.section()), 10000);
		assertTrue(Device.visible(SelectConnectionPopup.class).isEmpty());
	}

	private static void chooseMobile() {
		List<WidgetGroup> choices = Device.visible(WidgetGroup.class, Device.visible(SelectConnectionPopup.class).get(0));
		// The second choice must be mobile data; checking it before tapping fails here if the
		// order changes.
		assertEquals("Datos móviles", Device.texts(choices.get(1)).get(0));
		Device.tap(choices.get(1));
		Device.waitFor(() -> "mobile-connection".equals(Device.section()), 10000);
		// A short idle lets the new section finish before the caller reads it.
		Device.idle(500);
	}

	private static boolean newspapersDisabled() {
		// The disabled state is read from the first scene2d button inside the footer widget.
		return Device.visible(com.badlogic.gdx.scenes.scene2d.ui.Button.class, Device.button("newspapers")).get(0).isDisabled();
	}

	/** The device's mobile network comes up (with data on) or goes down, with a broadcast. */
	private static void mobile(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// When disconnected, no network is active.
		shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(connected);
		// The broadcast makes listeners read the new state.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void tapWidget(String tag) {
		// The helper taps every visible widget with the tag, not only the first.
		for (Widget widget : Device.visible(Widget.class)) if (tag.equals(widget.getTag())) Device.tap(widget);
	}
}
