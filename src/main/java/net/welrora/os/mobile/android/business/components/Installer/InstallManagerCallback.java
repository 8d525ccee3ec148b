/*
 * Supplies empty bodies for every IInstallManagerCallback event, from download start and progress
 * to install, cancel and abort. A subclass can then override only the events it needs before being
 * passed to InstallManager.addListener.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

public class InstallManagerCallback implements IInstallManagerCallback {
	protected InstallBaseRequest task;

	@Override
	public void onDownloadStart(InstallBaseRequest task) {
	}

	@Override
	public void onDownloadProgress(InstallBaseRequest task, Integer progress) {
	}

	@Override
	public void onDownloadEnd(InstallBaseRequest task) {
	}

	/**
	 * Left empty, so a failed download goes unnoticed unless a subclass overrides this.
	 */
	@Override
	public void onDownloadFailed(InstallBaseRequest task, Exception ex) {
	}

	@Override
	public void onDownloadSkipped(InstallBaseRequest task) {
	}

	@Override
	public void onInstallStart(InstallBaseRequest task, File install) {
	}

	@Override
	public void onInstallEnd(InstallBaseRequest task, File install) {
	}

	@Override
	public void onInstallFailed(InstallBaseRequest task, File install, Exception ex) {
	}

	@Override
	public void onInstallPending(InstallBaseRequest task, File installFile) {
	}

	@Override
	public void onCancel(InstallBaseRequest task) {
	}

	@Override
	public void onAbort(InstallBaseRequest task, Exception ex) {
	}

	@Override
	public void onStart(InstallBaseRequest task) {
	}

	@Override
	public void onEnd(InstallBaseRequest task) {
	}

}
