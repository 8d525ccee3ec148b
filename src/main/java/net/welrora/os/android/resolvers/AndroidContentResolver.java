/*
 * Implements the platform content resolver on Android by turning requests to open URLs, apps,
 * files, cameras and stores into intents. Most requests first consult option strings from
 * Storage.Options(), often comma-separated lists of package names or "package/class" entries, and
 * then pick the first entry whose package is installed. When nothing suitable is installed, the
 * code falls back to a system intent, a Play Store page, a built-in activity or a user message.
 * Local files go to other apps as FileProvider URIs with a read grant. Failures are mostly caught
 * and reported through ExecutionContext's messages handler rather than thrown.
 */
package net.welrora.os.android.resolvers;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.welrora.android.camera.controller.WelroraCameraBaseActivity;
import net.welrora.android.packages.ExternalAppsHandler;
import net.welrora.android.videoplayer.WelroRaVideoPlayerActivity;
import net.welrora.android.videoplayer.VideoPlayList;
import net.welrora.android.videoplayer.VideoPlayListItem;
import net.welrora.common.ExecutionContext;
import net.welrora.common.IContentResolver;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.common.instrumentation.Log;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.content.VisualMediaHandler;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.data.dataaccess.Storage;

public class AndroidContentResolver implements IContentResolver {

    @Override
    public void openUrl(URI uri) {

        try {
            // The java.net.URI is converted to an Android Uri through its string form; any failure
            // to launch a browser ends in an error message showing only the URI's path.
            ExternalAppsHandler.runBrowser(Uri.parse(uri.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            ExecutionContext.getMessagesHandler().showErrorMessage("No se pudo abrir la página > " + uri.getPath(), null);
        }
    }

    @Override
    public void openApplication(String application) {
        try {
            // An input with none of the known scheme prefixes is treated as a bare application
            // spec, so "com.a,com.b" becomes "application:com.a,com.b".
            if ((!application.startsWith("http:")) && (!application.startsWith("https:")) && (!application.startsWith("url:")) && (!application.startsWith("app:")) && (!application.startsWith("application:")) && (!application.startsWith("uri:"))) {
                application = "application:" + application;
            }

            String[] parameters = application.split(":", 2);
            if (parameters.length == 2) {
                if ("url".equals(parameters[0])) {
                    try {
                        openUrl(new URI(parameters[1]));
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (("http".equals(parameters[0])) || ("https".equals(parameters[0]))) {
                    try {
                        openUrl(new URI(application));
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (("application".equals(parameters[0])) || ("app".equals(parameters[0])) || ("uri".equals(parameters[0]))) {
                    application = parameters[1];
                }
            }

            // Hay una lista de aplicaciones? Tengo que verificar cual puedo ejecutar
            ArrayList<String> packageNames = new ArrayList();
            ArrayList<String> remoteUrl = new ArrayList();

            // Parts are not trimmed, so in "com.a, com.b" the second name looked up is " com.b".
            String[] parts = application.split(",");
            for (String part : parts) {
                if (isUrl(part)) {
                    remoteUrl.add(part);
                } else {
                    packageNames.add(part);
                }
            }

            String foundPackage = null;
            for (String packageName : packageNames) {
                // The first installed package in list order wins; later entries are only used when
                // earlier ones are missing.
                if (isApplicationInstalled(packageName)) {
                    foundPackage = packageName;
                    break;
                }
            }

            if (foundPackage != null) {
                ExternalAppsHandler.runAppByPackageName(foundPackage);
            } else {
                if (remoteUrl.size() > 0) {
                    installApplication(remoteUrl.get(0));
                } else {
                    openPlayStore(packageNames.get(0));
                }
            }

            return;
        } catch (Exception e) {
            // Any exception in the steps above, including a null application or a list with no
            // package names, ends here with an error message naming the input.
            ExecutionContext.getMessagesHandler().showErrorMessage("No se puede ejecutar " + application);
        }

    }

    /**
     * Only the http and https schemes count as URLs; "url:" or "market:" parts are treated as
     * package names by the callers.
     */
    private boolean isUrl(String part) {
        // http:// https://
        return ((part.startsWith("http:") || (part.startsWith("https:"))));
    }


    private void openPlayStore(String packageName) {
        Context context = AndroidExecutionContext.getContext();

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));

        boolean foundPlayStore = false;
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : list) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo ai = info.activityInfo;
                ComponentName componentName = new ComponentName(ai.applicationInfo.packageName, ai.name);
                // NEW_TASK lets the start work from a non-activity context, and NO_HISTORY keeps
                // the store page off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.setComponent(componentName);
                context.startActivity(intent);
                foundPlayStore = true;
                break;
            }
        }

        if (!foundPlayStore) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void installApplication(String packagePathOrUrl, String androidPackageName) {
        // A Play Store link does not install directly; the store page for the given package name
        // is opened instead.
        if (isGooglePlayUrl(packagePathOrUrl)) {
            openPlayStore(androidPackageName);
        } else {
            installApplication(packagePathOrUrl);
        }
    }

    public void installApplication(String application) {
        // An ACTION_VIEW on the raw location lets the system decide whether it shows the download
        // or the install prompt. A local package file path has no scheme, so it goes as a file
        // provider URI with the package type, readable by the installer.
        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(application));
        if (promptInstall.getData().getScheme() == null) {
            promptInstall.setDataAndType(FileProvider.getUriForFile(AndroidExecutionContext.getContext(), "uy.ibirapita.os.android.FileProvider", new File(application)), "application/vnd.android.package-archive");
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is required because the start comes from a context that may not be an activity.
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AndroidExecutionContext.getContext().startActivity(promptInstall);
    }

    @Override
    public void installApplicationUri(String androidPackageName) {

        ArrayList<String> packageNames = new ArrayList();
        ArrayList<String> remoteUrl = new ArrayList();

        String[] parts = androidPackageName.split(",");
        for (String part : parts) {
            if (isUrl(part)) {
                remoteUrl.add(part);
            } else {
                packageNames.add(part);
            }
        }

        if (remoteUrl.size() > 0) {
            installApplication(remoteUrl.get(0));
        } else {
            openPlayStore(packageNames.get(0));
        }
    }


    private boolean isGooglePlayUrl(String packagePathOrUrl) {
        // This is a plain substring test, so any path or URL containing "play.google" anywhere
        // counts as a store link.
        return packagePathOrUrl.contains("play.google");
    }

    @Override
    public boolean isApplicationInstalled(String packageName) {
        // Accepts a comma-separated list; true if any of the packages is installed
        final String[] parts = packageName.split(",");
        // The lookup stops at the first installed package, and an empty part is looked up as an
        // empty name.
        for (String pkg : parts) {
            if (isPackageInstalled(pkg)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPackageInstalled(String packagename) {
        return ExternalAppsHandler.isInstalled(packagename);
    }

    @Override
    public void openFile(File file) {
        // The type checks run in a fixed order (book, photo, video, audio), so a file matching
        // more than one goes to the first match; a file matching none does nothing.
        FileHandle fileHandler = new FileHandle(file);
        String extension = fileHandler.extension().toLowerCase();

        if (VisualMediaHandler.isBook(fileHandler)) {
            openBook(file);
        } else if (VisualMediaHandler.isPhoto(fileHandler)){
            ExternalAppsHandler.runImageViewer(file.getAbsolutePath(), 0);
        } else if (VisualMediaHandler.isVideo(fileHandler)) {
            openVideo(file);
        } else if (VisualMediaHandler.isAudio(fileHandler)) {
            // Audio is opened through the same path as books, so it uses the
            // "<ext>_player_application" option and the generic file view intent.
            openBook(file);
        }
    }

    @Override
    public void openPhotoCamera() {
        // Each entry is either a package name or "package/class"; the default lists several common
        // camera packages, tried in order.
        String cameraApplication = Storage.Options().getString("camera_application", "com.mediatek.camera,com.android.camera2,com.android.camera");

        String[] apps = cameraApplication.split(",");
        String foundCamera = null;

        for(String app: apps){
            String packageName = app;
            if (packageName.contains("/")) {
                // Only the package part is checked for installation, while the full entry is kept
                // so a given class can be launched; e.g. "com.x/com.x.Cam" checks com.x and starts
                // class com.x.Cam.
                packageName = app.split("/", 2)[0];
            }

            if (existsPackage(packageName)) {
                foundCamera = app;
                break;
            }
        }

        if(foundCamera !=null){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			if (foundCamera.contains("/")) {
				String[] parts = foundCamera.split("/", 2);
				intent.setClassName(parts[0],parts[1]);
			} else {
				intent.setPackage(foundCamera);
			}

			AndroidExecutionContext.getMainActivity().startActivity(intent);

        }else{

            try {
                // When no configured camera is installed, the generic image-capture action is
                // used, and any failure to find a handler becomes an attention message.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                AndroidExecutionContext.getMainActivity().startActivity(camera);
                } catch (Exception e){
                    ExecutionContext.getMessagesHandler().showAttentionMessage("No hay ninguna cámara instalada.");
                }
        }




    }

    /**
     * Presence is tested by asking for the package info: a NameNotFoundException means not
     * installed, and any other error propagates to the caller.
     */
    private static boolean existsPackage(String packageName) throws NonInitializedException {
        PackageManager pm = AndroidExecutionContext.getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public void openVideoCamera() {
        // Unlike openPhotoCamera, this reads the option as one entry, so only the text before the
        // first "/" is checked as the package name.
        String videoCamera = Storage.Options().getString("camera_application", "com.android.camera2");
        String[] nameSplit = videoCamera.split("/", 2);
        String packageName = videoCamera;
        if (nameSplit.length == 2) {
            packageName = nameSplit[0];
        }

        // If the configured package is missing, two fixed camera packages are tried in order, and
        // null marks that none is installed.
        if(!existsPackage(packageName)){
            videoCamera = "com.android.camera2";
            if(!existsPackage(videoCamera)){
                videoCamera = "com.android.camera";
                if(!existsPackage(videoCamera)){
                    videoCamera = null;
                }
            }
        }

        if(videoCamera !=null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            nameSplit = videoCamera.split("/", 2);
            // A fallback package name has no "/", so it is launched by package only; a configured
            // "package/class" is launched by explicit class.
            if (nameSplit.length == 1) {
                ExecutionContext.getMessagesHandler().showAttentionMessage("solo package "+ videoCamera);
                intent.setPackage(nameSplit[0]);
            } else {
                ExecutionContext.getMessagesHandler().showAttentionMessage("package y clase "+ videoCamera);
                intent.setClassName(nameSplit[0], nameSplit[1]);
            }

            AndroidExecutionContext.getMainActivity().startActivity(intent);
        } else{
            ExecutionContext.getMessagesHandler().showAttentionMessage("nada de nada");
			// The last resort is the app's own camera activity, so a video camera is always
			// offered.
			Intent intent = new Intent(AndroidExecutionContext.getContext(), WelroraCameraBaseActivity.class);
			// video mode
			intent.putExtra("mode", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			AndroidExecutionContext.getMainActivity().startActivity(intent);
        }
    }


    @Override
    public void openWeb(String address) {
        // URI.create throws IllegalArgumentException on a malformed address, and that exception
        // reaches the caller because it happens before openUrl's own try block.
        openUrl(URI.create(address));
    }

    @Override
    public void openNewspaper(String newspaper) {
        openUrl(URI.create(newspaper));
    }

    @Override
    public void openBook(String file) {
        openBook(new  File(file));
    }

    @Override
    public void openBook(File book) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant is set up front so that whichever app opens the FileProvider URI below
        // can read the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String packageName = "";
        File file = book;

        FileHandle handler = new FileHandle(file);
        String nameWithoutExtension = handler.nameWithoutExtension();
        String extension = handler.extension();
        // Dots inside the base name become dashes and the file is moved on disk; e.g.
        // "my.book.pdf" becomes "my-book.pdf". After this, the caller's File no longer points at
        // an existing file.
        String newName = nameWithoutExtension.replace(".","-");
        if(!newName.equals(nameWithoutExtension)) {
            FileHandle newFileHandle = new FileHandle(new File(file.getParent(), newName + "." + extension));
            handler.moveTo(newFileHandle);
            file = newFileHandle.file();
        }

        // The option key uses the extension as it is, so "book.PDF" reads "PDF_player_application"
        // and not the lower-case key.
        String bookOptions = extension + "_player_application";
        String bookPlayers = Storage.Options().getString(bookOptions);
        if( ( bookPlayers == null ) || ( bookPlayers.isEmpty() ) ) {
            packageName="";
        } else {
            // The option is a comma-separated list of reader packages, and the first installed one
            // is used; if none is installed, packageName stays empty.
            for(String bookPlayer : bookPlayers.split(",")) {
                if (ExternalAppsHandler.isInstalled(bookPlayer)) {
                    packageName = bookPlayer;
                    break;
                }
            }
        }

        // The URI is built only after the rename, so it points at the file's new name.
        Uri uri = FileProvider.getUriForFile(AndroidExecutionContext.getContext(), "uy.ibirapita.os.android.FileProvider", file);

        String mimetype = "*/" + extension;
        if( extension.toLowerCase().equals("pdf") ) {
            mimetype = "application/pdf";
        }

        if( extension.toLowerCase().equals("epub") ) {
            mimetype = "application/epub+zip";
        }

        if( (packageName==null) || ( packageName.isEmpty() ) ) {
            // An mp3 is sent with no type, so the match relies on the URI alone.
            if(extension.equals("mp3")){
                intent.setData(uri);
            } else {
                intent.setDataAndType(uri, mimetype);
            }


            // The query runs before starting so that a missing handler can lead to the store or a
            // message instead of an exception.
            List<ResolveInfo> list = AndroidExecutionContext.getPackageManager().queryIntentActivities(intent, 0);

            if (list.size() < 1) {
                // no encontró aplicación para abrir el archivo
                if ((bookPlayers != null) && (!bookPlayers.isEmpty()) ) {
                    // Indicó la/es aplicación/es para abrir ese tipo de archivos
                    String bookPlayersArray[] = bookPlayers.split(",");

                    // Configured readers exist but none is installed and no other app handles the
                    // file, so the store page for the first listed reader is opened.
                    openPlayStore(bookPlayersArray[0]);
                } else {
                    // No indicó ninguna aplicación para abrir ese tipo de archivos
                    ExecutionContext.getMessagesHandler().showErrorMessage("No se encontró ninguna aplicación para abrir este archivo.", null);
                }
            } else {
                try {
                    AndroidExecutionContext.getContext().startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    ExecutionContext.getMessagesHandler().showErrorMessage("No se encontró la aplicación para abrir este archivo.", null);
                }
            }
        } else {
            // Hay alguna aplicación para abrir los archivos de este tipo
            intent.setPackage( packageName );
            // The configured reader is targeted by package with both URI and type set, which is
            // the first of two attempts.
            intent.setDataAndType( uri, mimetype);

            boolean intentHasBeenRun = true;

            try {
                AndroidExecutionContext.getContext().startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                intentHasBeenRun = false;
            }

            if(!intentHasBeenRun) {
                try {
                    // Intent.setData clears the type, so the retry offers the same package the
                    // bare URI in case it does not accept the declared type.
                    intent.setData( uri );
                    AndroidExecutionContext.getContext().startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    ExecutionContext.getMessagesHandler().showErrorMessage("No se encontró la aplicación para abrir este archivo.", null);
                }
            }
        }
    }

    @Override
    public void openApplicationsStore() {
        try {
            // Opens the store app's launcher entry; if that launch throws for any reason, the
            // store's web page is tried next.
            Intent launchIntent = AndroidExecutionContext.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            AndroidExecutionContext.getContext().startActivity(launchIntent);
        } catch (Exception ignored) {

            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure of the web fallback is ignored, so the call may do nothing visible.
                AndroidExecutionContext.getContext().startActivity(intent);
            } catch (Exception ignored2) {
            }
        }
    }

    @Override
    public void openRadio(String radioUrl) {
    }

    @Override
	public void openBrowser() {
		// The home page comes from the browser_application_home_url option, with a built-in
		// default when the option is unset.
		ExternalAppsHandler.runBrowser(Uri.parse(Storage.Options().getString("browser_application_home_url", "http://tablet-home.example")));
	}

	@Override
    public void openFreeSpaceApplication() {
        // The option value goes through the shared content resolver's openApplication, so it may
        // use that method's prefixes and comma lists.
        String freeSpaceApp = Storage.Options().getString("free_space_application", null);

        if( ( freeSpaceApp != null ) && ( !freeSpaceApp.isEmpty() ) ) {
            ExecutionContext.getContentResolver().openApplication(freeSpaceApp);
            // The analytics event is sent only when a free-space app is configured, right after
            // the launch attempt.
            Analytics.sendEvent("Free Space App", "open");
        }
    }

    @Override
    public void openUrlNative(String url) {
        openWeb(url);
    }


    public static void openVideo(File videoFile) {
        try {
            FileHandle fileHandle = new FileHandle(videoFile);
            // The extension is lower-cased before building the key, so "clip.MP4" reads
            // "mp4_player_application".
            String extension = fileHandle.extension().toLowerCase();
			String videoOptions = extension + "_player_application";
            String videoPlayer = Storage.Options().getString(videoOptions);
            // An unset, empty or "internal" option plays the file in the app's own player as a
            // one-item playlist that closes when playback stops or ends.
            if (videoPlayer ==null || videoPlayer.isEmpty() || videoPlayer.equals("internal")) {

				VideoPlayList playList = new VideoPlayList();
				playList.add(new VideoPlayListItem(videoFile));

				Intent intent = new Intent(AndroidExecutionContext.getContext(), WelroRaVideoPlayerActivity.class);
				// CLEAR_TASK clears the task the player starts in, and the read grant covers the
				// file's URIs.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.putExtra("playlist", playList.toString());
				intent.putExtra("closeOnEndPlaylist", true);
				intent.putExtra("closeOnStop", true);
				AndroidExecutionContext.getMainActivity().startActivity(intent);
            }else {
                // The value "choose" sends a typed ACTION_VIEW with no target, so the system picks
                // or asks for a player.
                if (videoPlayer == null || videoPlayer.isEmpty() || videoPlayer.equals("choose")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A file provider URI, readable by the chosen player through the grant flag.
                    Uri uri = FileProvider.getUriForFile(AndroidExecutionContext.getContext(), "uy.ibirapita.os.android.FileProvider", videoFile);
                    // The type is usually "video/" plus the extension, e.g. "video/mp4"; ogv, avi
                    // and 3gp have their standard types mapped below.
                    String mimetype = "video/" + extension;
                    if (extension.toLowerCase().equals("ogv")) {
                        mimetype = "video/ogg";
                    }
                    if (extension.toLowerCase().equals("avi")) {
                        mimetype = "video/x-msvideo";
                    }
                    if (extension.toLowerCase().equals("3gp")) {
                        mimetype = "video/3gpp";
                    }
                    intent.setDataAndType(uri, mimetype);

                    AndroidExecutionContext.getContext().startActivity(intent);
                } else {
                    if ((videoPlayer != null) && (!videoPlayer.isEmpty())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Any other value names a player as "package" or "package/class".
                        String[] playerTokens = videoPlayer.split("/", 2);

                        if (playerTokens.length == 1) {
                            intent.setPackage(playerTokens[0]);
                        } else {
                            if (playerTokens[1].startsWith(".")) {
                                // A class starting with "." is relative to the package; e.g.
                                // "org.p/.Main" becomes component org.p with class org.p.Main.
                                playerTokens[1] = playerTokens[0] + playerTokens[1];
                            }
                            intent.setComponent(new ComponentName(playerTokens[0], playerTokens[1]));
                        }

                        Uri uriForFile = FileProvider.getUriForFile(AndroidExecutionContext.getContext(), "uy.ibirapita.os.android.FileProvider", videoFile);
                        // For a named player the fallback type is a wildcard from the extension
                        // rather than "video/...".
                        String mimetype = "*/" + extension;
                        if (extension.toLowerCase().equals("ogv")) {
                            mimetype = "video/ogg";
                        }
                        if (extension.toLowerCase().equals("avi")) {
                            mimetype = "video/x-msvideo";
                        }
                        if (extension.toLowerCase().equals("3gp")) {
                            mimetype = "video/3gpp";
                        }
                        intent.setDataAndType(uriForFile, mimetype);

                        // If no activity matches the URI and type, setData clears the type and the
                        // start is retried with the bare URI.
                        if (AndroidExecutionContext.getPackageManager().resolveActivity(intent, 0) != null) {
                            AndroidExecutionContext.getContext().startActivity(intent);
                        } else {
                            intent.setData(uriForFile);
                            AndroidExecutionContext.getContext().startActivity(intent);
                        }

                    }
                }
            }
		} catch (Exception e) {
			// Any failure in the branches above, including an unresolved start, is logged and
			// reported to the user with a short toast.
			Log.error(e);
			ExecutionContext.getMessagesHandler().showToast("No se ha podido reproducir el video.", 2);
		}
    }
}
