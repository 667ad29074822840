package com.talneto;

import android.app.Activity;

/**
 * The alarm pop-up screen. isShowing is true while alarm pop-ups are held back, as the login
 * screen does while it is open.
 */
public class AcShowAlarm extends Activity {
    public static boolean isShowing;
}
