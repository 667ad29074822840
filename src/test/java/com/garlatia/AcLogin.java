package com.garlatia;

import android.app.Activity;

/** TEMPORARY test-only stand-in for the login (the real one is brought in at merge). */
public class AcLogin extends Activity {
    public static String nodeMemoryKey = "/sdcard/XVRView/memory.dat";
}
