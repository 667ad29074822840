/*
 * An Activity subclass without members; Activity's own behaviour applies throughout.
 */
package com.talneto.devicesettings;

import android.app.Activity;

public class AcDevInfo1 extends Activity {
}
