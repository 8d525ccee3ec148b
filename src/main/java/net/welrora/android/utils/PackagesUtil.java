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
	public static boolean existsPackage(Context context, String package_id){
		PackageManager localPackageManager = context.getPackageManager();  
		boolean bool = false;  
		PackageInfo localPackageInfo = null;  
		try
		{ 
			// A missing package gives false rather than an exception.
			localPackageInfo = localPackageManager.getPackageInfo(package_id, PackageManager.GET_META_DATA); 
			
			if(localPackageInfo != null)
			{
				bool = true; 
			}
		}
		catch(NameNotFoundException localNameNotFoundException)
		{ 
			bool = false; 
		}  return bool;
	}
	
	public static PackageInfo getPackageInfo(Context context, String package_id){
		PackageManager localPackageManager = context.getPackageManager();  
		PackageInfo localPackageInfo = null;  
		try
		{ 
			localPackageInfo = localPackageManager.getPackageInfo(package_id, PackageManager.GET_META_DATA); 
		}
		catch(NameNotFoundException localNameNotFoundException)
		{ 
			localPackageInfo = null; 
		}  return localPackageInfo;
	}

	public static ArrayList<PackageInfo> getPackages(){
		ArrayList<PackageInfo> resultPackageInfo  = new ArrayList<PackageInfo>();
		
		
		PackageManager pm = AndroidExecutionContext.getPackageManager();
		final String my_pkg = AndroidExecutionContext.getContext().getPackageName();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) 
		{
			try
			{ 
				
				if (packageInfo == null)
				{
					continue;
				}

				// If this package is not user installed.
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
				{
					continue;
				}

				PackageInfo pkgInfo = pm.getPackageInfo(packageInfo.packageName, 0); 
				// Leaves out this app's own package.
				if(pkgInfo != null && packageInfo.packageName.equals(my_pkg) == false)
				{
					
					// Get the application label.
					packageInfo.name = packageInfo.loadLabel(pm).toString();;
					
					resultPackageInfo.add(pkgInfo);
				}
			} 
			catch(NameNotFoundException localNameNotFoundException)
			{ 
				// A package removed during the scan is logged and skipped, and the scan goes on.
				Log.warning("No se pudo obtener la informaci\u00f3n del siguiente package:" +  packageInfo.packageName);
				Log.warning(localNameNotFoundException);
				continue;
			}  

		}
		return resultPackageInfo;
	}
	
}
