/*
 * Screen that collects a Wi-Fi name and password and passes both to AcSSIDScanQr. On creation it
 * starts SsidLoadTask. That task builds a WifiAdmin on the UI thread, then off the UI thread
 * switches Wi-Fi on if needed and waits for it. It then puts the current network name into the
 * SSID field. The static activeContext points at the live instance from onCreate until onDestroy.
 */
package com.talneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talneto.utils.WifiAdmin;
import com.xvrview.R;

public class AcWifiTool extends Activity {
    EditText ssidEdit;
    EditText passEdit;
    WifiAdmin wifiAdmin;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance closing does not wipe a newer instance's value.
     */
    public static Context activeContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_wifi_tool);
        activeContext = this;

        ssidEdit = findViewById(R.id.txt_wifi_ssid);
        passEdit = findViewById(R.id.txt_wifi_pass);
        findViewById(R.id.wifi_tool_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String ssid = ssidEdit.getText().toString();
                String pass = passEdit.getText().toString();
                // Both fields must be non-empty, otherwise the tap does nothing; the values travel
                // as the extras "ssid" and "pass".
                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pass)) {
                    startActivity(new Intent(AcWifiTool.this, AcSSIDScanQr.class)
                            .putExtra("ssid", ssid).putExtra("pass", pass));
                }
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs on every onCreate; onPreExecute creates wifiAdmin on the UI thread before
        // doInBackground first uses it.
        new SsidLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        if (activeContext == this)
            activeContext = null;
        super.onDestroy();
    }



    // Turns Wi-Fi on if needed and fills in the SSID of the current connection
    class SsidLoadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; it stays empty when no network name
         * is found.
         */
        String ssid = "";

        @Override
        protected Void doInBackground(Void... voids) {
            int current_count = 0;

            if (!wifiAdmin.isWifiEnabled()) {
                publishProgress(0);
                if (wifiAdmin.openWifi()) {
                    // Reached only when openWifi reports success. It polls every 500 ms while the
                    // state is still enabling, at most 30 times, so the wait ends after about 15
                    // seconds even if Wi-Fi never finishes turning on.
                    while (wifiAdmin.getWifiState() == WifiManager.WIFI_STATE_ENABLING
                            && current_count < 30) {//if enabling wifi now
                        try {
                            String str = "wifiAdmin.getWifiState():"
                                    + wifiAdmin.getWifiState();
                            Thread.currentThread().sleep(500);
                            current_count++;
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }

            WifiInfo conn = wifiAdmin.getConnectionInfo();
            // A scan is requested whether or not a network name could be read.
            wifiAdmin.startScan();
            if (null != conn && !WifiManager.UNKNOWN_SSID.equals(conn.getSSID())) {
                // Stored without the quotes WifiInfo puts around a readable name. If there is no
                // connection info or no known network, the field stays "".
                ssid = conn.getSSID().replaceAll("^\"(.*)\"$", "$1");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            ssidEdit.setText(ssid+ "");
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            wifiAdmin = new WifiAdmin(AcWifiTool.this);
            super.onPreExecute();
        }
    }
}
