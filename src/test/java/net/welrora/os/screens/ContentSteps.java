package net.welrora.os.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Widget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import standin.Device;

/** Steps the content list tests share: device set-up, icons and popups found by their texts. */
final class ContentSteps {
	private ContentSteps() {
	}

	/** Starts on the sample data with the given free space (percent) and accepts the terms. */
	static void start(int freePercent) throws Exception {
		freeSpace(freePercent);
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));
	}

	static void freeSpace(int percent) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, percent, percent);
	}

	/** Installs a user app with a launcher activity and an icon, as the package manager reports it. */
	static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		pm.setApplicationIcon(pkg, new ColorDrawable(0xff3366cc));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** The visible icon showing that title, or null. */
	static Icon icon(String title) {
		for (Icon icon : Device.visible(Icon.class))
			if (texts(icon).contains(title)) return icon;
		return null;
	}

	static List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (Icon icon : Device.visible(Icon.class)) titles.add(texts(icon).isEmpty() ? "" : texts(icon).get(0));
		return titles;
	}

	static List<String> texts(Widget widget) {
		List<String> texts = new ArrayList<>();
		for (Label label : Device.visible(Label.class, widget)) texts.add(String.valueOf(label.getText()));
		return texts;
	}

	/** The visible button of the icon with that tag, or null. */
	static Button button(Icon icon, String tag) {
		for (Button button : Device.visible(Button.class, icon)) if (tag.equals(button.getTag())) return button;
		return null;
	}

	/** The topmost visible button with that tag (a popup section's own over the header's), or null. */
	static Button top(String tag) {
		Button top = null;
		for (Button button : Device.visible(Button.class)) if (tag.equals(button.getTag())) top = button;
		return top;
	}

	/** The visible button whose label reads so (page buttons have no tag), or null. */
	static Button labelled(String text) {
		for (Button button : Device.visible(Button.class)) if (texts(button).contains(text)) return button;
		return null;
	}

	static void tap(String title) {
		Device.tap(icon(title));
	}

	/** Taps the actor and waits until that section shows with its list built. */
	static void go(Actor actor, String section) {
		Device.tap(actor);
		Device.waitFor(() -> section.equals(Device.section()), 10000);
		Device.idle(800);
	}

	/** The text of the visible popup of that type, or null. */
	static String popup(Class<? extends BasePopup> type) {
		for (BasePopup popup : Device.visible(type)) return String.join("|", texts(popup));
		return null;
	}

	/** Closes the visible popup of that type with its first button (OK). */
	static void ok(Class<? extends BasePopup> type) {
		Device.tap(Device.visible(Button.class, Device.visible(type).get(0)).get(0));
	}

	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
