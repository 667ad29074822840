/*
 * Lets the user add a device by address, port and credentials, or edit an existing device node. In
 * edit mode, onCreate copies the stored node into a TDevNodeInfor and fills the inputs from it.
 * Saving then runs fillDeviceInfo to validate the fields and write them back, and SaveDeviceThread
 * calls saveDeviceChanges. In add mode, submitNewDevice does its own validation and calls
 * addDevice on a worker thread. Both paths post to handler: 0/1 for adding,
 * successCode/failureCode for editing. The handler shows a toast, finishes on success and always
 * dismisses loadingDialog. The stream type comes back from AcStreamSelect through
 * onActivityResult, and the channel count comes from the spinner or the typed field.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

public class AcAddIPDevice extends Activity implements
		AdapterView.OnItemSelectedListener {

	private EditText aliasInput;
	private TDevNodeInfor deviceInfo;
	private EditText portInput;
	private EditText ipAddressInput;
	private EditText userNameInput;
	private EditText passwordInput;
	private EditText channelsInput;
	private TextView channelLabel;
	private TextView streamView;
	private CheckBox channelsCheckBox;
	Spinner channelSpinner;
	private ArrayAdapter<Integer> channelAdapter;

	private LoadingDialog loadingDialog;
	AppMainApplication app;
	/**
	 * Final int fields set from literals are constant expressions, which lets the handler use them
	 * as case labels.
	 */
	private final int failureCode = 3;
	private final int successCode = 2;
	boolean isModify;
	PlayNode editingNode;
	private TextView titleView;
	/**
	 * This default is replaced in onCreate by the parentId extra, which is null if the intent
	 * lacks it.
	 */
	String parentId = "";
	/**
	 * 1 is shown as the sub stream and any other value as the main stream; edit mode replaces it
	 * with the node's stored stream number.
	 */
	int streamType = 1;

	/**
	 * Checks name, user name, port and address in that order and stops at the first empty one,
	 * putting an error on that field and focusing it. The password may be empty. Vendor id and
	 * channel number are left alone, so they keep the values loaded in onCreate. deviceInfo exists
	 * only in edit mode, which is the only path that calls this.
	 */
	public boolean fillDeviceInfo() {
		String name = aliasInput.getText().toString().trim();
		String userName = userNameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String ipAddress = ipAddressInput.getText().toString().trim();
		String port = portInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			aliasInput.setError(getString(R.string.input_not_empty));
			aliasInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(userName)) {
			userNameInput.setError(getString(R.string.input_not_empty));
			userNameInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(port)) {
			portInput.setError(getString(R.string.input_not_empty));
			portInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(ipAddress)) {
			ipAddressInput.setError(getString(R.string.input_not_empty));
			ipAddressInput.requestFocus();
			return false;
		}
		deviceInfo.pDevUser = userName;
		deviceInfo.sNodeName = name;
		deviceInfo.pDevPwd = password;
		deviceInfo.pAddress = ipAddress;
		// The trimmed port must parse as an int; streamType carries any choice made in
		// AcStreamSelect.
		deviceInfo.devport = Integer.parseInt(port);
		deviceInfo.streamtype = streamType;

		return true;

	}

	/**
	 * Sends the edited fields and the picked stream type together with the vendor and channel
	 * already held in deviceInfo. Only a result greater than 0 counts as success, and the node
	 * list is reloaded only in that case.
	 */
	public boolean saveDeviceChanges() {
		boolean result = app.getCameraSdk().modifyDevice(
				editingNode.node, deviceInfo.sNodeName,
				deviceInfo.dwVendorId, deviceInfo.pAddress, deviceInfo.devport,
				deviceInfo.pDevUser, deviceInfo.pDevPwd, deviceInfo.iChNo, 0,
				deviceInfo.streamtype) > 0;
		if (result)
			NodeUtils.reloadNodeList(app.getCameraSdk(), app);
		return result;
	}

	void submitNewDevice() {

		// Unlike fillDeviceInfo, these values are not trimmed.
		String deviceName = aliasInput.getText().toString();
		String ipAddress = ipAddressInput.getText().toString();
		String port = portInput.getText().toString();
		String userName = userNameInput.getText().toString();
		String password = passwordInput.getText().toString();
		int channelNum = 1;

		// An empty channel field counts as 0 and is rejected before any other check. For example,
		// spinner position 2 writes "8", giving 8 channels.
		channelNum = TextUtils.isEmpty(channelsInput.getText()) ? 0 : Integer.parseInt(channelsInput.getText().toString());
		if (channelNum == 0) {
			ToastUtils.showToast(this, getString(R.string.over_maxchannel));
			return;
		}
		if (TextUtils.isEmpty(deviceName)) {
			ToastUtils.showToast(this, R.string.input_not_empty);
			return;
		}
		if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(port)) {
			ToastUtils.showToast(this, R.string.input_not_empty);
			return;
		}
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.showToast(this, R.string.enter_user_name);
			return;
		}
		// The dialog is shown only after every check passes, so an early return never leaves it
		// open.
		loadingDialog.show();

		PlayNode parentNode = NodeUtils.findNode(app.getPlayNodes(),
				parentId);

		// Copied into final locals so the anonymous thread can capture them.
		final TFileListNode parentFileNode = parentNode != null ? parentNode.node : null;
		final int channels = channelNum;
		new Thread() {
			@Override
			public void run() {
				boolean added = app.getCameraSdk().addDevice(parentFileNode, deviceName, ipAddress,
						Integer.parseInt(port), userName, password, channels, streamType) > 0;
				if (added)
					NodeUtils.reloadNodeList(app.getCameraSdk(), app);
				// Maps to the handler's add cases: 0 shows add_success and finishes, 1 shows
				// add_failed and keeps the form open.
				handler.sendEmptyMessage(added ? 0 : 1);
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one sent with the stream chooser. A returned 1 shows the sub
		// stream label and any other value shows the main stream label; a cancelled result leaves
		// the current choice as it is.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				streamType = data.getIntExtra("stream", 1);
				if (streamType == 1) {
					streamView.setText(getString(R.string.subtype));
				} else {
					streamView.setText(getString(R.string.maintype));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_direct_device);
		parentId = this.getIntent().getStringExtra("parentId");
		isModify = this.getIntent().getBooleanExtra("isModify", false);
		titleView = (TextView) findViewById(R.id.title_name);
		app = (AppMainApplication) this.getApplication();
		aliasInput = (EditText) findViewById(R.id.et_user_alias);
		portInput = (EditText) findViewById(R.id.et_port);
		ipAddressInput = (EditText) findViewById(R.id.et_ip_address);
		userNameInput = (EditText) findViewById(R.id.et_user_name);
		passwordInput = (EditText) findViewById(R.id.et_user_password);
		channelsInput = (EditText) findViewById(R.id.et_channels);
		channelSpinner = (Spinner) findViewById(R.id.sp_channels);
		streamView = (TextView) findViewById(R.id.et_stream);
		channelLabel = (TextView) findViewById(R.id.et6);
		channelsCheckBox = (CheckBox) findViewById(R.id.ck_channels);

		if (isModify) {
			String currentId = getIntent().getStringExtra("currentId");
			editingNode = NodeUtils.findNode(
					app.getPlayNodes(), currentId);
			// Built from the stored node so that vendor id and channel number, which have no
			// inputs on the form, are sent back unchanged by saveDeviceChanges.
			deviceInfo = new TDevNodeInfor();
			deviceInfo.pAddress = editingNode.dev_addr;
			deviceInfo.devport = editingNode.dev_port;
			deviceInfo.pDevUser = editingNode.dev_user;
			deviceInfo.pDevPwd = editingNode.dev_passaword;
			deviceInfo.dwVendorId = editingNode.vendor_id;
			deviceInfo.iChNo = editingNode.dev_ch_no;
			deviceInfo.streamtype = editingNode.dev_stream_no;
			streamType = deviceInfo.streamtype;
			streamView.setText(getString(streamType == 1 ? R.string.subtype : R.string.maintype));
			titleView.setText(getString(R.string.modify_device_paramete));
			aliasInput.setText("" + editingNode.getName());
			ipAddressInput.setText("" + deviceInfo.pAddress);
			// Concatenating with an empty string turns the int port into text for setText.
			portInput.setText("" + deviceInfo.devport);
			userNameInput.setText("" + deviceInfo.pDevUser);
			passwordInput.setText("" + deviceInfo.pDevPwd);

		}

		loadingDialog = new LoadingDialog(this);

		// The checkbox changes only the label and whether the spinner is visible; channelsInput
		// keeps whatever the spinner or the user last put in it.
		channelsCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							channelLabel.setText(getString(R.string.maxchannel_dev));
							channelSpinner.setVisibility(View.VISIBLE);
						} else {
							channelLabel.setText(getString(R.string.maxchannel_num));
							channelSpinner.setVisibility(View.GONE);
						}
					}
				});
		streamView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AcAddIPDevice.this,
						AcStreamSelect.class);
				// The current stream type goes to the chooser, and the result returns under
				// request code 1.
				intent.putExtra("stream", streamType);
				startActivityForResult(intent, 1);
			}
		});

		findViewById(R.id.btn_add_device).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Edit mode validates on the UI thread and saves on SaveDeviceThread; add
						// mode does both inside submitNewDevice.
						if (isModify) {
							boolean isValid = fillDeviceInfo();

							if (isValid) {
								loadingDialog.show();
								new SaveDeviceThread().start();
							}

						} else {
							submitNewDevice();
						}
					}
				});
		findViewById(R.id.back_btn).setOnClickListener(


				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AcAddIPDevice.this.finish();
					}
				});

		channelAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item);
		channelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The order 1, 4, 8, 16, 32 must match the position cases in onItemSelected.
		channelAdapter.add(1);
		channelAdapter.add(4);
		channelAdapter.add(8);
		channelAdapter.add(16);
		channelAdapter.add(32);
		channelSpinner.setAdapter(channelAdapter);
		channelSpinner.setOnItemSelectedListener(this);
		// A Spinner reports its initial selection to the listener, so channelsInput starts at 1.
		channelSpinner.setSelection(0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map to the adapter values: position 3 writes "16" into channelsInput, and the
		// add path later reads it back as the channel count.
		switch (position) {
		case 0:
			channelsInput.setText(String.valueOf(1));
			break;
		case 1:
			channelsInput.setText(String.valueOf(4));
			break;
		case 2:
			channelsInput.setText(String.valueOf(8));
			break;
		case 3:
			channelsInput.setText(String.valueOf(16));
			break;
		case 4:
			channelsInput.setText(String.valueOf(32));
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class SaveDeviceThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Runs the SDK edit off the UI thread; only the handler touches views.
			if (saveDeviceChanges())
				handler.sendEmptyMessage(successCode);
			else
				handler.sendEmptyMessage(failureCode);
		}

	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(AcAddIPDevice.this, R.string.add_success);
				AcAddIPDevice.this.finish();
				break;
			case 1:
				ToastUtils.showToast(AcAddIPDevice.this, R.string.add_failed);
				break;
			case successCode:
				ToastUtils.showToast(AcAddIPDevice.this, R.string.modify_success);
				AcAddIPDevice.this.finish();
				break;
			// The last case needs no break, and the dismissal below runs for every message code.
			case failureCode:
				ToastUtils.showToast(AcAddIPDevice.this, R.string.modify_connect_fail);

			}
			loadingDialog.dismiss();
		}

	};
}
