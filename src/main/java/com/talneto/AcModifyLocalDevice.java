/*
 * Shows a menu for one device found by search, from which the user opens an edit screen for its IP
 * settings, its name or its password. The device and its list position arrive as Intent extras.
 * Each menu row starts AcModifyLocalDeviceInfo with the same device, the position and a type code
 * of 1, 2 or 3. The device is kept in a public static field so the edit screen can replace it
 * after a successful change, and onResume reads it back to refresh the title.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.SearchDeviceInfo;
import com.xvrview.R;

public class AcModifyLocalDevice extends Activity{
    AppMainApplication app;
    TextView titleView ;
    /**
     * Shared with AcModifyLocalDeviceInfo, which assigns the updated device here on success.
     * onCreate must set it before onResume reads it.
     */
    public   static   SearchDeviceInfo device;
    int position;
    private LoadingDialog loadingDialog;
    public final  int successCode = 0;
    public final  int failureCode = 1;
    public Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
         
            switch (msg.what) {
                case successCode:
                    ToastUtils.showToast(AcModifyLocalDevice.this, R.string.modify_success);
                    finish();
                    break;

                case failureCode:
                    ToastUtils.showToast(AcModifyLocalDevice.this, R.string.modify_failed);
                    break;
            }
            loadingDialog.dismiss();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_search_device);
        app = (AppMainApplication) getApplication();
        loadingDialog = new LoadingDialog(this);
        titleView = (TextView) findViewById(R.id.title_name);
        device = (SearchDeviceInfo) getIntent().getSerializableExtra("node");
        // Index of this device in AcSearchDevice.deviceList; it defaults to 0 when the extra is
        // absent.
        position=getIntent().getIntExtra("position",0);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_m_ip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is forwarded so the edit screen can update the matching entry in
                // AcSearchDevice.deviceList.
                startActivity(new Intent(AcModifyLocalDevice.this, AcModifyLocalDeviceInfo.class).putExtra("node",device).putExtra("type",1).putExtra("position",position));
            }
        });

        findViewById(R.id.layout_m_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 makes the edit screen show, check and save the device name.
                startActivity(new Intent(AcModifyLocalDevice.this, AcModifyLocalDeviceInfo.class).putExtra("node",device).putExtra("type",2).putExtra("position",position));
            }
        });

        findViewById(R.id.layout_m_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 shows the old-password row and sends an old and a new password; the
                // device object is not changed afterwards.
                startActivity(new Intent(AcModifyLocalDevice.this, AcModifyLocalDeviceInfo.class).putExtra("node",device).putExtra("type",3).putExtra("position",position));
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return from the edit screen, so a renamed device appears
        // in the title without reloading anything.
        titleView.setText(""+device.getDisplayName());
        super.onResume();
    }
}
