/*
 * Edits one setting of a searched device, chosen by the type extra: 1 for network addressing, 2
 * for the name, and any other value for the password. onCreate shows only the fields for that type
 * and pre-fills them from the device. Save validates the input, shows the loading dialog and
 * starts a worker thread that reports back through resultHandler. On a success message the handler
 * copies the entered values into the device and publishes it to AcModifyLocalDevice.device and to
 * AcSearchDevice.deviceList at the given position, then closes the screen. On failure the screen
 * stays open for another try.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.ModifyIpThread;
import com.talneto.utils.ModifyNameThread;
import com.talneto.utils.ModifyPasswordThread;
import com.talneto.utils.SearchDeviceInfo;
import com.xvrview.R;

import java.util.ArrayList;

public class AcModifyLocalDeviceInfo extends Activity implements CompoundButton.OnCheckedChangeListener{
    AppMainApplication app;
    TextView hintView;
    int type;
    int position;
    SearchDeviceInfo device;
    /**
     * netmaskEdit, gatewayEdit and dhcpToggle are assigned only for type 1 and stay null
     * otherwise, so any code that touches them must sit behind a type 1 check.
     */
    EditText netmaskEdit;
    EditText inputEdit;
    EditText gatewayEdit;
    ToggleButton dhcpToggle;
    private LoadingDialog loadingDialog;
    public final  int successCode = 10;
    public final  int failureCode = 11;
    /**
     * Runs on the thread that created the activity, so it may update views and the shared device
     * list. The loading dialog is dismissed after any message code, including unknown ones.
     */
    public Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case successCode:
                    ToastUtils.showToast(AcModifyLocalDeviceInfo.this, R.string.modify_success);
                    if (type==1){
                        // Values are read from the fields as they are when the result arrives, not
                        // as they were when Save was pressed.
                        device.sIpaddr_1 = inputEdit.getText().toString();
                        device.sNetmask_1 = netmaskEdit.getText().toString();
                        device.sGateway_1 = gatewayEdit.getText().toString();
                        // Stored as 1 for DHCP on and 0 for off, the same encoding onCreate reads.
                        device.bIfEnableDhcp = dhcpToggle.isChecked()?1:0;
                        AcModifyLocalDevice.device=device;
                        ArrayList<SearchDeviceInfo> devices = AcSearchDevice.deviceList;
                        // Replaces the list entry only when position is in range; for example,
                        // position 3 with 2 devices leaves the list unchanged.
                        if (devices != null&&devices.size()>position){
                            AcSearchDevice.deviceList.set(position, device);
                        }

                    }else if (type==2){
                        device.sDevName = inputEdit.getText().toString();
                        AcModifyLocalDevice.device=device;
                        ArrayList<SearchDeviceInfo> devices = AcSearchDevice.deviceList;
                        if (devices != null&&devices.size()>position){
                            AcSearchDevice.deviceList.set(position, device);
                        }
                    }

                    // For a password change nothing is stored locally before closing.
                    finish();
                    break;

                case failureCode:
                    ToastUtils.showToast(AcModifyLocalDeviceInfo.this, R.string.modify_failed);
                    break;
            }
            loadingDialog.dismiss();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // These are looked up by id rather than taken from the fields, so the handler works
        // whenever it fires.
        EditText netmaskEdit = (EditText) findViewById(R.id.et2);
        EditText gatewayEdit = (EditText) findViewById(R.id.et3);
        // DHCP on disables manual entry of address, netmask and gateway; DHCP off enables all
        // three again.
        if (isChecked){
            inputEdit.setEnabled(false);
            netmaskEdit.setEnabled(false);
            gatewayEdit.setEnabled(false);
        }else {
            inputEdit.setEnabled(true);
            netmaskEdit.setEnabled(true);
            gatewayEdit.setEnabled(true);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_search_device_parameters);
        app = (AppMainApplication) getApplication();
        final Intent intent = getIntent();
        loadingDialog = new LoadingDialog(this);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        hintView = (TextView) findViewById(R.id.textShow);
        inputEdit = (EditText) findViewById(R.id.et);
        device = (SearchDeviceInfo) intent.getSerializableExtra("node");
        position=getIntent().getIntExtra("position",0);
        // Defaults to 1 (network settings) when no type extra is given.
        type=intent.getIntExtra("type",1);
        String title="";
        String edit="";
        if (type==1){
            title=getString(R.string.modify_ip);
            edit=device.sIpaddr_1;
            hintView.setText(getString(R.string.search_ip));
            findViewById(R.id.dhcp).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_gateway).setVisibility(View.VISIBLE);
            netmaskEdit=(EditText) findViewById(R.id.et2);
            gatewayEdit=(EditText)findViewById(R.id.et3);
            dhcpToggle=(ToggleButton)findViewById(R.id.toggle_dhcp);
            // The listener is attached before setChecked, so if the stored DHCP flag changes the
            // toggle state, onCheckedChanged runs at once and sets the field enablement to match.
            dhcpToggle.setOnCheckedChangeListener(this);
            dhcpToggle.setChecked(device.bIfEnableDhcp==1?true:false);
            netmaskEdit.setText(""+device.sNetmask_1);
            gatewayEdit.setText(device.sGateway_1);
        }else if (type==2) {
            title = getString(R.string.modify_user);
            edit = device.sDevName;
            hintView.setText(getString(R.string.modify_user));
        }else {
            title = getString(R.string.modify_pass);
            hintView.setText(getString(R.string.new_password));
            findViewById(R.id.layout_old_pass).setVisibility(View.VISIBLE);
            // The current password is never pre-filled; the user types both the old and the new
            // one.
            edit="";
        }
        titleView.setText(""+title);
        inputEdit.setText(""+edit);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputEdit.getText().toString();
                if (type==1){
                  String mask = netmaskEdit.getText().toString();
                  String gateway = gatewayEdit.getText().toString();
                  // With DHCP on, the static address fields may stay empty
                  if (!dhcpToggle.isChecked()&&(TextUtils.isEmpty(input)||TextUtils.isEmpty(mask)||TextUtils.isEmpty(gateway))){
                      ToastUtils.showToast(AcModifyLocalDeviceInfo.this, R.string.input_not_empty);
                      return;
                  }
                    // The dialog is shown only after validation passes, so an early return never
                    // leaves it open; resultHandler dismisses it when the thread reports.
                    loadingDialog.show();
                    new ModifyIpThread(app.getCameraSdk(),device, resultHandler,input,mask,gateway,dhcpToggle.isChecked()).start();

                }else if (type==2){
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.showToast(AcModifyLocalDeviceInfo.this, R.string.input_not_empty);
                        return;
                    }
                    loadingDialog.show();
                    new ModifyNameThread(app.getCameraSdk(),device, resultHandler,input).start();
                }else {
                    // Unlike the other types, neither password is checked for emptiness before it
                    // is sent.
                    String oldPass = ((EditText) findViewById(R.id.et1)).getText().toString();
                    loadingDialog.show();
                    new ModifyPasswordThread(app.getCameraSdk(),device, resultHandler,oldPass,input).start();
                }

            }
        });
    }


}
