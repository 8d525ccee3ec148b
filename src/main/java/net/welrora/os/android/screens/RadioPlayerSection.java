/*
 * Android radio player section. It maps the base class's volume hooks to AudioHandler and, on each
 * frame, refreshes the shown volume when a hardware volume key has just been pressed.
 */
package net.welrora.os.android.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import net.welrora.android.audio.AudioHandler;
import net.welrora.ui.screens.ScreenBase;

public class RadioPlayerSection extends net.welrora.os.screens.RadioPlayerSection {
	
	public RadioPlayerSection(ScreenBase screen) {
		super(screen);	
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void show(Object[] parameters) {
		super.show(parameters);
	}
	
	@Override
	protected void onHide() {
		super.onHide();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// That part of the code should be generic,
		// it should be the event produced by the volume button.
		if(Gdx.input.isKeyJustPressed(Keys.VOLUME_UP) || Gdx.input.isKeyJustPressed(Keys.VOLUME_DOWN)) {
			// Runs after super.act and only on the frame the key goes down, since isKeyJustPressed
			// is not true while the key is held.
			this.updateVolumeValue();
		}
	}

	@Override
	protected float getVolumePercent() {
		return AudioHandler.getVolumePercent();
	}

	@Override
	protected void setVolumePercent(float volumePercent) {
		AudioHandler.setVolumePercent(volumePercent);
	}
}
