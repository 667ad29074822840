/*
 * A thin wrapper around the system WifiManager. Each call goes straight through to it.
 */
package com.talneto.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: switch it on, its state, the current connection and a scan.
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        // The application context is used, so the manager does not hold on to an Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /** Switches Wi-Fi on; false when the system refuses. */
    public boolean openWifi() {
        // If Wi-Fi is already on, setWifiEnabled is not called, and the result is true.
        return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public void startScan() {
        wifiManager.startScan();
    }
}
