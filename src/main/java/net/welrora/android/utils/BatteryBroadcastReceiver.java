/*
 * Keeps a single receiver for battery broadcasts, created and registered on the first getInstance
 * call. It starts from the sticky intent that registration returns. Each broadcast recomputes the
 * level and charging state and then notifies every listener with them; the getters return the last
 * values read.
 */
package net.welrora.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.welrora.common.IBatteryListener;
import net.welrora.os.android.AndroidExecutionContext;

/**
 * Singleton receiver of ACTION_BATTERY_CHANGED, registered at run time by getInstance; keeps the
 * last level (0-100) and charging state and passes every change to the listeners.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {
	private static BatteryBroadcastReceiver instance;

	/**
	 * A copy-on-write list lets listeners be added or removed while onReceive iterates over it,
	 * without a ConcurrentModificationException.
	 */
	private List<IBatteryListener> listeners = new CopyOnWriteArrayList<IBatteryListener>();
	private int batteryLevel = 0;
	private boolean charging = false;

	public static synchronized BatteryBroadcastReceiver getInstance() {
		if (instance == null) {
			instance = new BatteryBroadcastReceiver();
			// The broadcast is sticky: registering returns the current state at once.
			Intent current = AndroidExecutionContext.getContext().registerReceiver(instance, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (current != null)
				instance.update(current);
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update(intent);
		for (IBatteryListener listener : listeners)
			listener.onBatteryUpdate(batteryLevel, charging);
	}

	private void update(Intent intent) {
		// Integer division scales the level to percent: level 45 on scale 50 gives 45*100/50 = 90.
		// A missing level reads as 0, and a missing scale defaults to 100.
		batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// A full battery also counts as charging; discharging, not charging and unknown do not.
		charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	public void addBatteryLevelListener(IBatteryListener listener) {
		// A listener that is already registered is not added again, so it is notified once per
		// broadcast.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeBatteryLevelListener(IBatteryListener listener) {
		listeners.remove(listener);
	}

	public boolean isCharging() {
		return charging;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}
}
