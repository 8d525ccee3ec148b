/*
 * Android version of the apps section. It supplies the installed packages, the public Downloads
 * folder and Android-specific image requests that the shared base section asks for through its
 * overridden hooks. getApplications wraps each PackageInfo from PackagesUtil in an
 * AndroidApplicationInfo and keeps the list's order.
 */
package net.welrora.os.android.screens;

import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import net.welrora.android.images.AndroidImageResolverApplicationRequest;
import net.welrora.android.images.AndroidImageResolverVideoRequest;
import net.welrora.android.utils.PackagesUtil;
import net.welrora.images.resolvers.ImageResolverBaseRequest;
import net.welrora.os.android.AndroidApplicationInfo;
import net.welrora.os.content.handlers.IApplicationInfo;
import net.welrora.os.images.ImageResolverVideoRequest;
import net.welrora.ui.screens.ScreenBase;

public class AppsSection extends net.welrora.os.screens.AppsSection {

	public AppsSection(ScreenBase screen) {
		super(screen);
	}
	
	@Override
	public void show() {
		// Only delegates to the base class; onResume below does the same.
		super.show();
	}

	@Override
	protected ArrayList<IApplicationInfo> getApplications() {

		ArrayList<IApplicationInfo> result = new ArrayList<IApplicationInfo>();
		ArrayList<PackageInfo> packagesList = PackagesUtil.getPackages();
		// A new list is built on each call, and an empty package list gives an empty result rather
		// than null.
		for (PackageInfo item : packagesList)
			result.add(new AndroidApplicationInfo(item));
		
		return result;
	}

	@Override
	protected File getDownloadsFolder() {
		// This is the public external-storage Downloads directory, not a folder private to the
		// app.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	@Override
	public ImageResolverBaseRequest getApplicationImageResolverRequest(String applicationIdentifier, int width, int height) {	
		// Icon requests here, like the video thumbnail requests below, are created on each call
		// with the size the caller passes.
		return new AndroidImageResolverApplicationRequest(applicationIdentifier, width, height);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected ImageResolverVideoRequest getVideoThumbnailImageResolver(File videoFile, Integer thumbnailWidth, Integer thumbnailHeight) {
		return new AndroidImageResolverVideoRequest(videoFile, thumbnailWidth, thumbnailHeight);
	}
}
