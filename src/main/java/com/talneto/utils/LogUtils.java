/*
 * Sends debug text to Logcat under one fixed tag, so all the app's lines can be filtered together.
 */
package com.talneto.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XVRView";

    public static void log(String text) {
        Log.d(TAG, text);
    }
}
