/*
 * Checks the header battery widget against battery broadcasts sent by the test. It covers the
 * percent text, the single level image's toValue, the warning at a low discharging level and the
 * charging image that replaces it. It also nulls the execution context's battery handler through
 * reflection, showing that the widget still acts and can be removed, then puts the handler back.
 */
package net.welrora.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.welrora.common.ExecutionContext;
import net.welrora.os.android.AndroidExecutionContext;
import standin.Device;

/** The header's battery status follows the device's battery broadcasts: level, charging, low battery. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatusTest {

	@Test
	public void headerShowsLevelChargingAndWarning() throws Exception {
		Device.startHome();
		// The level the device reported at start.
		assertTrue(Device.texts().contains("80%"));
		// At the start level of 80 %, the one level image has toValue 100.
		assertEquals(100, shownImage(), 0);
		assertTrue(Device.visible(BatteryStatus.WarningImage.class).isEmpty());

		battery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		Device.waitFor(() -> Device.visible(BatteryStatus.WarningImage.class).size() == 1, 10000);
		assertTrue(Device.texts().contains("8%"));
		// At 8 %, the image shown is the one with toValue 20.
		assertEquals(20, shownImage(), 0);
		assertTrue(Device.visible(BatteryStatus.ChargingImage.class).isEmpty());

		// Charging hides the low-battery warning.
		battery(9, BatteryManager.BATTERY_STATUS_CHARGING);
		Device.waitFor(() -> Device.visible(BatteryStatus.ChargingImage.class).size() == 1, 10000);
		assertTrue(Device.texts().contains("9%"));
		assertTrue(Device.visible(BatteryStatus.WarningImage.class).isEmpty());

		// With no battery handler, which the constructor allows, the widget still acts and is removed.
		BatteryStatus status = Device.visible(BatteryStatus.class).get(0);
		// The private static instance is the running context; its _batteryHandler is saved so it
		// can be restored.
		Field instance = ExecutionContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object context = instance.get(null);
		Field handler = AndroidExecutionContext.class.getDeclaredField("_batteryHandler");
		handler.setAccessible(true);
		Object saved = handler.get(context);
		Device.onRender(() -> {
			handler.set(context, null);
			try {
				status.act(0.1f);
				// remove returns true only if the widget had a parent, so this shows it was still
				// attached after acting.
				assertTrue(status.remove());
			} finally {
				// Restored in finally, so a failing act or remove still leaves the handler in
				// place for later rendering.
				handler.set(context, saved);
			}
			return null;
		});
	}

	/** The toValue of the one level image shown. */
	private static float shownImage() {
		assertEquals(1, Device.visible(BatteryStatus.BatteryImage.class).size());
		return Device.visible(BatteryStatus.BatteryImage.class).get(0).toValue;
	}

	private static void battery(int level, int status) {
		// Sticky, so receivers registering later still get this latest state; scale 100 makes the
		// level a percent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}
}
