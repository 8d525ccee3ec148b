/*
 * Implements IBatteryHandler by forwarding each call to the BatteryBroadcastReceiver singleton.
 * The class keeps no state of its own, so every instance reports the same values.
 */
package net.welrora.os.android;

import net.welrora.android.utils.BatteryBroadcastReceiver;
import net.welrora.common.IBatteryHandler;
import net.welrora.common.IBatteryListener;

public class AndroidBatteryHandler implements IBatteryHandler {

	@Override
	public void removeBatteryListener(IBatteryListener listener) {
		BatteryBroadcastReceiver.getInstance().removeBatteryLevelListener(listener);
	}

	@Override
	public boolean isCharging() {
		return BatteryBroadcastReceiver.getInstance().isCharging();
	}

	@Override
	public int getBatteryLevel() {
		return BatteryBroadcastReceiver.getInstance().getBatteryLevel();
	}

	@Override
	public void addBatteryListener(IBatteryListener listener) {
		BatteryBroadcastReceiver.getInstance().addBatteryLevelListener(listener);
	}

}
