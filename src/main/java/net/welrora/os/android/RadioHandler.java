/*
 * Plays a stream through one MediaPlayer and reports its life cycle to a callback and to activity
 * listeners. startRadio stops and releases any current player, builds a new one with this object
 * registered for every player event, and prepares it asynchronously. onPrepared then starts
 * playback. The preparing flag is shared by startRadio, the player callbacks and isPlaying.
 */
package net.welrora.os.android;

import android.media.MediaPlayer;

import java.util.ArrayList;

import net.welrora.android.audio.AudioHandler;
import net.welrora.common.ExecutionContext;
import net.welrora.common.IRadioHandler;
import net.welrora.common.instrumentation.Log;

public class RadioHandler implements IRadioHandler, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

private MediaPlayer player;
private IRadioHandlerCallback callBack; 
private boolean preparing=false; 
private ArrayList<IRadioHandler.IRadioHandlerActivityListener> activityListeners = new ArrayList<IRadioHandler.IRadioHandlerActivityListener>();
	
	public void onPrepared(MediaPlayer mp) {
		// Playback begins as soon as preparation ends; after this, isPlaying relies on the
		// player's own state alone.
		this.player.start();
		this.preparing=false; 
		if (callBack!=null) {
			this.callBack.onPrepared();
		}
	}

	/**
	 * A failed preparation is no longer playing. Returning false marks the error unhandled, so
	 * MediaPlayer then calls onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.preparing=false;
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.callBack!=null) this.callBack.onBufferingUpdate(percent);
	}

	/**
	 * The player is not released here; it stays allocated until the next stop() or startRadio.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (this.callBack!=null) this.callBack.onCompletion();
		for(IRadioHandlerActivityListener listener : activityListeners){
			listener.onStop();
		}
	}
	
	public void startRadio(String source,String name,IRadioHandlerCallback callBack) {
		// The callback is replaced before stop(), so the new callback, not the old one, receives
		// onStop for the stream being ended.
		this.callBack=callBack; 
		stop(); 
		// stop() always nulls the player, so each call builds a fresh MediaPlayer.
		if (player==null) {
			try {
				this.player= new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnBufferingUpdateListener(this);
				player.setOnCompletionListener(this);
				player.setOnInfoListener(this);
				player.setOnErrorListener(this);
			} catch(Exception e) {
				ExecutionContext.getMessagesHandler().showErrorMessage("Ha ocurrido un error al intentar iniciar la radio", null);
				Log.error(e);
			}
		}

		try {
			// Set before prepareAsync so isPlaying() reports true during asynchronous preparation;
			// onPrepared, onError or a failed start clears it.
			preparing=true; 
			this.player.setDataSource(source);
			this.player.prepareAsync(); 
			// Volume below 30% is raised to 50%: 0.2 becomes 0.5, while 0.3 is left alone.
			if (AudioHandler.getVolumePercent()<0.3f)  AudioHandler.setVolumePercent(0.5f); 
		} catch(Exception e) {
			preparing=false; 
			ExecutionContext.getMessagesHandler().showErrorMessage("Ha ocurrido un error al intentar escuchar la transmisión\n"+e.getMessage(), null);
		}
		// Listeners get onStart even when the data source or preparation call failed above.
		for(IRadioHandlerActivityListener listener : activityListeners){
			listener.onStart();
		}
	}	

	public boolean isPlaying() {
		if (player==null) return false; 
		try {
			return preparing || player.isPlaying(); 
		} catch(Exception e) { return false; }
	}
	
	public void stop() {
		if (player==null) return ;
		if (player.isPlaying())  player.stop(); 
		// Released players cannot be reused, so the reference is dropped to force a rebuild.
		player.release(); 
		player=null; 
		for(IRadioHandlerActivityListener listener : activityListeners){
			listener.onStop();
		}
		if (callBack!=null) callBack.onStop();
	}
	public void addActivityListener(IRadioHandlerActivityListener l) {
		if(activityListeners == null){
			activityListeners = new ArrayList<IRadioHandler.IRadioHandlerActivityListener>();
		}
		// Duplicates are kept, so a listener added twice is notified twice.
		activityListeners.add(l);
		
	}
	

}
