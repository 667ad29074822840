/*
 * Stand-in for the camera SDK's date-time record (the vendor SDK is not served); months count
 * from 1.
 */
package com.Player.Source;

import java.io.Serializable;
import java.util.Locale;

public class TDateTime implements Serializable {
    public int iYear, iMonth, iDay, iHour, iMinute, iSecond;

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", iYear, iMonth, iDay, iHour, iMinute, iSecond);
    }
}
