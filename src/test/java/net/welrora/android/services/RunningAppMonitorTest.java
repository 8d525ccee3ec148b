package net.welrora.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;

import net.welrora.os.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Device;

/** The launcher's alarm runs the monitor: it brings the launcher back over apps it did not open, not over those it did, nor in parent mode. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppMonitorTest {

	/** Another app comes to the front: the launcher loses focus and that app's process is in the foreground. */
	static void inFront(String pkg) {
		// Pause and focus loss come first, as on a real switch; the process list then names this
		// package as the only foreground process.
		Device.launcher.pause().windowFocusChanged(false);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Runs the service that the launcher's alarm starts, as the alarm would; returns the activity it started. */
	static Intent runMonitor() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Cleared first, so a null from getNextStartedActivity means the monitor started nothing
		// and not a leftover from earlier steps.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// Only the monitor's alarm is run; any other scheduled alarm is passed over.
			if (RunningAppMonitor.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(RunningAppMonitor.class, intent).create().startCommand(0, 1);
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		throw new AssertionError("no alarm starts the monitor");
	}

	static void back() {
		// Undoes inFront, so the launcher is resumed and focused before the next case.
		Device.launcher.resume().windowFocusChanged(true);
	}

	@Test
	public void monitorKeepsTheLauncherInFront() throws Exception {
		Device.install("org.example.ajedrez", "Ajedrez", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.juego", "Juego", Intent.CATEGORY_LAUNCHER);
		Device.startHome();

		// An app the launcher did not open is covered by the launcher again.
		inFront("org.example.juego");
		assertEquals(AndroidLauncher.class.getName(), runMonitor().getComponent().getClassName());
		back();

		// An app opened from the launcher's apps list stays in front.
		Device.tap(Device.icon("Aplicaciones"));
		Device.waitFor(() -> "apps".equals(Device.section()), 10000);
		Device.tap(Device.icon("Ajedrez"));
		// The app is started by the launcher's own tap, which is what marks it as opened by the
		// launcher.
		assertEquals("org.example.ajedrez", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
		inFront("org.example.ajedrez");
		// The app the launcher opened stays in front: nothing is started.
		assertNull(runMonitor());
		// Opening one app does not exempt others: a different app still brings the launcher back.
		inFront("org.example.juego");
		assertEquals(AndroidLauncher.class.getName(), runMonitor().getComponent().getClassName());
		back();

		// Settings "exit" opens the Android launcher (this launcher stays the default home) and the monitor lets it be.
		Device.install("com.android.launcher3", "Launcher3", Intent.CATEGORY_HOME);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		// Makes this launcher the preferred home, so isDefaultLauncher holds while a second home
		// app is installed.
		RuntimeEnvironment.getApplication().getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
				new ComponentName(RuntimeEnvironment.getApplication(), AndroidLauncher.class));
		assertTrue(RunningAppMonitor.isDefaultLauncher(RuntimeEnvironment.getApplication()));
		Device.tap(Device.button("navigation-back"));
		Device.tap(Device.icon("Ajustes"));
		Device.waitFor(() -> "settings".equals(Device.section()), 10000);
		Device.tap(Device.onRender(() -> Device.current().getWidgetByTag("exit")));
		assertEquals("com.android.launcher3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		// Parent mode is on after exit, so the monitor starts nothing even for an app the launcher
		// did not open.
		assertTrue(RunningAppMonitor.isOnParentMode());
		inFront("org.example.juego");
		assertNull(runMonitor());
	}
}
