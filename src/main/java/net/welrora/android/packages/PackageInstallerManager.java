package net.welrora.android.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.welrora.android.utils.PackagesUtil;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.android.AndroidExecutionContext;

/**
 * Checks installed packages and installs APK files: silently through "pm" when root is allowed,
 * else through the system installer, whose result reaches PackageInstallerContext.
 */
public class PackageInstallerManager {

	public interface IPackageInstallerManagerNotification {
		void Notify(String text);
	}

	public static boolean existsPackage(Context context, String packageName) {
		return PackagesUtil.existsPackage(context, packageName);
	}

	/**
	 * True when the package is installed with the given version name and code; a null one is not
	 * compared.
	 */
	public static boolean existsPackage(Context context, String packageName, String versionName, Integer versionCode) {
		PackageInfo info = getPackageInfo(context, packageName);
		// versionCode unboxes here, so it compares by number against the int info.versionCode.
		return info != null && (versionName == null || versionName.equals(info.versionName))
				&& (versionCode == null || versionCode == info.versionCode);
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		return PackagesUtil.getPackageInfo(context, packageName);
	}

	/**
	 * Returns TRUE or FALSE when the APK was installed (or failed) silently with root, and null when
	 * it was handed to the system installer and the install is pending.
	 */
	public static Boolean install(Context context, String packageName, File apk, IPackageInstallerManagerNotification notification) {
		// With root, the install runs here and blocks this thread until pm ends.
		if (AndroidExecutionContext.suAllowed()) {
			notify(notification, "Instalando " + packageName);
			try {
				// The -r flag lets pm replace an installed package of the same name. The path is
				// single-quoted for the shell.
				Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install -r '" + apk.getAbsolutePath() + "'" });
				(new StreamGobbler(process.getErrorStream(), StreamGobbler.StreamGobblerType.ERROR)).start();
				(new StreamGobbler(process.getInputStream(), StreamGobbler.StreamGobblerType.OUTPUT)).start();
				// This waits for pm to exit; exit code 0 counts as installed, and anything else as
				// failed.
				boolean installed = process.waitFor() == 0;
				notify(notification, (installed ? "Se instaló " : "No se pudo instalar ") + packageName);
				return installed;
			} catch (Exception e) {
				Log.warning(e);
				notify(notification, "No se pudo instalar " + packageName);
				return false;
			}
		}

		// The installer gets the APK as a content URI with a read grant, not as a file path.
		Uri uri = FileProvider.getUriForFile(context, "uy.ibirapita.os.android.FileProvider", apk);
		final Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// This makes the installer return RESULT_OK or another code, which PackageInstallerContext
		// turns into a callback.
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		// The activity is started on the main activity's UI thread, whatever thread install runs
		// on.
		final Activity activity = AndroidExecutionContext.getMainActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, PackageInstallerContext.INSTALL_REQUEST_CODE);
			}
		});
		notify(notification, "Instalación de " + packageName + " enviada al instalador del sistema");
		// The outcome arrives later through PackageInstallerContext, not through this return
		// value.
		return null;
	}

	private static void notify(IPackageInstallerManagerNotification notification, String text) {
		if (notification != null)
			notification.Notify(text);
	}
}
