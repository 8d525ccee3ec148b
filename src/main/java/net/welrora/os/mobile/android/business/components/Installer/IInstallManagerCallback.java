/*
 * Receives the events of an install request's download and install. Each method gets the
 * InstallBaseRequest it concerns, the install events also get the file being installed, and the
 * failure and abort events get the exception behind them.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

/**
 * Events of a request's download and install.
 */
public interface IInstallManagerCallback {

	void onDownloadStart(InstallBaseRequest task);

	void onDownloadProgress(InstallBaseRequest task, Integer progress);

	void onDownloadEnd(InstallBaseRequest task);

	void onDownloadFailed(InstallBaseRequest task, Exception ex);

	void onDownloadSkipped(InstallBaseRequest task);

	void onInstallStart(InstallBaseRequest task, File install);

	void onInstallEnd(InstallBaseRequest task, File install);

	void onInstallFailed(InstallBaseRequest task, File install, Exception ex);

	void onInstallPending(InstallBaseRequest task, File installFile);

	void onCancel(InstallBaseRequest task);

	void onAbort(InstallBaseRequest task, Exception ex);

	void onStart(InstallBaseRequest task);

	void onEnd(InstallBaseRequest task);
}
