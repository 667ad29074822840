/*
 * A static field shared across the app; nothing here ever clears it.
 */
package com.garlatia.utils;

import android.content.Context;

/**
 * Holds the screen that update notices are shown on; the home screen sets it to itself.
 */
public class UpdataNewVision {
    public static Context con;
}
