/*
 * Install request for a file, identified by the target's name and tagged with the target File.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

public abstract class InstallFileRequest extends InstallBaseRequest {
	private File targetFile;
	
	public InstallFileRequest(File target, String url){
		super(target.getName(),InstallType.FILE,url);
		targetFile=target;
		setTag(target);
	}

	public File getTargetFile(){
		return targetFile;
	}	
}
