/*
 * Ties a libGDX Screen to one StageBase: the stage acts as the sections handler and as the only
 * processor in the input multiplexer, and render, resize, show and hide are passed on to it. The
 * style given to the constructor sets up the clear color, background, title, buttons, section
 * bounds, footer and header. Clicks on style buttons go to this class's onButtonClick, while
 * footer and header clicks go to the stage's current section. As the messages handler it keeps one
 * instance of each popup; most show methods first close the others with hideMessage, then add the
 * popup to the stage, bring it to the front and start it.
 */
package net.welrora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.File;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IMessagesHandler;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.ui.IVanishable;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.ISectionsHandler;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.AttentionPopup;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.ConfirmationPopup;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.popups.SectionHelpMessage;
import net.welrora.ui.popups.SoundPopup;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.popups.SuccessPopup;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.popups.ToastPopup;
import net.welrora.ui.popups.WiFiPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.ScreenHeader;
import net.welrora.ui.widgets.SectionFooter;
import net.welrora.ui.widgets.SectionHeader;
import net.welrora.ui.widgets.SelectConnectionPopup;
import net.welrora.ui.widgets.Title;
import net.welrora.ui.widgets.background.Background;
import net.welrora.ui.widgets.background.CircularBackground;
import net.welrora.ui.widgets.layout.WidgetBounds;

public class ScreenBase implements Screen, IVanishable, IMessagesHandler {

	// //////////////////////////////////////////////////////////////////////
	// Style
	// //////////////////////////////////////////////////////////////////////
	public static class ScreenStyle {
		public Color clearColor;

		public WidgetBounds sectionBounds;

		public Button.ButtonStyle[] buttons; // Buttons

		public SectionFooter.SectionFooterStyle footer;
		public SectionHeader.SectionHeaderStyle header;
		public Title.TitleStyle title;
		public Background.BackgroundStyle background;
		public CircularBackground.CircularParalaxStyle circularParalax;

		{
			// Instance initializer, so every new style starts with white; a skin entry that leaves
			// clearColor out still clears to white.
			clearColor = Color.WHITE;
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	// //////////////////////////////////////////////////////////////////////
	// Properties
	// //////////////////////////////////////////////////////////////////////
	protected Color clearColor = Color.WHITE; // Clear color
	/**
	 * Built in the no-arg constructor with the stage as its only processor and made the global
	 * input processor in show().
	 */
	protected InputMultiplexer inputMultiplexer = null; // Input multiplexer

	private ISectionsHandler sectionsHandler = null; // Sections handler
	/**
	 * Empty until setKey is called; this class only stores and returns it.
	 */
	private String key = ""; // Key

	/**
	 * The flag is used once: show() sets it back to false before calling the stage.
	 */
	public boolean showFromSplash = false; // If true, the next show calls the stage's showFromSplash instead of show

	// //////////////////////////////////////////////////////////////////////
	// Screen properties
	// //////////////////////////////////////////////////////////////////////
	protected StageBase stage = new StageBase(new ScreenViewport());

	// //////////////////////////////////////////////////////////////////////
	// Messages
	// //////////////////////////////////////////////////////////////////////
	private SectionHelpMessage helpPopup; // Help popup
	private AttentionPopup attentionPopup; // Attention popup
	private SuccessPopup successPopup; // Success popup
	private ErrorPopup errorPopup; // Error popup
	private SoundPopup soundPopup; // Sound popup
	private WiFiPopup wifiPopup; // WiFi popup
	private SpacePopup spacePopup; // Space popup
	private ConfirmationPopup confirmationPopup; // Confirmation popup
	private ConfirmationPopup wifiConfirmationPopup; // WiFi confirmation popup
	private TermsOfServicePopup tosPopup; // Terms of service popup
	private ToastPopup toastPopup; // Toast popup

	// //////////////////////////////////////////////////////////////////////
	// Connection Type
	// //////////////////////////////////////////////////////////////////////
	private SelectConnectionPopup connectionTypePopup;

	// //////////////////////////////////////////////////////////////////////
	// Footer
	// //////////////////////////////////////////////////////////////////////
	protected SectionFooter footer;

	// //////////////////////////////////////////////////////////////////////
	// Header
	// //////////////////////////////////////////////////////////////////////
	protected ScreenHeader header;

	// //////////////////////////////////////////////////////////////////////
	// Style
	// //////////////////////////////////////////////////////////////////////
	private ScreenStyle style; // Style

	// //////////////////////////////////////////////////////////////////////
	// Constructor (basics)
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Inits the screen
	 */
	public ScreenBase() {
		super();

		// Set as base sections handler
		setSectionsHandler(stage);

		// Prepare the input multiplexey
		inputMultiplexer = new InputMultiplexer(stage);
	}

	// //////////////////////////////////////////////////////////////////////
	// Constructor (String-style)
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Constructor with a given style for the screen
	 * 
	 * @param style
	 *            Base style for the screen
	 */
	public ScreenBase(String style) {
		// Finds the named ScreenStyle in the shared skin, then goes through the object-style
		// constructor.
		this(Assets.getSkin().get(style, ScreenStyle.class));
	}

	// //////////////////////////////////////////////////////////////////////
	// Constructor (object style)
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Constructor with a given style for the screen
	 * 
	 * @param style
	 *            Base style for the screen
	 */
	public ScreenBase(final ScreenStyle style) {
		// Runs the no-arg constructor first, so the stage is already the sections handler and the
		// multiplexer exists before the style is applied.
		this();

		// Set style
		this.style = style;

		// Messages (help)
		helpPopup = new SectionHelpMessage();

		// Messages (attention, success, error, wifi, sound)
		attentionPopup = new AttentionPopup();
		successPopup = new SuccessPopup();
		errorPopup = new ErrorPopup();
		soundPopup = new SoundPopup();
		wifiPopup = new WiFiPopup();
		spacePopup = new SpacePopup();
		confirmationPopup = new ConfirmationPopup();
		// A second, separate confirmation instance, built with the "wi-fi" argument, backs
		// showWifiConfirmation so it never shares state with the general confirmation popup.
		wifiConfirmationPopup = new ConfirmationPopup("wi-fi");
		tosPopup = new TermsOfServicePopup();
		toastPopup = new ToastPopup();

		connectionTypePopup = new SelectConnectionPopup();

		// Apply the style
		if (style != null) {

			if (style.clearColor != null) {
				setClearColor(style.clearColor);
			}

			if (style.background != null) {
				// Add the background
				stage.setBackground(style.background);

				// Hook for subclasses, called right after the style background is set on the
				// stage.
				onCreateBackground();
			}

			// If both a background and a circular parallax are styled, this second setBackground
			// call is the last one made.
			if (style.circularParalax != null) {
				// Add a certer paralax
				stage.setBackground(style.circularParalax);
			}

			if (style.title != null) {
				// Add the title
				stage.addActor(new Title(style.title));
			}

			if (style.buttons != null) {
				// Add buttons
				createButtons(style.buttons);
			}

			if (style.sectionBounds != null) {
				// Add the sections bounds
				stage.setSectionBounds(style.sectionBounds);
			}

			if (style.footer != null) {
				// Add the footer
				footer = new SectionFooter(style.footer) {
					@Override
					protected boolean onButtonClick(String buttonName) {
						// Footer clicks skip this screen's own onButtonClick and go straight to
						// the section that is current when clicked, which must be non-null.
						return sectionsHandler.getCurrentSection().onButtonClick(buttonName);
					}
				};
				stage.setFooter(footer);
			}

			// Built for every non-null style, even one with no header entry; its new-message count
			// comes from the overridable getNewMessagesCount.
			header = new ScreenHeader() {

				@Override
				protected int getNewMessagesCount() {
					return ScreenBase.this.getNewMessagesCount();
				}

				@Override
				protected boolean onButtonClick(String buttonName) {
					return sectionsHandler.getCurrentSection().onButtonClick(buttonName);
				}

			};
			stage.setHeader(header);
		}
	}

	protected ScreenStyle getStyle() {
		if (style == null) {
			// Falls back to the skin's default ScreenStyle when no style was given, as with the
			// no-arg constructor.
			return Assets.getSkin().get(ScreenStyle.class);
		} else {
			return style;
		}
	}

	private void createButtons(Button.ButtonStyle[] buttons) {

		for (Button.ButtonStyle bs : buttons) {

			// Each style becomes its own Button added straight to the stage; its tag is the name
			// passed on when it is clicked.
			Button b = new Button(bs) {

				@Override
				protected boolean onClick() {

					// Only when the base click returns true is the tag sent to onButtonClick, and
					// that answer is returned; otherwise the click is still reported as handled.
					if (super.onClick()) {
						// Send the button name trhu the handler
						return ScreenBase.this.onButtonClick(getTag());
					} else {
						return true;
					}
				}

			};
			stage.addActor(b);
		}
	}

	/**
	 * Returns true only for the two navigation names; null or any other name gives false, so
	 * subclasses can override, call super and handle their own names.
	 */
	protected boolean onButtonClick(String buttonName) {
		if (buttonName == null) {
			return false;
		}

		if (buttonName.equals("navigation-back")) {
			// If it's the navigation back button, go to previous screen
			NavigationHandler.sectionBack();
			return true;
		}
		// Two sectionBack calls in a row, so from section C reached via A then B, the user lands
		// back on A.
		if (buttonName.equals("navigation-back-back")) {
			// If it's teh navigation back button, back 2 screens
			NavigationHandler.sectionBack();
			NavigationHandler.sectionBack();
			return true;
		}
		return false;
	}

	protected int getNewMessagesCount() {
		return 0;
	}

	protected void onCreateBackground() {
	}

	/**
	 * Width and height come from the stage's section area, not the full screen.
	 */
	public float getSectionWidth() {
		return stage.sectionsWidth();
	}

	public float getSectionHeight() {
		return stage.sectionsHeight();
	}

	/**
	 * Add a dection to the screen
	 * 
	 * @param name
	 *            Section name
	 * @param section
	 *            Section instance
	 */
	public void addSection(String name, SectionBase section) {
		// The section is keyed and registered only when a stage exists, but initialize() always
		// runs, even when it was not registered.
		if (stage != null) {
			section.setKey(name);
			stage.addSection(name, section);
		}
		section.initialize();
	}

	/**
	 * Go to a section
	 * 
	 * @param name
	 *            Name of the section
	 */
	protected void gotoSection(String name) {
		if (stage != null) {
			stage.gotoSection(name);
		}
	}

	public float getWidth() {
		if (stage != null) {
			return stage.getWidth();
		}
		return 0;
	}

	public float getHeight() {
		if (stage != null) {
			return stage.getHeight();
		}
		return 0;
	}

	public ISectionsHandler getSectionsHandler() {
		return sectionsHandler;
	}

	protected void setSectionsHandler(ISectionsHandler handler) {
		sectionsHandler = handler;
	}

	@Override
	public void render(float delta) {
		// Clear screen
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (stage != null) {
			stage.act(delta);
			// Draw the stage
			stage.draw();
		}

	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			// Update the veiwport
			stage.getViewport().update(width, height, true);
			stage.updateLayout();
		}
	}

	@Override
	public void show() {
		// Add the input multiplexer to the input processor to have some action
		// on buttons.
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Keeps the Android back key inside the app instead of letting the system handle it.
		Gdx.input.setCatchBackKey(true);

		if (stage != null) {
			// A splash-driven show uses the stage's showFromSplash once; later shows go back to
			// the plain stage.show().
			if (showFromSplash) {
				showFromSplash = false;
				stage.showFromSplash();
			} else {
				stage.show();
			}
		}
	}

	@Override
	public void hide() {
		if (stage != null) {
			stage.hide();
		}

		// hide toast when hiding screen
		if (toastPopup != null) {
			// The toast is not closed by hideMessage, so it is hidden here to keep it from staying
			// on screen after the screen is left.
			toastPopup.setVisible(false);
		}
	}

	@Override
	public void dispose() {
		// Removes the stage's actors; the stage object itself stays referenced by this screen.
		stage.clear();
	}

	/**
	 * Get the input multiplexer
	 * 
	 * @return Input multiplexer
	 */
	public InputMultiplexer getInputMultiplexer() {
		// Rebuilt around the stage if a subclass set the field to null.
		if (inputMultiplexer == null) {
			inputMultiplexer = new InputMultiplexer(stage);
		}
		return inputMultiplexer;
	}

	/**
	 * Get the stage for the screen
	 * 
	 * @return Screen stage
	 */
	public StageBase getStage() {
		return stage;
	}

	/**
	 * Get the key of the screen
	 * 
	 * @return Screen key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Set the key
	 * 
	 * @param key
	 *            Screen key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Set thhe clear color
	 * 
	 * @param clearColor
	 *            Cleaar color
	 */
	public void setClearColor(Color clearColor) {
		if (clearColor != null) {
			this.clearColor = clearColor;
		} else {
			// A null argument restores the style's color; this needs a non-null style, otherwise
			// it throws a NullPointerException.
			this.clearColor = style.clearColor;
		}

	}

	public Color getClearColor() {
		return clearColor;
	}

	public SectionFooter getFooter() {
		return footer;
	}

	@Override
	public void vanish(float duration) {
		stage.vanish(duration);
	}

	@Override
	public void hideMessage() {
		System.out.println("hideMessage");
		// Closes nine popups; the toast, terms-of-service and connection-type popups are not
		// touched here.
		helpPopup.close();
		attentionPopup.close();
		successPopup.close();
		errorPopup.close();
		soundPopup.close();
		wifiPopup.close();
		spacePopup.close();
		confirmationPopup.close();
		wifiConfirmationPopup.close();
	}

	protected void onMessageClosed() {
	}

	@Override
	public void showWiFiMessage(String message, final BasePopup.PopupCallback callback) {
		hideMessage();
		stage.addActor(wifiPopup);
		wifiPopup.toFront();

		// With no callback, OK opens the connection-type chooser through the global messages
		// handler, and Cancel does nothing.
		BasePopup.PopupCallback pc = callback == null ? new BasePopup.PopupCallback() {
			@Override
			public void onOk() {
				SelectConnectionPopup.ConnectionPopupCallback connectionCallback = new SelectConnectionPopup.ConnectionPopupCallback() {
					@Override
					public void onWifiSelected() {
						// go to WiFi section
						NavigationHandler.gotoSection("wifi", SectionTransitions.SLIDE_LEFT);
					}

					@Override
					public void onMobileSelected() {
						// The configured data-usage app is opened only when it is non-null,
						// non-empty and not "internal"; for example "internal" or "" falls through
						// to the 3G handler branch.
						String dataUsageApp = ExecutionContext.getDataUsageApplication();
						if (dataUsageApp != null && !"internal".equals(dataUsageApp) && !dataUsageApp.isEmpty()) {
							ExecutionContext.getContentResolver().openApplication(dataUsageApp);
						} else {
							// When the 3G handler can manage the connection, the in-app
							// mobile-connection section opens; otherwise the platform's native
							// settings are shown.
							if (ExecutionContext.get3GHandler().canManage()) {
								NavigationHandler.gotoSection("mobile-connection", SectionTransitions.SLIDE_LEFT);
							} else {
								ExecutionContext.get3GHandler().showNativeSettings();
							}

						}
					}
				};
				ExecutionContext.getMessagesHandler().showConnectionTypePopup(connectionCallback);
			}

			@Override
			public void onCancel() {
			}
		} : callback;

		wifiPopup.start(message, pc);
	}

	/**
	 * Only key and file are used: if the file exists it opens as a book and a "Help"/"extended"
	 * analytics event is sent with the key; otherwise an error names the missing absolute path.
	 * file must be non-null.
	 */
	public void showHelpMessage(String key, String message, String section, File file, String page) {
		hideMessage();

		if (file.exists()) {
			ExecutionContext.getContentResolver().openBook(file);
			Analytics.sendEvent("Help", "extended", key);
		} else {
			ExecutionContext.getMessagesHandler().showErrorMessage("No se encontró el archivo " + file.getAbsolutePath(),
					null);
		}
	}

	/**
	 * Same pattern as the other popups: close the rest, add the popup to the stage again, bring it
	 * to the front, then start it with the text and callback.
	 */
	@Override
	public void showAttentionMessage(String text, BasePopup.PopupCallback callback) {
		System.out.println("showAttentionMessage");
		hideMessage();
		stage.addActor(attentionPopup);
		attentionPopup.toFront();
		attentionPopup.start(text, callback);
	}

	@Override
	public void showErrorMessage(String text, BasePopup.PopupCallback callback) {
		System.out.println("showErrorMessage");
		hideMessage();
		stage.addActor(errorPopup);
		errorPopup.toFront();
		errorPopup.start(text, callback);
	}

	@Override
	public void showSuccessMessage(String text, BasePopup.PopupCallback callback) {
		System.out.println("showSuccessMessage");
		hideMessage();
		stage.addActor(successPopup);
		successPopup.toFront();
		successPopup.start(text, callback);
	}

	@Override
	public void showSoundMessage(String text, BasePopup.PopupCallback callback) {
		hideMessage();
		stage.addActor(soundPopup);
		soundPopup.toFront();
		soundPopup.start(text, callback);
	}

	@Override
	public void showSpaceMessage(String text, SpacePopup.SpacePopupCallback callback) {
		hideMessage();
		stage.addActor(spacePopup);
		spacePopup.toFront();
		spacePopup.start(text, callback);

	}

	@Override
	public void showConnectionTypePopup(SelectConnectionPopup.ConnectionPopupCallback callback) {
		System.out.println("showConnectionTypePopup");
		hideMessage();
		stage.addActor(connectionTypePopup);
		connectionTypePopup.toFront();
		connectionTypePopup.start(callback);
	}

	@Override
	public void showToast(String message, int duration) {
		// Unlike the other popups it does not call hideMessage first, so a toast can appear on top
		// of an open popup.
		stage.addActor(toastPopup);
		toastPopup.toFront();
		toastPopup.start(message, duration);
	}

	public void hideToast(){
		// Hidden through the popup's own hide() rather than by setting it invisible as hide() on
		// the screen does.
		toastPopup.hide();
	}
	
	public void showLoader() {
	}

	public void hideLoading() {
	}

	@Override
	public void showErrorMessage(String message) {
		// The single-argument overloads pass a null callback; for the WiFi message this selects
		// the built-in connection-choice flow.
		showErrorMessage(message, null);

	}

	@Override
	public void showAttentionMessage(String message) {
		showAttentionMessage(message, null);
	}

	@Override
	public void showWiFiMessage(String message) {
		showWiFiMessage(message, null);
	}

	@Override
	public void showSoundMessage(String message) {
		showSoundMessage(message, null);
	}

	@Override
	public void showSuccessMessage(String message) {
		showSuccessMessage(message, null);
	}

	@Override
	public void showConfirmation(String message, BasePopup.PopupCallback callback) {
		hideMessage();
		stage.addActor(confirmationPopup);
		confirmationPopup.toFront();
		confirmationPopup.start(message, callback);

	}

	@Override
	public void showWifiConfirmation(String message, BasePopup.PopupCallback callback) {
		hideMessage();
		stage.addActor(wifiConfirmationPopup);
		wifiConfirmationPopup.toFront();
		wifiConfirmationPopup.start(message, callback);
	}

	public ScreenHeader getHeader() {
		return header;
	}

	@Override
	public void showTOS(BasePopup.PopupCallback callback) {
		// Also shown without closing other popups, and started with a null message, so the popup
		// provides its own content.
		stage.addActor(tosPopup);
		tosPopup.toFront();
		tosPopup.start(null, callback);
	}
	
}
