/*
 * Android settings section whose update button runs a device update on a background AsyncTask. The
 * task calls the service manager's steps for categories, contents, options, system apps, helps and
 * messages, downloads help and message images, sends stats when the option allows it, checks
 * registration and updates the launcher package when the installed one does not match, then
 * reports the result as toasts. The task field is state shared between show and the button
 * handler: it stops a second update from starting while one is pending or running, and it decides
 * whether the "os-update" button is enabled. This section also builds the version line, exits to
 * the Android launcher and sends each resume back to home.
 */
package net.welrora.os.android.screens;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.text.TextUtils;

import com.badlogic.gdx.utils.Array;

import net.welrora.android.packages.ExternalAppsHandler;
import net.welrora.android.tasks.UpdateSystemAppsTask;
import net.welrora.business.RegisterManager;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.data.serviceaccess.managers.GeneralServiceManager;
import net.welrora.os.entities.SystemApplication;
import net.welrora.os.mobile.android.business.components.Installer.ApplicationInfo;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.lists.paged.IPagedContentSource;

public class SettingsSection extends net.welrora.os.screens.SettingsSection {
	
	/**
	 * The current update task; null when none has been started or the last one was cleared after
	 * finishing.
	 */
	private AsyncTask<Void, String, Void > task = null;
	
	public SettingsSection(ScreenBase screen) {
		super(screen);	
	}
	
	@Override
	protected boolean contentNeedsConnection() {
		return false;
	}
	
	@Override
	protected IPagedContentSource getPagedContentSource() {
		return null;	
	}
	
	@Override
	protected void refreshContent() {
	}
	
	@Override
	protected void exit() {
		ExternalAppsHandler.runAndroidLauncher();
	}
	
	@Override
    public void onResume() {
		// Navigation to "home" is requested before the base resume, as in InformationSection.
		NavigationHandler.gotoSection("home");
        super.onResume();
    }
	
	@Override
	protected String getVersion() {
		
		// Stays empty if reading device info throws, which then falls through to Build.SERIAL.
		String deviceSerial = "";
		try {
			deviceSerial = ExecutionContext.getDeviceInfo().serialNumber;
		} catch (Exception e) { }
		
		if(deviceSerial != null)
			deviceSerial = deviceSerial.trim().toLowerCase();
		
		// Example: " ABC123 " becomes "abc123", while "Unknown" is lowercased to "unknown" and
		// replaced by Build.SERIAL, which is used as it is, without trimming or lowercasing.
		if(deviceSerial == null || deviceSerial.equals("") || deviceSerial.equals("unknown")) {
			deviceSerial = Build.SERIAL;
		}
		
		return "/ Serie: " + deviceSerial + "  Versión: " +  ExecutionContext.getVersionName();
	}
	
	@Override
	public void show() {
		super.show();
		
		// A finished task is cleared here so the button is enabled again; a pending or running
		// task keeps the button disabled when the section is shown again.
		if(task == null || task.getStatus() == Status.FINISHED) {
			task = null;
			this.getWidgetByTag("os-update").setEnabled(true);
		}
		else
			this.getWidgetByTag("os-update").setEnabled(false);
	}
	
	@Override
	protected void onOsUpdateButtonPressed() {
		// The toast appears on every press, even when an update is already running and the method
		// returns just below.
		this.showToast("Su tablet se está actualizando, aguarde unos minutos.");
		
		if(task != null) {
			if(task.getStatus() == Status.PENDING 
					|| task.getStatus() == Status.RUNNING) {
				return;
			}
			else if(task.getStatus() == Status.FINISHED) {
				task = null;
			}
		}
		
		// Disabled before the task starts; show enables it again only once the task has finished.
		this.getWidgetByTag("os-update").setEnabled(false);
		
		task = new AsyncTask<Void, String, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				// Passes service log output to the user. Errors are logged and shown with their
				// message, and plain texts are logged and shown unless they start with one of the
				// four update step prefixes, in which case they are only logged. Both kinds of
				// toast are shown with the extra argument 45.
				ILogHandler logHandler = new ILogHandler() {
		    		@Override
		    		public void LogError(Exception exception) {
		    			Log.error(exception);
		    			showToast("ERROR: " + exception.getMessage(), 45);
		    		}
		    		@Override
		    		public void LogText(String text) {
		    			Log.debug(text);
		    			if(text.startsWith("updateSystemApps") ||
		    			   text.startsWith("updateContentCategories") ||
		    			   text.startsWith("updateContents") ||
		    			   text.startsWith("updateOptions")) {
		    				
		    			}
		    			else
		    				showToast(text, 45);
		    		}
		    	};
		    	
		    	try
		    	{
		    		Thread.currentThread().setName("Updating tablet");
		    		// Si no tiene conexión.
		    		if(!ExecutionContext.isOnline())
		    			logHandler.LogText("Necesita conectarse a internet para actualizar su tablet.");
		    		else {
		    			
		    			// Collects the display names of the parts that changed. "Contenidos" is
		    			// added at most once, even when both categories and contents report an
		    			// update. The forced-update setting is stored before any update call runs.
		    			Array<String> updatedFiles = new Array<String>();
		    			
		    			// We need to refresh data when the user tap this button.
		    			Storage.Settings().setBoolean("forced-update", true);
		    			// Refrescamos categorias
		    			if(GeneralServiceManager
		    				.getInstance()
		    				.updateContentCategories(logHandler))
		    				updatedFiles.add("Contenidos");
		    			
		    			// Refrescamos contenidos
		    			if(GeneralServiceManager.getInstance().updateContents(logHandler))
		    				if(!updatedFiles.contains("Contenidos", false))
		    					updatedFiles.add("Contenidos");
		    			// Refrescamos la configuración.
		    			if(GeneralServiceManager.getInstance().updateOptions(logHandler))
		    				updatedFiles.add("Configuración");

		    			// Refrescamos las aplicaciones a instalar
		    			GeneralServiceManager.getInstance().updateSystemApps(logHandler);
		    			// Actualizamos informacion de las ayudas.
		    			GeneralServiceManager.getInstance().updateHelps(logHandler);
		    			// Actualizamos mensajes .
		    			if(GeneralServiceManager.getInstance().updateMessages(logHandler))
		    				updatedFiles.add("Mensajes");

		    			// Actualizamos imagenes de ayuda
		    			GeneralServiceManager.getInstance().downloadHelpFiles(logHandler);
		    			// Actualizamos imagen de mensajes
		    			GeneralServiceManager.getInstance().downloadMessagesImage(logHandler);
		    			// Si tiene configurado que sí, vamos a usar las estadisticas
		    			if (Storage.Options().getBoolean("send_usage_stats", true))
		    			{
		    				// envía las estadísticas.
		    				GeneralServiceManager.getInstance().sendStats(logHandler);
		    			}
		    			// Captured before the check so the callback can tell whether the user name
		    			// changed. A success message is shown only when the new name differs and
		    			// is not empty, and a stored option text takes the place of the default
		    			// text.
		    			String oldUserName = RegisterManager.getUserName();
		    			RegisterManager.check(new RegisterManager.IInitializationResponseCallback(){
							@Override
							public void onInitialized(String hardwareId, String username)
							{
								String newUsername = RegisterManager.getUserName();
								if(!newUsername.equals(oldUserName) && newUsername.isEmpty() == false)
								{
									// El registro fue exitoso
		    						String message = Storage.Options().
		    								getString(
		    										"user-register-success",  
		    										"La tablet se asignó a " + RegisterManager.getUserInfo());
									ExecutionContext.getMessagesHandler().showSuccessMessage(message);
								}
							}
							@Override
							public void onError(String errorCode, String details)
							{
								Log.error("Error en la asignacion: " + errorCode + " " + details);
							}
		    			});
		    			
		    			if (Storage.Options().getBoolean("update_launcher", true) == true) {
		    				// The launcher's own entry is looked up by this app's package name,
		    				// and no entry means no launcher update.
		    				SystemApplication sysApp = Storage.SystemApplications().data.get(AndroidExecutionContext.getPackageName());
		    				if(sysApp != null) {
			    				String applicationId = sysApp.applicationId;
			    				String packageVersion = sysApp.applicationVersionName;
			    				Integer packageVersionCode = null;
			    				
			    				try {
			    					// A version code that is not a number leaves
			    					// packageVersionCode null, and the installed check still runs.
			    					packageVersionCode = Integer.parseInt(sysApp.applicationVersionCode);
			    				} catch (NumberFormatException e) {}	
			    				
			    				// When the installed package does not match this id, version name
			    				// and code, the package update runs and the launcher's name is
			    				// added to the report.
			    				if (!ExecutionContext.getApplicationsHandler()
			    						.isApplicationInstalled(new ApplicationInfo("Ibirapitá OS", applicationId, packageVersion, packageVersionCode))) {				    						    
			    					UpdateSystemAppsTask.updatePackage(AndroidExecutionContext.getContext());			    								    					
			    					updatedFiles.add("Ibirapitá OS");
			    				}
		    				}			    		
		    			}		
		    			
		    			// Example: if contents and messages were updated, the text is "Se
		    			// actualizó: Contenidos, Mensajes"; if nothing was updated, the no-updates
		    			// text is shown instead.
		    			if(updatedFiles.size > 0)
		    			{
		    				logHandler.LogText("Se actualizó: " + TextUtils.join(", ", updatedFiles));
		    			}
		    			else
		    				logHandler.LogText("No hay actualizaciones para su tablet.");		    		
		    		}
		    	} catch (Exception e) {
					// Any exception ends the run with a failure text followed by the error toast,
					// whereas the offline branch above only shows a connection notice.
					logHandler.LogText("No se ha podido actualizar su tablet.");
					logHandler.LogError(e);
				}
		    	return null;
			}
		};
		
		// Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
		// does not wait behind other tasks queued there.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	
}
