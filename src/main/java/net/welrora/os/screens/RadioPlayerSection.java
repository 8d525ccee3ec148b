/*
 * Plays a radio stream from a `Content` and optionally steps through a list of stations passed
 * with it. `show(Object[])` starts playback and sets up the previous and next buttons. `playRadio`
 * updates the title, opens the stream through the radio handler and shows a tuning popup. The
 * handler calls back into this section: `onPrepared` closes the popup and arms a 10 second timer
 * that records the station as a favorite and sends analytics. `onStop`, `onError` and every new
 * start cancel that timer. Subclasses supply the volume level read and written by the 0.1-step
 * volume control.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.utils.Timer;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IRadioHandler;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.lang.LocalizedString;
import net.welrora.os.entities.Content;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.MessagePopup;
import net.welrora.ui.popups.RadioAlertPopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.VolumeControl;

public abstract class RadioPlayerSection extends SectionBaseOS implements IRadioHandler.IRadioHandlerCallback
{
	public static final String SECTION_ID = "radio-player";

	protected String url;
	protected String radio;
	protected Content content;
	private RadioPlayerSectionStyle style;
	private Label titleLabel;
	protected VolumeControl volumeControl;
	private RadioAlertPopup infoPopup;
	private MessagePopup warningPopup;

	/**
	 * Station list from the caller, or null when only one station was passed. `index` is the
	 * current station's position in it.
	 */
	private ArrayList<Content> radios = null;
	private int index = 0;
	/**
	 * Always false here, so the list ends clamp and hide the matching arrow button.
	 */
	private boolean loopList = false;

	public RadioPlayerSection(ScreenBase sb)
	{
		super(Assets.getSkin().get(RadioPlayerSectionStyle.class), sb);
	}

	@Override
	protected void onInitialized()
	{
		// The style is fetched again because the constructor only passes it to the superclass.
		style = Assets.getSkin().get(RadioPlayerSectionStyle.class);
		infoPopup = new RadioAlertPopup();
		addActor(infoPopup);
		infoPopup.setVisible(false);

		if (style.volumeControl != null)
		{
			volumeControl = new VolumeControl(style.volumeControl)
			{
				@Override
				protected float onVolumeUp()
				{
					double vol = getVolumePercent() + 0.1f;

					// Rounds to three significant digits to drop float noise; 0.7f + 0.1f becomes
					// 0.800, then it is capped at 1.0.
					BigDecimal bd = new BigDecimal(vol);
					bd = bd.round(new MathContext(3));
					vol = bd.doubleValue();

					if (vol > 1.0f)
						vol = 1.0f;
					setVolumePercent((float) vol);
					return (float) vol;
				}

				@Override
				protected float onVolumeDown()
				{
					double vol = getVolumePercent() - 0.1f;

					// Same rounding as volume up, with a floor of 0.0.
					BigDecimal bd = new BigDecimal(vol);
					bd = bd.round(new MathContext(3));
					vol = bd.doubleValue();

					if (vol < 0.0f)
						vol = 0.0f;

					setVolumePercent((float) vol);
					return (float) vol;
				}
			};

			addActor(volumeControl);
		}

		super.onInitialized();
	}

	protected void updateVolumeValue()
	{
		volumeControl.setValue(getVolumePercent());
	}

	@Override
	public void show(Object[] parameters)
	{
		super.show(parameters);
		// `parameters[0]` must be a `Content`; it starts playing before the list is examined.
		playRadio((Content) parameters[0]);

		if (parameters.length > 1 && parameters[1] != null && parameters[1] instanceof ArrayList)
		{
			radios = (ArrayList<Content>) parameters[1];
			// The index is found by equality in the list. With 3 stations and index 2, the next
			// button is hidden.
			index = radios.indexOf(parameters[0]);

			if(getButtonByTag("prev-radio") != null)
				getButtonByTag("prev-radio").setVisible(loopList ? true : (index != 0));
			if(getButtonByTag("next-radio") != null)
				getButtonByTag("next-radio").setVisible(loopList ? true : (index != radios.size()-1));
		}
		else
		{
			radios = null;
			index = 0;
			if (getButtonByTag("prev-radio") != null)
				getButtonByTag("prev-radio").setVisible(false);
			if (getButtonByTag("next-radio") != null)
				getButtonByTag("next-radio").setVisible(false);
		}
	}


	private void playRadio(Content content)
	{
		this.content = content;
		this.radio = content.title;
		this.url = content.getRadioUrl();
		createTitle("/ " + radio);
		// The popup stays up until `onPrepared`, `onStop` or `onError` closes it.
		ExecutionContext.getContentResolver().openRadio(url);
		startRadio(url, content.title);
		volumeControl.setValue(getVolumePercent());
		infoPopup.start("Sintonizando radio...");
	}

	@Override
	public void show()
	{
		super.show();
		volumeControl.setValue(getVolumePercent());
	}

	private void createTitle(String title)
	{
		if (titleLabel != null)
			titleLabel.remove();

		try
		{
			Label.LabelStyle ls = style.titleLabel;

			// Titles over 28 characters keep their first 25 plus `...`, giving 28; a 30-character
			// title is cut to 28.
			String t = (title.length() > 28 ? title.substring(0, 25) + "..." : title);
			// The text is stored in the style object before the label is built from it.
			ls.text = new LocalizedString(t, false);

			titleLabel = new net.welrora.ui.widgets.Label(ls);
			addActor(titleLabel);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void nextRadio()
	{
		if(radios == null)
			return;

		// Without looping, stepping past the last station clamps back to it and replays it; the
		// buttons are then re-evaluated.
		index ++;

		if(loopList)
		{
			if(index >= radios.size())
				index = 0;
		}
		else
		{
			if(index >= radios.size())
				index = radios.size()-1;

			if (getButtonByTag("next-radio") != null)
				getButtonByTag("next-radio").setVisible(index != radios.size() - 1);

			if (getButtonByTag("prev-radio") != null)
				getButtonByTag("prev-radio").setVisible(index != 0);
		}

		playRadio(radios.get(index));
	}

	protected void prevRadio()
	{
		if (radios == null)
			return;

		index --;
		if(loopList)
		{
			if(index < 0)
				index = radios.size() - 1;
		}
		else
		{
			if (index < 0)
				index = 0;

			if(getButtonByTag("next-radio") != null)
				getButtonByTag("next-radio").setVisible(index != radios.size()-1);

			if(getButtonByTag("prev-radio") != null)
				getButtonByTag("prev-radio").setVisible(index != 0);
		}

		playRadio(radios.get(index));
	}

	@Override
	protected boolean onButtonClick(String tag)
	{
		if (tag.equals("close-player"))
		{
			NavigationHandler.sectionBack(SectionTransitions.SLIDE_RIGHT_OUT);
			return true;
		}
		else if (tag.equals("turn_off"))
		{
			// Navigation to home happens at once; the stop call runs a quarter second later on the
			// libGDX timer.
			Timer.schedule(new Timer.Task()
			{
				@Override
				public void run()
				{
					ExecutionContext.getRadioHandler().stop();
				}
			}, 0.25f);
			NavigationHandler.gotoSection("home");
			return true;
		}
		else if (tag.equals("next-radio"))
		{
			nextRadio();
			return true;
		}
		else if (tag.equals("prev-radio"))
		{
			prevRadio();
			return true;
		}

		return super.onButtonClick(tag);
	}

	/**
	 * Runs only after a station has played for 10 seconds, so brief tune-ins are neither stored as
	 * favorites nor reported.
	 */
	private Timer.Task logTask = new Timer.Task()
	{
		@Override
		public void run()
		{
			if (content != null)
			{
				ExecutionContext.getInstance().addFavoriteRadios(content.getKey());
			}

			if (content != null)
			{
				Analytics.sendEvent("Radio", "play", content.title);
			}
		}
	};

	private Timer playingTimer;

	@Override
	public void onPrepared()
	{
		infoPopup.close();
		// Any pending log from an earlier preparation is cancelled, so at most one is queued.
		if (playingTimer != null)
		{
			playingTimer.clear();
			playingTimer.stop();
		}

		playingTimer = new Timer();
		playingTimer.scheduleTask(logTask, 10f);
		playingTimer.start();
	}

	@Override
	public void onStop()
	{
		infoPopup.close();
		if (playingTimer != null)
		{
			playingTimer.clear();
			playingTimer.stop();
		}

		// Dropping the timer reference makes the next `startRadio` or `onPrepared` skip the cancel
		// step.
		playingTimer = null;
	}

	@Override
	public void onCompletion()
	{
		// Shown when the stream ends; confirming navigates back to the radio list.
		screen.showAttentionMessage("La transmisión se ha interrumpido, revise la conexión a Internet y vuelva a intentarlo.", new BasePopup.PopupCallback()
		{
			@Override
			public void onOk()
			{
				NavigationHandler.gotoSection(MainScreen.SECTION_RADIOS, SectionTransitions.SLIDE_RIGHT_OUT);
			}

			@Override
			public void onCancel()
			{

			}
		});
	}

	@Override
	public void onBufferingUpdate(int percent)
	{

	}

	public static class RadioPlayerSectionStyle extends SectionBase.SectionStyle
	{
		public Label.LabelStyle titleLabel;
		public VolumeControl.VolumeControlStyle volumeControl;
	}

	protected abstract float getVolumePercent();

	protected abstract void setVolumePercent(float volumePercent);

	/**
	 * Cancels the pending log before starting the new stream, so switching stations within 10
	 * seconds records nothing for the old one.
	 */
	protected void startRadio(String path, String title)
	{
		if (playingTimer != null)
		{
			playingTimer.clear();
			playingTimer.stop();
		}
		playingTimer = null;

		ExecutionContext.getRadioHandler().startRadio(path, title, this);
	}

	@Override
	public boolean isPopup()
	{
		return true;
	}

	@Override
	public void onError(String errorMsg)
	{
		infoPopup.close();
		// `onStop` cancels the pending log before the error message is shown.
		onStop();
		ExecutionContext.getMessagesHandler().showErrorMessage(errorMsg);
	}
}
