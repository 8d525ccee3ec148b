/*
 * Checks whether an external application, described by ApplicationInfo, is installed and installs
 * it from a file path, reporting the result through a callback.
 */
package net.welrora.common;

import net.welrora.os.mobile.android.business.components.Installer.ApplicationInfo;

/**
 * Interface to manage external applications installation and checking
 */
public interface IApplicationsHandler {
	boolean isApplicationInstalled(ApplicationInfo info);
	/**
	 * Returns a boolean and also reports the outcome through notifyInstallOk or
	 * notifyInstallError.
	 */
	boolean installApplication(ApplicationInfo info, String filepath, IApplicationHandlerCallback callback);
	public static interface IApplicationHandlerCallback {
		void notifyInstallOk();
		void notifyInstallError();
	}
}
