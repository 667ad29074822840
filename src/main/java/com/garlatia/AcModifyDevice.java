/*
 * Shows the settings menu for one stored device node and sends each menu row to a sub-screen.
 * onResume looks the node up and hides rows by node type. On the first resume it also queries the
 * device version off the UI thread. A successful query sets isOldDev and starts
 * CheckDevInfoThread, whose hardware-info reply reaches hForCheckCallBack as -1, 0 or 1 to hide
 * rows and toggle the remote section. onClick builds an intent from the node's ids and isOldDev,
 * and a RESULT_OK from any sub-screen closes this screen with RESULT_OK; deleting goes through a
 * confirm dialog, ClientCore.deleteNodeInfo and the hander codes OK and ERROR.
 */
package com.garlatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import camera.sdk.client.CameraClient;
import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.DevHardInfo;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.json.DevHardInfoRet;
import com.talneto.common.RequestCodes;
import com.talneto.design.component.LoadingDialog;
import com.talneto.utils.LogUtils;
import com.talneto.utils.NodeUtils;
import com.talneto.utils.ThreadUtils;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.garlatia.xvrview.GeneralEventActivity;
import com.talneto.devicesettings.VideoPlanActivity;
import com.landaria.R;
import com.cloud.CloudServiceActivity;
import com.talneto.AcAddFolder;
import com.talneto.AcAddSerialDevice;
import com.talneto.AcAlertSettings;
import com.talneto.AcCameraInfo;
import com.talneto.AcDevCode;
import com.talneto.AcDevGeneralConfig;
import com.talneto.AcDevNetConfig;
import com.talneto.AcDevSetPassword;
import com.talneto.AcDevTime;
import com.talneto.AcDevVideoConfig;
import com.talneto.AcRemoteSearchVideo;
import com.talneto.AcSSIDList;
import com.talneto.AppMainApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen for one PlayNode. The node is looked up again from the "position" extra on every
 * resume, entries are hidden by node type and device version, and sub-screens are started with
 * RequestCodes.REQUEST_MODIFY_DEVICE. The screen closes with RESULT_OK after a successful delete or when
 * a sub-screen returns RESULT_OK.
 */
public class AcModifyDevice extends Activity implements View.OnClickListener {
	private static final String TAG = "AcModifyDevice";
	/**
	 * Menu rows whose clicks onClick dispatches by view id; several are also hidden by
	 * CheckNodeViewAndFunc, hForCheckCallBack and the remote-title toggle, and nothing here makes
	 * them visible again.
	 */
	View mAlarm, mParameters, mName, mCamera, mDeviceCode, mWifi,mRemote,
			mDevGeneral,mDevVideo,mDefence,mDeviceIp;
	PlayNode node;
	AppMainApplication appMain;

	/**
	 * Expanded state of the local section, 1 open and 0 closed; being static, it is shared by
	 * every instance of this screen and keeps its value after the screen closes.
	 */
	static int localOpened = 1;
	/**
	 * Expanded state of the remote section, same encoding; onCreate resets it to 0, while
	 * ShowOrHideRemoteView and the remote title flip it.
	 */
	static int remoteOpened = 0;
	View layoutView;
	ImageView img_Local,img_Remote;
	LinearLayout ll_local,ll_remote,ll_yun_storage,ll_show_pb;
	ProgressBar pb_remote_config;
	TextView titleName;
	int iConnMode;
	private int iChNo;
	/**
	 * Filled by the version query. Because it is set before the query starts, a non-null value
	 * means the query already ran, so it runs once per activity instance even when it failed.
	 */
	private DevInfo devInfo;
	/**
	 * True when the reported version is below the threshold in onResume; written on the main
	 * thread and read by onClick to choose old or new screens. Until the query returns it is
	 * false, so the new-style screens are chosen.
	 */
	private volatile boolean isOldDev;
	private View mDeviceInfo;
	private View mDeviceTime;
	private View mDeviceSetPassword;

	/**
	 * Shown during the version query and the delete, and dismissed by their callbacks on both
	 * success and failure.
	 */
	private LoadingDialog progressDialog;
	private LinearLayout layout_m_general_event;
	private LinearLayout layout_m_video_plan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_device_all);
		appMain = (AppMainApplication) getApplication();

		mWifi = findViewById(R.id.layout_m_wifi);
		mParameters = findViewById(R.id.layout_m_parameters);
		mCamera = findViewById(R.id.layout_m_camera);
		mRemote = findViewById(R.id.layout_m_remote);
		mDefence = findViewById(R.id.layout_m_defence_settings);
		mDeviceCode = findViewById(R.id.layout_m_code);
		mDeviceSetPassword = findViewById(R.id.layout_m_set_password);
		mDeviceInfo = findViewById(R.id.layout_m_info);
		mDeviceTime = findViewById(R.id.layout_m_time);
		mDeviceIp = findViewById(R.id.layout_m_netconfig);
		mDevGeneral = findViewById(R.id.layout_m_general_config);
		mDevVideo = findViewById(R.id.layout_m_video_config);

		img_Local=(ImageView)findViewById(R.id.iv_local_config);
		img_Remote=(ImageView)findViewById(R.id.iv_remote_config);
		ll_show_pb=(LinearLayout)findViewById(R.id.ll_show_pb);
		ll_local=(LinearLayout)findViewById(R.id.frame_dev_local_config);
		ll_remote=(LinearLayout)findViewById(R.id.frame_dev_remote_config);
		pb_remote_config=(ProgressBar)findViewById(R.id.pb_remote_config);

		ll_yun_storage=(LinearLayout)findViewById(R.id.layout_yun_storage);

		layoutView=findViewById(R.id.layout_view);
		titleName=(TextView)findViewById(R.id.title_name);

		mParameters.setOnClickListener(this);
		mRemote.setOnClickListener(this);
		mDefence.setOnClickListener(this);
		mDeviceCode.setOnClickListener(this);
		mDeviceInfo.setOnClickListener(this);
		mWifi.setOnClickListener(this);
		mDeviceSetPassword.setOnClickListener(this);
		mDeviceTime.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mDeviceIp.setOnClickListener(this);
		mDevGeneral.setOnClickListener(this);
		mDevVideo.setOnClickListener(this);
		ll_yun_storage.setOnClickListener(this);

		// Falls back to CameraClient.DEFAULT_CONN_MODE when the caller sets no iConnMode extra.
		iConnMode = getIntent().getIntExtra("iConnMode", CameraClient.DEFAULT_CONN_MODE);
		// Channel number, 0 when absent; passed on to AcDevCode and VideoPlanActivity.
		iChNo=getIntent().getIntExtra("iChNo",0);

		progressDialog=new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the hardware check before leaving. interrupt only sets the flag, which
				// CheckDevInfoThread checks before sending its request, so join blocks the UI
				// thread until any request in progress returns.
				if(checkDevInfoThread != null){
					if (checkDevInfoThread.isAlive()){
						if (!checkDevInfoThread.isInterrupted()) {
							try {
								checkDevInfoThread.interrupt();
								checkDevInfoThread.join();
								Log.d(TAG,"\ufffd\u07f3\ufffdcheckDevInfoThread\ufffd\ufffd\ufffd\u0436\ufffd");
							} catch (InterruptedException e) {
								// Reached only if the UI thread itself is interrupted while in
								// join; the trace is printed and finish still runs.
								e.printStackTrace();
							}
						}
					}
				}
				finish();
			}
		});
		findViewById(R.id.device_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same stop-and-wait as the back button, so the check thread has ended before the
				// delete dialog opens.
				if(checkDevInfoThread != null){
					if (checkDevInfoThread.isAlive()){
						if (!checkDevInfoThread.isInterrupted()) {
							try {
								checkDevInfoThread.interrupt();
								checkDevInfoThread.join();
								Log.d(TAG,"\ufffd\u07f3\ufffdcheckDevInfoThread\ufffd\ufffd\ufffd\u0436\ufffd");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				showDeleteDialog();
			}
		});

		findViewById(R.id.title_dev_local_config).setOnClickListener(this);
		findViewById(R.id.title_dev_remote_config).setOnClickListener(this);

		// The remote section starts collapsed.
		ll_remote.setVisibility(View.GONE);
		remoteOpened = 0;

		layout_m_general_event = (LinearLayout) findViewById(R.id.layout_m_general_event);
		layout_m_video_plan = (LinearLayout) findViewById(R.id.layout_m_video_plan);
		// Both rows start visible; CheckNodeViewAndFunc hides them for cameras, and onClick
		// refuses them with a toast for old devices.
		layout_m_general_event.setVisibility(View.VISIBLE);
		layout_m_video_plan.setVisibility(View.VISIBLE);
		layout_m_general_event.setOnClickListener(this);
		layout_m_video_plan.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Looked up again on every resume so that edits made in sub-screens show up. This is null
		// when the id is not found, and then CheckNodeViewAndFunc, the version query, onClick and
		// the delete do nothing.
		String id = getIntent().getStringExtra("position");
		node = NodeUtils.findNode(appMain.getPlayNodes(), id);
		CheckNodeViewAndFunc(node);

		//获取设备版本号
		if (devInfo == null && node != null){
			devInfo = new DevInfo();
			final CameraClient pc = new CameraClient();
			// The dialog stays up until the posted result dismisses it, on either outcome.
			progressDialog.show();
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					// getDevInfo blocks, so it runs off the UI thread. The result is posted
					// through hander so the dialog and isOldDev are touched on the main thread.
					final int result = pc.getDevInfo(node.getDeviceId(), devInfo);
					hander.post(new Runnable() {
						@Override
						public void run() {
							// A result of 0 means success: a version number below 535 marks the
							// device old, otherwise new, and only then is the hardware check
							// started. Any other result shows a failure toast and leaves isOldDev
							// false.
							if (result == 0) {
								progressDialog.dismiss();
								LogUtils.log("devVersion: " + devInfo.usDevVerNo);
								//判断设备版本号
								if (devInfo.usDevVerNo < 535) {
									isOldDev = true;
								} else {
									isOldDev = false;
								}
								checkConfigSupport();
							} else {
								progressDialog.dismiss();
								ToastUtils.showToast(AcModifyDevice.this, R.string.get_dev_version_failed);
							}
						}
					});
				}
			});
		}
		super.onResume();
	}
	
	/**
	 * 根据Node来设置显示功能
	 * */
	void CheckNodeViewAndFunc(PlayNode node){
		if (node != null) {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // passing null to setText.
            titleName.setText(""+node.getName());
			if (node.IsDirectory()) {//当前为目录，隐藏功能布局
				layoutView.setVisibility(View.GONE);
			}
			if (node.IsDvr()) {//当前为DVR
				findViewById(R.id.ll_devider1).setVisibility(View.GONE);
				findViewById(R.id.ll_devider4).setVisibility(View.GONE);
				mWifi.setVisibility(View.GONE);
				mDefence.setVisibility(View.GONE);
				mCamera.setVisibility(View.GONE);
				mDeviceCode.setVisibility(View.GONE);
			} else if (node.isCamera()) {//当前为IPC-C或者无线摄像机
				// For a camera the defence row stays only when node.node.iConnMode is 2; the
				// general event row is hidden here and again just below, so it is gone either way.
				if (node.node.iConnMode!= 2) {
					mDefence.setVisibility(View.GONE);
					layout_m_general_event.setVisibility(View.GONE);
				}
				layout_m_video_plan.setVisibility(View.GONE);
				layout_m_general_event.setVisibility(View.GONE);
				mDeviceTime.setVisibility(View.GONE);
				mDeviceSetPassword.setVisibility(View.GONE);
				mDeviceIp.setVisibility(View.GONE);
				mDevGeneral.setVisibility(View.GONE);
				mDevVideo.setVisibility(View.GONE);
				mCamera.setVisibility(View.GONE);
				findViewById(R.id.ll_devider3).setVisibility(View.GONE);
				findViewById(R.id.ll_devider4).setVisibility(View.GONE);
				findViewById(R.id.ll_devider6).setVisibility(View.GONE);
				findViewById(R.id.ll_devider8).setVisibility(View.GONE);
				findViewById(R.id.ll_devider9).setVisibility(View.GONE);
				mDeviceInfo.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Set by hForCheckCallBack: true for outcomes -1 and 1, false for 0.
	 */
	Boolean checkSupport = false;
	
	/**
	 * Allows one CheckDevInfoThread at a time: it returns while a previous one is alive, otherwise
	 * it creates a new thread, because a finished Thread cannot be started again.
	 */
	private void checkConfigSupport(){
		if (checkDevInfoThread != null) {
			if (checkDevInfoThread.isAlive()) {
				Log.d(TAG, "\ufffd\u07f3\ufffd checkDevInfoThread.isAlive= "+checkDevInfoThread.isAlive());
				return;
			}
		}
		checkDevInfoThread = new CheckDevInfoThread();
		checkDevInfoThread.start();
	}
	
	
	/**
	 * Gets the check outcome on the main thread and always hides the loading row first. -1 hides
	 * the IP, general, time, video and code rows; 0 hides the IP, general, info, video and code
	 * rows; 1 hides nothing. All three then toggle the remote section through
	 * ShowOrHideRemoteView.
	 */
	Handler hForCheckCallBack = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ll_show_pb.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				checkSupport = true;
				Log.i("AcModifyDevice", "handler = -1");
				mDeviceIp.setVisibility(View.GONE);
				mDevGeneral.setVisibility(View.GONE);
				mDeviceTime.setVisibility(View.GONE);
				mDevVideo.setVisibility(View.GONE);
				mDeviceCode.setVisibility(View.GONE);
				ShowOrHideRemoteView();
				break;
				
			case 0:
				checkSupport = false;
				Log.i("AcModifyDevice", "handler = 0");
				mDeviceIp.setVisibility(View.GONE);
				mDevGeneral.setVisibility(View.GONE);
				mDeviceInfo.setVisibility(View.GONE);
				mDevVideo.setVisibility(View.GONE);
				mDeviceCode.setVisibility(View.GONE);
				ShowOrHideRemoteView();
				break;
				
			case 1:
				checkSupport = true;
				ShowOrHideRemoteView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Static, so the last hardware info received stays for the whole process and other classes can
	 * see it; it is replaced only when a reply has Result 1.
	 */
	public static DevHardInfo checkDevInfo = new DevHardInfo();
	CheckDevInfoThread checkDevInfoThread;

	/**
	 * Asks the device for hardware info. It sends -1 when the call returns null or Result is not
	 * 1, 0 when the value or its build string is null, and 1 when the build date passes; a failing
	 * date or any exception sends nothing.
	 */
	class CheckDevInfoThread extends Thread{
		@Override
		public void run() {
			// The interrupt flag is read only here, before the blocking call; an interrupt that
			// comes later does not stop the request.
			if (isInterrupted()){
				return;
			}
			try {
				if (node.getDeviceId() != null) {
					CameraClient playerclient = appMain.getCameraSdk();
					JSONObject object = new JSONObject();
					object.put("Operation", 7);
					object.put("Request_Type", 0);
					String inputJson = object.toString();
					Log.d("CallCustomFunc", "Modify get inputJson:" + inputJson);
					// Sends the Operation and Request_Type fields as JSON bytes through the SDK's
					// custom-function call and gets the reply back as bytes.
					byte[] jsonByte = playerclient.callCustomFunc(node.getDeviceId(), 66051, inputJson.getBytes());
					if (jsonByte != null) {
						// trim also strips trailing NUL and other characters up to U+0020, which
						// would otherwise reach the JSON parser.
						String str = new String(jsonByte).trim();
						Log.d("CallCustomFunc", "CallCustomFunc:" + str);
						DevHardInfoRet devRet = JSON.parseObject(str,DevHardInfoRet.class);
						if (devRet!=null && devRet.Result == 1) {
							Log.d("DevConfig", ""+devRet.toString());
							checkDevInfo = devRet.Value;
							if (checkDevInfo!=null && checkDevInfo.SYS_Build!= null) {
								// SYS_Build is split into year, month and day at each dash.
								// "2018-05-10" gives 2018, 5, 10: 5 > 3, so message 1 is sent. For
								// "2018-03-28" the second test holds (month 3, day 28 >= 28). For
								// "2018-03-10" neither test holds and nothing is sent.
								String[] temp = checkDevInfo.SYS_Build.split("-");
								// 固件编译日期不早于2018-03-28
								if((Integer.parseInt(temp[0])>= 2018 && Integer.parseInt(temp[1]) > 3) || (Integer.parseInt(temp[0])>= 2018 && Integer.parseInt(temp[1]) == 3 && Integer.parseInt(temp[2])>=28)){
									Log.d("ConfigTest","---" +  Integer.parseInt(temp[0]) + Integer.parseInt(temp[1]) + Integer.parseInt(temp[2]));
									hForCheckCallBack.sendEmptyMessage(1);
								}
							}else{
								hForCheckCallBack.sendEmptyMessage(0);
							}
		                } else {
		                	hForCheckCallBack.sendEmptyMessage(-1);
						}
					}else{
						hForCheckCallBack.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				// A build string with fewer than two dashes or with non-numeric parts throws here.
				// Like SDK failures, it is only logged, and hForCheckCallBack gets no message.
				e.printStackTrace();
				Log.d("Exception","AcModifyDevice e = "+e.toString());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// node is null when the position id was not found on the last resume; then no row opens
		// anything.
		if(node==null){
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_m_wifi://wifi
			intent = new Intent(this, AcSSIDList.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			break;
		case R.id.layout_m_name:
			intent = new Intent(this, AcAddFolder.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			intent.putExtra("isModify", true);
			break;
		case R.id.layout_m_parameters://参数
			// Stops a running check before opening the parameters screen; when the thread was
			// still alive, ShowOrHideRemoteView is also called here.
			if(checkDevInfoThread!= null){
				if (checkDevInfoThread.isAlive()){
					if (!checkDevInfoThread.isInterrupted()) {
						try {
							checkDevInfoThread.interrupt();
							checkDevInfoThread.join();
							Log.d(TAG,"\ufffd\u07f3\ufffdcheckDevInfoThread\ufffd\ufffd\ufffd\u0436\ufffd");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					ShowOrHideRemoteView();
				}
			}
			intent = new Intent(this, AcAddSerialDevice.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			intent.putExtra("isModify", true);
			break;
		case R.id.layout_m_camera://IPC摄像机
			intent = new Intent(this, AcCameraInfo.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("isModify", true);
			break;
		case R.id.layout_m_event:
			intent = new Intent(this, AcAlertSettings.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			intent.putExtra("isModify", true);
			break;
		case R.id.layout_m_defence_settings://布防设置
			intent = new Intent(this, AcAlertSettings.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("sDevId", node.node.sDevId);
			intent.putExtra("dwNodeId", node.node.dwNodeId);
			intent.putExtra("deviceName", node.getName());
			break;
		case R.id.layout_m_general_event://general event
			// Old devices get a toast and no intent, so nothing is started; the video plan row
			// below follows the same rule.
			if(!isOldDev){
				intent = new Intent(this, GeneralEventActivity.class);
				intent.putExtra("currentId", node.getDeviceId());
				intent.putExtra("sDevId", node.node.sDevId);
				intent.putExtra("dwNodeId", node.node.dwNodeId);
				intent.putExtra("deviceName", node.getName());
			} else {
				ToastUtils.showToast(this, R.string.dev_not_support);
			}
			break;
		case R.id.layout_m_general_config://基本配置
			Log.d("General","AcModify --- umid = "+node.umid+",devuser = "+node.dev_user);
			intent = new Intent(this, AcDevGeneralConfig.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			break;
		case R.id.layout_m_video_config://视频配置

			// AcDevVideoConfig is started with no extras.
			intent = new Intent(this, AcDevVideoConfig.class);
			break;
		case R.id.layout_m_netconfig://设备的网络配置
			Log.d("IpTest","AcModify --- umid = "+node.umid+",devuser = "+node.dev_user);
			intent = new Intent(this, AcDevNetConfig.class);
			intent.putExtra("currentId", node.node.dwNodeId);
			break;
		case R.id.layout_m_code:
			intent = new Intent(this, AcDevCode.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("deviceName", node.getName());
			intent.putExtra("iChNo", iChNo);
			break;
		case R.id.layout_m_remote:
			intent = new Intent(this, AcRemoteSearchVideo.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("title", node.getName());
			break;
		case R.id.layout_m_video_plan: // video plan
			if (!isOldDev) {
				intent = new Intent(this, VideoPlanActivity.class);
				intent.putExtra("currentId", node.getDeviceId());
				intent.putExtra("dwNodeId", node.node.dwNodeId);
				intent.putExtra("iChNo",iChNo);//机器通道号.
			} else {
				ToastUtils.showToast(this, R.string.dev_not_support);
			}
			break;
		case R.id.layout_m_time:
			// isOldDev picks between the two time screens; both receive the same extras.
			if(isOldDev) {
				intent = new Intent(this, AcDevTime.class);
				intent.putExtra("currentId", node.getDeviceId());
				intent.putExtra("title", node.getName());
			}else {
				intent = new Intent(this, AcDevTime1.class);
				intent.putExtra("currentId", node.getDeviceId());
				intent.putExtra("title", node.getName());
			}
			break;
		case R.id.layout_m_set_password:
			intent = new Intent(this, AcDevSetPassword.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("devuser", node.dev_user);
			intent.putExtra("nodeId",node.node.dwNodeId);
			intent.putExtra("deviceName", node.getName());
			break;
			
		case R.id.layout_m_info:
			intent = new Intent(this, AcDevInfo1.class);
			intent.putExtra("currentId", node.getDeviceId());
			intent.putExtra("deviceName", node.getName());
			intent.putExtra("isOldDev", isOldDev);
			break;
		case R.id.title_dev_local_config:
			// Toggles the local section and its arrow icon; since only 0 and 1 are ever stored,
			// exactly one branch runs.
			if (localOpened==1) {
				localOpened=0;
				ll_local.setVisibility(View.GONE);
				img_Local.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_n));
			}else if (localOpened==0) {
				localOpened=1;
				ll_local.setVisibility(View.VISIBLE);
				img_Local.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_h));
			}
			break;
		case R.id.title_dev_remote_config:
			// Opening the remote section by its title first hides the IP, general, video and code
			// rows; closing it only collapses the section.
			if (remoteOpened==1) {
				Log.d(TAG, "----");
				remoteOpened=0;
				ll_remote.setVisibility(View.GONE);
				img_Remote.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_n));
			}else if (remoteOpened==0) {
				mDeviceIp.setVisibility(View.GONE);
				mDevGeneral.setVisibility(View.GONE);
				mDevVideo.setVisibility(View.GONE);
				mDeviceCode.setVisibility(View.GONE);
				remoteOpened=1;				
				ll_remote.setVisibility(View.VISIBLE);
				img_Remote.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_h));
			}
			break;
		case R.id.layout_yun_storage://yun yun storage
			intent = new Intent(this, CloudServiceActivity.class); 
			intent.putExtra("umid", node.umid);
			intent.putExtra("channel", node.dev_ch_no);
			break;
		default:
			break;
		}
		// Every sub-screen uses REQUEST_MODIFY_DEVICE, the only code onActivityResult acts on.
		if (intent != null) {
			startActivityForResult(intent, RequestCodes.REQUEST_MODIFY_DEVICE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not key repeats. The check thread is stopped as with
		// the back button. If the remote progress bar is showing, the loading row and the remote
		// section are hidden and the event is consumed, so the screen stays open; otherwise
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (checkDevInfoThread != null) {
				if (checkDevInfoThread.isAlive()) {
					if (!checkDevInfoThread.isInterrupted()) {
						try {
							checkDevInfoThread.interrupt();
							checkDevInfoThread.join();
							Log.d(TAG,"\ufffd\u07f3\ufffdcheckDevInfoThread\ufffd\ufffd\ufffd\u0436\ufffd");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (ll_show_pb != null) {
				if (pb_remote_config.isShown()) {
					ll_show_pb.setVisibility(View.GONE);
					ll_remote.setVisibility(View.GONE);
					Log.d(TAG, "Remote View \ufffd\u0631\ufffd");
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Flips remoteOpened between 0 and 1 and sets the section's visibility and arrow icon to
	 * match; called for each hForCheckCallBack outcome and from the parameters row.
	 */
	void ShowOrHideRemoteView(){
		if (remoteOpened == 0) {
			remoteOpened = 1;
			ll_remote.setVisibility(View.VISIBLE);
			img_Remote.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_h));
		}else if(remoteOpened == 1){
			remoteOpened = 0;
			ll_remote.setVisibility(View.GONE);
			img_Remote.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ico_group_expand_n));
		}
	}
	
	/**
	 * msg.what codes that the deleteDevice callback sends to hander.
	 */
	final public int OK = 0;
	final public int ERROR = 1;

	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				ToastUtils.showToast(AcModifyDevice.this, R.string.delete_success);
				setResult(RESULT_OK);
				finish();
				EventBus.getDefault().post(new DeletePlayNodeEvent());
				break;
			case ERROR:
				ToastUtils.showToast(AcModifyDevice.this, R.string.delete_failed);

			default:
				break;
			}
			progressDialog.dismiss();
		}
	};

	//删除设备
	void deleteDevice(){
		// Needs a non-null node, which showDeleteDialog checks first. It sends the node id, node
		// type and id type to ClientCore, whose callback Handler turns the reply into OK or ERROR
		// for hander.
		progressDialog.show();
		ClientCore.getInstance().deleteNodeInfo(String.valueOf(node.node.dwNodeId),
				node.node.iNodeType, node.node.id_type, new Handler() {
					public void handleMessage(Message msg) {
						// A null msg.obj or a reply without its header h counts as failure and
						// logs msg.what. A header code of 200 is the only success value.
						ResponseCommon info = (ResponseCommon) msg.obj;
						if (info != null && info.h != null) {
							switch (info.h.e) {
							case 200: {// 成功
								hander.sendEmptyMessage(OK);
								break;
							}
							default:
								Log.e("deleteNodeInfo", " \u027e\ufffd\ufffd\ufffd\u8c78\ufffd\u8c78\u02a7\ufffd\ufffd!code=" + info.h.e);
								hander.sendEmptyMessage(ERROR);
								break;
							}
						} else {
							Log.e("deleteNodeInfo", " \u027e\ufffd\ufffd\ufffd\u8c78\ufffd\u8c78\u02a7\ufffd\ufffd! error=" + msg.what);
							hander.sendEmptyMessage(ERROR);
						}

						super.handleMessage(msg);
					};
				});
	} 

	/**
	 * Asks for confirmation; the negative button has no listener, so it only closes the dialog,
	 * and the positive button deletes only if node is still non-null.
	 */
	void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete);
		builder.setMessage(getString(R.string.delete_tips));
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (node != null)
							deleteDevice();
					}
				});
		builder.setNegativeButton(R.string.negative, null);
		builder.show();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sub-screen returning RESULT_OK closes this screen with RESULT_OK as well, so the
		// caller sees the change. Other results keep it open, and the next onResume looks the node
		// up again.
		if (requestCode == RequestCodes.REQUEST_MODIFY_DEVICE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};
}
