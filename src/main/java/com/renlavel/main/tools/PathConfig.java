package com.renlavel.main.tools;

/**
 * Paths of the app's own files.
 */
public class PathConfig {
    /** The saved alarm message list. */
    public static String alarmListPath;
}
