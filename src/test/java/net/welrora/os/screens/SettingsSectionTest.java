/*
 * Drives each settings widget on a device prepared before start: preferences cleared, the SHUTDOWN
 * permission granted, Android's launcher registered as a HOME activity, and screen brightness set
 * to 128. Taps are checked against observable effects: the brightness setting, the audio switch,
 * the shutdown and exit intents, and the text-to-speech handler's spoken text. The same run then
 * checks whether the home section is detached or reattached as full sections replace it.
 */
package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import net.welrora.android.services.RunningAppMonitor;
import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.AudioManager;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;
import net.welrora.ui.popups.BrightPopup;
import net.welrora.ui.popups.TextToSpeechPopup;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.SelectConnectionPopup;
import net.welrora.ui.widgets.WidgetGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.Device;

/** The settings widgets, on a device that grants the shutdown permission and has Android's launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

	@Test
	public void settingsWidgetsAct() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SHUTDOWN");
		// Registers launcher3 as an activity answering MAIN with HOME and DEFAULT, the intent the
		// exit widget is expected to start.
		ComponentName launcher3 = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher3);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher3, home);
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// Written before start; on Android's 0 to 255 scale, 128 is the 50 % named below.
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 128);
		Device.start();
		Device.acceptTerms();
		// Kept so the end of the test can check whether home is still attached to the stage.
		SectionBase homeSection = Device.onRender(Device::current);
		Device.go(Device.icon("Ajustes"), "settings");

		assertEquals("/ Serie: unknown  Versión: 1.0", label("version").getText().toString());
		assertFalse("no environment stored: the api label hides", label("api").isVisible());

		// Brightness 128 is 50 %; one step up stores 55 %.
		Device.tap(widget("bright"));
		BrightPopup bright = Device.visible(BrightPopup.class).get(0);
		Device.tap(Device.visible(net.welrora.ui.widgets.Slider.class, bright).get(0).upBtn);
		// One step is 55 % of 255, that is 140.25, stored as 140.
		assertEquals(140, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
		Device.onRender(bright::close);

		Device.tap(widget("sounds-off"));
		assertFalse(AudioManager.getInstance().isEnabled());
		assertTrue(widget("sounds-on").isVisible() && !widget("sounds-off").isVisible());
		Device.tap(widget("sounds-on"));
		assertTrue(AudioManager.getInstance().isEnabled());

		Device.tap(widget("turn-off"));
		Intent off = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN", off.getAction());
		// KEY_CONFIRM is read with a true default, so false proves the widget set it and asks for
		// shutdown without a confirmation.
		assertFalse(off.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));

		// exit opens Android's launcher in parent mode.
		Device.tap(widget("exit"));
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(launcher3, exit.getComponent());
		assertTrue(exit.hasCategory(Intent.CATEGORY_HOME));
		// Besides starting the launcher, exit switches the running-app monitor into parent mode.
		assertTrue(RunningAppMonitor.isOnParentMode());

		Device.tap(widget("wifi"));
		SelectConnectionPopup chooser = Device.visible(SelectConnectionPopup.class).get(0);
		// The chooser's first group is the Wi-Fi choice; back then leaves the wifi section.
		Device.tap(Device.visible(WidgetGroup.class, chooser).get(0));
		assertEquals("wifi", Device.section());
		Device.tap(button("navigation-back"));

		// With an environment stored the api label shows it and the api url.
		Device.onRender(() -> Storage.Options().setString("ambiente", "desarrollo"));
		// Settings is opened again after the option is stored, so the label is read from a freshly
		// shown section.
		Device.go(Device.icon("Ajustes"), "settings");
		assertTrue(label("api").isVisible());
		assertEquals("desarrollo  " + Device.server.getBaseUrl(), label("api").getText().toString());

		// Text to speech: the popup turns it on; then a first tap reads a widget and outlines it, a second acts.
		Device.tap(widget("tts").getButtonByTag("tts"));
		TextToSpeechPopup popup = Device.visible(TextToSpeechPopup.class).get(0);
		assertTrue(Device.visible(Label.class, popup).toString(), Device.texts(popup).toString().contains("MODO TEXTO A VOZ"));
		Device.tap(Device.labelled(popup, "Activar"));
		assertTrue(Device.onRender(() -> Storage.Settings().getBoolean("ttsEnabled", false)));
		assertFalse("the tts button shows checked while speech is off",
				Device.visible(com.badlogic.gdx.scenes.scene2d.ui.Button.class, widget("tts").getButtonByTag("tts")).get(0).isChecked());
		WidgetGroup information = widget("information");
		// The first tap only speaks the widget's text and marks it as the handler's last object;
		// the section stays settings.
		Device.tap(information);
		assertEquals("Información", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertTrue(ExecutionContext.getTextToSpeechHandler().isLastObject(information));
		assertEquals("settings", Device.section());
		// The same widget tapped again acts, opening information, and the mark is cleared.
		Device.tap(information);
		assertEquals("information", Device.section());
		assertFalse(ExecutionContext.getTextToSpeechHandler().isLastObject(information));

		// Going from the information popup to another full section takes home from beneath it.
		Device.onRender(() -> NavigationHandler.gotoSection("newspapers"));
		assertEquals("newspapers", Device.section());
		// hasParent false means home's actor was removed from the stage, not merely hidden.
		assertFalse(Device.onRender(homeSection::hasParent));
		// A slide between two full sections takes the outgoing one when it ends.
		SectionBase newspapers = Device.onRender(Device::current);
		Device.onRender(() -> NavigationHandler.gotoSection("home", SectionTransitions.SLIDE_LEFT));
		// 1500 ms lets the slide finish, so the parents are compared only after it ends.
		Device.idle(1500);
		assertTrue(Device.onRender(homeSection::hasParent));
		assertFalse(Device.onRender(newspapers::hasParent));
	}

	/**
	 * These helpers look a tag up on the current section on the render thread and return whatever
	 * the section gives for it.
	 */
	private static WidgetGroup widget(String tag) {
		return Device.onRender(() -> Device.current().getWidgetByTag(tag));
	}

	private static Label label(String tag) {
		return Device.onRender(() -> Device.current().getLabelByTag(tag));
	}

	private static Button button(String tag) {
		return Device.onRender(() -> Device.current().getButtonByTag(tag));
	}
}
