/*
 * Loads a device's alarm-push arming state through ClientCore, then reads the motion-detection
 * sensitivity and enable flag on a worker thread through AlarmClient, and lets the user change
 * both before saving. The query callback, the worker threads and the push enable/disable tasks
 * (which are given handler) report back through the MSG_* codes to handler. Handler then updates
 * the switches, dismisses dialogs, reverts a failed change or closes the screen. loadAlarmSettings
 * must run after onCreate has found the views and loaded sensorTypes, because handler uses them.
 * The save button does nothing until alarmSetInfo is filled.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.talneto.design.component.LoadingDialog;
import com.talneto.design.component.TipDialog;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.AlarmDisableTask;
import com.talneto.utils.AlarmEnableTask;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

import camera.sdk.client.AlarmClient;

/**
 * 报警布防设置Activity
 */
public class AcAlertSettings extends Activity {
	PlayNode node;
	private LoadingDialog loadingDialog;
	/**
	 * Built from the first device of the query response. It stays null until that query succeeds,
	 * and the save click returns early while it is null.
	 */
	private TAlarmSetInfor alarmSetInfo;
	TextView titleView;
	/**
	 * Written by the loader thread. It is set to null when the motion query fails; the motion rows
	 * are then hidden and the save click skips the motion part.
	 */
	TAlarmMotionDetect motionDetect;
	ToggleButton notifySwitch;
	private ProgressDialog progressDialog;
	ToggleButton actionSwitch;
	private TextView nameView;
	String deviceName;
	TextView sensorText;
	TipDialog tipDialog;
	String devId;
	AlarmClient alarmClient;
	String currentId;
	/** 灵敏度值 */
	int sensorLevel;
	/** The motion settings the device held before the last save, put back if that save fails. */
	int savedLevel, savedEnable;
	AppMainApplication app;
	// 警报推送当前状态
	boolean notifyEnabled = false;
	// 正在保存状态
	boolean saving = false;
	/**
	 * Display names indexed by sensorLevel - 1, so level 1 shows entry 0.
	 */
	String[] sensorTypes = null;

	/**
	 * Codes matched by handler's switch; each must stay distinct or two outcomes would take the
	 * same branch.
	 */
	public static final int MSG_SAVE_SUCCESS = 0;
	public static final int MSG_NOTIFY_RESTORE = 1;
	public static final int MSG_ACTION_SAVE_SUCCESS = 2;
	public static final int MSG_ACTION_RESTORE = 3;
	protected static final int MSG_ALARM_LOADED = 4;
	protected static final int MSG_ALARM_LOAD_FAILED = 5;
	protected static final int MSG_MOTION_LOADED = 6;
	protected static final int MSG_MOTION_LOAD_FAILED = 7;
	public static final int MSG_SPARE = 8;

	@SuppressLint("HandlerLeak")
	void loadAlarmSettings() {
		// loadingDialog is created only here, and is later shown by the save click and dismissed
		// by handler, so this method must run before either.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		alarmClient = new AlarmClient(this);
		ClientCore.getInstance().queryAlarmSettings(devId,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) msg.obj;
						// 查询失败
						if (response == null || response.h == null) {
							// 进入查询布防失败状态
							handler.sendEmptyMessage(MSG_ALARM_LOAD_FAILED);
						} else {
							// The query counts as loaded only with header code 200 and at least
							// one device; only devs[0] is used.
							if (response.h.e != 200 || response.b == null
									|| response.b.devs == null
									|| response.b.devs.length <= 0) {
								// 进入查询布防失败状态
								handler.sendEmptyMessage(MSG_ALARM_LOAD_FAILED);
							} else {
								alarmSetInfo = TAlarmSetInfor
										.toTAlarmSetInfor(response.b.devs[0]);
								// Sent before the motion thread starts, so the push switch is set
								// while sensitivity is still loading.
								handler.sendEmptyMessage(MSG_ALARM_LOADED);
								// 加载灵敏度
								new Thread() {
									@Override
									public void run() {
										motionDetect = new TAlarmMotionDetect();
										// A status of 0 means the read worked. Any other status
										// clears motionDetect, so handler hides the motion
										// controls and the save click skips them.
										if (alarmClient.getMotionDetect(0, currentId,
												motionDetect) == 0L) {
											String detail = "TAlarmMotionDetect:灵敏度"
													+ motionDetect.iLevel + "开关 ："
													+ motionDetect.bIfEnable;
											handler.sendEmptyMessage(MSG_MOTION_LOADED);
										} else {
											motionDetect = null;
											handler.sendEmptyMessage(MSG_MOTION_LOAD_FAILED);
										}
										super.run();
									}
								}.start();
							}
						}
						super.handleMessage(msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALARM_LOADED:
				loadingDialog.dismiss();
				// 判断警报推送当前开关
				if (alarmSetInfo.bIfSetAlarm == 1) {
					notifyEnabled = AlarmUtils.isPushEnabled(AcAlertSettings.this, alarmSetInfo);
				} else {
					notifyEnabled = false;
				}
				// 设置警报推送开关
				notifySwitch.setChecked(notifyEnabled);
				break;
			case MSG_ALARM_LOAD_FAILED: {
				loadingDialog.dismiss();
				// Without alarm settings the screen has nothing to edit, so it closes.
				finish();
				break;
			}
			case MSG_MOTION_LOADED: {
				loadingDialog.dismiss();
				// 设置灵敏度及开关
				sensorLevel = motionDetect.iLevel;
				// Level 0 hides the sensitivity row; otherwise level n shows sensorTypes[n - 1],
				// e.g. level 3 shows entry 2.
				if (sensorLevel == 0) {
					((View) findViewById(R.id.rl_sensor_level))
							.setVisibility(View.GONE);
				} else {
					sensorText.setText(sensorTypes[sensorLevel - 1]);
				}
				if (motionDetect.bIfEnable == 1) {
					actionSwitch.setChecked(true);
				} else {
					actionSwitch.setChecked(false);
				}
				break;
			}
			case MSG_MOTION_LOAD_FAILED: {
				loadingDialog.dismiss();
				// 隐藏灵敏度控件
				((View) findViewById(R.id.rl_sensor_level)).setVisibility(View.GONE);
			
				// 隐藏灵敏度开关
				((View) findViewById(R.id.rl_action_toggle)).setVisibility(View.GONE);
				break;
			}

			case MSG_NOTIFY_RESTORE: {
				loadingDialog.dismiss();
				notifySwitch.setChecked(!notifySwitch.isChecked());
				// Flips both the switch and bIfSetAlarm back. In the no-token path bIfSetAlarm was
				// first set to match the switch. So with the device at 0 and the switch turned on,
				// it becomes 1 there, and both return to off and 0 here.
				alarmSetInfo.bIfSetAlarm = alarmSetInfo.bIfSetAlarm == 1 ? 0
						: 1;
				ToastUtils.showToast(AcAlertSettings.this, R.string.modify_failed);
				break;
			}
			case MSG_ACTION_RESTORE: {
				loadingDialog.dismiss();
				// Puts the switch, bIfEnable and iLevel back to what the device holds after a failed
				// motion save.
				actionSwitch.setChecked(savedEnable == 1);
				if (motionDetect != null) {
					motionDetect.bIfEnable = savedEnable;
					motionDetect.iLevel = savedLevel;
				}
				ToastUtils.showToast(AcAlertSettings.this, R.string.modify_failed);
				break;
			}
			// Either success message closes the screen, so when push and motion are both saved,
			// the first result to arrive ends it.
			case MSG_ACTION_SAVE_SUCCESS:
				loadingDialog.dismiss();
				ToastUtils.showToast(AcAlertSettings.this, R.string.modify_success);
				finish();
				break;
			case MSG_SAVE_SUCCESS:
				loadingDialog.dismiss();
				ToastUtils.showToast(AcAlertSettings.this, R.string.modify_success);
				finish();
				break;
			case MSG_SPARE:
				break;
			}
			// Runs after every message, including MSG_SPARE, which otherwise does nothing.
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 110 matches the sensitivity picker started from the sensitivity row. The
		// level chosen there is only held in sensorLevel and is sent on save; if the extra is
		// absent the loaded level is kept.
		if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
			sensorLevel = data.getIntExtra("Sensor", motionDetect.iLevel);
			sensorText.setText(sensorTypes[sensorLevel-1]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.ac_alert_settings);
		app = (AppMainApplication) getApplicationContext();
		titleView = (TextView) this.findViewById(R.id.title_name);
		sensorText = (TextView) this.findViewById(R.id.tv_sensor);
		deviceName = getIntent().getStringExtra("deviceName");
		nameView = (TextView) findViewById(R.id.tv_name);
		nameView.setText(deviceName);
		currentId = getIntent().getStringExtra("currentId");
		devId = getIntent().getStringExtra("sDevId");
		// Loaded before loadAlarmSettings so handler can index it when the motion settings arrive.
		sensorTypes = getResources().getStringArray(R.array.sensor_type);

		// 初始化进度条
		progressDialog = new ProgressDialog(this);

		// 获取通道
		String nodeId = getIntent().getStringExtra("dwNodeId");
		// The channel handed to the push enable and disable tasks.
		node = NodeUtils.findNode(app.getPlayNodes(), nodeId);
		// 动体感应开关
		actionSwitch = (ToggleButton) findViewById(R.id.toggle_action_switch);
		// 警报推送开关
		notifySwitch = (ToggleButton) findViewById(R.id.toggle_notify);
	

		// 设置灵敏度
		findViewById(R.id.rl_sensor_level).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivityForResult(new Intent(AcAlertSettings.this, AcAlarmMotionDetect.class).
						putExtra("currentId", currentId), 110);
			}
		});

		// 点击返回后退出
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});

		// 保存按钮点击事件
		findViewById(R.id.save_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View paramView) {
						if (alarmSetInfo == null) {
							return;
						}
						// 是否需要修改 状态
						boolean needSave = ((notifySwitch
								.isChecked() != AlarmUtils.isPushEnabled(
								AcAlertSettings.this, alarmSetInfo)));
						// 保存报警推送开关
						if (needSave) {
							// Client id from the push SDK, handed to the enable/disable tasks.
							String token = PushManager.getInstance().getClientid(AcAlertSettings.this);
							// The push change is sent only with a non-empty token. bIfSetAlarm is
							// set before the task runs; without a token the change fails and is
							// reverted.
							if (!TextUtils.isEmpty(token)) {
								if (notifySwitch.isChecked()) {
									alarmSetInfo.bIfSetAlarm = 1;
									// 保存报警推送开关
									new AlarmEnableTask(
											AcAlertSettings.this,
											devId,
											token, node, handler).enable();
								} else {
									alarmSetInfo.bIfSetAlarm = 0;
									// 保存报警推送开关
									new AlarmDisableTask(
											AcAlertSettings.this,
											devId,
											token, node, handler).disable();
								}
							} else {
								alarmSetInfo.bIfSetAlarm = notifySwitch.isChecked() ? 1 : 0;
								handler.sendEmptyMessage(MSG_NOTIFY_RESTORE);
							}
						}

						// 保存动体感应灵敏度参数
						boolean motionSensorModified = false;
						if (motionDetect != null) {
							// Snapshot taken before the edits below, so MSG_ACTION_RESTORE can put
							// the device values back if MotionSaveThread fails.
							savedLevel = motionDetect.iLevel;
							savedEnable = motionDetect.bIfEnable;
							// 修改灵敏度
							if (sensorLevel != motionDetect.iLevel) {
								motionDetect.iLevel = sensorLevel;
								motionSensorModified = true;
								needSave = true;
							}
							// 动体感应开关
							if (actionSwitch.isChecked() != (motionDetect.bIfEnable == 1)) {
								if (actionSwitch.isChecked()) {
									motionDetect.bIfEnable = 1;
								} else {
									motionDetect.bIfEnable = 0;
								}
								motionSensorModified = true;
								needSave = true;
							}
							if (motionSensorModified) {
								// The thread sends motionDetect as just edited, carrying both
								// level and switch in one call.
								new MotionSaveThread().start();
							}
						}

						// One loading dialog covers both saves; the result messages dismiss it.
						if (needSave) {
							loadingDialog.show();
						}
					}
				});

		// 加载报警布防状态
		loadAlarmSettings();
	}

	/**
	 * 保存动体感应设置线程
	 * 
	 */
	class MotionSaveThread extends Thread {
		@Override
		public void run() {
			// Status 0 means saved. Any other status makes handler restore the snapshot taken
			// before the save.
			long status = alarmClient.setMotionDetect(currentId,
					motionDetect);
			// 保存灵敏度参数
			if (status == 0L) {
				String detail = "TAlarmMotionDetect:灵敏度" + motionDetect.iLevel + "开关 ："
						+ motionDetect.bIfEnable;
				handler.sendEmptyMessage(MSG_ACTION_SAVE_SUCCESS);
			} else {
				handler.sendEmptyMessage(MSG_ACTION_RESTORE);
			}
		}
	}
}
