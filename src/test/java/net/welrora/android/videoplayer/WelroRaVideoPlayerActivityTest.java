/*
 * Drives the gallery's video player end to end: two small files go into the camera folder, the
 * gallery's first video icon is tapped, and the started intent builds the player activity. The
 * test plays the part of the media framework by setting a duration and calling the prepared and
 * completion listeners the player set on its VideoView. It then checks the timer, buttons, bars
 * and volume. The same intent, with a playlist extra added, builds two more players: one to move
 * through a list, and one to check that a destroyed player stops updating and unregisters its
 * settings observer.
 */
package net.welrora.android.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import net.welrora.os.screens.GallerySection;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowVideoView;

import standin.Device;
import uy.ibirapita.os.android.R;

/** A video of the gallery opens the player; the playlist plays, moves on at the end and closes after the last. */
@RunWith(RobolectricTestRunner.class)
public class WelroRaVideoPlayerActivityTest {

	/**
	 * String.valueOf turns the view's CharSequence into a String so it can be compared with
	 * equals.
	 */
	static String text(WelroRaVideoPlayerActivity player, int id) {
		return String.valueOf(((TextView) player.findViewById(id)).getText());
	}

	static int visibility(WelroRaVideoPlayerActivity player, int id) {
		return player.findViewById(id).getVisibility();
	}

	@Test
	public void galleryVideoPlaysThroughThePlaylist() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File first = new File(camera, "paseo.mp4"), second = new File(camera, "cumple.mp4");
		FileUtils.writeStringToFile(first, "video", "UTF-8");
		FileUtils.writeStringToFile(second, "video", "UTF-8");
		// The first file gets the larger modification time, so it counts as the newest and is the
		// one the first video icon opens.
		first.setLastModified(1200000000000L);
		second.setLastModified(1100000000000L);
		Device.start();
		Device.acceptTerms();
		Device.tap(Device.button("gallery"));
		Device.waitFor(() -> "gallery".equals(Device.section()), 10000);
		Device.tap(Device.visible(GallerySection.VideoIcon.class).get(0));

		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelroRaVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
		// setup takes the activity through create, start and resume with the gallery's intent.
		WelroRaVideoPlayerActivity player = Robolectric.buildActivity(WelroRaVideoPlayerActivity.class, open).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.localvideo_view));
		assertEquals("the newest video of the gallery", first.getAbsolutePath(), video.getVideoPath());
		assertEquals("paseo.mp4", text(player, R.id.title_text));
		// Before onPrepared the loader shows, play is disabled, and with one video forward has
		// nothing to move to.
		assertEquals("loading", View.VISIBLE, visibility(player, R.id.loader));
		assertFalse(player.findViewById(R.id.play_button).isEnabled());
		assertFalse("a single video has no next", player.findViewById(R.id.forward_button).isEnabled());

		// Once prepared it plays by itself: remaining time, pause button, loader gone.
		video.setDuration(90000);
		// With a 90,000 ms duration set first, preparing starts playback and the timer shows 90 s
		// as 01:30.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("01:30", text(player, R.id.timer_text));
		assertEquals(View.GONE, visibility(player, R.id.loader));
		assertEquals(View.VISIBLE, visibility(player, R.id.pause_button));
		// Pause and play change the VideoView state and swap which of the two buttons is shown.
		player.findViewById(R.id.pause_button).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, visibility(player, R.id.play_button));
		player.findViewById(R.id.play_button).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Track bar seeks to its percentage; the volume bar sets the music volume.
		SeekBar track = player.findViewById(R.id.track_bar);
		// Half the bar on a 90 s video is 45,000 ms, shown as 00:45; setProgress alone does not
		// seek, so the stop-tracking callback is called by hand.
		track.setProgress(50);
		shadowOf(track).getOnSeekBarChangeListener().onStopTrackingTouch(track);
		// The lambdas need an effectively final variable, and player is reassigned further down.
		WelroRaVideoPlayerActivity playing = player;
		Device.waitFor(() -> text(playing, R.id.timer_text).equals("00:45"), 3000);
		((SeekBar) player.findViewById(R.id.volume_bar)).setProgress(3);
		// Bar progress 3 must set the music stream volume to 3.
		assertEquals(3, ((AudioManager) player.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		// While playing the bars hide after 3 s; a touch on the video brings them back.
		assertEquals(View.VISIBLE, visibility(player, R.id.bar_layout));
		// Polls up to 6 s for the bars to hide by themselves while playing.
		Device.waitFor(() -> visibility(playing, R.id.bar_layout) == View.GONE, 6000);
		Device.idle(600);
		// A single down event on the video is enough to show the bars again.
		player.findViewById(R.id.localvideo_view).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, visibility(player, R.id.bar_layout));

		// The end of the only video closes the player.
		video.getOnCompletionListener().onCompletion(null);
		// With no next item, completion finishes the activity.
		assertTrue(player.isFinishing());

		// A list of two: the end of the first plays the next, rewind/forward move, stop closes.
		open.putExtra("playlist", "[{\"title\":\"Paseo\",\"localVideoPath\":\"" + first + "\"},{\"title\":\"Cumple\",\"localVideoPath\":\"" + second + "\"}]");
		player = Robolectric.buildActivity(WelroRaVideoPlayerActivity.class, open).setup().get();
		video = shadowOf((VideoView) player.findViewById(R.id.localvideo_view));
		assertEquals("Paseo", text(player, R.id.title_text));
		// Rewind is disabled on the first item, as forward is on the last.
		assertFalse(player.findViewById(R.id.rewind_button).isEnabled());
		video.getOnPreparedListener().onPrepared(null);
		// Completion of the first item loads the second instead of finishing.
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(player.isFinishing());
		assertEquals(second.getAbsolutePath(), video.getVideoPath());
		assertEquals("Cumple", text(player, R.id.title_text));
		assertFalse(player.findViewById(R.id.forward_button).isEnabled());
		video.getOnPreparedListener().onPrepared(null);
		// Rewind and forward set the VideoView path to the neighbouring entry.
		player.findViewById(R.id.rewind_button).performClick();
		assertEquals(first.getAbsolutePath(), video.getVideoPath());
		video.getOnPreparedListener().onPrepared(null);
		player.findViewById(R.id.forward_button).performClick();
		assertEquals(second.getAbsolutePath(), video.getVideoPath());
		video.getOnPreparedListener().onPrepared(null);
		// Stop pauses the video and finishes this player.
		player.findViewById(R.id.stop_button).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertTrue("the gallery's player closes on stop", player.isFinishing());

		// Left with back, the destroyed player no longer updates its timer nor watches the volume.
		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// Baseline count of Settings.System observers taken before the third player, so only that
		// player's own registration is measured.
		int observers = resolver.getContentObservers(Settings.System.CONTENT_URI).size();
		ActivityController<WelroRaVideoPlayerActivity> left = Robolectric.buildActivity(WelroRaVideoPlayerActivity.class, open).setup();
		video = shadowOf((VideoView) left.get().findViewById(R.id.localvideo_view));
		left.pause().stop().destroy();
		String shown = text(left.get(), R.id.timer_text);
		// A new duration plus 600 ms of idle time would change a timer that still ran, so the text
		// must stay as it was.
		video.setDuration(60000);
		Device.idle(600);
		assertEquals(shown, text(left.get(), R.id.timer_text));
		// Back at the baseline: the destroyed player removed the observer it had added.
		assertEquals(observers, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
	}
}
