package net.welrora.android.videoplayer;

/**
 * The playback times are all in milliseconds.
 */
public interface IVideoPlayer {
    void addToCurrentTime(int miliseconds);
    void setCurrentTime(int miliseconds);
    int getCurrentTime();
    int getDuration();
    void pause();
    void stop();
    void reset();
    void play();
	void dispose();
}
