/*
 * Shows the SSID of the phone's current Wi-Fi and lets the user refresh it or open the system
 * Wi-Fi settings. The underlined tip opens AcSSIDSetGrop only when Wi-Fi state and fine location
 * access are granted and the active network is Wi-Fi. checkPermissions stores the two permission
 * results in static fields that the tip click reads. onCreate also asks for the missing
 * permissions, and onResume checks again, so a grant made in the prompt or in settings counts on
 * return. wifiInfo must be read before initListeners, which prints its SSID.
 */
package com.talneto;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renlavel.main.entity.ToastUtils;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class AcApLocalWifiSetting extends FragmentActivity {

    private TextView connectTipText;
    private static final int PERMISSION_REQUEST_CODE = 100;
    List<String> pendingPermissions;
    private static boolean permissionFlag = false;


    // 当前的Wi-Fi信息
    private TextView currentWifiText;
    // 刷新当前网络信息按钮
    private Button refreshButton;
    // 跳转到系统Wi-Fi设置界面
    private Button wifiSettingsButton;

    private Button backButton;

    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    /**
     * -2 until checkPermissions first runs, then 1 for granted and 0 for missing; static, so the
     * values outlive this instance.
     */
    private static int wifiPermissionState = -2;
    private static int locationPermissionState = -2;
    FragmentManager fragmentManager;

    /**
     * Adds the permission to permissionList when it is not granted. Returns false only when it is
     * missing and the system says no rationale should be shown; true otherwise.
     */
    private boolean checkPermission(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Reads both permission states (1 granted, 0 missing); the missing ones go into pendingPermissions. */
    private void checkPermissions() {
        pendingPermissions = new ArrayList<>();
        checkPermission(pendingPermissions, Manifest.permission.ACCESS_WIFI_STATE);
        wifiPermissionState = pendingPermissions.isEmpty() ? 1 : 0;
        // Wi-Fi counts as granted when the list is still empty; location counts as granted when
        // its check added nothing. E.g. Wi-Fi granted, location missing: the size stays 0, so
        // Wi-Fi is 1, then grows to 1, so location is 0.
        int missing = pendingPermissions.size();
        checkPermission(pendingPermissions, Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissionState = pendingPermissions.size() == missing ? 1 : 0;
    }

    private void initViews() {
        currentWifiText = (TextView) findViewById(R.id.tv_current_wifi);
        refreshButton = (Button) findViewById(R.id.btn_wifi_refresh);
        wifiSettingsButton = (Button) findViewById(R.id.btn_to_sys_wifi_settings);
        connectTipText = (TextView) findViewById(R.id.steup_to_connect_wifi);
        backButton = (Button) findViewById(R.id.btn_wifi_back);
    }


    private void initListeners() {
        // getSSID usually wraps the name in double quotes, so they appear in the label.
        String current_wifi = getResources().getString(R.string.current_wifi) + wifiInfo.getSSID();
        currentWifiText.setText(current_wifi);

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View paramAnonymousView) {
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWifiInfo();
            }
        });

        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent mIntent = new Intent();  
                // Targets the Wi-Fi settings screen of the system settings app by explicit
                // component name.
                ComponentName mComponentName = new ComponentName(   
                        "com.android.settings",  
                        "com.android.settings.wifi.WifiSettings");  
                mIntent.setComponent(mComponentName);  
                startActivity(mIntent);  
            }
        });

        // setFlags replaces all paint flags with underline, which drops antialiasing, so it is
        // turned on again next.
        connectTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connectTipText.getPaint().setAntiAlias(true);
        connectTipText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When access is missing, Wi-Fi is reported before location; the last message
                // covers states not yet checked.
                if (wifiPermissionState == 1 && locationPermissionState == 1) {
                    boolean isWifiConnected = isWifiConnected(AcApLocalWifiSetting.this);
                    if (isWifiConnected) {
                        Intent intent = new Intent(AcApLocalWifiSetting.this,AcSSIDSetGrop.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(AcApLocalWifiSetting.this, R.string.open_wifi_please);
                    }
                } else {
                    if (wifiPermissionState == 0) {
                        ToastUtils.showToast(AcApLocalWifiSetting.this, "WIFI" + getString(R.string.permission_note_1));
                    } else if (locationPermissionState == 0) {
                        ToastUtils.showToast(AcApLocalWifiSetting.this, "LOCATION" + getString(R.string.permission_note_1));
                    } else {
                        ToastUtils.showToast(AcApLocalWifiSetting.this, getString(R.string.permission_note_4));
                    }
                }

            }
        });
    }

    /**
     * Reads the lowest byte first, matching the byte order of WifiInfo.getIpAddress, e.g.
     * 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF keeps each part in 0..255 even when a
     * negative int was widened to long.
     */
    public static String formatIpAddress(long ipAddress) {

        StringBuffer sb = new StringBuffer();

        sb.append(ipAddress & 0xFF).append(".");

        sb.append((ipAddress >> 8) & 0xFF).append(".");

        sb.append((ipAddress >> 16) & 0xFF).append(".");

        sb.append((ipAddress >> 24) & 0xFF);

        return sb.toString();

    }
    /**
     * True only when there is an active network and its type is Wi-Fi; false when the service or
     * the active network is missing.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads connection info again so the label follows a network change made outside this screen.
     */
    public void refreshWifiInfo() {
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
            String current_wifi = getResources().getString(R.string.current_wifi) + wifiInfo.getSSID();
            currentWifiText.setText(current_wifi);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ap_wifi_setting);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        initViews();
        initListeners();
        // Missing permissions are requested only here; onResume just checks again.
        checkPermissions();
        if (!pendingPermissions.isEmpty())
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWifiInfo();
        checkPermissions();
    }



}
