/*
 * Adapts an Android PackageInfo to IApplicationInfo, using the package name as the application id.
 */
package net.welrora.os.android;

import android.content.pm.PackageInfo;

import net.welrora.os.content.handlers.IApplicationInfo;

public class AndroidApplicationInfo implements IApplicationInfo {
	private PackageInfo packageItem;
	
	public AndroidApplicationInfo(PackageInfo pi)
	{
		packageItem = pi;
	}
	
	public PackageInfo getPackageItem()
	{
		return packageItem;
	}
	
	@Override
	public String getApplicationId()
	{
		return packageItem.packageName;
	}
	
	@Override
	public String getName()
	{
		// The label is loaded through the package manager on every call rather than cached.
		return packageItem.applicationInfo.loadLabel(AndroidExecutionContext.getPackageManager()).toString();
	}
}
