/*
 * Installs any system application from the stored list that is not yet on the device. The executor
 * first asks the general service manager whether updates are allowed. It then builds an installer
 * descriptor for each stored entry and asks the applications handler to install the missing ones,
 * each with a callback that records the result and date under this task's id. Published messages
 * appear as toasts, and the static helpers start this task as a service.
 */
package net.welrora.android.tasks;

import android.content.Context;
import android.content.Intent;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IApplicationsHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.data.serviceaccess.managers.GeneralServiceManager;
import net.welrora.os.entities.SystemApplication;
import net.welrora.os.entities.SystemApplications;
import net.welrora.os.mobile.android.business.components.Installer.ApplicationInfo;

public class UpdateSystemAppsTask extends BaseTask {
	
	protected String getTaskId()
	{
		return "updatesystemapplications";
	}
	
	@Override
	protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent)
	{
		return new TaskExecutor(callback, intent, this.getTaskId()) {

			@Override
			protected void onProgressUpdate (java.lang.String... values) {
				super.onProgressUpdate(values);
				// Messages passed to publishProgress through informToUser arrive here, and only
				// the first value is shown.
				ExecutionContext.getMessagesHandler().showToast(values[0], 3);
			}
			
			private void informToUser (boolean showMessage, String message)
			{
				if(showMessage)
				{
					publishProgress(message);	
				}
			}
			
			@Override
			public boolean onExecute(Intent intent) {
				
				try
				{
					// When updates are not allowed the method ends before reading storage, so no
					// result or date is recorded.
					if(GeneralServiceManager.getInstance().updateAllowed() == false)
					{						
						return false;
					}
					
					SystemApplications systemApps = Storage.SystemApplications().data;
					ApplicationInfo appToInstall;
					IApplicationsHandler appsHandler;
					
					for (SystemApplication systemApp : systemApps.items)
					{
						appsHandler = ExecutionContext.getApplicationsHandler();
				    	
				    	try
				    	{	    		
				    		// Integer.parseInt throws NumberFormatException for a null or
				    		// non-numeric code such as "12b", and the descriptor is then built
				    		// with a null code instead.
				    		appToInstall = new ApplicationInfo(systemApp.title, systemApp.applicationId, systemApp.applicationVersionName, Integer.parseInt(systemApp.applicationVersionCode));
				    	}
				    	catch(NumberFormatException e)
				    	{
				    		appToInstall = new ApplicationInfo(systemApp.title, systemApp.applicationId, systemApp.applicationVersionName, null);
				    	}
				    	
				    	if (appsHandler.isApplicationInstalled(appToInstall) == false)
				    	{
				    		// Every missing app gets its own callback, and all of them write to
				    		// the same task id.
				    		appsHandler.installApplication(appToInstall, systemApp.downloadUrl, new IApplicationsHandler.IApplicationHandlerCallback() {
				    			
				    			@Override
								public void notifyInstallOk() {
									Storage.Settings().setLastExecutionResult(UpdateSystemAppsTask.this.getTaskId(), true);
									Storage.Settings().setLastExecutionDate(UpdateSystemAppsTask.this.getTaskId());
								}
								
								@Override
								public void notifyInstallError() {
									Storage.Settings().setLastExecutionResult(UpdateSystemAppsTask.this.getTaskId(), false);
									Storage.Settings().setLastExecutionDate(UpdateSystemAppsTask.this.getTaskId());
								}
							});
				    	}
					}
				}
				catch(Exception e)
				{
					// Any exception ends the whole loop, so entries after the failing one are not
					// checked in this run.
					Log.warning(e);
				}
				
				return false;
			}

		};
	}
	
	public int versionCompare(String str1, String str2) {
		String[] vals1 = str1.split("\\.");
		String[] vals2 = str2.split("\\.");
		// The loop leaves i at the first index where the parts differ, or at the shorter length;
		// "1.2.10" against "1.2.9" stops at i = 2.
		int i = 0;
		// set index to first non-equal ordinal or length of shortest version string
		for(i = 0; i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])  ; i++)
		{
		}
		// compare first non-equal ordinal number
		if (i < vals1.length && i < vals2.length)
		{
			// Parts are compared as numbers, so 10 beats 9 and the result is 1; a differing
			// non-numeric part makes Integer.valueOf throw NumberFormatException.
			int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		}
		else
		{
			// the strings are equal or one string is a substring of the other
			// e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
			return Integer.signum(vals1.length - vals2.length);
		}
	}
	
	public static boolean updatePackage(Context context) 
	{
		try
		{
			// If starting the service throws, the method returns false instead of propagating the
			// exception.
			Intent intent = new Intent(context, UpdateSystemAppsTask.class);

			intent.putExtra("forceExecution", true);
			intent.putExtra("forceUpdate", true);
			intent.putExtra("showFeedbackToUser", true);

			context.startService(intent);
		}
		catch(Exception e)
		{
			return false;
		}		
		return true;
		
	}
	public static boolean updatePackage(Context context, String packagename) 
	{
		try
		{
			Intent intent = new Intent(context, UpdateSystemAppsTask.class);

			intent.putExtra("forceExecution", true);
			intent.putExtra("forceUpdate", true);
			intent.putExtra("packageName", packagename);
			intent.putExtra("showFeedbackToUser", true);

			context.startService(intent);
		}
		catch(Exception e)
		{
			return false;
		}		
		return true;
		
	}
}
