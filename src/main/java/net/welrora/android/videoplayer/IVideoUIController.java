/*
 * Lets player code toggle the playback buttons and reach the local MediaPlayer.
 */
package net.welrora.android.videoplayer;

import android.media.MediaPlayer;

public interface IVideoUIController {

	void setPlaybackButtonsEnabled(boolean enabled);

	MediaPlayer getLocalPlayer();

}
