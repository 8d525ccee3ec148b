/*
 * Plain holder for an application's name, id and version; a null version name or code becomes "NA"
 * in the install request id.
 */
package net.welrora.os.mobile.android.business.components.Installer;

public class ApplicationInfo {
	public String name=null;
	public String id=null;
	public String versionName=null;
	public Integer versionCode=null;
	
	public ApplicationInfo(String name, String id,String versionName, Integer versionCode){
		this.name=name;
		this.id=id;
		this.versionName=versionName;
		this.versionCode=versionCode;
	}
}
