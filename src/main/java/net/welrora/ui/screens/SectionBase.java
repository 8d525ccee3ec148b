/*
 * Base class for a screen section that builds its background, title, images, nine-patches,
 * buttons, labels and widget groups from a SectionStyle, looked up in the skin when none is given.
 * Callers run initialize once before show; it creates the actors in drawing order and calls the
 * subclass hooks around that step. Button and widget clicks are routed by tag to onButtonClick,
 * which handles back navigation and browser opening and returns false for unknown tags so
 * subclasses can add their own. While the section acts, labels tagged clock, date-day and
 * date-month are refreshed about once a second. checkExecutionRestrictions puts connectivity and
 * storage prompts in front of an action.
 */
package net.welrora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.GregorianCalendar;
import java.util.HashMap;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.common.lang.Localization;
import net.welrora.ui.IVanishable;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.background.elements.misc.ElementsGenerator;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.NinePatch;
import net.welrora.ui.widgets.SystemInfo;
import net.welrora.ui.widgets.Title;
import net.welrora.ui.widgets.Widget;
import net.welrora.ui.widgets.WidgetGroup;
import net.welrora.ui.widgets.background.Background;
import net.welrora.ui.widgets.background.CircularBackground;

public class SectionBase extends Widget
{
	/**
	 * Action run by checkExecutionRestrictions once its checks pass or the user dismisses the
	 * low-space prompt.
	 */
	public static abstract class CheckExecutionRestrictionsCallback
	{
		abstract public void execute();
		
		/**
		 * Phrase placed inside the offline message sentence, so it must read as the end of a
		 * clause; subclasses override it to name their own action.
		 */
		public String getOfflineActionText()
		{
			return "realizar esta acción";
		}
	}

	/**
	 * Section style class
	 */
	public static class SectionStyle
	{
		public CircularBackground.CircularParalaxStyle circularParalax;
		public Color clearColor;
		public ElementsGenerator.ElementsGeneratorStyle elementsGenerator;
		public Title.TitleStyle title;
		public Background.BackgroundStyle background;
		public Button.ButtonStyle[] buttons;
		public Image.ImageStyle[] images;
		public Label.LabelStyle[] labels;
		public NinePatch.NinePatchStyle[] ninePatchs;
		public WidgetGroup.WidgetGroupStyle[] widgets;
	}

	private SectionStyle style = null;
	private boolean initialized = false;
	protected Color clearColor = null;
	protected ScreenBase screen;
	
	/**
	 * Protected so subclasses can look up or register tagged labels; updateTime reads the clock
	 * and date tags from here.
	 */
	protected HashMap<String, Label> labels = new HashMap<String, Label>();
	
	/**
	 * Seconds gathered since the last time refresh; act resets it to zero once it passes one
	 * second.
	 */
	private float updateTimeTimer = 0f;
	private HashMap<String, Button> buttons = new HashMap<String, Button>();
	private ElementsGenerator elementsGenerator;
	private HashMap<String, Image> images = new HashMap<String, Image>();
	private HashMap<String, WidgetGroup> widgets = new HashMap<String, WidgetGroup>();
	private Group closeKeyboardGroup;
	private String key = "";
	
	protected Background background;
	protected CircularBackground circularParalax;
	
	protected Title title;
	
	/**
	 * Constructor
	 * 
	 * @param style
	 * @param screen
	 */
	public SectionBase(SectionStyle style, ScreenBase screen)
	{
		// Size comes from the screen, so getWidth and getHeight below already hold the section
		// dimensions when initialize runs.
		setSize(screen.getSectionWidth(), screen.getSectionHeight());

		this.screen = screen;
		this.style = style;
		// The section itself takes no touches, and only its children receive input.
		setTouchable(Touchable.childrenOnly);
	}
	
	/**
	 * Constructor
	 * 
	 * @param styleName
	 * @param screen
	 */
	public SectionBase(String styleName, ScreenBase screen)
	{
		// Resolves the named style from the shared skin, which must already be loaded.
		this(Assets.getSkin().get(styleName, SectionStyle.class), screen);
	}
	
	/**
	 * Set Key
	 * @param key
	 */
	public void setKey(String key)
	{
		this.key = key;
	}
	
	/**
	 * Get Key
	 */
	public String getKey()
	{
		return key;
	}

	public void setBackgroundColor(Color color)
	{
		background.setColor(color);
	}
	
	/**
	 * Returns true if the scene has been initialized (create components)
	 * 
	 * @return
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		updateTimeTimer += delta;
		
		// Excess time is dropped when the timer is reset; for example, with deltas of 0.4 the
		// label refresh fires on the third frame at 1.2 seconds, and the timer restarts at 0.
		if (updateTimeTimer > 1f)
		{	
			updateTime();
			updateTimeTimer = 0f;
		}
	}
	
	
	/**
	 * A section built without a style falls back to the skin's default SectionStyle.
	 */
	protected SectionStyle getStyle()
	{
		if (style == null)
			return Assets.getSkin().get(SectionStyle.class);
		else
			return style;
	}

	@Override
	public float getWidth()
	{
		// Reports the larger stored dimension, and getHeight the smaller, so the section is always
		// treated as landscape; a stored 600x1000 gives width 1000 and height 600.
		return (super.getHeight() > super.getWidth()) ? super.getHeight() : super.getWidth();
	}
	
	@Override
	public float getHeight()
	{
		return (super.getWidth() < super.getHeight())? super.getWidth() : super.getHeight();
	}
	
	/**
	 * Initialize scene (build components)
	 */
	public void initialize()
	{
		// Repeat calls do nothing, so components are never added twice.
		if (isInitialized()) return;

		style = getStyle();
		
		// The flag is set before any hook runs, so a hook that calls initialize again returns at
		// once.
		initialized = true;

		// Color used for clear OpenGL
		if (style != null)
		{
			// The clear color is replaced only when the style gives one; otherwise the current
			// value, null by default, is kept.
			if (style.clearColor != null)
				clearColor = style.clearColor;
			
			onCreateBackground();
			
			if (style.circularParalax != null)
			{
				circularParalax = new CircularBackground(style.circularParalax);
				addActor(circularParalax);
			}
			
			if (style.title != null)
			{
				title = new Title(style.title);
				addActor(title);
			}
		}

		// Hook order: onInitialize before components exist, onButtonCreated after all tagged
		// actors are in the maps, and onInitialized last.
		onInitialize();
		
		createComponents();
		
		onButtonCreated();
		
		onInitialized();
	}

	/**
	 * On create background method, executes when background is created
	 */
	protected void onCreateBackground()
	{
		if (style.background != null)
		{	
			background = new Background(style.background);
			addActor(background);
			// Stretched over the whole section; layout repeats this after any later size change.
			background.setBounds(0, 0, getWidth(), getHeight());
		}

		if (style.elementsGenerator != null)
		{
			Group g = new Group();
			g.setPosition(0,  0);
			g.setSize(getWidth(), getHeight());
			// Inserted right after the background, so generated elements draw above it and below
			// every actor added later.
			addActorAfter(background, g);
			g.setTouchable(Touchable.childrenOnly);
			elementsGenerator = new ElementsGenerator(style.elementsGenerator);
			elementsGenerator.start(g);
		}
	}
	
	/**
	 * Executes when this is initialized but before components are created
	 */
	protected void onInitialize()
	{
	}
	
	/**
	 * On initialized method
	 */
	protected void onInitialized()
	{
		// Added last, so the stats overlay draws on top of every component.
		if (ExecutionContext.showSystemStats)
			addActor(new SystemInfo());
	}

	/**
	 * Create components based on style
	 */
	private void createComponents()
	{
		if (style.images != null)
			for (Image.ImageStyle s : style.images)
			{	
				Image image = new Image(s);
				
				addActor(image);
				
				// For images, the first actor with a given tag wins; for buttons, labels and
				// widgets, put lets a later duplicate tag replace the earlier entry.
				if (s.tag != null && !images.containsKey(s.tag))
					images.put(s.tag, image);
			}
		
		if (style.ninePatchs != null)
			for (NinePatch.NinePatchStyle s : style.ninePatchs)
			{
				addActor(new NinePatch(s));
			}
		
		if (style != null && style.buttons != null)
		{
			// Replaces the field's map, so only buttons from this style can be found by tag.
			buttons = new HashMap<String, Button>();

			for (final Button.ButtonStyle btnStyle : style.buttons)
			{
				Button button = new Button(btnStyle)
				{
					@Override
					protected boolean onClick()
					{
						// A button whose own onClick reports the click as handled skips tag
						// dispatch.
						if (!super.onClick())
						{
							String tag = getTag();
							
							if ("navigation-back".equals(tag))
							{
								if (btnStyle.sectionTransition != null)
									NavigationHandler.sectionBack(SectionTransitions.get(btnStyle.sectionTransition));
								else
									NavigationHandler.sectionBack();
								
								return true;
							}
							else if ("navigation-back-back".equals(tag))
							{
								// Goes back two sections: the first step has no transition and the
								// second uses the style's transition, if one is set.
								NavigationHandler.sectionBack();
								
								if (btnStyle.sectionTransition != null)
									NavigationHandler.sectionBack(SectionTransitions.get(btnStyle.sectionTransition));
								else
									NavigationHandler.sectionBack();

								return true;
							}
				
							return SectionBase.this.onButtonClick(tag);
						}
						else
							return true;
					}
				};
				
				addActor(button);
				
				if (btnStyle.tag != null)
					buttons.put(btnStyle.tag, button);
			}
		}

		if (style.labels != null)
			for (Label.LabelStyle s : style.labels)
			{
				Label label = new Label(s);
				
				if (label.getTag() != null)
					labels.put(label.getTag(), label);
				
				addActor(label);
			}

		if (style != null && style.widgets != null)
		{
			widgets = new HashMap<String, WidgetGroup>();
			
			for (final WidgetGroup.WidgetGroupStyle s : style.widgets)
			{	
				WidgetGroup widget = new WidgetGroup(s)
				{
					@Override
					protected boolean onButtonClick(String tag)
					{
						// A null or empty inner tag falls back to the widget group's own tag, so
						// the section still gets the click under some tag.
						if (tag != null && !tag.equals(""))
							return SectionBase.this.onButtonClick(tag);
						else
							return SectionBase.this.onButtonClick(getTag());
					}
					
					@Override
					protected void onClick()
					{
						super.onClick();
						// The section is told about the click after the group's own handling.
						SectionBase.this.onWidgetClick(this);
					}
				};
					
				addActor(widget);
				
				if (widget.getTag() != null)
					widgets.put(widget.getTag(), widget);
			}
		}
	}
	
	/**
	 * On button click method, performs an action when a button is clicked
	 * 
	 * @param tag
	 * @return
	 */
	protected boolean onButtonClick(String tag)
	{
		// Returns true once a tag is handled; subclasses should call this and check the result
		// before handling their own tags.
		if (tag == null) return false;
		
		if (tag.equals("open-browser"))
		{
			// Browser opening needs internet but not free space.
			checkExecutionRestrictions(new CheckExecutionRestrictionsCallback()
			{
				@Override
				public void execute()
				{
					ExecutionContext.getContentResolver().openBrowser();
					
					Analytics.sendEvent("Browser", "open");
				}

				@Override
				public String getOfflineActionText()
				{
					return "abrir el navegador";
				}
			}, true, false);

			return true;
		}
		else if (tag.equals("navigation-back"))
		{
			NavigationHandler.sectionBack();
			
			return true;
		}
		else if (tag.equals("navigation-back-back"))
		{
			// Two plain back steps, without the transition the styled button version can use.
			NavigationHandler.sectionBack();
			NavigationHandler.sectionBack();
			
			return true;
		}
			
		return false;
	}
	
	public Button getButtonByTag(String tag)
	{
		return buttons.get(tag);
	}

	public Label getLabelByTag(String tag)
	{
		return labels.get(tag);
	}

	public Image getImageByTag(String tag)
	{
		return images.get(tag);
	}

	public WidgetGroup getWidgetByTag(String tag)
	{
		return widgets.get(tag);
	}

	/**
	 * Day name of a Calendar DAY_OF_WEEK (1 is Sunday)
	 */
	public static String getDayString(int dayOfWeek)
	{
		String[] days = { "Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado" };
		// dayOfWeek must be 1 to 7; any other value is outside the array and throws.
		return days[dayOfWeek - 1];
	}

	/**
	 * Month name of a zero-based Calendar MONTH (0 is January)
	 */
	public static String getMonthString(int month)
	{
		String[] months = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
				"Noviembre", "Diciembre" };
		// month must be 0 to 11, as Calendar.MONTH gives; 11 yields the last name.
		return months[month];
	}

	/**
	 * Executes on button created
	 */
	protected void onButtonCreated()
	{
		
	}
	
	/**
	 * On widget click method, this is executed when user clicks on a widget
	 * 
	 * @param widget
	 */
	protected void onWidgetClick(WidgetGroup widget)
	{
		
	}
	
	@Override
	public void layout()
	{
		super.layout();
		
		// Keeps the background matched to the current size, since it was only sized once at
		// creation.
		if (background != null)
			background.setBounds(0, 0, getWidth(), getHeight());
		
		if (circularParalax != null)
			circularParalax.invalidate();
	}
	
	/**
	 * Display method, shows this section
	 */
	public void show()
	{
		try
		{
			// Any failure while clearing the image resolver is ignored, so showing the section
			// goes ahead.
			ExecutionContext.getImageResolver().clear();
		}
		catch(Exception e)
		{
			//Do nothing
		}
		
		screen.setClearColor(clearColor);
		screen.hideLoading();
		Gdx.input.setOnscreenKeyboardVisible(false);
		
		// The generator is paused in hide and resumed here, so off-screen sections do not keep
		// spawning elements.
		if (elementsGenerator != null)
			elementsGenerator.setPaused(false);
		
		// Refreshes right away so time labels are current now, without waiting for the next
		// one-second tick in act.
		updateTime();
		
		onShow();
	}

	/**
	 * Display method with parameters; sections that take parameters override it
	 * 
	 * @param params
	 */
	public void show(Object[] params)
	{
		// The base version ignores params.
		show();
	}

	/**
	 * Executes when this is shown
	 */
	protected void onShow()
	{
		
	}
	
	/**
	 * Executes when this is shown from a popup
	 */
	public void showFromPopup()
	{
		
	}
	
	/**
	 * on resume method executes when game is back from background
	 */
	public void onResume() 
	{
		
	}
	
	/**
	 * Hide method, hides this section
	 */
	public void hide()
	{
		screen.hideLoading();
		// Mirrors show: closes the keyboard and pauses the generator before the subclass hook
		// runs.
		Gdx.input.setOnscreenKeyboardVisible(false);
		
		if (elementsGenerator != null)
			elementsGenerator.setPaused(true);
		
		onHide();
	}

	/**
	 * On hide method executes when this is out of display
	 */
	protected void onHide()
	{
		
	}

	/**
	 * Show a toast message
	 * 
	 * @param text
	 */
	public void showToast(String text)
	{
		showToast(text, 3);
	}

	/**
	 * Show a toast message with seconds
	 * 
	 * @param text
	 * @param seconds
	 */
	public void showToast(String text, int seconds)
	{
		screen.showToast(text, seconds);
	}

	@Override
	public void vanish(float duration)
	{
		// Only children that implement IVanishable fade out; other actors are left as they are.
		for (Actor a: getChildren())
		{
			if (a instanceof IVanishable)
				((IVanishable)a).vanish(duration);
		}
		
		// Generated elements sit in a plain Group, which is not IVanishable, so the generator is
		// faded here directly.
		if (elementsGenerator != null)
			elementsGenerator.vanish(duration);
	}

	/**
	 * Updates information like: date, time
	 */
	public void updateTime()
	{
		GregorianCalendar cal = new GregorianCalendar();
		
		if (labels.containsKey("clock"))
		{
			int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
			int minute = cal.get(GregorianCalendar.MINUTE);
	
			// Values below 10 get a leading zero: 7 hours and 5 minutes give "07:05".
			labels.get("clock").setText("" + (hour > 9 ? hour : "0" + hour) + ":" + (minute > 9 ? minute : "0" + minute));
		}

		if (labels.containsKey("date-day"))
		{
			int dayOfWeek = cal.get(GregorianCalendar.DAY_OF_WEEK);
			int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
	
			// Day name followed by a two-digit day of month, for example 3 becomes "03".
			labels.get("date-day").setText(getDayString(dayOfWeek) + " " + (day > 9 ? day : "0" + day));
		}

		if (labels.containsKey("date-month"))
		{
			int month = cal.get(GregorianCalendar.MONTH);
			int year = cal.get(GregorianCalendar.YEAR);
			labels.get("date-month").setText(getMonthString(month) + " de " + year);
		}
	}

	/**
	 * Check if an execution has all requirements to be performed
	 * 
	 * @param callback
	 * @param requiresInternet
	 * @param requiresFreeSpace
	 */
	public void checkExecutionRestrictions(final CheckExecutionRestrictionsCallback callback, final boolean requiresInternet, final boolean requiresFreeSpace)
	{
		// Checks in order: offline, then online without real internet access, then low storage;
		// the first one that fails shows a prompt.
		if (requiresInternet && !ExecutionContext.isOnline())
		{
			// The callback is not passed on here, so the action does not run from this branch.
			ExecutionContext.getMessagesHandler().showWiFiMessage("Necesita conexión a internet para " + callback.getOfflineActionText() + ".\n\n" +
					"¿Quiere conectarse ahora?", null);
		}
		else if (requiresInternet && !ExecutionContext.hasInternetAccess())
		{
			ExecutionContext.getMessagesHandler().showAttentionMessage(Localization.getText("message_limitted"), new BasePopup.PopupCallback()
			{
				@Override
				public void onOk()
				{
					// After the limited-access warning is accepted, storage is still checked
					// before the action runs.
					if (requiresFreeSpace && !ExecutionContext.hasFreeSpace())
						SectionBase.this.screen.showSpaceMessage(Localization.getText("message_low_space"), new SpacePopup.SpacePopupCallback()
						{
							@Override
							public void onCancel()
							{
								// Dismissing the low-space prompt through cancel still runs the
								// action.
								callback.execute();
							}
						});
					else
						callback.execute();
				}
			});
		}
		else if (requiresFreeSpace && !ExecutionContext.hasFreeSpace())
		{
			screen.showSpaceMessage(Localization.getText("message_low_space"), new SpacePopup.SpacePopupCallback()
			{
				@Override
				public void onCancel()
				{
					callback.execute();
				}
			});
		}
		else
			callback.execute();
	}

	public boolean isPopup()
	{
	    return false;
    }
}
