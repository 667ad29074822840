package com.garlatia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Start-day bookkeeping.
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
}
