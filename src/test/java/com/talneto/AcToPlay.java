package com.talneto;

import android.app.Activity;

/** TEMPORARY test-only stand-in for the device picker (the real one is brought in at merge). */
public class AcToPlay extends Activity {
}
