package net.welrora.os.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.Device;

/** Steps the content list tests share: device set-up, buttons and popups found by their texts. */
final class ContentSteps {
	private ContentSteps() {
	}

	/** Starts on the sample data with the given free space (percent) and accepts the terms. */
	static void start(int freePercent) throws Exception {
		// Set before startHome, so the first free-space check already sees it.
		freeSpace(freePercent);
		Device.startHome();
	}

	static void freeSpace(int percent) {
		// Registers 100 blocks, with the given number both free and available, so the value is a
		// percentage: freeSpace(2) leaves 2 of 100 blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, percent, percent);
	}

	static List<String> titles() {
		List<String> titles = new ArrayList<>();
		// An icon without text gives "", so each position in the list still matches an icon.
		for (Icon icon : Device.visible(Icon.class)) titles.add(Device.texts(icon).isEmpty() ? "" : Device.texts(icon).get(0));
		return titles;
	}

	/** The visible button of the icon with that tag, or null. */
	static Button button(Icon icon, String tag) {
		for (Button button : Device.visible(Button.class, icon)) if (tag.equals(button.getTag())) return button;
		return null;
	}

	/** The topmost visible button with that tag (a popup section's own over the header's), or null. */
	static Button top(String tag) {
		Button top = null;
		// The last visible match is taken as the topmost.
		for (Button button : Device.visible(Button.class)) if (tag.equals(button.getTag())) top = button;
		return top;
	}

	static void tap(String title) {
		Device.tap(Device.icon(title));
	}

	/** The text of the visible popup of that type, or null. */
	static String popup(Class<? extends BasePopup> type) {
		// Only the first visible popup counts. Its texts are joined with "|" in the order they
		// come, e.g. "Sí|No|<message>".
		for (BasePopup popup : Device.visible(type)) return String.join("|", Device.texts(popup));
		return null;
	}

	/** Closes the visible popup of that type with its first button (OK). */
	static void ok(Class<? extends BasePopup> type) {
		// The first button of ConfirmationPopup is "Sí" and of SpacePopup "Liberar espacio".
		Device.tap(Device.visible(Button.class, Device.visible(type).get(0)).get(0));
	}

	static Intent nextIntent() {
		// Each call takes one started activity; it returns null when none was started since the
		// last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
