/*
 * Wraps an Android Bitmap behind the IBitmap interface, passing size queries, scaling, PNG saving
 * and stream decoding to the platform bitmap. The constructor rejects null and load only swaps in
 * a successfully decoded bitmap, so each method can use the wrapped bitmap without a null check.
 */
package net.welrora.os.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.welrora.common.exceptions.NullArgumentException;
import net.welrora.images.IBitmap;

public class AndroidBitmap implements IBitmap {
    private Bitmap image;

    public AndroidBitmap(Bitmap image) throws NullArgumentException {
        if (image == null) {
            throw new NullArgumentException("image");
        }

        this.image = image;
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public IBitmap cloneScaled(Integer newWidth, Integer newHeight) {
        // Scales with filtering (the true argument) and wraps the result in a new AndroidBitmap,
        // so null is returned only when the scaled bitmap is null.
        Bitmap bitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

        if (bitmap != null) {
            try {
                return new AndroidBitmap(bitmap);
            } catch (NullArgumentException e) {

            }
        }

        return null;
    }

    @Override
    public void savePNG(int compressionRatio, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so Android ignores the quality value for this format.
        image.compress(Bitmap.CompressFormat.PNG, compressionRatio, out);
        out.flush();
        out.close();
    }

    @Override
    public void load(InputStream stream) {
        // Replaces the wrapped bitmap with the decoded one; a stream that can't be decoded leaves
        // the current bitmap, so the wrapped bitmap is never null.
        Bitmap decoded = BitmapFactory.decodeStream(stream);
        if (decoded != null) image = decoded;
    }
}
