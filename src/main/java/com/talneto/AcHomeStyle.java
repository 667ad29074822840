package com.talneto;

import android.app.Activity;

/**
 * The second home style (theme 1).
 */
public class AcHomeStyle extends Activity {
}
