/*
 * Starts the launcher against the test servers and checks that the ping, database-sync and
 * system-apps tasks each have an hourly alarm. It then fires those alarms one at a time and checks
 * what each task leaves in storage and on the content server. Alarms are found by the class name
 * in their saved intent, and fire starts the resulting service by hand. Storage is read through
 * setting, which runs the read on the render thread. Progress is judged by polling flags and
 * request counts, because the tasks finish after fire returns.
 */
package net.welrora.android.tasks;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Date;

import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.ContentServer;
import standin.Device;

/** The tasks the launcher schedules with TasksMonitor, fired as their alarms fire them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTasksTest {
	/**
	 * The L on the last factor makes the product long, so 3 * DAY and 2 * DAY below are computed
	 * in long; one day is 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void alarmsRunPingSyncAndSystemApps() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		// Each alarm's interval must be 60 × 60 × 1000 = 3,600,000 ms, and alarm() fails the test
		// if a task has no alarm at all.
		for (Class<?> task : new Class<?>[] { PingTask.class, UpdateDatabaseTask.class, UpdateSystemAppsTask.class })
			assertEquals("hourly " + task.getSimpleName(), 60 * 60 * 1000L, alarm(task).interval);

		// Ping: a due date whose hash does not match is not stored; a matching one is.
		Device.server.pingHash = "0123456789ABCDEF0123456789ABCDEF";
		// With the server's ping hash set to a value that does not match, the task records a
		// failed run; the wait is on the ok flag turning false, which is why the read defaults to
		// true.
		fire(PingTask.class);
		Device.waitFor(() -> !setting(() -> Storage.Settings().getBoolean("ping-last-execution-ok", true)), 20000);
		// No due date may be stored after the mismatched ping.
		assertNull(setting(() -> Storage.Settings().getString("activation-duedate", null)));
		Device.server.pingHash = null;
		fire(PingTask.class);
		Device.waitFor(() -> setting(() -> Storage.Settings().getBoolean("ping-last-execution-ok", false)), 20000);
		assertEquals(Device.server.dueDate, setting(() -> Storage.Settings().getString("activation-duedate", null)));

		// Daily sync of a device registered three days ago: the catalogue, the system apps and the stats.
		setting(() -> {
			// Registration is backdated three days; the lambda returns null only because Callable
			// must return a value.
			Storage.Settings().setDate("usuario-date-registered", new Date(System.currentTimeMillis() - 3 * DAY));
			return null;
		});
		// Written before the sync so the task finds a finished stats file of an earlier day to
		// upload.
		File stats = stats("20240101");
		fire(UpdateDatabaseTask.class);
		Device.waitFor(() -> setting(() -> Storage.Settings().getBoolean("updatedatabase-last-execution-ok", false)), 30000);
		// Nine top-level categories after the sync, read on the render thread like every storage
		// access here.
		assertEquals(9, (int) setting(() -> Storage.ContentCategories().getByParent(null).size()));
		assertNotNull(setting(() -> Storage.SystemApplications().data.get("org.example.diccionario")));
		// Exactly one stats upload reached the server, and the file was deleted once it was sent.
		assertEquals(1, Device.server.stats.size());
		assertFalse("sent stats are deleted", stats.exists());

		// A day later the server has turned usage stats off: the sync runs and sends none.
		File options = new File("catalogue", "options.json");
		// Edits the served options file on disk: the options-2 marker becomes options-3 and
		// send_usage_stats flips from true to false, so the next sync fetches changed options.
		FileUtils.writeStringToFile(options, FileUtils.readFileToString(options, UTF_8).replace("options-2", "options-3")
				.replace("\"send_usage_stats\",\"value\":\"true\"", "\"send_usage_stats\",\"value\":\"false\""), UTF_8);
		setting(() -> {
			// Backdating the last sync two days makes the daily sync due again on the next fire.
			Storage.Settings().setDate("updatedatabase-last-execution", new Date(System.currentTimeMillis() - 2 * DAY));
			return null;
		});
		stats = stats("20240102");
		// Request count before firing; a new messages request is the sign this sync ran, since no
		// stats request will come.
		int messages = count("messages.php");
		fire(UpdateDatabaseTask.class);
		Device.waitFor(() -> count("messages.php") > messages, 30000);
		// Waits a further 1.5 s so the rest of the sync can complete before the asserts.
		Device.idle(1500);
		assertEquals("false", setting(() -> Storage.Options().getString("send_usage_stats")));
		// Still only the upload from the first sync: no new stats were sent.
		assertEquals(1, Device.server.stats.size());
		assertTrue("stats not sent are kept", stats.exists());

		// System apps: the missing one is downloaded and handed to the system installer, the
		// installed one is left alone.
		PackageInfo lector = new PackageInfo();
		// org.example.lector at 2.1 / 21 is installed, so the task must not download it, while
		// org.example.diccionario is absent and must be fetched.
		lector.packageName = "org.example.lector";
		lector.versionName = "2.1";
		lector.versionCode = 21;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lector);
		fire(UpdateSystemAppsTask.class);
		// Polls up to 30 s because the download happens after fire returns.
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's content URI is opened through the content resolver, and its bytes
		// must equal the file served at catalogue/apps/diccionario.apk.
		try (java.io.InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertEquals("the downloaded APK", FileUtils.readFileToString(new File("catalogue", "apps/diccionario.apk"), UTF_8), new String(apk.readAllBytes(), UTF_8));
		}
		// One download of the missing APK and none of the installed one.
		assertEquals(1, count("apps/diccionario.apk"));
		assertEquals(0, count("apps/lector.apk"));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Linear scan for the first alarm whose PendingIntent saved an intent with a component naming
	 * the task class; alarms without an operation or component are skipped, and no match throws an
	 * AssertionError.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> task) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent() != null
					&& task.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		throw new AssertionError("no alarm for " + task.getSimpleName());
	}

	/** Fires the task's alarm and starts the service it sends, as the system would. */
	@SuppressWarnings("unchecked")
	private static void fire(Class<? extends Service> task) {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing first makes getNextStartedService return the intent this alarm starts, not one
		// left from an earlier step.
		shadowOf(app).clearStartedServices();
		alarms().fireAlarm(alarm(task));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(task.getName(), started.getComponent().getClassName());
		// Robolectric only records the started service, so the test builds it with that intent and
		// calls startCommand itself; the unchecked cast fits the wildcard class to buildService's
		// type.
		Robolectric.buildService((Class<Service>) task, started).create().startCommand(0, 1);
	}

	private static Intent waitForStartedActivity() {
		Application app = RuntimeEnvironment.getApplication();
		// Peeks without consuming for up to 30 s, then takes the intent off the queue.
		Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Runs the read on the render thread through Device.onRender and returns its result.
	 */
	private static <T> T setting(java.util.concurrent.Callable<T> read) {
		return Device.onRender(read);
	}

	private static int count(String path) {
		// Counts recorded requests whose path equals the given one exactly; 0 when there are none.
		int n = 0;
		for (ContentServer.Request request : Device.server.requests)
			if (request.path.equals(path)) n++;
		return n;
	}

	/** A finished stats file of an earlier day, as the analytics handler leaves it. */
	private static File stats(String day) throws Exception {
		// Named from the handler's log directory, a fixed prefix, the day key and
		// Analytics.fileExtension; the body is one tab-separated line with a trailing tab.
		File file = new File(Analytics.getLogHandler().getLogDirectory(), "IbirapitaOS-" + day + Analytics.fileExtension);
		FileUtils.writeStringToFile(file, "home\tSection\tshow\t\n", UTF_8);
		return file;
	}
}
