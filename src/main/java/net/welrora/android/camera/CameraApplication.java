/*
 * Application subclass that, when the process starts, sets up ACRA crash reporting with reports
 * handed to an ACRALocalSaver for the logs folder on external storage. It then schedules a
 * repeating wake-up alarm that starts the DeviceHealthMonitor service every five seconds. Any
 * failure while scheduling is logged rather than thrown, so the application still starts.
 */
package net.welrora.android.camera;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import net.welrora.android.camera.monitors.DeviceHealthMonitor;
import net.welrora.os.mobile.android.common.instrumentation.ACRALocalSaver;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class CameraApplication extends Application {

	private String lang = "es";
	private String TAG = "uy.org.ceibal";
	/**
	 * Captured once when the class loads, so the alarm's first trigger time is at or before
	 * onCreate and fires promptly.
	 */
	private static Calendar calendar = Calendar.getInstance();
	private File logDir = new File(Environment.getExternalStorageDirectory(),"/logs/");
	private String apiUrl= null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new ACRALocalSaver(logDir, this));
		try{
			Intent alarmIntent = new Intent(this, DeviceHealthMonitor.class);
			// Request code 0 with the same flags returns the same PendingIntent on each start, so
			// setRepeating replaces the earlier alarm instead of adding one.
			PendingIntent pintent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarm = (AlarmManager)this.getSystemService(Service.ALARM_SERVICE);
			
			// The interval is 1000*5 = 5000 ms, and RTC_WAKEUP wakes the device to deliver it.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000*5, pintent);
			
		}catch (Exception e) {
			Log.e("uy.org.ceibal.camera","No ha sido posible inicializar alguno de los servicios.",e);
		}
	}
}
