/*
 * Starts the launcher with a first-run folder listing one system application whose download URL
 * points at the test server, and runs the system-apps task as its alarm would. It then follows the
 * install request the launcher starts for a result. Feeding RESULT_OK back through the launcher's
 * shadow must show the installed message and record a successful last execution. Last, a local
 * package file goes through the content resolver's installApplication, and the prompt's type and
 * URI scheme are checked.
 */
package net.welrora.os.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.welrora.android.tasks.UpdateSystemAppsTask;
import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Device;

/**
 * A system application downloaded by its scheduled task goes to the system installer; the result
 * comes back through the launcher's onActivityResult to the install's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInstallTest {

	@Test
	public void installerResultReachesTheInstallCallback() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		// The served file that the item's downloadUrl, base URL plus apps/notas.apk, points at.
		FileUtils.writeStringToFile(new File("catalogue/apps/notas.apk"), "apk", StandardCharsets.UTF_8);
		File init = Device.layOutInitialize();
		FileUtils.writeStringToFile(new File(init, "system-applications.json"), "{\"hash\":\"sa-1\",\"items\":[{\"hash\":\"n1\",\"title\":\"Notas\","
				+ "\"applicationId\":\"org.example.notas\",\"applicationVersionName\":\"1.0\",\"applicationVersionCode\":\"2\",\"downloadUrl\":\""
				+ Device.server.getBaseUrl() + "apps/notas.apk\"}]}", StandardCharsets.UTF_8);
		Device.start();
		Device.onRender(() -> Storage.Settings().setBoolean("forced-update", true));

		// The task runs as its alarm starts it.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent task = null;
		// Keeps the last alarm whose saved intent names UpdateSystemAppsTask; if none matched,
		// task stays null.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(UpdateSystemAppsTask.class.getName())) task = intent;
		}
		Robolectric.buildService(UpdateSystemAppsTask.class, task).create().startCommand(0, 1);

		ShadowActivity launcher = shadowOf((Activity) Device.launcher.get());
		// Both must hold: an activity started for a result is queued on the launcher, and the
		// background-install message is on screen.
		Device.waitFor(() -> launcher.peekNextStartedActivityForResult() != null
				&& Device.texts().contains("Notas se instalará en segundo plano."), 20000);
		ShadowActivity.IntentForResult install = launcher.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
		assertTrue(Device.server.requests.toString(), Device.server.requests.stream().anyMatch(r -> r.path.equals("apps/notas.apk")));

		// Delivers RESULT_OK for the install intent to the launcher as if the installer had
		// returned.
		launcher.receiveResult(install.intent, Activity.RESULT_OK, null);
		Device.waitFor(() -> Device.texts().contains("Se instaló Notas"), 10000);
		assertTrue(Device.onRender(() -> Storage.Settings().getBoolean("updatesystemapplications-last-execution-ok", false)));

		// A local package file goes to the install prompt readable, with the package type.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/notas.apk");
		FileUtils.writeStringToFile(apk, "apk", StandardCharsets.UTF_8);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		Device.onRender(() -> ExecutionContext.getContentResolver().installApplication(apk.getAbsolutePath(), "org.example.notas"));
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", prompt.getType());
		// The package goes by content URI rather than by file path.
		assertEquals("content", prompt.getData().getScheme());
	}
}
