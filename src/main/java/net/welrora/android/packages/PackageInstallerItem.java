package net.welrora.android.packages;

import net.welrora.os.mobile.android.business.components.Installer.ApplicationInfo;

/**
 * The application of an install handed to the system installer, given back to the callback when
 * the install ends.
 */
public class PackageInstallerItem {
	/**
	 * Public and not final; the callback gets this same object back.
	 */
	public ApplicationInfo application;

	public PackageInstallerItem(ApplicationInfo application) {
		this.application = application;
	}
}
