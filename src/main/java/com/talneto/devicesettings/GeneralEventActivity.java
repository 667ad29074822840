/*
 * Shows and edits three per-channel alarm switches of one device: video loss, video hiding and
 * motion detection. onCreate finds the node, rewrites the stream URL to channel 0 and builds the
 * views. refreshChannel then starts three worker-thread loads, and each one posts a message code
 * to messageHandler. That handler runs on the main thread, dismisses the loading dialog and
 * updates the matching switch. A tap on a switch starts a worker-thread set call, and if the call
 * fails the handler flips the switch back. Choosing a channel through SelectChannelActivity
 * rewrites playUrl from the old channel to the new one and reloads all three. playUrl, channel and
 * motionAlarm are shared by the UI thread and the workers.
 */
package com.talneto.devicesettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import camera.sdk.client.AlarmClient;
import camera.sdk.client.CameraClient;

import com.Player.Source.TAlarmMotionDetect;
import com.alibaba.fastjson.JSON;
import com.talneto.AppMainApplication;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.SingleSelectBean;
import com.talneto.entity.json.ChannelInfoRep;
import com.talneto.entity.json.ChannelInfoReq;
import com.talneto.utils.NodeUtils;
import com.google.gson.Gson;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常规事件管理
 */
public class GeneralEventActivity extends Activity implements View.OnClickListener {

    /**
     * These are the what values handled by messageHandler, so each one must stay distinct. Each
     * feature has its own loaded, load-failed and set-failed codes, and all three setters share
     * MSG_SET_OK.
     */
    private final int MSG_VIDEO_LOSS_LOADED = 1;//视频丢失警报开关返回
    private final int MSG_VIDEO_LOSS_FAILED = 2;//视频丢失警报开关返回获取失败
    private final int MSG_SET_OK = 3;//设置ok
    private final int MSG_VIDEO_LOSS_SET_FAILED = 4;//视频丢失警报开关返回设置失败
    private final int MSG_MOTION_LOADED = 5;//移动侦测警报开关 返回
    private final int MSG_MOTION_LOAD_FAILED = 6;//移动侦测警报开关 返回获取失败
    private final int MSG_HIDE_LOADED = 8;//视频遮盖 返回
    private final int MSG_MOTION_SET_FAILED = 7;//移动侦测警报开关 设置返回失败
    private final int MSG_HIDE_LOAD_FAILED = 9;//视频遮盖 返回获取失败
    private final int MSG_HIDE_SET_FAILED = 10;//视频遮盖 设置返回失败


    /**
     * Passed to SelectChannelActivity.start. onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    public static final int REQUEST_CHOOSE_CHANNEL = 101;//选择通道

    private AppMainApplication app;
    /**
     * Used only for the motion detection get and set. The video loss and hiding calls go through
     * CameraClient.callCustomFunc instead.
     */
    private AlarmClient sdkManager;

    private PlayNode playNode;
    private String deviceName;
    private String devId;
    /**
     * The device is addressed through this URL, which carries "DevChNo=<channel>". It must always
     * name the same channel as the channel field, because replaceChannelNo finds the current
     * number by that exact text.
     */
    private String playUrl;
    /**
     * Zero-based channel index. The label shows channel + 1, so channel 0 is displayed with the
     * number 1.
     */
    private int channel = 0;
    /**
     * The last motion settings read from the device. It is null while a load is running or after a
     * load fails, and toggleMotionAlarm does nothing in that state. It is edited in place and sent
     * back whole by SetMotionAlarmThread.
     */
    private TAlarmMotionDetect motionAlarm;
    private LoadingDialog loadingDialog;
    private TextView channelText;
    private ToggleButton motionSwitch;
    private ToggleButton videoLossSwitch;
    private ToggleButton hideSwitch;
    private RelativeLayout motionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_event);

        // The cast requires the application class to be AppMainApplication. It also supplies the
        // node list and the shared CameraClient.
        app = (AppMainApplication) getApplicationContext();
        sdkManager = new AlarmClient(this);

        //接收数据
        deviceName = getIntent().getStringExtra("deviceName");
        // Despite the extra's name, this is the stream URL. It is only stored after its channel
        // number has been rewritten.
        String rtspUrl = getIntent().getStringExtra("currentId");
        devId = getIntent().getStringExtra("sDevId");
        String dwNodeId = getIntent().getStringExtra("dwNodeId");
        // The node supplies dev_ch_no, the channel its URL carries, and dev_ch_num, the range
        // offered by chooseChannel.
        playNode = NodeUtils.findNode(app.getPlayNodes(), dwNodeId);
        if (playNode != null) {
            // Points the URL at channel 0 by rewriting the text "DevChNo=<dev_ch_no>". For
            // example, with dev_ch_no 2, "DevChNo=2" becomes "DevChNo=0". If the node is not
            // found, playUrl stays null and the loads below still run.
            playUrl = replaceChannelNo(rtspUrl, playNode.dev_ch_no, channel);
        } else {
            ToastUtils.showToast(this, R.string.exception_error);
        }
        // Must run before refreshChannel, because the loaders show loadingDialog and the handler
        // writes to the switches.
        initViews();
        refreshChannel();
    }

    private void loadMotionAlarm() {
        loadingDialog.show();
        // Cleared until the reply is handled, so toggleMotionAlarm returns early instead of
        // sending stale or unread values.
        motionAlarm = null;
        new Thread() {
            @Override
            public void run() {
                TAlarmMotionDetect motion = new TAlarmMotionDetect();
                //调用获取
                long value = sdkManager.getMotionDetect(0, playUrl, motion);
                // A return of 0 counts as success and hands the filled object to the handler. Any
                // other return value posts the failure code instead.
                if (value == 0) {
                    messageHandler.sendMessage(Message.obtain(messageHandler, MSG_MOTION_LOADED, motion));
                } else {
                    messageHandler.sendEmptyMessage(MSG_MOTION_LOAD_FAILED);
                }
                super.run();
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is shared by every request. refreshChannel starts three loads at once, so
            // the first reply to arrive hides it.
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VIDEO_LOSS_LOADED:
                    //获取常规事件信息回调
                    ChannelInfoRep.ValueBean valueBean = (ChannelInfoRep.ValueBean) msg.obj;
                    // An enable value of 1 checks the switch, and any other value unchecks it.
                    videoLossSwitch.setChecked(valueBean.getEnable() == 1);
                    break;
                case MSG_VIDEO_LOSS_FAILED:
                    //获取常规事件信息回调
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.get_video_lose_alarm_fail);
                    break;
                case MSG_SET_OK:
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_ok);
                    break;
                case MSG_VIDEO_LOSS_SET_FAILED:
                    // The ToggleButton already flipped itself on the click, so flipping it again
                    // restores its earlier state. For example, off, tapped to on, set fails, back
                    // to off.
                    videoLossSwitch.setChecked(!videoLossSwitch.isChecked());
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
                case MSG_MOTION_LOADED:
                    // The worker thread filled the settings before this message was sent.
                    motionAlarm = (TAlarmMotionDetect) msg.obj;
                    // The motion row is visible only after a successful read; a failed load hides
                    // it, so only devices that answer get a switch.
                    motionLayout.setVisibility(View.VISIBLE);
                    if(motionAlarm.bIfEnable == 1){
                        motionSwitch.setChecked(true);
                    }else{
                        motionSwitch.setChecked(false);
                    }
                    break;
                case MSG_MOTION_LOAD_FAILED:
                    motionLayout.setVisibility(View.GONE);
                    break;
                case MSG_MOTION_SET_FAILED:
                    // Reverts the cached bIfEnable along with the switch, so the next toggle
                    // compares against the device's real value. For example, cache 0, tapped to 1,
                    // set fails, cache back to 0.
                    motionSwitch.setChecked(!motionSwitch.isChecked());
                    // A refresh started meanwhile may have cleared motionAlarm.
                    if(motionAlarm  != null){
                        motionAlarm.bIfEnable=(motionAlarm.bIfEnable==1?0:1);
                    }
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
                case MSG_HIDE_LOADED:
                    //获取常规事件信息回调
                    ChannelInfoRep.ValueBean hideValue = (ChannelInfoRep.ValueBean) msg.obj;
                    hideSwitch.setChecked(hideValue.getEnable() == 1);
                    break;
                case MSG_HIDE_LOAD_FAILED:
                    //获取视频遮挡事件
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.get_hide_alarm_fail);
                    break;
                case MSG_HIDE_SET_FAILED:
                    hideSwitch.setChecked(!hideSwitch.isChecked());
                    ToastUtils.showToast(GeneralEventActivity.this, R.string.set_fail);
                    break;
            }
        }
    };


    /**
     * 设置移动侦测报警线程
     */
    class SetMotionAlarmThread extends  Thread{
        @Override
        public void run() {
            long value = sdkManager.setMotionDetect(playUrl,motionAlarm);
            if (value == 0) {
                messageHandler.sendEmptyMessage(MSG_SET_OK);
            } else {
                messageHandler.sendEmptyMessage(MSG_MOTION_SET_FAILED);
            }
        }
    }

    /**
     * 获取视频丢失报警
     */
    private void loadVideoLossAlarm() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // With an empty or null URL, no request is sent and no message is posted.
                if (!TextUtils.isEmpty(playUrl)) {
                    // Each load makes its own CameraClient, while the setters use the shared one
                    // from app.getCameraSdk().
                    CameraClient sdkApi = new CameraClient();
                    byte[] resultBuf = null;
                    ChannelInfoReq request = new ChannelInfoReq();
                    // Request_Type is 0 here. setVideoLossAlarm sends the same operation with
                    // Request_Type 1 and an enable value.
                    request.setOperation(108);
                    request.setRequest_Type(0);
                    ChannelInfoReq.ValueBean requestValue = new ChannelInfoReq.ValueBean();
                    requestValue.setChannel(channel);
                    request.setValue(requestValue);
                    String inputJson = new Gson().toJson(request);
                    resultBuf = sdkApi.callCustomFunc(playUrl, 66051, inputJson.getBytes());
                    if (resultBuf != null) {
                        // The reply is a JSON byte buffer. trim drops leading and trailing
                        // characters up to U+0020, such as trailing NUL bytes, before fastjson
                        // parses it.
                        String outputJson = new String(resultBuf).trim();
                        ChannelInfoRep sdkResult = JSON.parseObject(outputJson, ChannelInfoRep.class);
                        // Result 1 counts as success. The reply holds a list of per-channel
                        // entries.
                        if (sdkResult != null && sdkResult.getResult() == 1) {
                            final List<ChannelInfoRep.ValueBean> channelValues = sdkResult.getValue();
                            for (ChannelInfoRep.ValueBean valueBean : channelValues) {
                                if (valueBean == null) {
                                    continue;
                                }
                                // Only the first entry for the current channel is posted, and the
                                // loop stops there.
                                if (valueBean.getChannel() == channel) {
                                    messageHandler.sendMessage(Message.obtain(messageHandler, MSG_VIDEO_LOSS_LOADED, valueBean));
                                    break;
                                }
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_VIDEO_LOSS_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_VIDEO_LOSS_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * 获取遮挡报警
     */
    private void loadHideAlarm() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(playUrl)) {
                    CameraClient sdkApi = new CameraClient();
                    byte[] resultBuf = null;
                    ChannelInfoReq request = new ChannelInfoReq();
                    // The same request shape as loadVideoLossAlarm, but with the operation code
                    // that setHideAlarm also uses.
                    request.setOperation(107);
                    request.setRequest_Type(0);
                    ChannelInfoReq.ValueBean requestValue = new ChannelInfoReq.ValueBean();
                    requestValue.setChannel(channel);
                    request.setValue(requestValue);
                    String inputJson = new Gson().toJson(request);
                    resultBuf = sdkApi.callCustomFunc(playUrl, 66051, inputJson.getBytes());
                    if (resultBuf != null) {
                        String outputJson = new String(resultBuf).trim();
                        ChannelInfoRep sdkResult = JSON.parseObject(outputJson, ChannelInfoRep.class);
                        if (sdkResult != null && sdkResult.getResult() == 1) {
                            final List<ChannelInfoRep.ValueBean> channelValues = sdkResult.getValue();
                            for (ChannelInfoRep.ValueBean valueBean : channelValues) {
                                if (valueBean == null) {
                                    continue;
                                }
                                if (valueBean.getChannel() == channel) {
                                    messageHandler.sendMessage(Message.obtain(messageHandler, MSG_HIDE_LOADED, valueBean));
                                    break;
                                }
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_HIDE_LOAD_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_HIDE_LOAD_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }


    /**
     * 更新通道操作
     */
    private void refreshChannel() {
        // The label is the channel string plus channel + 1; for example, channel 2 shows the
        // number 3. The three loads below then read all switches for the current playUrl.
        channelText.setText(getString(R.string.channel) + (channel +1));
        // Each loader runs on its own thread, so the replies can arrive in any order.
        loadVideoLossAlarm();
        loadHideAlarm();
        loadMotionAlarm();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);

        motionSwitch = (ToggleButton) findViewById(R.id.tg_use_motion_alarm);
        hideSwitch = (ToggleButton) findViewById(R.id.tg_use_hide_alarm);
        videoLossSwitch = (ToggleButton) findViewById(R.id.tg_use_video_lose_alarm);
        motionLayout = (RelativeLayout) findViewById(R.id.rl_use_motion_alarm);

        // These are click listeners rather than checked-change listeners, so the handler's
        // setChecked calls on load or revert never start a new set request.
        motionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMotionAlarm();
            }
        });

        hideSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHideAlarm();
            }
        });

        videoLossSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoLossAlarm();
            }
        });


        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.ll_channel).setOnClickListener(this);

        channelText = (TextView) findViewById(R.id.tv_channel);
    }

    /**
     * 设置移动报警开关
     */
    private void toggleMotionAlarm() {
        if (motionAlarm == null) {
            return;
        }
        boolean needSave = false;
        // Sends only when the switch differs from the cached value; for example, switch on and
        // bIfEnable 1 sends nothing. The cache is updated before sending so the thread sends the
        // new value, and the handler undoes it on failure.
        if (motionSwitch.isChecked() != ((motionAlarm.bIfEnable== 1) )) {
            needSave = true;
            if (motionSwitch.isChecked()) {
               motionAlarm.bIfEnable=1;
            } else {
                motionAlarm.bIfEnable=0;
            }
        }
        if (needSave) {
            loadingDialog.show();
            new SetMotionAlarmThread().start();
        }
    }

    /**
     * 选择通道
     */
    private void chooseChannel() {
        if (playNode != null) {
            ArrayList<Integer> list = new ArrayList<>();
            // Offers channels 0 to dev_ch_num - 1; for example, dev_ch_num 4 gives [0, 1, 2, 3].
            // Without a node, nothing opens.
            for (int i = 0; i <playNode.dev_ch_num ; i++) {
                list.add(i);
            }
            SelectChannelActivity.start(this, REQUEST_CHOOSE_CHANNEL, list);
        }
    }

    /**
     * 设置视频遮挡报警
     */
    private void setHideAlarm() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(playUrl)) {
                    // Uses the application's shared CameraClient rather than a new one.
                    CameraClient sdkApi = app.getCameraSdk();
                    byte[] resultBuf = null;
                    ChannelInfoReq request = new ChannelInfoReq();
                    request.setOperation(107);
                    request.setRequest_Type(1);
                    ChannelInfoReq.ValueBean requestValue = new ChannelInfoReq.ValueBean();
                    // Read after the click has flipped the switch, so this is the desired new
                    // state.
                    requestValue.setEnable(hideSwitch.isChecked() ? 1 : 0);
                    requestValue.setChannel(channel);
                    request.setValue(requestValue);
                    String inputJson = new Gson().toJson(request);
                    resultBuf = sdkApi.callCustomFunc(playUrl, 66051, inputJson.getBytes());
                    if (resultBuf != null) {
                        String outputJson = new String(resultBuf).trim();
                        ChannelInfoRep sdkResult = JSON.parseObject(outputJson, ChannelInfoRep.class);
                        if (sdkResult != null && sdkResult.getResult() == 1) {
                            // Success only shows a toast, and the switch keeps its new state.
                            messageHandler.sendEmptyMessage(MSG_SET_OK);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_HIDE_SET_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_HIDE_SET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * 设置视频丢失报警
     */
    private void setVideoLossAlarm() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(playUrl)) {
                    CameraClient sdkApi = app.getCameraSdk();
                    byte[] resultBuf = null;
                    ChannelInfoReq request = new ChannelInfoReq();
                    request.setOperation(108);
                    request.setRequest_Type(1);
                    ChannelInfoReq.ValueBean requestValue = new ChannelInfoReq.ValueBean();
                    requestValue.setEnable(videoLossSwitch.isChecked() ? 1 : 0);
                    requestValue.setChannel(channel);
                    request.setValue(requestValue);
                    String inputJson = new Gson().toJson(request);
                    resultBuf = sdkApi.callCustomFunc(playUrl, 66051, inputJson.getBytes());
                    if (resultBuf != null) {
                        String outputJson = new String(resultBuf).trim();
                        ChannelInfoRep sdkResult = JSON.parseObject(outputJson, ChannelInfoRep.class);
                        if (sdkResult != null && sdkResult.getResult() == 1) {
                            messageHandler.sendEmptyMessage(MSG_SET_OK);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_VIDEO_LOSS_SET_FAILED);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_VIDEO_LOSS_SET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, such as the back button in the chooser, returns without RESULT_OK and
        // changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_CHANNEL) {
            //选择后更新通道
            SingleSelectBean bean = data.getParcelableExtra("SelectChannel");
            // The URL must be rewritten before channel is updated, because the replacement
            // searches for the old "DevChNo=<channel>". For example, going from 1 to 3 turns
            // "DevChNo=1" into "DevChNo=3".
            playUrl = replaceChannelNo(playUrl, channel, bean.getIntValue());
            channel = bean.getIntValue();
            refreshChannel();
        }
    }

    /**
     * 替换地址通道号字段
     *
     * @param playUrl    原地址
     * @param oldChannel 原通道号
     * @param newChannel 新通道号
     * @return 替换后的地址
     */
    public String replaceChannelNo(String playUrl, int oldChannel, int newChannel) {
        // String.replace swaps every occurrence of the text. If the text is absent, the URL comes
        // back unchanged.
        return playUrl.replace("DevChNo=" + oldChannel, "DevChNo=" + newChannel);
    }

    @Override
    public void onClick(View v) {
        // Handles only the back button and the channel row, which registered this activity in
        // initViews. The switches have their own listeners.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ll_channel:
                chooseChannel();
                break;
        }
    }


}
