package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.welrora.os.android.AndroidLauncher;
import net.welrora.os.screens.MainScreen;
import net.welrora.ui.WelroraGame;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.screens.SectionBase;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.Label;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Device stand-in for runs and tests (not part of the product): lays out the sample data where the
 * launcher finds it, starts the stand-in servers, starts AndroidLauncher under Robolectric with the
 * renderer stand-in, keeps the main looper going while it waits, and runs code on the game's render
 * thread.
 */
public final class Device {
	public static final File SAMPLE = new File(System.getProperty("sample.dir", "../../stubs/host/sample"));

	public static ContentServer server;
	public static RegistrationServer registration;
	public static ActivityController<AndroidLauncher> launcher;

	private Device() {
	}

	/** Starts both stand-in servers, the content server on a copy of the sample catalogue. */
	public static void startServers() throws IOException {
		File catalogue = new File("catalogue");
		FileUtils.deleteDirectory(catalogue);
		FileUtils.copyDirectory(new File(SAMPLE, "server"), catalogue);
		server = new ContentServer(catalogue);
		server.start();
		registration = new RegistrationServer();
		registration.start();
		pointAtServers(catalogue);
	}

	/** Points the ${api_url} and ${register_ws} of the folder's JSON files at the stand-in servers. */
	public static void pointAtServers(File folder) throws IOException {
		for (File json : folder.listFiles((dir, name) -> name.endsWith(".json"))) {
			FileUtils.writeStringToFile(json, FileUtils.readFileToString(json, StandardCharsets.UTF_8)
					.replace("${api_url}", server.getBaseUrl())
					.replace("${register_ws}", registration.getUrl()), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Writes the sample first-run folder into the device's external storage, pointed at the
	 * stand-in servers.
	 */
	public static File layOutInitialize() throws IOException {
		File init = new File(Environment.getExternalStorageDirectory(), "initialize");
		FileUtils.copyDirectory(new File(SAMPLE, "initialize"), init);
		pointAtServers(init);
		return init;
	}

	/** Clears what an earlier run left: libGDX Preferences and the launcher's statics stay per JVM. */
	public static void clearPreferences() throws IOException {
		FileUtils.deleteDirectory(new File("prefs"));
	}

	/** Starts the launcher and waits until the main screen shows its home section. */
	public static AndroidLauncher start() {
		launch();
		waitFor(Device::homeShown, 120000);
		return launcher.get();
	}

	/** Starts the launcher without waiting. */
	public static void launch() {
		// As on a tablet, the public folders (Download, DCIM, ...) are under the external storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// As on a tablet, the battery's state is a sticky broadcast: 80 %, not charging.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
	}

	/**
	 * Installs a user app with an icon and a main activity in that category (launcher, home), as the
	 * package manager reports it.
	 */
	public static void install(String pkg, String label, String category) {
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
		filter.addCategory(category);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * What the device does once it has joined the Wi-Fi network that was enabled: Wi-Fi becomes the
	 * active network, with a broadcast.
	 */
	public static void wifiJoined() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// This broadcast carries no extras, unlike Android's, which adds EXTRA_NETWORK_INFO and
		// EXTRA_NETWORK_TYPE. A receiver that reads them gets null or its own default.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static boolean homeShown() {
		return game() != null && game().getScreen() instanceof MainScreen && "home".equals(section());
	}

	/** The key of the section that the current screen shows. */
	public static String section() {
		return onRender(() -> game().getScreen().getSectionsHandler().getCurrentSectionKey());
	}

	public static WelroraGame game() {
		return Gdx.app == null ? null : (WelroraGame) Gdx.app.getApplicationListener();
	}

	/** Runs the code on the render thread and returns its result, keeping the main looper going. */
	public static <T> T onRender(Callable<T> code) {
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Throwable> error = new AtomicReference<>();
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(code.call());
			} catch (Throwable t) {
				error.set(t);
			} finally {
				done.countDown();
			}
		});
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!done.await(10, TimeUnit.MILLISECONDS)) {
				shadowOf(getMainLooper()).idle();
				if (System.currentTimeMillis() > end) throw new AssertionError("render thread did not answer");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	public static void onRender(Runnable code) {
		onRender(() -> {
			code.run();
			return null;
		});
	}

	/** Keeps the main looper (and its clock) going until the condition holds. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			idle(50);
		}
	}

	/** Keeps the main looper going for the given time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The visible actors of that type on the current screen, in drawing order. */
	public static <T extends Actor> List<T> visible(final Class<T> type) {
		return visible(type, null);
	}

	/** The visible actors of that type inside the group (null: the current screen). */
	public static <T extends Actor> List<T> visible(final Class<T> type, final Group group) {
		return onRender(() -> {
			List<T> found = new ArrayList<>();
			collect(group != null ? group : game().getScreen().getStage().getRoot(), type, found);
			return found;
		});
	}

	private static <T extends Actor> void collect(Group group, Class<T> type, List<T> found) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) continue;
			if (type.isInstance(actor)) found.add(type.cast(actor));
			if (actor instanceof Group) collect((Group) actor, type, found);
		}
	}

	/** The first visible button with that tag, or null. */
	public static Button button(String tag) {
		for (Button button : visible(Button.class)) {
			if (tag.equals(button.getTag())) return button;
		}
		return null;
	}

	/** The texts of the visible labels on the current screen. */
	public static List<String> texts() {
		return texts(null);
	}

	/** The texts of the visible labels inside the group (null: the current screen). */
	public static List<String> texts(Group group) {
		List<String> texts = new ArrayList<>();
		for (Label label : visible(Label.class, group)) texts.add(String.valueOf(label.getText()));
		return texts;
	}

	/** The visible icon (a home tile, a content, a file) showing that title, or null. */
	public static Icon icon(String title) {
		for (Icon icon : visible(Icon.class))
			if (texts(icon).contains(title)) return icon;
		return null;
	}

	/** The visible button inside the group (null: the current screen) whose label reads so, or null. */
	public static Button labelled(Group group, String text) {
		for (Button button : visible(Button.class, group)) if (texts(button).contains(text)) return button;
		return null;
	}

	/** The section the current screen shows; call it on the render thread (inside onRender). */
	public static SectionBase current() {
		return game().getScreen().getStage().getCurrentSection();
	}

	/** Taps the actor and waits until that section shows with its list built. */
	public static void go(Actor actor, String section) {
		tap(actor);
		waitFor(() -> section.equals(section()), 10000);
		idle(800);
	}

	/** Accepts the terms popup with its OK button. */
	public static void acceptTerms() {
		tap(visible(Button.class, visible(TermsOfServicePopup.class).get(0)).get(0));
	}

	/** Starts on the sample data, as a first run, and accepts the terms: home is shown. */
	public static void startHome() throws IOException {
		clearPreferences();
		startServers();
		layOutInitialize();
		start();
		acceptTerms();
	}

	/** Taps the centre of the actor as a finger would, through its stage's input. */
	public static void tap(final Actor actor) {
		onRender(() -> {
			Stage stage = actor.getStage();
			Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
					new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
		});
		idle(300);
	}
}
