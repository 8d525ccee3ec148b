/*
 * Wraps a platform IInitializationHandler, passing most directory getters straight through and
 * adding checks for whether the public and USB directories exist. USB detection walks the
 * platform's candidate list and keeps the first directory that exists.
 */
package net.welrora.common;

import java.io.File;

public class InitializationHandler {

	private IInitializationHandler handler;
	
	public InitializationHandler(IInitializationHandler handler) {
		this.handler = handler;
	}
	
	public File getPublicDir() {
		return handler.getPublicDir();
	}

	public File getCachePublicDir() {
		return handler.getCachePublicDir();
	}
	
	public File[] getLocalBooksDirs() {
		return handler.getLocalBooksDirs();
	}
	
	public File getLocalHelpDir() {
		return handler.getLocalHelpDir();
	}
	
	/**
	 * Returns the first entry that is non-null and exists, in the order getUsbDirs gives them, or
	 * null when none qualifies; with [null, a missing directory, an existing one] it returns the
	 * third entry.
	 */
	public final File getUsbDir() {
		for (File usbDir:handler.getUsbDirs()) {
			if (usbDir != null && usbDir.exists()) {
				return usbDir;
			}
		}
		return null;
	}
	
	public boolean isPublicDirEnabled() {
		File publicDir = getPublicDir();

		if (publicDir == null) {
			return false;
		}
		
		return publicDir.exists();
	}
	
	/**
	 * getUsbDir already returns only directories that existed, so this is false when no candidate
	 * exists, or when the chosen one disappears between the two checks.
	 */
	public boolean isUsbDirEnabled() {
		File usbDir = getUsbDir();

		if (usbDir == null) {
			return false;
		}
		
		return usbDir.exists();
	}
	
	public File getWebCachePublicDir() {
		return handler.getWebCachePublicDir();
	}
}
