package com.talneto;

import android.app.Activity;

/**
 * Shows the Wi-Fi name and password as a QR code for a device to scan.
 */
public class AcSSIDScanQr extends Activity {
}
