package com.talneto.entity;

import android.content.Context;

import java.io.File;

/**
 * The app's file folders.
 */
public class Config {
    /** Folder of the saved live-view memories. */
    public static String MEMORY_PATH;
    /** Folders of the snapshots and of the recorded clips; both end with "/". */
    public static String UserImageDir, UserVideoDir;

    public static void initCommonFileDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        File memory = new File(base, "memory");
        memory.mkdirs();
        MEMORY_PATH = memory.getAbsolutePath();
        UserImageDir = new File(base, "picture").getAbsolutePath() + "/";
        UserVideoDir = new File(base, "video").getAbsolutePath() + "/";
    }
}
