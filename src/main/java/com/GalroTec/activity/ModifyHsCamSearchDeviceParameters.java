/*
 * Lets the user edit one setting of a camera found by a local search: its IP addressing, its name,
 * or its password, chosen by the "type" extra. onCreate reads the SearchDeviceInfo, the list
 * position and the type from the Intent, then fills and shows only the fields that mode needs. The
 * save button checks the input, shows the loading dialog and starts one of the modify threads,
 * giving it resultHandler. The handler gets what 10 or 11 back; on 10 it copies the edits into
 * deviceInfo, stores it in AcModifyLocalDevice.device and in the search list at devicePosition,
 * and closes the screen.
 */
package com.GalroTec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.renlavel.main.entity.ToastUtils;
import com.talneto.AcModifyLocalDevice;
import com.talneto.AcSearchDevice;
import com.talneto.AppMainApplication;
import com.talneto.utils.SearchDeviceInfo;
import com.talneto.utils.ModifyIpThread;
import com.talneto.utils.ModifyNameThread;
import com.talneto.utils.ModifyPasswordThread;
import com.talneto.design.component.LoadingDialog;
import com.xvrview.R;

/**
 * <p>Description:修改搜索出的摄像机参数</p>
 */
public class ModifyHsCamSearchDeviceParameters extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener {
    public final int MODE_ZERO = 0;
    /**
     * IP
     */
    public final int MODE_IP = 1;
    /**
     * Device being edited, taken from the "node" extra. On success the handler writes the new
     * values into this object before storing it in the shared places.
     */
    SearchDeviceInfo deviceInfo;
    /** 修改类型 */
    int type;
    /** 数据 */
    EditText valueEdit;
    /** 子网掩码 */
    EditText netmaskEdit;
    /** 网关 */
    EditText gatewayEdit;
    /** 局域网网络连接 */
    SwitchCompat dhcpSwitch;
    /**
     * Shown just before a modify thread starts and dismissed by resultHandler on every message,
     * whatever its what.
     */
    private LoadingDialog progressDialog;
    /**
     * Gives access to the camera SDK client that is handed to each modify thread.
     */
    AppMainApplication app;
    /**
     * 搜索出的摄像机编号
     */
    int devicePosition;
    /** 提示 */
    TextView hintText;


    /**
     * ok结果处理
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 10 (success) and 11 (failure) get a toast; any other what just falls
            // through to the dialog dismissal below.
            switch (msg.what) {
                // The new values are read back from the edit fields. Password mode stores nothing
                // here and only shows the toast and closes.
                case 10:
                    ToastUtils.showToast(ModifyHsCamSearchDeviceParameters.this, R.string.modify_hsstr07success);
                    if (type == MODE_IP) {
                        deviceInfo.sIpaddr_1 = valueEdit.getText()
                                .toString();
                        deviceInfo.sNetmask_1 = netmaskEdit.getText()
                                .toString();
                        deviceInfo.sGateway_1 = gatewayEdit.getText()
                                .toString();
                        // Stored as 1 or 0, matching the == 1 test onCreate uses to set the
                        // switch.
                        deviceInfo.bIfEnableDhcp = (dhcpSwitch.isChecked() ? 1
                                : 0);
                        AcModifyLocalDevice.device = deviceInfo;
                        // The position may be stale if the list changed while editing. When it is
                        // out of range the list is left alone and only AcModifyLocalDevice.device is updated.
                        if (AcSearchDevice.deviceList != null
                                && AcSearchDevice.deviceList.size() > devicePosition) {
                            AcSearchDevice.deviceList.set(devicePosition, deviceInfo);
                        }
                    } else if (type == 2) {
                        deviceInfo.sDevName = valueEdit.getText()
                                .toString();
                        AcModifyLocalDevice.device = deviceInfo;
                        // Same range check as the IP branch: a position past the end of the list
                        // leaves the list unchanged.
                        if (AcSearchDevice.deviceList != null
                                && AcSearchDevice.deviceList.size() > devicePosition) {
                            AcSearchDevice.deviceList.set(devicePosition, deviceInfo);
                        }
                    }
                    // Finishes only on success, so after a failure the screen stays open with the
                    // input kept for another try.
                    finish();
                    break;
                case 11:
                    ToastUtils.showToast(ModifyHsCamSearchDeviceParameters.this, R.string.hsstr07modify_failed);
                    break;
            }
            // Runs for both outcomes, after finish() has been called on success.
            progressDialog.dismiss();
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the rows for every mode. The DHCP, netmask, gateway and old-password
        // rows are made visible below only for the mode that uses them.
        setContentView(R.layout.lay_hsl1207_lmodify_search_device_parameters);
        app = (AppMainApplication) getApplication();
        Intent intent = getIntent();

        progressDialog = new LoadingDialog(this);
        // 标题
        TextView titleText = (TextView) findViewById(R.id.titlehsid1207name);
        // 提示
        hintText = (TextView) findViewById(R.id.hsid1207textShow);
        // 数据
        valueEdit = (EditText) findViewById(R.id.hsid1207et);
        // IP and name modes read fields of this object directly, so they need the "node" extra to
        // be present.
        deviceInfo = (SearchDeviceInfo) intent.getSerializableExtra("node");
        // Defaults to 0 when the extra is missing. The handler's size check guards against a
        // position the list no longer has.
        devicePosition = getIntent().getIntExtra("position", 0);
        // A missing extra means IP mode. Any value other than 1 or 2 falls into the password
        // branch.
        type = intent.getIntExtra("type", MODE_IP);
        String title = "";
        String value = "";
        if (type == MODE_IP) {
            title = getString(R.string.hsstr07modify_ip);
            value = deviceInfo.sIpaddr_1;
            hintText.setText(getString(R.string.search_hsstr07ip));
            findViewById(R.id.hsid1207dhcp).setVisibility(View.VISIBLE);
            findViewById(R.id.layouthsid1207mask).setVisibility(View.VISIBLE);
            findViewById(R.id.layouthsid1207gateway).setVisibility(View.VISIBLE);
            netmaskEdit = (EditText) findViewById(R.id.et2hsid1207);
            gatewayEdit = (EditText) findViewById(R.id.et3hsid1207);
            dhcpSwitch = findViewById(R.id.togglehsid1207dhcp);
            dhcpSwitch.setOnCheckedChangeListener(this);
            // The listener is attached first, so a stored flag of 1 changes the state and fires
            // onCheckedChanged, which disables the three fields. With 0 nothing fires and the
            // fields stay enabled.
            dhcpSwitch.setChecked(deviceInfo.bIfEnableDhcp == 1);
            netmaskEdit.setText(deviceInfo.sNetmask_1 + "");
            gatewayEdit.setText(deviceInfo.sGateway_1);
        } else if (type == 2) {
            title = getString(R.string.hsstr07modify_user);
            value = deviceInfo.sDevName;
            hintText.setText(getString(R.string.hsstr07modify_user));
        } else {
            title = getString(R.string.hsstr07modify_pass);
            // In password mode valueEdit takes the new password and starts empty. The old password
            // goes in the separate row made visible here.
            value = "";

            hintText.setText(getString(R.string.new_hsstr07password));
            findViewById(R.id.layouthsid1207old_pass).setVisibility(View.VISIBLE);
        }
        titleText.setText(title + "");
        valueEdit.setText(value + "");
        // 返回
        findViewById(R.id.hsid1207back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // 保存
        findViewById(R.id.btnhsid1207save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Depending on the mode this is the IP address, the device name or the new
                        // password.
                        String valueString = valueEdit.getText().toString();
                        if (type == MODE_IP) {
                            String netmaskString = netmaskEdit.getText()
                                    .toString();
                            String gatewayString = gatewayEdit.getText()
                                    .toString();
                            // With DHCP on, empty fields are accepted. With it off, all three are
                            // required: for example, an empty gateway shows the toast and sends no
                            // request.
                            if (!dhcpSwitch.isChecked()
                                    && (TextUtils.isEmpty(valueString)
                                    || TextUtils.isEmpty(netmaskString) || TextUtils
                                    .isEmpty(gatewayString))) {
                                ToastUtils.showToast(
                                        ModifyHsCamSearchDeviceParameters.this,
                                        R.string.input_hsstr07not_empty);
                                return;
                            }
                            progressDialog.show();
                            // The DHCP state goes with the three strings, so the thread receives
                            // both the switch and the typed addressing.
                            new ModifyIpThread(app.getCameraSdk(),
                                    ModifyHsCamSearchDeviceParameters.this.deviceInfo,
                                    resultHandler, valueString, netmaskString,
                                    gatewayString, dhcpSwitch.isChecked())
                                    .start();
                        } else if (type == 2) {
                            if (TextUtils.isEmpty(valueString)) {
                                ToastUtils.showToast(
                                        ModifyHsCamSearchDeviceParameters.this,
                                        R.string.input_hsstr07not_empty);
                                return;
                            }
                            progressDialog.show();
                            new ModifyNameThread(app.getCameraSdk(),
                                    ModifyHsCamSearchDeviceParameters.this.deviceInfo,
                                    resultHandler, valueString).start();
                        } else {
                            // Password mode has no empty check; the old and new values are passed
                            // exactly as typed.
                            String oldPass = ((EditText) findViewById(R.id.et1hsid1207))
                                    .getText().toString();
                            progressDialog.show();
                            new ModifyPasswordThread(app.getCameraSdk(),
                                    ModifyHsCamSearchDeviceParameters.this.deviceInfo,
                                    resultHandler, oldPass, valueString).start();
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText et2 = (EditText) findViewById(R.id.et2hsid1207);
        EditText et3 = (EditText) findViewById(R.id.et3hsid1207);
        if (isChecked) {
            valueEdit.setEnabled(false);
            et2.setEnabled(false);
            et3.setEnabled(false);
        } else {
            valueEdit.setEnabled(true);
            et2.setEnabled(true);
            et3.setEnabled(true);
        }
    }
}
