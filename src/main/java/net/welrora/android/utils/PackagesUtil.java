/*
 * Wraps PackageManager lookups to check whether a package exists, fetch its info, and list
 * installed packages that are neither system packages nor this app. A missing package gives false,
 * null or a logged skip instead of an exception. The listing takes its package manager and own
 * package name from the shared execution context.
 */
package net.welrora.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.List;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.android.AndroidExecutionContext;

public class PackagesUtil {
	public static boolean existsPackage(Context context, String packageName){
		PackageManager packageManager = context.getPackageManager();  
		boolean exists = false;  
		PackageInfo packageInfo = null;  
		try
		{ 
			// A missing package gives false rather than an exception.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA); 
			
			if(packageInfo != null)
			{
				exists = true; 
			}
		}
		catch(NameNotFoundException e)
		{ 
			exists = false; 
		}  return exists;
	}
	
	public static PackageInfo getPackageInfo(Context context, String packageName){
		PackageManager packageManager = context.getPackageManager();  
		PackageInfo packageInfo = null;  
		try
		{ 
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA); 
		}
		catch(NameNotFoundException e)
		{ 
			// A package that is not installed yields null, so callers must check for it.
			packageInfo = null; 
		}  return packageInfo;
	}

	public static ArrayList<PackageInfo> getPackages(){
		ArrayList<PackageInfo> resultPackageInfo  = new ArrayList<PackageInfo>();
		
		
		PackageManager pm = AndroidExecutionContext.getPackageManager();
		final String ownPackageName = AndroidExecutionContext.getContext().getPackageName();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo applicationInfo : packages) 
		{
			try
			{ 
				
				if (applicationInfo == null)
				{
					continue;
				}

				// If this package is not user installed.
				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
				{
					// FLAG_SYSTEM is also set on updated system apps, so those are skipped too.
					continue;
				}

				PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, 0); 
				// The own package is dropped only here, after its info has already been looked up.
				if(packageInfo != null && applicationInfo.packageName.equals(ownPackageName) == false)
				{
					
					// Get the application label.
					applicationInfo.name = applicationInfo.loadLabel(pm).toString();;
					
					resultPackageInfo.add(packageInfo);
				}
			} 
			catch(NameNotFoundException e)
			{ 
				// A package that can no longer be looked up is logged and skipped, so the list
				// simply omits it.
				Log.warning("No se pudo obtener la informaci\u00f3n del siguiente package:" +  applicationInfo.packageName);
				Log.warning(e);
				continue;
			}  

		}
		return resultPackageInfo;
	}
	
}
