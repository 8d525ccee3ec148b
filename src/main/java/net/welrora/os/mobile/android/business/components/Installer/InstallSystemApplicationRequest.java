/*
 * Builds an application install request from a package name, version and resource URL. It keeps
 * the package name and reports apk as its extension.
 */
package net.welrora.os.mobile.android.business.components.Installer;

public class InstallSystemApplicationRequest extends InstallBaseRequest {
	private String packageName;

	public InstallSystemApplicationRequest(String packageName, String version, String resourceUrl) {
		// With package a.b and version 2, the base receives "a.b-2".
		super(packageName + "-" + version, InstallType.APPLICATION, resourceUrl);
		this.packageName = packageName;
		this.setTag(packageName);
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getExtension() {
		return "apk";
	}

}
