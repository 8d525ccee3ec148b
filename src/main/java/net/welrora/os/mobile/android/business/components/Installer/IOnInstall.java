package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

/**
 * Installs a downloaded file: TRUE when installed, FALSE when it failed, null while the install is
 * pending (it ends later through the request).
 */
public interface IOnInstall {

	/**
	 * A Boolean, not a boolean, so that null can mean the install is pending.
	 */
	Boolean onInstall(InstallBaseRequest request, File file);
}
