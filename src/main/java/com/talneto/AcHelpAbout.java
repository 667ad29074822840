package com.talneto;

import android.app.Activity;

/**
 * The help page.
 */
public class AcHelpAbout extends Activity {
}
