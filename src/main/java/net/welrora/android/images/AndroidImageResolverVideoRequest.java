/*
 * Builds a thumbnail of sourceFile with the platform thumbnail utility and wraps it as an
 * AndroidBitmap.
 */
package net.welrora.android.images;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

import net.welrora.images.IBitmap;
import net.welrora.os.android.AndroidBitmap;
import net.welrora.os.images.ImageResolverVideoRequest;

/**
 * Thumbnail of a video file; null when no frame can be read from it.
 */
public class AndroidImageResolverVideoRequest extends ImageResolverVideoRequest {

	public AndroidImageResolverVideoRequest(File file, Integer width, Integer height) {
		super(file, width, height);
	}

	@Override
	protected IBitmap getImage() {
		// MINI_KIND asks for the small thumbnail size. createVideoThumbnail gives null when no
		// frame can be decoded, and that null is passed on.
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(sourceFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		return thumbnail != null ? new AndroidBitmap(thumbnail) : null;
	}
}
