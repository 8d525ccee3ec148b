/*
 * Builds bitmaps from either a file or an input stream.
 */
package net.welrora.images;

import java.io.File;
import java.io.InputStream;

public interface IBitmapFactory {
	IBitmap getBitmap(File sourceFile);

	IBitmap getBitmap(InputStream inputStream);
}
