package com.renlavel.main.tools;

/**
 * Paths of the app's own files.
 */
public class PathConfig {
    /** The saved alarm message list. */
    public static String alarmListPath;
    /** The folder of the snapshots and recordings (in folders under it); set with Config's folders. */
    public static String mediaDirectory;
}
