/*
 * Drives the camera activity end to end under Robolectric. It first fakes the storage statistics,
 * a back camera and a 480p camcorder profile, then opens the camera from the gallery screen and
 * checks the intent that results. It then checks four things in video mode: a recording saved by
 * the stop button, a recording ended by pausing the activity, a recording stopped by the health
 * monitor when space runs low, and a refused start while space stays low. Photo mode is checked
 * last. The helpers read the recorder field by reflection, the timer text and the last broadcast.
 */
package net.welrora.android.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.welrora.android.camera.monitors.DeviceHealthMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Device;
import uy.ibirapita.os.android.R;

/** The gallery's "Grabar video" opens the camera activity, which records into DCIM/Camera and refuses when space is low. */
@RunWith(RobolectricTestRunner.class)
public class WelroraCameraBaseActivityTest {

	/** Runs the service that the application's alarm starts, as the alarm would. */
	static void runAlarm(Class<? extends Service> service) {
		// Finds the scheduled alarm whose saved intent names the service, builds the service with
		// that intent and runs create and startCommand. It fails when no alarm targets the
		// service, so it also checks that one was scheduled.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (service.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("no alarm starts " + service.getName());
	}

	static MediaRecorder recorder(WelroraCameraBaseActivity camera) {
		// Read reflectively from the fragment in the frame. It is null when no recorder was
		// created, which the low-space check relies on.
		return ReflectionHelpers.getField(camera.getFragmentManager().findFragmentById(R.id.frame), "mMediaRecorder");
	}

	@Test
	public void galleryRecordsAVideo() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Profile for camera 0 at 480p, 720 by 480 at 30 frames per second.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				60, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		Device.startHome();
		Device.tap(Device.button("gallery"));
		Device.waitFor(() -> "gallery".equals(Device.section()), 10000);
		Device.tap(Device.button("open-camera-video"));
		// This consumes the started intent. The same intent object is reused for every later
		// activity the test builds.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelroraCameraBaseActivity.class.getName(), open.getComponent().getClassName());
		runAlarm(DeviceHealthMonitor.class);

		// Video mode: start records into DCIM/Camera with the timer running, stop saves it.
		ActivityController<WelroraCameraBaseActivity> film = Robolectric.buildActivity(WelroraCameraBaseActivity.class, open).setup();
		WelroraCameraBaseActivity camera = film.get();
		assertTrue(camera.getFragmentManager().findFragmentById(R.id.frame) instanceof FilmFragment);
		camera.findViewById(R.id.button_film_start).performClick();
		ShadowMediaRecorder recording = shadowOf(recorder(camera));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		File video = new File(recording.getOutputPath());
		assertEquals(dcim, video.getParentFile());
		assertTrue(video.getName().endsWith(".mp4"));
		WelroraCameraBaseActivity filming = camera;
		Device.waitFor(() -> timer(filming).equals("00:01"), 5000);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.button_film_stop).getVisibility());
		camera.findViewById(R.id.button_film_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals("00:00", timer(camera));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.button_film_start).getVisibility());
		// The media scanner broadcast must name the saved file, so a saved recording is announced
		// to the system.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastBroadcast().getAction());
		assertTrue(lastBroadcast().getData().getPath().endsWith(video.getName()));

		// Leaving the camera while recording ends the recording as stop does: it is kept.
		camera.findViewById(R.id.button_film_start).performClick();
		// Each start makes a new recorder, so its shadow is fetched again.
		recording = shadowOf(recorder(camera));
		// Pausing stands in for leaving the activity, and resume afterwards returns it to a
		// running state for the next part.
		film.pause();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.button_film_start).getVisibility());
		assertTrue(lastBroadcast().getData().getPath().endsWith(new File(recording.getOutputPath()).getName()));
		film.resume();

		// Space running out while recording stops the recording, keeps it and closes the camera.
		camera.findViewById(R.id.button_film_start).performClick();
		recording = shadowOf(recorder(camera));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
		// The monitor runs again with only 10 free blocks, and that alone should end the recording
		// and finish the activity.
		runAlarm(DeviceHealthMonitor.class);
		WelroraCameraBaseActivity closing = camera;
		Device.waitFor(closing::isFinishing, 3000);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertTrue(lastBroadcast().getData().getPath().endsWith(new File(recording.getOutputPath()).getName()));

		// With low space the camera refuses to record.
		camera = Robolectric.buildActivity(WelroraCameraBaseActivity.class, open).setup().get();
		camera.findViewById(R.id.button_film_start).performClick();
		assertEquals("No se puede grabar video por falta de espacio.", ShadowToast.getTextOfLatestToast());
		assertNull(recorder(camera));

		// Photo mode (no mode given) stores the picture in DCIM/Camera.
		open.removeExtra("mode");
		camera = Robolectric.buildActivity(WelroraCameraBaseActivity.class, open).setup().get();
		assertTrue(camera.getFragmentManager().findFragmentById(R.id.frame) instanceof CameraFragment);
		camera.findViewById(R.id.button_photo).performClick();
		// Videos end in .mp4, so exactly one .jpg means one photo, as long as the folder held no
		// earlier photo.
		File[] photos = dcim.listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, photos.length);
		assertTrue(lastBroadcast().getData().getPath().endsWith(photos[0].getName()));
	}

	static String timer(WelroraCameraBaseActivity camera) {
		return String.valueOf(((TextView) camera.findViewById(R.id.time_text_view)).getText());
	}

	static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// With no broadcast sent, the index is -1 and get throws.
		return sent.get(sent.size() - 1);
	}
}
