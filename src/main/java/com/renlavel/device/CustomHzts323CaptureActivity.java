/*
 * Hosts a barcode scanner screen built on the ZXing embedded CaptureManager with a back button.
 * onCreate binds the decorated barcode view, lets the manager read its scan options from the
 * launching intent and saved state, and starts decoding. Each lifecycle, permission and
 * state-saving callback is forwarded to the manager so the camera is opened, paused and released
 * along with the activity.
 */
package com.renlavel.device;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.xvrview.R;

public class CustomHzts323CaptureActivity extends AppCompatActivity {
    private CaptureManager capture;
    private boolean torchOn;
    DecoratedBarcodeView barcodeView;
    ViewfinderView viewfinder;

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hzts323_activity_custom_capture);

        findViewById(R.id.hzts323_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barcodeView = (DecoratedBarcodeView)findViewById(R.id.hzts323_decoratedBarcodeView);
        viewfinder = (ViewfinderView) findViewById(R.id.hzts323_zxing_viewfinder_view);
        capture = new CaptureManager(this, barcodeView);
        // Must run before decode() so the scan settings from the intent are in place when decoding
        // starts.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; when it consumes the key, the activity's default
        // handling is skipped.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so the manager can act on the result of the camera permission request it
        // makes.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager store its state in the bundle that initializeFromIntent reads when the
        // activity is recreated.
        capture.onSaveInstanceState(outState);
    }
}
