package com.talneto.utils;

import java.util.Calendar;

/**
 * The current time of day.
 */
public class TimeUtils {

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
