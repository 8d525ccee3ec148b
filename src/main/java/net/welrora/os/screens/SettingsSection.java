/*
 * Abstract settings popup whose entries are found by tag. After initialization it applies the
 * subclass's native launcher text, tooltip and icon to the exit entry, adds brightness and
 * text-to-speech popups, and fills in status info. updateInfo refreshes the version, environment,
 * text-to-speech and sound toggles from stored options and the execution context, both then and on
 * each show. Widget clicks dispatch by tag to navigation, popups, system actions and analytics
 * events, and the contact-info button reads a fixed message aloud. Subclasses implement exit() and
 * may supply the launcher overrides and the OS-update action.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.AudioManager;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.BrightPopup;
import net.welrora.ui.popups.TextToSpeechPopup;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.SelectConnectionPopup;
import net.welrora.ui.widgets.Slider;
import net.welrora.ui.widgets.WidgetGroup;

public abstract class SettingsSection extends HeaderFooterContentSection {
    private BasePopup brightPopup;
    /**
     * Name passed to openApplication by the free-space entry; it is read from options in
     * updateInfo, and null or empty means none.
     */
    private String freeSpaceApplication;
    private Slider slider;
    private Group sliderClose;
    private Group sliderGroup;
    private TextToSpeechPopup ttsPopup;
    private SettingsSectionStyle style;

    public static class SettingsSectionStyle extends HeaderFooterContentSection.HeaderFooterContentSectionStyle {
        public Slider.SliderStyle slider;
    }

    /**
     * Called when the exit entry is clicked, after its analytics event is sent.
     */
    protected abstract void exit();

    public SettingsSection(ScreenBase screen) {
        this(Assets.getSkin().get(SettingsSectionStyle.class), screen);
    }

    public SettingsSection(SettingsSectionStyle style, ScreenBase screen) {
        super(style, screen);
        this.style = style;
    }

    protected void onInitialize() {
        super.onInitialize();
    }

    protected void onInitialized() {
        super.onInitialized();
        // Every customisation below is skipped when the skin has no "exit" widget.
        WidgetGroup exitWidget = getWidgetByTag("exit");
        if (exitWidget != null) {
            if (getNativeLauncherTooltip() != null) {
                exitWidget.setTooltip(getNativeLauncherTooltip());
            }
            if (getNativeLauncherText() != null) {
                exitWidget.getButtonByTag("title").setText(getNativeLauncherText());
            }
            Image nativeLauncherImageWidget = exitWidget.getImageByTag("icon");
            Drawable nativeLauncherIcon = getNativeLauncherIcon();
            // The icon is swapped by building a new Image with the old one's bounds and the
            // subclass drawable, adding it, and then removing the old image. The entry keeps the
            // same place and size.
            if (nativeLauncherImageWidget != null && nativeLauncherIcon != null) {
                Image.ImageStyle nativeLauncherIconStyle = new Image.ImageStyle();
                nativeLauncherIconStyle.bounds = nativeLauncherImageWidget.getWidgetStyle().bounds;
                nativeLauncherIconStyle.image = nativeLauncherIcon;
                Image newnativeLauncherImageWidget = new Image(nativeLauncherIconStyle);
                exitWidget.addActor(newnativeLauncherImageWidget);
                nativeLauncherImageWidget.remove();
            }
        }
        // The popups are created after the base initialization and added last, so they draw above
        // the section's other children.
        this.brightPopup = new BrightPopup();
        addActor(this.brightPopup);
        this.ttsPopup = new TextToSpeechPopup();
        addActor(this.ttsPopup);
        // Fills the status info once here; show() refreshes it again.
        updateInfo();
    }

    public void layout() {
        super.layout();
        if (this.sliderGroup != null) {
            // The slider group covers the whole section.
            this.sliderGroup.setBounds(0.0f, 0.0f, getWidth(), getHeight());
        }
        if (this.sliderClose != null) {
            this.sliderClose.setBounds(0.0f, 0.0f, this.sliderGroup.getWidth(), this.sliderGroup.getHeight());
        }
    }

    /**
     * Empty by default; subclasses supply the OS-update action, and the analytics event is sent
     * after it returns.
     */
    protected void onOsUpdateButtonPressed() {
    }

    /**
     * These three defaults return null, which leaves the skin's exit icon, tooltip and title
     * unchanged.
     */
    protected Drawable getNativeLauncherIcon() {
        return null;
    }

    protected String getNativeLauncherTooltip() {
        return null;
    }

    protected String getNativeLauncherText() {
        return null;
    }

    protected String getVersion() {
        // Built as "/ Serie: " plus the device serial number, two spaces, then "Versión: " plus
        // the version name.
        return "/ Serie: " + ExecutionContext.getDeviceInfo().serialNumber + "  Versión: " + ExecutionContext.getVersionName();
    }

    public void show() {
        super.show();
        updateInfo();
    }

    public void updateInfo() {
        this.freeSpaceApplication = Storage.Options().getString("free_space_application", null);
        if (getWidgetByTag("free-space") != null) {
            getWidgetByTag("free-space").setVisible(this.freeSpaceApplication != null && !this.freeSpaceApplication.isEmpty());
        }
        if (getLabelByTag("version") != null) {
            getLabelByTag("version").setText(getVersion());
        }
        if (getButtonByTag("tts") != null) {
            // The tts button is checked while text-to-speech is off, so checked shows the off
            // state. A top-level tts button and one nested in a tts widget are both updated.
            getButtonByTag("tts").setChecked(!ExecutionContext.getTextToSpeechHandler().isEnabled());
        }
        if (getWidgetByTag("tts") != null) {
            Button ttsButton = getWidgetByTag("tts").getButtonByTag("tts");
            if (ttsButton != null) {
                ttsButton.setChecked(!ExecutionContext.getTextToSpeechHandler().isEnabled());
            }
        }
        if (getWidgetByTag("turn-off") != null) {
            getWidgetByTag("turn-off").setEnabled(ExecutionContext.canTurnOff());
        }
        if (getLabelByTag("api") != null) {
            String environment = Storage.Options().getString("ambiente");
            // A missing environment, or one starting with "prod" in any letter case, clears and
            // hides the api label. Any other value shows the environment, two spaces and the
            // api_url option.
            if (environment == null || environment.toLowerCase().startsWith("prod")) {
                getLabelByTag("api").setText("");
                getLabelByTag("api").setVisible(false);
            } else {
                String url = Storage.Options().getString("api_url");
                getLabelByTag("api").setVisible(true);
                getLabelByTag("api").setText(environment + "  " + url);
            }
        }
        if (getWidgetByTag("sounds-on") != null) {
            // Exactly one sounds entry is visible: sounds-on while audio is disabled and
            // sounds-off while it is enabled, so each offers the opposite action.
            getWidgetByTag("sounds-on").setVisible(!AudioManager.getInstance().isEnabled());
        }
        if (getWidgetByTag("sounds-off") != null) {
            getWidgetByTag("sounds-off").setVisible(AudioManager.getInstance().isEnabled());
        }
        if (getWidgetByTag("free-space") != null) {
            getWidgetByTag("free-space").setVisible(false);
        }
    }

    protected void onWidgetClick(final WidgetGroup widget) {
        String tag = widget.getTag();
        // A null or unknown tag does nothing.
        if (tag != null) {
            if (tag.equals("exit")) {
                Analytics.sendEvent("Android launcher", "open");
                exit();
            } else if (tag.equals("os-update")) {
                onOsUpdateButtonPressed();
                Analytics.sendEvent("OS Update", "start");
            } else if (tag.equals("turn-off")) {
                ExecutionContext.turnOff();
            } else if (tag.equals("tts")) {
                // Ok enables text-to-speech and Cancel disables it. Either way an analytics event
                // is sent and the clicked widget's tts button is set to the inverse of the new
                // setting.
                this.ttsPopup.start("MODO TEXTO A VOZ\n\nPermite que su tablet lea las opciones en pantalla. Recomendado para usuarios con baja visión.", new BasePopup.PopupCallback() {
                    public void onOk() {
                        super.onOk();
                        ExecutionContext.getTextToSpeechHandler().setEnabled(true);
                        Analytics.sendEvent("Text to speech", "enabled");
                        Button ttsButton = widget.getButtonByTag("tts");
                        if (ttsButton != null) {
                            ttsButton.setChecked(!ExecutionContext.getTextToSpeechHandler().isEnabled());
                        }
                    }

                    public void onCancel() {
                        super.onCancel();
                        ExecutionContext.getTextToSpeechHandler().setEnabled(false);
                        Analytics.sendEvent("Text to speech", "disabled");
                        Button ttsButton = widget.getButtonByTag("tts");
                        if (ttsButton != null) {
                            ttsButton.setChecked(!ExecutionContext.getTextToSpeechHandler().isEnabled());
                        }
                    }
                });
            } else if (tag.equals("information")) {
                NavigationHandler.gotoSection("information");
            } else if (tag.equals("wifi")) {
                ExecutionContext.getMessagesHandler().showConnectionTypePopup(new SelectConnectionPopup.ConnectionPopupCallback() {
                    public void onMobileSelected() {
                        // Custom application
                        String mobileSettingsApplication = ExecutionContext.getDataUsageApplication();
                        // A configured data-usage app, unless it is "internal" or empty, is opened
                        // instead of any built-in settings.
                        if (mobileSettingsApplication != null && !"internal".equals(mobileSettingsApplication) && !mobileSettingsApplication.isEmpty()) {
                            ExecutionContext.getContentResolver().openApplication(mobileSettingsApplication);
                            return;
                        }
                        // Internal
                        if (!ExecutionContext.get3GHandler().canManage()) {
                            ExecutionContext.get3GHandler().showNativeSettings();
                        } else {
                            NavigationHandler.gotoSection("mobile-connection", SectionTransitions.NONE);
                        }
                    }

                    public void onWifiSelected() {
                        NavigationHandler.gotoSection("wifi", SectionTransitions.NONE);
                    }
                });
            } else if (tag.equals("bright")) {
                this.brightPopup.start("AJUSTE DE BRILLO\n\nRecuerde que a mayor brillo menor es el rendimiento de la batería.", null);
                Analytics.sendEvent("Bright", "show popup");
            } else if (tag.equals("free-space")) {
                // The app opens only when a name is set, but the analytics event is sent in either
                // case.
                if (!(this.freeSpaceApplication == null || this.freeSpaceApplication.isEmpty())) {
                    ExecutionContext.getContentResolver().openApplication(this.freeSpaceApplication);
                }
                Analytics.sendEvent("Free Space App", "open");
            } else if (tag.equals("sounds-on")) {
                // Swaps which toggle is visible and then applies the audio setting, so the screen
                // matches what updateInfo would show.
                getWidgetByTag("sounds-on").setVisible(false);
                getWidgetByTag("sounds-off").setVisible(true);
                AudioManager.getInstance().setEnabled(true);
            } else if (tag.equals("sounds-off")) {
                getWidgetByTag("sounds-on").setVisible(true);
                getWidgetByTag("sounds-off").setVisible(false);
                AudioManager.getInstance().setEnabled(false);
            }
        }
    }

    protected boolean onButtonClick(String buttonTag) {
        // Only contact-info is handled here, and it reports true; every other tag, null included,
        // falls through to the base class.
        if (buttonTag == null || !buttonTag.equals("contact-info")) {
            return super.onButtonClick(buttonTag);
        }
        ExecutionContext.getTextToSpeechHandler().read("Por cosultas llame al cero ochocientos cero cero cero cero. o visite nuestra página web w w w punto ejemplo punto example", null);
        return true;
    }

    public boolean isPopup() {
        return true;
    }
}
