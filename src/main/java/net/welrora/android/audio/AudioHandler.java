/*
 * A single static controller for app audio. It plays files through one shared MediaPlayer,
 * optionally stepping through a playlist. It also records from the microphone with a MediaRecorder
 * into a temporary path, which is moved to a date-named or user-named .3gp file when recording
 * stops. Starting playback stops any recording, and starting a recording or showing the recorder
 * stops playback. Each state change is broadcast to the registered AudioHandlerListener callbacks,
 * and the volume helpers act on the system music stream through AudioManager.
 */
package net.welrora.android.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.android.AndroidExecutionContext;

public class AudioHandler {
	/**
	 * The current track, null until the first play(File...) call; pause() and play() do nothing
	 * while it is null.
	 */
	private static File _file;
	private static boolean _paused;
	private static List<File> _playList;
	/**
	 * Position of _file in _playList, or -1 when the file given to play is not in the list, in
	 * which case next() starts at 0.
	 */
	private static int index;
	private static MediaPlayer mp = new MediaPlayer();
	private static MediaRecorder mr = null;
	private static List<AudioHandlerListener> listeners = new ArrayList<AudioHandlerListener>();
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, one hour; used as the recorder's max duration and as
	 * getDuration() while recording.
	 */
	private static int maxRecordingTime = 1000 * 60 * 60;
	private static boolean _loopPlayList = true;
	private static boolean _autoPlay = true;
	private static boolean _playing;
	private static boolean _mute = false;
	private static boolean _recording = false;
	private static String recordingName = null;
	private static FileHandle lastRecordingFile;
	/**
	 * One-shot flag set by keepPlayingOnNextOnPause() and cleared by the next onAppPause(),
	 * letting playback survive exactly one app pause.
	 */
	private static boolean keepPlayingOnNextOnPause;

	public static void play(final File file) {
		play(file, null, false);
	}
	public static void play(final File file, final List<File> playList, final boolean autoPlay) {
		play(file, playList, autoPlay, true);
	}
	/**
	 * Any recording is stopped first, and reset() returns the shared player to its idle state,
	 * which MediaPlayer requires before setDataSource. A failed prepare or start is only logged;
	 * listeners are still notified and the flags still report playing.
	 */
	public static void play(final File file, final List<File> playList, final boolean autoPlay, final boolean showPlayer) {
		if(isRecording()) stopRecording();
		mp.reset();
		_autoPlay = autoPlay;
		_file = file;
		_playList = playList;
		if(playList != null) index = playList.indexOf(file);
		else index = 0;
		try {
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (final Exception e) {
			Log.error("No se ha podido iniciar el MediaPlayer", e);
		}
		for(final AudioHandlerListener listener : listeners) {
			listener.onPlay();
			if(showPlayer) listener.onShowPlayer();
		}
		_paused = false;
		_playing = true;
	}
	/**
	 * Example with 3 files at index 2: index becomes 3, wraps to 0 when looping; otherwise it
	 * returns with index left at 3, so a later prev() lands on index 2. showPlayer is false, so
	 * stepping tracks does not reopen the player.
	 */
	public static void next() {
		if(_playList == null) return;
		index++;
		if(index >= _playList.size()) {
			if(_loopPlayList) index = 0;
			else return;
		}
		play(_playList.get(index), _playList, autoPlay(), false);
	}
	public static void prev() {
		if(_playList == null) return;
		index--;
		if(index < 0) {
			if(_loopPlayList) index = _playList.size() - 1;
			else return;
		}
		play(_playList.get(index), _playList, autoPlay(), false);
	}
	public static String getAudioName() {
		if(_file == null) return "";
		return _file.getName();
	}
	public static List<File> getPlaylist() {
		return _playList;
	}
	public static int getIndex() {
		return index;
	}
	public static boolean isPlaying() {
		return _playing;
	}
	/**
	 * pause() leaves _playing true; this method is the only place that clears it.
	 */
	public static void stop() {
		if(mp == null) return;
		mp.pause();
		mp.stop();
		_playing = false;
		_paused = true;
		for(final AudioHandlerListener listener : listeners)
			listener.onStop();
	}
	public static int getDuration() {
		// While recording, the recording cap is returned instead of a track length.
		if(_recording) return getMaxRecordingTime();
		if(_playing && mp != null) return mp.getDuration();
		return 0;
	}
	public static int getCurrentPosition() {
		// Because _playing stays true while paused, the paused position is still reported.
		if(!_playing) return 0;
		return mp.getCurrentPosition();
	}
	/**
	 * Only _paused changes here, so isPlaying() still returns true afterwards.
	 */
	public static void pause() {
		if(mp == null || _file == null) return;
		_paused = true;
		mp.pause();
		for(final AudioHandlerListener listener : listeners)
			listener.onPause();
	}
	/**
	 * Resumes the loaded track without reloading it.
	 */
	public static void play() {
		if(mp == null || _file == null) return;
		_paused = false;
		mp.start();
		for(final AudioHandlerListener listener : listeners)
			listener.onPlay();
	}
	/**
	 * Recording is stopped and saved before the pause decision, and the keep-playing flag is
	 * consumed whether or not anything is playing.
	 */
	public static void onAppPause() {
		if(isRecording()) stopRecording();
		if(keepPlayingOnNextOnPause) keepPlayingOnNextOnPause = false;
		else if(isPlaying()) pause();
	}
	public static void onAppResume() {}
	public static void addListener(final AudioHandlerListener listener) {
		// Duplicates are skipped through an equals-based contains, so each listener gets each
		// event once.
		if(!listeners.contains(listener)) listeners.add(listener);
	}
	public static boolean isPaused() {
		return _paused;
	}
	public static void hidePlayer() {
		for(final AudioHandlerListener listener : listeners) {
			listener.onHidePlayer();
		}
	}
	public static void hideRecorder() {
		for(final AudioHandlerListener listener : listeners) {
			listener.onHideRecorder();
		}
	}
	public static void seekTo(final int progress) {
		if(mp == null) return;
		mp.seekTo(progress);
	}
	public static void showPlayer() {
		for(final AudioHandlerListener listener : listeners) {
			listener.onShowPlayer();
		}
	}
	public static void showRecorder() {
		if(isPlaying()) stop();
		for(final AudioHandlerListener listener : listeners) {
			listener.onShowRecorder();
		}
	}
	/**
	 * Sets only this player's left and right volume to 0 or full, leaving the system music-stream
	 * volume as it is.
	 */
	public static void setMute(final boolean mute) {
		if(mp == null) return;
		_mute = mute;
		if(mute) {
			mp.setVolume(0f, 0f);
		} else {
			mp.setVolume(1f, 1f);
		}
	}
	public static boolean isMute() {
		return _mute;
	}
	public static boolean isRecording() {
		return _recording;
	}
	/**
	 * Listeners hear onStartRecording before the recorder is built, so they are told even if
	 * prepare or start then fails; _recording is set up front and cleared again by the catch
	 * blocks.
	 */
	public static void startRecording() {
		if(isPlaying()) stop();
		for(final AudioHandlerListener listener : listeners)
			listener.onStartRecording();
		_recording = true;
		if(mr != null) {
			mr.stop();
			mr.release();
			mr = null;
		}
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(getTempRecordingFilePath());
		mr.setMaxDuration(getMaxRecordingTime());
		// When the one-hour cap is hit, this runs the same stopRecording() path that saves the
		// file and notifies listeners.
		mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(final MediaRecorder mr , final int what , final int extra) {
				if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording();
			}
		});
		try {
			mr.prepare();
			mr.start();
		} catch (final IllegalStateException e) {
			Log.warning(e);
			_recording = false;
		} catch (final IOException e) {
			Log.warning(e);
			_recording = false;
		}
		// start() runs only once prepare() has succeeded; a recorder that failed is released, and
		// nothing is recording.
		if(!_recording) { mr.release(); mr = null; }
	}
	private static int getLastAudioIndex() {
		return 0;
	}
	/**
	 * Uses recordingName if set, else the current date and time, and resets recordingName to null.
	 * If that .3gp exists, or the name is exactly "audio ", two-digit suffixes are tried from 01
	 * up. Example: base rec with rec.3gp and rec01.3gp present; rec01 exists, idx becomes 2,
	 * idxStr "02", and rec02.3gp, being free, is returned.
	 */
	private static String getFinalRecordingFilePath() {
		String fileName = getRecordingFileName();
		if(recordingName != null && !recordingName.isEmpty())
			fileName = recordingName;
		recordingName = null;
		FileHandle file = new FileHandle("" + fileName + ".3gp");
		int idx = 1;
		String idxStr;
		if(file.exists() || fileName.equals("audio ")) {
			if(fileName.equals("audio ")) idx = getLastAudioIndex();
			// Find the first numbered file name that is not taken yet
			for(file = new FileHandle("" + fileName + ("01") + ".3gp"); file.exists(); file = new FileHandle("" + fileName + idxStr + ".3gp")) {
				idx++;
				if(idx < 10) idxStr = "0" + idx;
				else idxStr = "" + idx;
			}
		}
		return file.file().getAbsolutePath();
	}
	private static String getTempRecordingFilePath() {
		return "";
	}
	private static String getRecordingFileName() {
		// The format is precise only to the second, so two saves in the same second share a base
		// name and fall through to the numbered suffix.
		DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		return df.format(new Date());
	}
	/**
	 * With no name set, this computes the name a save would get right now, which for the
	 * date-based default changes every second.
	 */
	public static String getRecordingName() {
		if(recordingName != null && !recordingName.isEmpty()) return recordingName;
		String name = getFinalRecordingFilePath();
		return new FileHandle(name).nameWithoutExtension();
	}
	public static void setRecordingName(final String name) {
		recordingName = name;
	}
	public static void stopRecording() {
		// The flag is cleared before the null check, so it resets even without a recorder. The
		// final path is picked only after release, then the temp file is moved there and
		// remembered for playLastRecording().
		_recording = false;
		if(mr == null) return;
		mr.stop();
		mr.release();
		mr = null;
		FileHandle finalFile = new FileHandle(getFinalRecordingFilePath());
		FileHandle tempFile = new FileHandle(getTempRecordingFilePath());
		tempFile.moveTo(finalFile);
		recordingName = null;
		lastRecordingFile = finalFile;
		for(final AudioHandlerListener listener : listeners) {
			listener.onStopRecording();
		}
	}
	public static int getMaxRecordingTime() {
		return maxRecordingTime;
	}
	public static boolean autoPlay() {
		return _autoPlay;
	}
	/**
	 * Before any save, lastRecordingFile is null and the resulting exception is caught and logged.
	 * Clearing _playList makes next() and prev() do nothing.
	 */
	public static void playLastRecording() {
		if(mp == null) return;
		mp.reset();
		_autoPlay = false;
		_playList = null;
		try {
			mp.setDataSource(lastRecordingFile.file().getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			Log.warning(e);
		}
		for(final AudioHandlerListener listener : listeners) {
			listener.onPlayRecording();
		}
		_paused = false;
		_playing = true;
	}
	public static int getRecordingMaxAmplitude() {
		if(!_recording || mr == null) return 0;
		try {
			// MediaRecorder.getMaxAmplitude reports the peak since the previous call, so polling
			// gives per-interval levels.
			return mr.getMaxAmplitude();
		} catch(Exception e) {
			return 0;
		}
	}
	public static int getVolume() {
		try {
			AudioManager audioManager = (AudioManager)AndroidExecutionContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (NonInitializedException e) {
			return 0;
		}
	}
	/**
	 * Falls back to 1 when no context is set, so getVolumePercent divides 0 by 1, not by 0.
	 */
	public static int getMaxVolume() {
		try {
			AudioManager audioManager = (AudioManager)AndroidExecutionContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} catch (NonInitializedException e) {
			return 1;
		}
	}
	/**
	 * Example: stream volume 6 of max 15 gives 0.4.
	 */
	public static float getVolumePercent() {
		return ((float)getVolume()/(float)getMaxVolume());
	}
	public static void setVolumePercent(final float volume) {
		try {
			AudioManager audioManager = (AudioManager)AndroidExecutionContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			// The product is truncated: 0.5 of a max of 15 is 7.5, set as 7; flags 0 shows no
			// system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(getMaxVolume()*volume), 0);
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
	}
	public static void keepPlayingOnNextOnPause() {
		keepPlayingOnNextOnPause = true;
	}
}
