/*
 * Decodes images from a file path or an input stream with Android's BitmapFactory and wraps each
 * decoded bitmap in an AndroidBitmap. Both methods return null when decoding fails, so callers
 * must check for null rather than catch an exception.
 */
package net.welrora.os.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

import net.welrora.common.exceptions.NullArgumentException;
import net.welrora.images.IBitmap;
import net.welrora.images.IBitmapFactory;

public class AndroidBitmapFactory implements IBitmapFactory {
    @Override
    public IBitmap getBitmap(File fileBitmap) {
        // A missing, unreadable or non-image file makes decodeFile return null, which leads to the
        // null result below.
        Bitmap bitmap = BitmapFactory.decodeFile(fileBitmap.getAbsolutePath());

        if (bitmap != null) {
            try {
                return new AndroidBitmap(bitmap);
            } catch (NullArgumentException e) {

            }
        }

        return null;
    }

    @Override
    public IBitmap getBitmap(InputStream streamBitmap) {
        Bitmap bitmap = BitmapFactory.decodeStream(streamBitmap);
        if (bitmap != null) {
            try {
                return new AndroidBitmap(bitmap);
            } catch (NullArgumentException e) {

            }
        }
        return null;
    }
}
