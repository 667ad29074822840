/*
 * Static settings shared by the whole process. Nothing guards them, so any screen or thread reads
 * and writes them directly. Values set at run time stay only until the process ends.
 */
package com.talneto.utils;

/**
 * Process-wide settings: server, credentials, ids and file names.
 */
public class AppConfig {
    public static String imsi;
    public static String appId = "YOUR_APP_ID";
    public static String customId = "";
    public static String customName = "1000000151";
    public static String versionName = "2.4.8.50";
    /** Cloud host given to ClientCore.setupHost. */
    public static String serverHost = "v4.api.camcloud.example";
    /** "host:port" of the stream server; on this machine by default. */
    public static String serverAddress = "localhost:8300";
    /**
     * Starts as null. The launch test expects it to hold serverHost followed by ":8300" once
     * start-up has run.
     */
    public static String payServer;
    public static String configFileName = "config.xml";
    public static String configPath;
    public static String dataFileName = "data.dat";
    /**
     * NodeUtils.saveNodes writes the node list to this path. While it is null, nothing is saved.
     */
    public static String dataPath;
    public static String username;
    public static String password;
    /** The password of the account logged in now. */
    public static String userPassword;
    public static boolean startOnDeviceTab;
    /** Whether the login remembers the password. */
    public static boolean isRemenber;
    /** The server named in the user's info and folders; the manifest meta-data may give one. */
    public static String defaultServerAddress = "";
}
