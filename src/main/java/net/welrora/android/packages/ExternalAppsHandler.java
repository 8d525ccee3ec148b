package net.welrora.android.packages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.welrora.android.services.RunningAppMonitor;
import net.welrora.android.utils.PackagesUtil;
import net.welrora.os.android.AndroidExecutionContext;

/**
 * Starts other applications: the browser, installed packages, the image viewer and the Android
 * launcher.
 */
public class ExternalAppsHandler {

	public static void runBrowser(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The context is not an activity, so the browser needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AndroidExecutionContext.getContext().startActivity(intent);
	}

	/**
	 * The package is approved first, so RunningAppMonitor lets it stay in front.
	 */
	public static void runAppByPackageName(String packageName) {
		Intent intent = AndroidExecutionContext.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package is approved before the start, so the monitor never sees it in front
		// unapproved.
		RunningAppMonitor.addAppToApproved(packageName);
		AndroidExecutionContext.getContext().startActivity(intent);
	}

	public static boolean isInstalled(String packageName) {
		return PackagesUtil.existsPackage(AndroidExecutionContext.getContext(), packageName);
	}

	/**
	 * Shows the image at index of a list of paths joined by ';'.
	 */
	public static void runImageViewer(String paths, int index) {
		Context context = AndroidExecutionContext.getContext();
		// index must be below the number of entries. split drops trailing empty entries, so
		// "a.jpg;b.jpg;" has two.
		File image = new File(paths.split(";")[index]);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, "uy.ibirapita.os.android.FileProvider", image), "image/*");
		// The viewer reads the file through the content URI, which needs the read grant.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static void runAndroidLauncher() {
		RunningAppMonitor.goToParentMode();
	}
}
