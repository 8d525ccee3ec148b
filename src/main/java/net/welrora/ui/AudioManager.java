/*
 * Plays the interface sound effects through a single lazily created instance. Each effect is
 * loaded from an internal file on first use and cached in a field. All playback goes through
 * `play`, which applies the enabled switch and the general volume.
 */
package net.welrora.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class AudioManager
{
	// -----------------------------------------------------------------------
	// Atributes
	// -----------------------------------------------------------------------
	private Sound buttonClick;
	private Sound popupShow;
	private Sound switchChange;

	/**
	 * While false, `play` makes no sound and returns 0.
	 */
	private boolean enabled = true;
	private float generalVolume = 1f;

	// -----------------------------------------------------------------------
	// Singleton
	// -----------------------------------------------------------------------
	private static AudioManager instance;

	public static AudioManager getInstance()
	{
		if(instance == null)
		{
			instance = new AudioManager();
		}
		return instance;
	}

	private AudioManager()
	{
	}

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setVolume(float volume)
	{
		// The volume is clamped to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
		if(volume < 0)
		{
			generalVolume = 0f;
		}
		else if(volume > 1f)
		{
			generalVolume = 1f;
		}
		else
		{
			generalVolume = volume;
		}
	}

	public long playButtonClick()
	{
		try
		{
			// If loading throws, the field stays null, so the next call tries to load again; the
			// method returns 0 meanwhile.
			if(buttonClick == null)
			{
				buttonClick = Gdx.audio.newSound(Gdx.files.internal("sounds/digi_plink.wav"));
			}
			return play(buttonClick, 0.65f);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return 0;
	}

	public long playPopupShow()
	{
		try
		{
			if(popupShow == null)
			{
				popupShow = Gdx.audio.newSound(Gdx.files.internal("sounds/music_marimba_chord.wav"));
			}
			return play(popupShow, 0.50f);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return 0;
	}

	public long playSwitchChange()
	{
		try
		{
			if(switchChange == null)
			{
				switchChange = Gdx.audio.newSound(Gdx.files.internal("sounds/click1.wav"));
			}
			return play(switchChange, 1.00f);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return 0;
	}

	public long play(Sound sound)
	{
		return play(sound, 1f);
	}

	public long play(Sound sound, float volume)
	{
		long id = 0;

		try
		{
			if(enabled)
			{
				// The effective volume is the product, e.g. 0.65 × 0.5 gives 0.325.
				id = sound.play(volume * generalVolume);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Returns 0 when sound is disabled or playback throws; otherwise returns the ID from
		// `Sound.play`.
		return id;
	}
}
