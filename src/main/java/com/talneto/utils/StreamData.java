package com.talneto.utils;

import com.landaria.BuildConfig;

/**
 * Session and configuration values the screens share.
 */
public class StreamData {
    /** The customer id of this build; push channels and alert options are keyed by it. */
    public static String CustomName = BuildConfig.customName;
    public static String UserName, Password, WebAddress, ServerAddress, defaultServerAddress;
    public static String imsi, Version, ConfigXmlname;
    public static boolean isRemenber, isAlarmCalling;
}
