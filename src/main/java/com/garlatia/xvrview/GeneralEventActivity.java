/*
 * Shows and changes three alarm settings for one channel of a device: motion detection, hide alarm
 * and video-loss alarm. onCreate finds the play node named in the intent and, when found, derives
 * deviceId with its channel set to 0; initData then starts one worker thread per setting to read
 * it. Worker threads do not change views: they post message codes to handler, which dismisses the
 * loading dialog and then updates a toggle, reverts it after a failed write, or shows a toast.
 * Toggle clicks start write threads, and picking a channel through SelectChannelActivity rewrites
 * deviceId and iChNo before all three reads run again.
 */
package com.garlatia.xvrview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import camera.sdk.client.AlarmClient;
import camera.sdk.client.CameraClient;
import com.Player.Source.TAlarmMotionDetect;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talneto.AppMainApplication;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.SingleSelectBean;
import com.talneto.entity.json.ChannelInfoRep;
import com.talneto.entity.json.ChannelInfoReq;
import com.talneto.design.component.LoadingDialog;
import com.talneto.utils.NodeUtils;
import com.talneto.devicesettings.SelectChannelActivity;
import com.landaria.R;

import java.util.ArrayList;

public class GeneralEventActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_use_motion_alarm;
    /**
     * Request code for SelectChannelActivity; onActivityResult acts only on results carrying this
     * code together with RESULT_OK.
     */
    public static final int REQ_SELECT_CHANNEL = 101;
    private ToggleButton tg_use_motion_alarm, tg_use_hide_alarm, tg_use_video_lose_alarm;
    private TextView tv_channel;
    private String deviceName;
    private PlayNode node;
    private AppMainApplication appMain;
    /**
     * AlarmClient is used only for the motion-detection read and write; the other two settings go
     * through CameraClient.
     */
    private AlarmClient pc;
    /**
     * Last motion settings read for the current channel, or null; saveMotionAlarm edits it in
     * place and CameraSetAlarmMotionThread sends it.
     */
    private TAlarmMotionDetect alarmMotion;
    private LoadingDialog progressDialog;
    /**
     * Zero-based channel shown and edited; it must match the DevChNo value currently in deviceId,
     * since upDateChannel replaces the text for the old number.
     */
    private int iChNo = 0;
    /**
     * deviceId is currentId from the intent with its DevChNo rewritten to iChNo; every device
     * request below is addressed with it.
     */
    private String deviceId, sDevId;
    /**
     * Message codes sent from the worker threads to handler; each read or write outcome has its
     * own code, and handler's switch maps each to a view update or toast.
     */
    private final int GET_VIDEO_LOSE_ALARM_OK = 1;
    private final int GET_VIDEO_LOSE_ALARM_FAIL = 2;
    private final int SET_OK = 3;
    private final int SET_VIDEO_LOSE_ALARM_FAIL = 4;
    private final int GET_DEV_AlARM_OK = 5;
    private final int GET_DEV_AlARM_FAILED = 6;
    private final int ALARM_SAVE_ERROE = 7;
    private final int GET_HIDE_ALARM_ALARM_OK = 8;
    private final int GET_HIDE_ALARM_ALARM_FAIL = 9;
    private final int SET_HIDE_ALARM_FAIL = 10;

    /**
     * Built on the thread that creates the activity, so handleMessage runs there; all view updates
     * from the request threads go through it, and each message, success or failure, first
     * dismisses the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEV_AlARM_OK:
                    alarmMotion = (TAlarmMotionDetect) msg.obj;
                    rl_use_motion_alarm.setVisibility(View.VISIBLE);
                    // Only after a successful read is the motion row made visible, with bIfEnable
                    // 1 checking its toggle.
                    if (alarmMotion.bIfEnable == 1) {
                        tg_use_motion_alarm.setChecked(true);
                    } else {
                        tg_use_motion_alarm.setChecked(false);
                    }
                    break;
                case GET_DEV_AlARM_FAILED:
                    // A failed motion read clears alarmMotion, so the row is hidden and
                    // saveMotionAlarm sends nothing until a later read succeeds.
                    alarmMotion = null;
                    rl_use_motion_alarm.setVisibility(View.GONE);
                    break;
                case ALARM_SAVE_ERROE:
                    // The click already flipped the toggle and saveMotionAlarm already flipped
                    // bIfEnable, so flipping both back restores the state shown before the click.
                    tg_use_motion_alarm.setChecked(!tg_use_motion_alarm.isChecked());
                    if (alarmMotion != null) {
                        // alarmMotion may have been cleared meanwhile by a new or failed read, so
                        // the flip is skipped then.
                        alarmMotion.bIfEnable = alarmMotion.bIfEnable == 1 ? 0 : 1;
                    }
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
                case GET_VIDEO_LOSE_ALARM_OK:
                    ChannelInfoRep.ValueBean value = (ChannelInfoRep.ValueBean) msg.obj;
                    // Only an enable of 1 checks the toggle; 0 or any other value leaves it
                    // unchecked.
                    tg_use_video_lose_alarm.setChecked(value.getEnable() == 1);
                    break;
                case GET_VIDEO_LOSE_ALARM_FAIL:
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.get_video_lose_alarm_fail);
                    break;
                case SET_VIDEO_LOSE_ALARM_FAIL:
                    // The click flipped the toggle before the write; flipping it again shows the
                    // previous state after the failure.
                    tg_use_video_lose_alarm.setChecked(!tg_use_video_lose_alarm.isChecked());
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
                case GET_HIDE_ALARM_ALARM_OK:
                    ChannelInfoRep.ValueBean hideValue = (ChannelInfoRep.ValueBean) msg.obj;
                    tg_use_hide_alarm.setChecked(hideValue.getEnable() == 1);
                    break;
                case GET_HIDE_ALARM_ALARM_FAIL:
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.get_hide_alarm_fail);
                    break;
                case SET_HIDE_ALARM_FAIL:
                    // Same revert as the video-loss write, applied to the hide toggle.
                    tg_use_hide_alarm.setChecked(!tg_use_hide_alarm.isChecked());
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
                case SET_OK:
                    // Shared by all three writes; unlike the failure cases it leaves the toggle as
                    // clicked.
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_ok);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_event);
        // The application object supplies the play node list and the shared camera SDK client used
        // by the write requests.
        appMain = (AppMainApplication) getApplicationContext();
        pc = new AlarmClient(this);
        deviceName = getIntent().getStringExtra("deviceName");
        String currentId = getIntent().getStringExtra("currentId");
        sDevId = getIntent().getStringExtra("sDevId");
        // If no node matches this id, deviceId stays null. The video-loss and hide requests then
        // skip their call, and a write reports its failure.
        final String dwNodeId = getIntent().getStringExtra("dwNodeId");
        node = NodeUtils.findNode(appMain.getPlayNodes(), dwNodeId);
        if (node != null) {
            // iChNo is still 0 here, so the node's "DevChNo=<dev_ch_no>" in currentId is rewritten
            // to channel 0. For example, "DevChNo=2" becomes "DevChNo=0".
            deviceId = upDateChannel(currentId, node.dev_ch_no, iChNo);
        } else {
            // The toast is the only sign of this; the activity still builds its views and runs
            // initData with a null deviceId.
            ToastUtils.showToast(this, R.string.exception_error);
        }
        // initWidget must run before initData: initData shows progressDialog and sets tv_channel,
        // both created in initWidget.
        initWidget();
        initData();
    }

    /**
     * Starts three independent read threads; their replies may arrive in any order, and each reply
     * dismisses the dialog when handled.
     */
    private void initData() {
        // The label is one-based, so iChNo 0 is shown with the number 1 after the channel string.
        tv_channel.setText(getString(R.string.channel) + (iChNo + 1));
        getVideoLoseAlarm();
        getHideAlarm();
        getAlarmMotion();
    }

    private void initWidget() {
        progressDialog = new LoadingDialog(this);
        tg_use_motion_alarm = (ToggleButton) findViewById(R.id.tg_use_motion_alarm);
        tg_use_hide_alarm = (ToggleButton) findViewById(R.id.tg_use_hide_alarm);
        tg_use_video_lose_alarm = (ToggleButton) findViewById(R.id.tg_use_video_lose_alarm);
        rl_use_motion_alarm = (RelativeLayout) findViewById(R.id.rl_use_motion_alarm);

        // A ToggleButton switches its own checked state before onClick, so each save method reads
        // isChecked as the state the user wants.
        tg_use_motion_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMotionAlarm();
            }
        });

        tg_use_hide_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHideAlarm();
            }
        });

        tg_use_video_lose_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVideoLoseAlarm();
            }
        });
        // The activity's own onClick handles the back button and the channel row.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.ll_channel).setOnClickListener(this);
        tv_channel = (TextView) findViewById(R.id.tv_channel);
    }

    /**
     * Does nothing while alarmMotion is null, which holds before the first motion read answers and
     * after a failed one.
     */
    private void saveMotionAlarm() {
        boolean changed = false;
        boolean bMotionEnable;
        if (alarmMotion != null) {
            bMotionEnable = alarmMotion.bIfEnable == 1;
            // A request is sent only when the toggle differs from the last value read; bIfEnable
            // is changed in place before the thread captures the object.
            if (tg_use_motion_alarm.isChecked() != bMotionEnable) {
                if (tg_use_motion_alarm.isChecked()) {
                    alarmMotion.bIfEnable = 1;
                } else {
                    alarmMotion.bIfEnable = 0;
                }
                changed = true;
            }
            if (changed) {
                progressDialog.show();
                new CameraSetAlarmMotionThread().start();
            }
        }
    }

    /**
     * Sends the video-loss toggle's state for channel iChNo through the shared SDK client and
     * reports SET_OK or the video-loss failure code.
     */
    private void setVideoLoseAlarm() {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // An empty or null deviceId reports a write failure without contacting the device,
                // so the handler reverts the toggle.
                if (!TextUtils.isEmpty(deviceId)) {
                    CameraClient iPlayClient = appMain.getCameraSdk();
                    ChannelInfoReq videoLoseReq = new ChannelInfoReq();
                    // This write pairs operation 108 with Request_Type 1; the matching read in
                    // getVideoLoseAlarm uses the same operation with Request_Type 0.
                    videoLoseReq.setOperation(108);
                    videoLoseReq.setRequest_Type(1);
                    ChannelInfoReq.ValueBean value = new ChannelInfoReq.ValueBean();
                    // Read on this worker thread after the click's flip, so 1 asks to enable and 0
                    // to disable for channel iChNo.
                    value.setEnable(tg_use_video_lose_alarm.isChecked() ? 1 : 0);
                    value.setChannel(iChNo);
                    videoLoseReq.setValue(value);
                    String inputJson = new Gson().toJson(videoLoseReq);
                    Log.d("CallCustomFunc", "inputJson:" + inputJson);
                    // The JSON goes as bytes in the platform default charset; a null reply counts
                    // as failure.
                    byte[] jsonByte = iPlayClient.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (jsonByte != null) {
                        // The reply is trimmed before fastjson parses it; a parse yielding null or
                        // a result other than 1 is a failure.
                        String outString = new String(jsonByte).trim();
                        Log.d("CallCustomFunc", "CallCustomFunc:" + outString);
                        ChannelInfoRep rep = JSON.parseObject(outString, ChannelInfoRep.class);
                        if (rep != null && rep.getResult() == 1) {
                            Log.d("channelInfoRep", rep.toString() + "");
                            handler.sendEmptyMessage(SET_OK);
                        } else {
                            handler.sendEmptyMessage(SET_VIDEO_LOSE_ALARM_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(SET_VIDEO_LOSE_ALARM_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(SET_VIDEO_LOSE_ALARM_FAIL);
                }
                // With no Runnable passed to this Thread subclass, super.run() does nothing here.
                super.run();
            }
        }.start();
    }

    /**
     * Reads the video-loss setting for channel iChNo; a matching reply entry becomes
     * GET_VIDEO_LOSE_ALARM_OK, while a null reply or a result other than 1 becomes
     * GET_VIDEO_LOSE_ALARM_FAIL.
     */
    private void getVideoLoseAlarm() {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Unlike the writes, an empty deviceId here sends no message at all.
                if (!TextUtils.isEmpty(deviceId)) {
                    CameraClient iPlayClient = new CameraClient();
                    ChannelInfoReq videoLoseReq = new ChannelInfoReq();
                    videoLoseReq.setOperation(108);
                    videoLoseReq.setRequest_Type(0);
                    ChannelInfoReq.ValueBean value = new ChannelInfoReq.ValueBean();
                    value.setChannel(iChNo);
                    videoLoseReq.setValue(value);
                    String inputJson = new Gson().toJson(videoLoseReq);
                    Log.d("CallCustomFunc", "inputJson:" + inputJson);
                    byte[] jsonByte = iPlayClient.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (jsonByte != null) {
                        String outString = new String(jsonByte).trim();
                        Log.d("CallCustomFunc", "CallCustomFunc:" + outString);
                        ChannelInfoRep rep = JSON.parseObject(outString, ChannelInfoRep.class);
                        if (rep != null && rep.getResult() == 1) {
                            Log.d("channelInfoRep", rep.toString() + "");
                            // The reply's value list is scanned and the first entry whose channel
                            // equals iChNo is posted; if none matches, no message is sent.
                            for (ChannelInfoRep.ValueBean valueBean : rep.getValue()) {
                                if (valueBean != null && valueBean.getChannel() == iChNo) {
                                    handler.sendMessage(Message.obtain(handler, GET_VIDEO_LOSE_ALARM_OK, valueBean));
                                    break;
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(GET_VIDEO_LOSE_ALARM_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_VIDEO_LOSE_ALARM_FAIL);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Same request and reply handling as getVideoLoseAlarm, but with operation 107, and the found
     * entry sets the hide toggle.
     */
    private void getHideAlarm() {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {
                    CameraClient iPlayClient = new CameraClient();
                    ChannelInfoReq hideReq = new ChannelInfoReq();
                    hideReq.setOperation(107);
                    hideReq.setRequest_Type(0);
                    ChannelInfoReq.ValueBean value = new ChannelInfoReq.ValueBean();
                    value.setChannel(iChNo);
                    hideReq.setValue(value);
                    String inputJson = new Gson().toJson(hideReq);
                    Log.d("CallCustomFunc", "inputJson:" + inputJson);
                    byte[] jsonByte = iPlayClient.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (jsonByte != null) {
                        String outString = new String(jsonByte).trim();
                        Log.d("CallCustomFunc", "CallCustomFunc:" + outString);
                        ChannelInfoRep rep = JSON.parseObject(outString, ChannelInfoRep.class);
                        if (rep != null && rep.getResult() == 1) {
                            Log.d("channelInfoRep", rep.toString() + "");
                            for (ChannelInfoRep.ValueBean valueBean : rep.getValue()) {
                                if (valueBean != null && valueBean.getChannel() == iChNo) {
                                    handler.sendMessage(Message.obtain(handler, GET_HIDE_ALARM_ALARM_OK, valueBean));
                                    break;
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(GET_HIDE_ALARM_ALARM_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_HIDE_ALARM_ALARM_FAIL);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Mirrors setVideoLoseAlarm with operation 107, taking the enable value from the hide toggle
     * and reverting it through SET_HIDE_ALARM_FAIL.
     */
    private void setHideAlarm() {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {
                    CameraClient iPlayClient = appMain.getCameraSdk();
                    ChannelInfoReq hideReq = new ChannelInfoReq();
                    hideReq.setOperation(107);
                    hideReq.setRequest_Type(1);
                    ChannelInfoReq.ValueBean value = new ChannelInfoReq.ValueBean();
                    value.setEnable(tg_use_hide_alarm.isChecked() ? 1 : 0);
                    value.setChannel(iChNo);
                    hideReq.setValue(value);
                    String inputJson = new Gson().toJson(hideReq);
                    Log.d("CallCustomFunc", "inputJson:" + inputJson);
                    byte[] jsonByte = iPlayClient.callCustomFunc(deviceId, 66051, inputJson.getBytes());
                    if (jsonByte != null) {
                        String outString = new String(jsonByte).trim();
                        Log.d("CallCustomFunc", "CallCustomFunc:" + outString);
                        ChannelInfoRep rep = JSON.parseObject(outString, ChannelInfoRep.class);
                        if (rep != null && rep.getResult() == 1) {
                            Log.d("channelInfoRep", rep.toString() + "");
                            handler.sendEmptyMessage(SET_OK);
                        } else {
                            handler.sendEmptyMessage(SET_HIDE_ALARM_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(SET_HIDE_ALARM_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(SET_HIDE_ALARM_FAIL);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Unlike the other three requests, this one runs even when deviceId is empty. A fresh object
     * is filled each time and handed to the handler, which keeps it in alarmMotion, and a return
     * of 0 counts as success.
     */
    private void getAlarmMotion() {
        progressDialog.show();
        // Nothing is saved for the channel until its own read has answered.
        alarmMotion = null;
        new Thread() {
            @Override
            public void run() {
                TAlarmMotionDetect alarmMotion = new TAlarmMotionDetect();
                if (pc.getMotionDetect(0, deviceId, alarmMotion) == 0) {
                    Log.i("TAlarmMotionDetect", "TAlarmMotionDetect:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + alarmMotion.iLevel + "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd" + alarmMotion.bIfEnable);
                    handler.sendMessage(Message.obtain(handler, GET_DEV_AlARM_OK, alarmMotion));
                } else {
                    // The handler clears alarmMotion so saveMotionAlarm treats motion alarm as
                    // unavailable.
                    handler.sendEmptyMessage(GET_DEV_AlARM_FAILED);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Writes the alarmMotion already changed by saveMotionAlarm to the channel shown then. Both are
     * taken when the thread is made, so a channel change meanwhile does not alter what is sent. Any
     * non-zero return triggers the revert in the handler.
     */
    class CameraSetAlarmMotionThread extends Thread {
        private final String deviceId = GeneralEventActivity.this.deviceId;
        private final TAlarmMotionDetect alarmMotion = GeneralEventActivity.this.alarmMotion;

        @Override
        public void run() {
            if (pc.setMotionDetect(deviceId, alarmMotion) == 0) {
                Log.i("TAlarmMotionDetect", "TAlarmMotionDetect:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + alarmMotion.iLevel + "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd" + alarmMotion.bIfEnable);
                handler.sendEmptyMessage(SET_OK);
            } else {
                handler.sendEmptyMessage(ALARM_SAVE_ERROE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button and channel row register this listener; back closes the activity
        // without sending anything.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ll_channel:
                selectChannel();
                break;
        }
    }

    private void selectChannel() {
        // Without a resolved node the channel count is unknown, so the row does nothing.
        if (node != null) {
            ArrayList<Integer> selectedId = new ArrayList<>();
            // Offers every channel index from 0 to dev_ch_num - 1; with dev_ch_num 4 the list is
            // [0, 1, 2, 3].
            for (int i = 0; i < node.dev_ch_num; i++) {
                selectedId.add(i);
            }
            // onActivityResult reads the answer as a SingleSelectBean from the "SelectChannel"
            // extra and uses its int value as the new channel.
            SelectChannelActivity.start(this, REQ_SELECT_CHANNEL, selectedId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other results leave deviceId and iChNo unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SELECT_CHANNEL) {
                SingleSelectBean selectBean = data.getParcelableExtra("SelectChannel");
                // deviceId must be rewritten before iChNo changes, since upDateChannel searches
                // for the old number: moving from channel 0 to 2 turns "DevChNo=0" into
                // "DevChNo=2", then iChNo becomes 2.
                deviceId = upDateChannel(deviceId, iChNo, selectBean.getIntValue());
                iChNo = selectBean.getIntValue();
                // Reloads the label and all three settings for the new channel.
                initData();
            }
        }
    }

    /**
     * String.replace changes every occurrence of the old DevChNo text, returns the string
     * unchanged when none is found, and needs a non-null sDevId.
     */
    public String upDateChannel(String sDevId, int lastChNo, int newChNo) {
        return sDevId.replace("DevChNo=" + lastChNo, "DevChNo=" + newChNo);
    }
}
