/*
 * Reads the installed package's own version information.
 */
package com.garlatia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class Utils {

    /** The manifest's versionName; empty when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string on this failure path, so callers can show or compare the
            // result directly.
            return "";
        }
    }
}
