package com.garlatia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Start-day bookkeeping and picture thumbnails.
 */
public class Utility {

    /**
     * True on the app's first start of a day (so also on the first of a month); remembers the day.
     */
    public static boolean isDayOrMonthFirstStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        boolean first = !today.equals(prefs.getString("day", null));
        prefs.edit().putString("day", today).apply();
        return first;
    }

    /** A picture file scaled down to about 160 px on its longer side; null when it is no picture. */
    public static Bitmap GetThumbImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, longer / 160);
        return BitmapFactory.decodeFile(path, options);
    }
}
