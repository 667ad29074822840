/*
 * Stand-in for the camera SDK's log file writer (the vendor SDK is not served): the stand-in SDK
 * writes no log, so there is no file to set up.
 */
package com.Player.Source;

import android.content.Context;

public class LogOut {
    public static void IniteWriteLog(Context context, String path) {
    }
}
