/*
 * Install request for an application, tagged with its ApplicationInfo and identified by id,
 * version name and version code.
 */
package net.welrora.os.mobile.android.business.components.Installer;

public abstract class InstallApplicationRequest extends InstallBaseRequest {
	private ApplicationInfo application;
	
	public InstallApplicationRequest(ApplicationInfo application, String url){
		// For id "app", version name "1.2" and a null code, the id is "app-1.2-NA".
		super(application.id+"-"+(!(application.versionName==null)?application.versionName.toString():"NA")+"-"+(!(application.versionCode==null)?application.versionCode.toString():"NA"), InstallType.APPLICATION,url);
		this.application=application;
		this.setTag(application);
	}

	public ApplicationInfo getApplication() {
		return application;
	}
}
