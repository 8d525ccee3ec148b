/*
 * Opens content and external targets on the platform: books, cameras, radio, newspapers, web
 * pages, files, applications and the application store. Books can be opened by name or by File,
 * and applications can be installed from a package plus file name or from a URL.
 */
package net.welrora.common;

import java.io.File;
import java.net.URI;

public interface IContentResolver {
    void openBook(String book);

    void openPhotoCamera();

    void openVideoCamera();

    void openRadio(String radio);

    void openNewspaper(String newspaper);

    void openBrowser();

    void openWeb(String urlWeb);

    void openUrlNative(String urlWeb);

    void openFile(File file);

    void openBook(File bookFile);

    void installApplication(String packageApp, String fileName);

    void installApplicationUri(String urlApp);

    void openApplication(String packagename);

    void openApplicationsStore();

    void openFreeSpaceApplication();

    boolean isApplicationInstalled(String _package);

    void openUrl(URI uri);
    
}
