/*
 * Writes a bitmap to a file as PNG, first rescaling it to a requested width or height while
 * keeping its aspect ratio.
 */
package net.welrora.images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImagesUtil {
	public static boolean copyImage(IBitmap source, File destinationFile) throws IOException {
		return copyImage(source, destinationFile, null, null);
	}

	/**
	 * Copia una imagen en un fichero fisico.
	 */
	public static boolean copyImage(IBitmap source, File destinationFile,
			Integer maxWidth, Integer maxHeight) throws FileNotFoundException,
			IOException {
		IBitmap bmSrc = null;
		if (source == null) {
			return false;
		}

		bmSrc = source;

		float ratio = Float.valueOf(bmSrc.getHeight()) / Float.valueOf(bmSrc.getWidth());

		if ((maxWidth != null) || (maxHeight != null)) {
			Integer scaleWidth;
			Integer scaleHeight;

			// When only maxHeight is given, the width follows the ratio: a 200x100 bitmap has
			// ratio 0.5, so maxHeight 50 gives width round(50/0.5)=100; when maxWidth is given,
			// any maxHeight is ignored and the height is derived instead.
			if (maxWidth == null) {
				scaleWidth = Math.round(maxHeight / ratio);
				scaleHeight = maxHeight;
			} else {
				scaleWidth = maxWidth;
				scaleHeight = Math.round(maxWidth * ratio);
			}

			bmSrc = bmSrc.cloneScaled(scaleWidth, scaleHeight);
		}

		if (bmSrc != null) {
			bmSrc.savePNG(100, destinationFile);
			return true;
		} else {
			return false;
		}
	}

}
