/*
 * Callback base class whose methods do nothing; subclasses override the hooks they need, and
 * AudioHandler calls them on playback, recording and visibility changes.
 */
package net.welrora.android.audio;

public class AudioHandlerListener {
	protected void onStartRecording() {}
	protected void onStopRecording() {}
	protected void onPlay() {}
	protected void onPlayRecording() {}
	protected void onPause() {}
	protected void onStop() {}
	protected void onHidePlayer() {}
	protected void onHideRecorder() {}
	protected void onShowPlayer() {}
	protected void onShowRecorder() {}
}
