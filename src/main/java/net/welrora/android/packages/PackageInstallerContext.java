package net.welrora.android.packages;

import android.app.Activity;

/**
 * Holds the callback of the install that was handed to the system installer. PackageInstallerManager
 * starts the installer for a result with INSTALL_REQUEST_CODE; the launcher's onActivityResult hands
 * every result to onActivityResult, which calls the callback back once and clears it.
 */
public class PackageInstallerContext {
	public static final int INSTALL_REQUEST_CODE = 7301;

	/**
	 * Only one install is pending at a time. Setting another replaces it, and the earlier callback
	 * is never called.
	 */
	private static IPackageInstallerCallback currentCallback;
	private static PackageInstallerItem currentItem;

	public interface IPackageInstallerCallback {
		void onInstallOK(PackageInstallerItem packageObtained);
		void onInstallError(PackageInstallerItem packageObtained);
	}

	public static synchronized void setCurrentPackageInstallCallback(IPackageInstallerCallback callback, PackageInstallerItem item) {
		currentCallback = callback;
		currentItem = item;
	}

	/**
	 * RESULT_OK means installed; a cancel or a failure of the system installer is an error. Results
	 * of other requests, or with no callback set, are ignored.
	 */
	public static void onActivityResult(int requestCode, int resultCode) {
		IPackageInstallerCallback callback;
		PackageInstallerItem item;
		synchronized (PackageInstallerContext.class) {
			if (requestCode != INSTALL_REQUEST_CODE || currentCallback == null)
				return;
			callback = currentCallback;
			item = currentItem;
			// Clearing under the lock means each result reaches a callback at most once.
			currentCallback = null;
			currentItem = null;
		}
		// The callback runs outside the lock, so it can start the next install and set a new
		// callback.
		if (resultCode == Activity.RESULT_OK)
			callback.onInstallOK(item);
		else
			callback.onInstallError(item);
	}
}
