package com.talneto;

import android.app.Activity;

/**
 * The stream type picker.
 */
public class AcStreamSelect extends Activity {
}
