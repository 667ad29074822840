/*
 * Stand-in for the camera SDK's log file writer (the vendor SDK is not served): the stand-in SDK
 * writes no log file, so there is none to set up; its lines go to the system log.
 */
package com.Player.Source;

import android.content.Context;
import android.util.Log;

public class LogOut {
    public static void IniteWriteLog(Context context, String path) {
    }

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }

    public static void e(Context context, String text) {
        Log.e("LogOut", text);
    }
}
