package standin;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/**
 * Renderer stand-in (not part of the product): Robolectric has no EGL, so libGDX's Android backend
 * can't open its GL surface. This shadow runs the same ApplicationListener that the launcher hands
 * to {@code initialize} in a desktop LWJGL3 window on a thread of its own, sized like the activity's
 * display. libGDX Preferences are kept in the folder {@code prefs/} of the working directory.
 * Use with {@code @Config(shadows = ShadowAndroidApplication.class,
 * instrumentedPackages = "com.badlogic.gdx.backends.android")}.
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {
	/** The window's thread of the last launcher started; ends when the window closes. */
	public static volatile Thread renderThread;

	@RealObject
	private AndroidApplication realApplication;

	@Implementation
	protected void initialize(final ApplicationListener listener, AndroidApplicationConfiguration config) {
		DisplayMetrics metrics = realApplication.getResources().getDisplayMetrics();
		final Lwjgl3ApplicationConfiguration window = new Lwjgl3ApplicationConfiguration();
		window.setTitle(String.valueOf(realApplication.getTitle()));
		window.setWindowedMode(metrics.widthPixels, metrics.heightPixels);
		window.setPreferencesConfig("prefs/", Files.FileType.Local);
		renderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Lwjgl3Application(listener, window);
			}
		}, "gdx-render");
		renderThread.start();
	}

	/**
	 * These three run only Activity's own step. libGDX's AndroidApplication also pauses and
	 * resumes its listener here, so the window's listener never hears of the activity's lifecycle.
	 */
	@Implementation
	protected void onResume() {
		Shadow.directlyOn(realApplication, Activity.class, "onResume");
	}

	@Implementation
	protected void onPause() {
		Shadow.directlyOn(realApplication, Activity.class, "onPause");
	}

	@Implementation
	protected void onDestroy() {
		Shadow.directlyOn(realApplication, Activity.class, "onDestroy");
	}
}
