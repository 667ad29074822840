/*
 * Stand-in for the vendor's cloud-video service purchase screen (not served): nothing can be
 * bought here, so it answers at once with no purchase (RESULT_CANCELED) and finishes.
 */
package com.cloud;

import android.app.Activity;
import android.os.Bundle;

public class CloudServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
