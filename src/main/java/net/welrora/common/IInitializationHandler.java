/*
 * Lets the platform supply the directory locations that InitializationHandler wraps and checks.
 */
package net.welrora.common;

import java.io.File;

public interface IInitializationHandler {
    File getPublicDir();
    File getCachePublicDir();
    File[] getLocalBooksDirs();
    File getLocalHelpDir();
    File[] getUsbDirs();
    File getWebCachePublicDir();
}
