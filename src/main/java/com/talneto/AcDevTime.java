/*
 * An empty Activity subclass whose every behaviour comes from Activity itself.
 */
package com.talneto;

import android.app.Activity;

public class AcDevTime extends Activity {
}
