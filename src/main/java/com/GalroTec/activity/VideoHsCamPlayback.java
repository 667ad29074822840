package com.GalroTec.activity;

import android.app.Activity;

/**
 * Opened from the local media list (ImageHsCamResource).
 */
public class VideoHsCamPlayback extends Activity {
}
