/*
 * Looks up manifest meta-data through the package manager.
 */
package com.garlatia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads values the manifest gives the app.
 */
public class ReadXML {

    /** The application's manifest meta-data value of key, or null when there is none. */
    public static String ReadAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the app declares none. Bundle.getString gives null for a
            // missing key or for a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
