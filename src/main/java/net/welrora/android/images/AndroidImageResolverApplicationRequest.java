/*
 * Renders the package manager's icon for applicationName into a new ARGB bitmap of the icon's own
 * size and wraps it as an AndroidBitmap. Any failure, such as an unknown package, is logged and
 * gives null.
 */
package net.welrora.android.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import net.welrora.common.instrumentation.Log;
import net.welrora.images.IBitmap;
import net.welrora.os.android.AndroidBitmap;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.images.ImageResolverApplicationRequest;

/**
 * Icon of an installed application, drawn from the PackageManager's icon; null when the package is
 * not installed.
 */
public class AndroidImageResolverApplicationRequest extends ImageResolverApplicationRequest {

	public AndroidImageResolverApplicationRequest(String applicationName, int width, int height) {
		super(applicationName, width, height);
	}

	@Override
	protected IBitmap getIconBitmap() {
		try {
			Drawable icon = AndroidExecutionContext.getPackageManager().getApplicationIcon(applicationName);
			// The intrinsic size is -1 for drawables with no natural size. Math.max keeps each
			// side at least 1 pixel, because createBitmap rejects a zero or negative size.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			return new AndroidBitmap(bitmap);
		} catch (Exception e) {
			Log.warning(e);
			return null;
		}
	}
}
