/*
 * Reads the hour and minute from the default Calendar, and formats a count of seconds as a time of
 * day.
 */
package com.talneto.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The current time of day, and a time of day as text.
 */
public class TimeUtils {

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** "HH:mm" of a time given in seconds since midnight. */
    public static String formatTime(int secondsOfDay) {
        // For example, 3725 seconds gives "01:02"; leftover seconds are dropped. Hours are not
        // wrapped, so 90000 gives "25:00".
        return String.format(Locale.ROOT, "%02d:%02d", secondsOfDay / 3600, secondsOfDay / 60 % 60);
    }
}
