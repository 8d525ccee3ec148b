/*
 * Downloads and installs APKs through InstallManager, keeping the ids of installs in progress in
 * currentInstalls so a second request for the same id is ignored until the first ends. Progress
 * and outcome are shown as toasts, and the downloaded file is handed to PackageInstallerManager.
 * When installation is pending, a PackageInstallerContext callback reports success or failure to
 * the caller's callback. installApplication returns false on every path, so results arrive only
 * through that callback.
 */
package net.welrora.os.android;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.welrora.android.packages.PackageInstallerContext;
import net.welrora.android.packages.PackageInstallerItem;
import net.welrora.android.packages.PackageInstallerManager;
import net.welrora.common.ExecutionContext;
import net.welrora.common.IApplicationsHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.mobile.android.business.components.Installer.ApplicationInfo;
import net.welrora.os.mobile.android.business.components.Installer.IOnInstall;
import net.welrora.os.mobile.android.business.components.Installer.InstallApplicationRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.Installer.InstallManagerCallback;

public class AndroidApplicationsHandler implements IApplicationsHandler {
	/**
	 * Keyed by application id. An entry is removed on abort, on download end, on an install
	 * result, or when the request fails to start.
	 */
	private Map<String, ApplicationInfo> currentInstalls = new HashMap<String, ApplicationInfo>();
	
	@Override
	public boolean isApplicationInstalled( ApplicationInfo application )
	{
		// Delegates to PackageInstallerManager with the package id, version name and version code.
		return PackageInstallerManager.existsPackage(AndroidExecutionContext.getContext(), application.id, application.versionName,
				application.versionCode);
	}
	
	@Override
	public boolean installApplication(final ApplicationInfo application, String installsPath, final IApplicationHandlerCallback callback)
	{
		if(currentInstalls == null)
			currentInstalls = new HashMap<String, ApplicationInfo>();
		
		// A request for an id that is already in progress returns false without calling any
		// callback.
		if(!currentInstalls.containsKey(application.id)) //Si no se esta en proceso de instalacion
		{
			currentInstalls.put(application.id, application);
			try {
				// Anonymous subclass that fixes the download extension to apk.
				InstallBaseRequest request = new InstallApplicationRequest(application, installsPath) {
					public String getExtension() {
						return "apk";
					}
				};
				
				// The tag carries the ApplicationInfo, so the listener methods read the name and
				// id from the sender.
				request.setTag(application);
				request.setRunInBackground(true);
				request.setOnInstallCallback(new IOnInstall() {						
					@Override
					public Boolean onInstall(InstallBaseRequest sender, File file) {
						try {
							// Any exception from the installer is logged and reported as a failed
							// install by returning false.
							return PackageInstallerManager.install(AndroidExecutionContext.getContext(), application.id, file, null);
						}
						catch(Exception e) {
							try {
								Log.warning(e);
							}
							catch(Exception ex) {
								Log.error(ex);
							}
							return false;
						}
					}						
				});
				
				request.addListener(new InstallManagerCallback() {
					// Remembers, for this request, the last percentage that was reported.
					private int lastPercentage = 0;
					
					@Override
					public void onStart(InstallBaseRequest sender) {
						informToUser(true, "Descargando " + ((ApplicationInfo)sender.getTag()).name);
					}
					
					@Override
					public void onDownloadProgress(InstallBaseRequest sender, Integer percentage) {
						if(percentage % 1 == 0 ) //Cada cierto valor lo informamos al usuario
						{
							// A toast is shown only when the percentage differs from the previous
							// one, so repeated values do not flood the user.
							if(lastPercentage != percentage)
							{
								Log.debug("Descarga " + percentage + "%");
								informToUser(true, "Descargando " + ((ApplicationInfo)sender.getTag()).name + " (" + percentage + "%)");
							}
							
							lastPercentage = percentage;
						}
					}
					
					@Override
					public void onAbort(InstallBaseRequest sender, Exception ex) {
						// Freeing the id lets the same application be requested again.
						currentInstalls.remove(application.id);
						informToUser(true, "No se pudo descargar " + ((ApplicationInfo)sender.getTag()).name);
						if(callback != null)
							callback.notifyInstallError();
					}
					
					@Override
					public void onEnd(InstallBaseRequest sender) {
						currentInstalls.remove(application.id);
						try
						{
						    informToUser(true, "Se descargó " + ((ApplicationInfo)sender.getTag()).name);
							// Stores true under a per-version key, so id com.a with version 1.2
							// uses the key system_app_com.a_1.2.
							Storage.Settings().setBoolean("system_app_" + ((ApplicationInfo)sender.getTag()).id + "_" + ((ApplicationInfo)sender.getTag()).versionName, true);
						}
						catch(Exception e)
						{
							Log.error(e);
						}
					}
					
					@Override
					public void onInstallPending(InstallBaseRequest sender, File file) {
						informToUser(true, ((InstallApplicationRequest) sender).getApplication().name + " se instalará en segundo plano.");
						// The installer callback is tied to a PackageInstallerItem for this
						// application, and it frees the id taken from the item it reports.
						PackageInstallerContext.setCurrentPackageInstallCallback(new PackageInstallerContext.IPackageInstallerCallback() {
							@Override
							public void onInstallOK(PackageInstallerItem packageObtained) {
								currentInstalls.remove(packageObtained.application.id);
								informToUser(true, "Se instaló " + ((InstallApplicationRequest) sender).getApplication().name);
								if(callback != null)
									callback.notifyInstallOk();
							}
							
							@Override
							public void onInstallError(PackageInstallerItem packageObtained) {
								currentInstalls.remove(packageObtained.application.id);
								informToUser(true, "No se pudo instalar " + ((InstallApplicationRequest) sender).getApplication().name);
								if(callback != null)
									callback.notifyInstallError();
							}
						}, new PackageInstallerItem(application));
					}
				});
				
				InstallManager.install(request);
			}
			catch(Exception e)
			{
				// If the request cannot be built or started, the id is released so it can be
				// retried, and the caller hears of the error.
				currentInstalls.remove(application.id);
				Log.error(e);
				if(callback != null)
					callback.notifyInstallError();
			}
		}
		return false;
	}
	
	/**
	 * Skips silently when no messages handler is registered or when the message is null.
	 */
	protected void informToUser(boolean ok, String message)
	{
		if(ExecutionContext.getMessagesHandler() != null && message != null)
			ExecutionContext.getMessagesHandler().showToast(message, 3);
	}
}
