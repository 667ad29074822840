package com.garlatia;

import android.app.Activity;

/**
 * Declares no members and behaves as a plain Activity.
 */
public class AcVideoPlayback extends Activity {
}
