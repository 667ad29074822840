package com.GalroTec.activity;

import android.app.Activity;

/**
 * Opened from the local media list (ImageHsCamResource).
 */
public class ImageHsCamView extends Activity {
}
