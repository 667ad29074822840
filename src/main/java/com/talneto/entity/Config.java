/*
 * Sets up storage folders. initCommonFileDir picks app-specific external storage, falling back to
 * internal storage when that is unavailable. It must run before InitUserDir, which builds on its
 * base folder. InitUserDir then points the snapshot folder, clip folder and
 * PathConfig.mediaDirectory at one user's subfolder.
 */
package com.talneto.entity;

import android.content.Context;

import com.renlavel.main.tools.PathConfig;

import java.io.File;

/**
 * The app's file folders.
 */
public class Config {
    /** Folder of the saved live-view memories. */
    public static String MEMORY_PATH;
    /** Folders of the snapshots and of the recorded clips (the logged-in user's); both end with "/". */
    public static String UserImageDir, UserVideoDir;
    private static File baseDir;

    public static void initCommonFileDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        baseDir = base;
        PathConfig.mediaDirectory = base.getAbsolutePath();
        File memory = new File(base, "memory");
        // Only the memory folder is created here; picture and video are named but not made.
        memory.mkdirs();
        MEMORY_PATH = memory.getAbsolutePath();
        UserImageDir = new File(base, "picture").getAbsolutePath() + "/";
        UserVideoDir = new File(base, "video").getAbsolutePath() + "/";
    }

    /** Makes the folders of a user of a server. */
    public static void InitUserDir(String server, String user, String extra) {
        // extra is appended to the user name: server srv, user ann and extra _1 give
        // base/srv/ann_1.
        File dir = new File(new File(baseDir, server), user + extra);
        File image = new File(dir, "image");
        File video = new File(dir, "video");
        PathConfig.mediaDirectory = dir.getAbsolutePath();
        image.mkdirs();
        video.mkdirs();
        UserImageDir = image.getAbsolutePath() + "/";
        UserVideoDir = video.getAbsolutePath() + "/";
    }
}
