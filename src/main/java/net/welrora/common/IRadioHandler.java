/*
 * Plays radio streams: startRadio takes a callback for that playback's errors, buffering and end
 * events, while activity listeners are added separately and receive start and stop notices.
 */
package net.welrora.common;

public interface IRadioHandler {

	boolean isPlaying();
	void startRadio(String radioName, String url, IRadioHandlerCallback callback);
	void addActivityListener(IRadioHandlerActivityListener listener);
	void stop();
	
	public interface IRadioHandlerCallback {
		void onError(String message);
		void onBufferingUpdate(int percent);
		void onPrepared();
		void onStop();
		void onCompletion();
	}
	
	public static interface IRadioHandlerActivityListener {
		void onStart();
		void onStop();
	}
}
