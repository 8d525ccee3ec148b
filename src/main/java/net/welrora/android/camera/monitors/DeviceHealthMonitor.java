package net.welrora.android.camera.monitors;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.welrora.android.utils.DeviceUtil;

/**
 * Started by CameraApplication's alarm; each start checks the free space that the camera refuses
 * to record below.
 */
public class DeviceHealthMonitor extends Service {
	/**
	 * Free space, in percent, under which space is low (the launcher's default low storage level).
	 */
	private static final float LOW_SPACE_PERCENTAGE = 5;
	/**
	 * Volatile so a reader on another thread sees the last check.
	 */
	private static volatile boolean lowSpace = false;

	public static boolean isLowSpace() {
		return lowSpace;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Exactly 5 percent free already counts as low.
		lowSpace = DeviceUtil.getAvailableFreeSpacePercentage() <= LOW_SPACE_PERCENTAGE;
		// This stops only if no later start has arrived; START_NOT_STICKY leaves the next check to
		// the alarm.
		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
