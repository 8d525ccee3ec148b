/*
 * Playback controls for a video player, with times and durations given in milliseconds.
 */
package net.welrora.android.videoplayer;

public interface IVideoPlayer {
    void addToCurrentTime(int milliseconds);
    void setCurrentTime(int milliseconds);
    int getCurrentTime();
    int getDuration();
    void pause();
    void stop();
    void reset();
    void play();
	void dispose();
}
