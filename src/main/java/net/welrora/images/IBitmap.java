/*
 * Abstracts a bitmap that can report its size, be loaded from a stream, be rescaled and be saved
 * as PNG.
 */
package net.welrora.images;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IBitmap {
	void savePNG(int quality, File outputFile) throws IOException;

	IBitmap cloneScaled(Integer scaleWidth, Integer scaleHeight);

	int getWidth();

	int getHeight();

	void load(InputStream inputStream);
}
