/*
 * Extends Activity and adds nothing, so it behaves as plain Activity.
 */
package com.talneto.devicesettings;

import android.app.Activity;

public class AcDevTime1 extends Activity {
}
