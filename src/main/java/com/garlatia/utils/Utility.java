/*
 * Tracks the first launch of each day in shared preferences, and decodes small previews of picture
 * files.
 */
package com.garlatia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talneto.utils.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Start-day bookkeeping and picture thumbnails.
 */
public class Utility {

    /**
     * True on the app's first start of a day (so also on the first of a month); remembers the day.
     * After a day (month) change the saved count of today (this month) starts again at 0.
     */
    public static boolean isDayOrMonthFirstStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
        // In yyyyMMdd the first six characters stand for the year and month, and the month check
        // below relies on that.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String day = prefs.getString("day", null);
        boolean first = !today.equals(day);
        // With no saved day (the very first start), the call counts as first but resets no counts.
        if (first && day != null) {
            PrefsUtil.putLong(context, "HsCamSP_DAY", 0L);
            // Only a change in those first six digits also clears the month count; a new day
            // within the same month clears the day count alone.
            if (!today.startsWith(day.substring(0, 6)))
                PrefsUtil.putLong(context, "HsCamSP_MONTH", 0L);
        }
        // Saved on every call, so a second call on the same day returns false.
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
        // Divides by 160 directly: a 1920-pixel side gives 12 and a 300-pixel side gives 1. The
        // max keeps small or unreadable pictures, where the quotient is zero or negative, at 1.
        options.inSampleSize = Math.max(1, longer / 160);
        return BitmapFactory.decodeFile(path, options);
    }
}
