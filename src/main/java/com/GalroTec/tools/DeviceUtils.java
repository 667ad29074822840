/*
 * Decodes small previews of picture files in two passes: one reads only the size, the other
 * decodes with a sample size.
 */
package com.GalroTec.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails of local pictures.
 */
public class DeviceUtils {
    private static final int THUMB_EDGE = 160;

    /** The picture scaled down by a power of two to about THUMB_EDGE px; null when unreadable. */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles only while halving once more still leaves at least THUMB_EDGE. For a 1920×1080
        // picture the loop tests 960, 480, 240 and then 120, which stops it at 8, so the result is
        // 240×135.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_EDGE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
