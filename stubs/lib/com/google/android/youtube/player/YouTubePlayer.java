// Stand-in for the YouTube Android Player API's YouTubePlayer: a plain stand-in written for this project
// (the launcher never enables YouTube). Only the types and methods WelroRaVideoPlayerActivity uses;
// nothing implements it, as YouTubePlayerView never succeeds.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();
		void onLoaded(String videoId);
		void onAdStarted();
		void onVideoStarted();
		void onVideoEnded();
		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();
		void onPaused();
		void onStopped();
		void onBuffering(boolean isBuffering);
		void onSeekTo(int newPositionMillis);
	}

	/**
	 * Only CHROMELESS; the library also has DEFAULT and MINIMAL.
	 */
	enum PlayerStyle {
		CHROMELESS
	}

	enum ErrorReason {
		UNEXPECTED_SERVICE_DISCONNECTION
	}

	void setPlayerStyle(PlayerStyle style);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void cueVideo(String videoId);

	void play();

	void pause();

	void seekToMillis(int milliseconds);

	void seekRelativeMillis(int milliseconds);

	int getCurrentTimeMillis();

	int getDurationMillis();

	void release();

}
