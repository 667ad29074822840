/*
 * Full-screen barcode scanner built on the ZXing embedded CaptureManager. onCreate binds the
 * manager to the DecoratedBarcodeView, applies the launching intent and any saved state, and
 * starts decoding. Each lifecycle, key and permission callback is then passed on to the manager.
 */
package com.talneto;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.xvrview.R;

public class CaptureActivity extends Activity {

    private CaptureManager captureManager;
    private boolean flashEnabled;
    DecoratedBarcodeView barcodeView;
    ViewfinderView viewfinder;

    /**
     * Reports whether the device declares a camera flash feature.
     */
    private boolean hasFlashFeature() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        barcodeView = findViewById(R.id.decoratedBarcodeView);
        viewfinder = findViewById(R.id.zxing_viewfinder_view);
        captureManager = new CaptureManager(this, barcodeView);
        // Reads scan options from the intent and restores the state written in onSaveInstanceState
        // when the activity is recreated.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees each key first; only keys it does not consume reach the default
        // handling, such as back.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the manager without calling super.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager writes its own state into the same bundle that onCreate later hands to
        // initializeFromIntent.
        captureManager.onSaveInstanceState(outState);
    }
}
