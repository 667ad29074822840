/*
 * Shows the settings menu for one device node, opens a child screen for each entry, and deletes
 * the node on request. On every resume, onResume finds the node by the "position" extra and
 * applyNodeLayout hides entries by node type. Once per instance, it queries the device version on
 * a worker thread. If that succeeds, it sets isOldDevice and starts CheckHardInfoThread, which
 * asks the device for hardware info and reports a code to infoHandler. infoHandler hides entries
 * and flips the remote section. Child screens share one request code, and deletion runs from a
 * confirm dialog through the server callback into deleteHandler. Expansion flags and devHardInfo
 * are static, so they are shared by all instances.
 */
package com.renlavel.config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.renlavel.device.AddHzts323Dir;
import com.talneto.common.RequestCodes;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.talneto.devicesettings.GeneralEventActivity;
import com.talneto.devicesettings.VideoPlanActivity;
import com.cloud.CloudServiceActivity;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.DevHardInfo;
import com.talneto.entity.PlayNode;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.json.DevHardInfoRet;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.LogUtils;
import com.talneto.utils.ThreadUtils;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

import camera.sdk.client.CameraClient;

import org.greenrobot.eventbus.EventBus;

public class ModifyHzts323Device extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and public, so it outlives this screen. CheckHardInfoThread overwrites it with the
     * Value of each successful hardware reply, and that Value can be null.
     */
    public static DevHardInfo devHardInfo = new DevHardInfo();

    /**
     * The hardware-info worker. startCheckThread creates it, and the back button, the delete
     * button, the parameters entry and the back key interrupt and join it.
     */
    CheckHardInfoThread checkThread;

    /**
     * Expansion flags are static (0 collapsed, 1 expanded, matching defaultState and
     * alternateState). onCreate starts the remote section collapsed; the local state survives
     * across instances of this screen.
     */
    static int localConfigExpanded = 1;
    static int remoteConfigExpanded = 0;

    AppMainApplication app;
    PlayNode playNode;
    public final int defaultState = 0;
    public final int alternateState = 1;

    View viewLayout;
    View wifiView;
    View parametersView;
    View cameraView;
    View remoteView;
    View defenceSettingsView;
    View codeView;
    View netConfigView;
    View generalConfigView;
    View videoConfigView;
    private View timeView;
    private View setPasswordView;
    View placeholderView;
    View placeholderView2;
    private View infoView;
    TextView titleText;
    ImageView localConfigIcon;
    ImageView remoteConfigIcon;

    LinearLayout progressLayout;
    LinearLayout localConfigFrame;
    LinearLayout remoteConfigFrame;
    ProgressBar progressBar;

    LinearLayout yunStorageLayout;
    private LinearLayout generalEventLayout;
    private LinearLayout videoPlanLayout;

    private LoadingDialog loadingDialog;
    private DevInfo devInfo;
    /**
     * Set on the main thread from the version query: true when usDevVerNo is below 535. It decides
     * which time screen opens, and whether the video plan and general event entries open or show a
     * not-supported toast. It stays false until the query succeeds.
     */
    private volatile boolean isOldDevice;
    int connMode;
    /**
     * Read from the "iChNo" extra with 0 as the default, and forwarded unchanged to the code and
     * video plan screens.
     */
    private int channelNo;

    @SuppressLint("HandlerLeak")
    public Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(ModifyHzts323Device.this, R.string.delete_hzts323_success);
                    ModifyHzts323Device.this.setResult(RESULT_OK);
                    ModifyHzts323Device.this.finish();
                    EventBus.getDefault().post(new DeletePlayNodeEvent());
                    break;
                case 1:
                    ToastUtils.showToast(ModifyHzts323Device.this, R.string.hzts323_delete_failed);
                    break;
            }
            // The dialog was shown by deleteDevice, so it is dismissed for every message code,
            // including codes other than 0 and 1.
            loadingDialog.dismiss();
        }
    };

    /**
     * Written only by infoHandler: true for codes -1 and 1, false for code 0.
     */
    Boolean hwInfoReady = false;

    /**
     * Runs on the main thread with the code sent by CheckHardInfoThread. Every code it knows ends
     * by calling toggleRemoteConfig. onCreate collapsed the section, so the first result normally
     * expands the remote frame with whichever entries are left.
     */
    Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for every code, so the spinner stops even when the code matches no case.
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // Sent when the device gives no bytes back or the parsed reply's Result is not 1.
                // Net, general, time, video and code entries are hidden, but info stays.
                case -1:
                    hwInfoReady = true;
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                // Sent when the reply has Result 1 but no Value or no SYS_Build. Info is hidden
                // instead of time.
                case 0:
                    hwInfoReady = false;
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                // Sent when the build date passes the check in CheckHardInfoThread. No entries are
                // hidden here.
                case 1:
                    hwInfoReady = true;
                    toggleRemoteConfig();
                    break;
            }
        }
    };

    /**
     * Guards against a second worker. The version query can finish again on a later resume after
     * an earlier failure, so an alive thread is left to run and no new one is made.
     */
    private void startCheckThread() {
        if (checkThread != null && checkThread.isAlive()) {
            return;
        }
        checkThread = new CheckHardInfoThread();
        checkThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Every child screen is started with REQUEST_MODIFY_DEVICE. When any child returns RESULT_OK,
        // this screen also closes with RESULT_OK so the caller sees the change.
        if (requestCode == RequestCodes.REQUEST_MODIFY_DEVICE && resultCode == RESULT_OK) {
            ModifyHzts323Device.this.setResult(RESULT_OK);
            ModifyHzts323Device.this.finish();
        }
    }

    /**
     * Hides menu entries by node kind. It is called from onResume, after onCreate has made every
     * entry visible, so whatever it hides stays hidden for this resume. A null node leaves the
     * layout untouched.
     */
    void applyNodeLayout(PlayNode node) {
        if (node != null) {
            titleText.setText(node.getName() + "");
            // A directory hides the whole layouthzts323_view block. This check is separate from
            // the DVR and camera checks below, so those still run.
            if (node.IsDirectory()) {
                viewLayout.setVisibility(View.GONE);
            }

            // For a DVR: wifi, defence, camera and code entries and two dividers are hidden, and
            // the remote-config entries stay.
            if (node.IsDvr()) {
                findViewById(R.id.ll_devider1hzts323_).setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider4).setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                defenceSettingsView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
            } else if (node.isCamera()) {
                // Defence settings stay only when the node's own iConnMode is 2, not the connMode
                // extra. General event is hidden for every camera just below anyway.
                if (node.node.iConnMode != 2) {
                    defenceSettingsView.setVisibility(View.GONE);
                    generalEventLayout.setVisibility(View.GONE);
                }

                videoPlanLayout.setVisibility(View.GONE);
                generalEventLayout.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                setPasswordView.setVisibility(View.GONE);
                netConfigView.setVisibility(View.GONE);
                generalConfigView.setVisibility(View.GONE);
                videoConfigView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider3).setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider4).setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider6).setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider8).setVisibility(View.GONE);
                findViewById(R.id.llhzts323_devider9).setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the static remoteConfigExpanded between 0 and 1, and sets the frame visibility and
     * icon to match. A value other than 0 or 1 matches neither branch and changes nothing.
     * infoHandler and the parameters entry call it, so the frame's state depends on what it was
     * before each call.
     */
    void toggleRemoteConfig() {

        if (ModifyHzts323Device.remoteConfigExpanded == ModifyHzts323Device.this.defaultState) {
            ModifyHzts323Device.remoteConfigExpanded = ModifyHzts323Device.this.alternateState;
            remoteConfigFrame.setVisibility(View.VISIBLE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_h));
        } else if (ModifyHzts323Device.remoteConfigExpanded == ModifyHzts323Device.this.alternateState) {
            ModifyHzts323Device.remoteConfigExpanded = ModifyHzts323Device.this.defaultState;
            remoteConfigFrame.setVisibility(View.GONE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_n));
        }
    }

    /**
     * Sends the node id, node type and id type to the server through ClientCore. The reply arrives
     * in an anonymous Handler, which maps it to message 0 or 1 on deleteHandler. The loading
     * dialog shown here is dismissed in deleteHandler.
     */
    void deleteDevice() {
        loadingDialog.show();
        ClientCore.getInstance().deleteNodeInfo(String.valueOf(playNode.node.dwNodeId), playNode.node.iNodeType, playNode.node.id_type, new Handler() {
            public void handleMessage(Message msg) {
                ResponseCommon hdr = (ResponseCommon) msg.obj;
                // Success requires a non-null reply with a header whose e equals 200. For example,
                // e = 500 or a null header both send 1.
                if (hdr != null && hdr.h != null) {
                    if (hdr.h.e == 200) {
                        deleteHandler.sendEmptyMessage(0);
                    } else {
                        deleteHandler.sendEmptyMessage(1);
                    }
                } else {
                    deleteHandler.sendEmptyMessage(1);
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Only the positive button calls deleteDevice. The negative button has no listener, so it just
     * closes the dialog.
     */
    void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.hzts323_delete);
        builder.setMessage(getString(R.string.delete_hzts323_tips));
        builder.setPositiveButton(R.string.hzts323_positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteDevice();
                    }
                });
        builder.setNegativeButton(R.string.hzts323_negative, null);
        builder.show();
    }

    @Override
    public void onClick(View v) {

        // playNode is null when onResume could not find the node, so every entry, including the
        // section titles, does nothing.
        if (playNode == null) return;

        Intent intent = null;

        switch (v.getId()) {
            case R.id.layouthzts323_m_general_config:

                intent = new Intent(this, AcDevGeneralConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;

            case R.id.layouthzts323_m_netconfig:

                intent = new Intent(this, AcDevNetConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;

            case R.id.layouthzts323_m_video_config:
                intent = new Intent(this, AcDevVideoConfig.class);
                break;

            case R.id.layouthzts323_m_code:
                intent = new Intent(this, AcDevCode.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("deviceName", playNode.getName());
                intent.putExtra("iChNo", channelNo);
                break;
            // Both time screens get the same extras. isOldDevice picks the class, and it counts as
            // false until the version query succeeds.
            case R.id.hzts323_layout_m_time:
                if (isOldDevice) {
                    intent = new Intent(this, AcDevTime.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("title", playNode.getName());
                } else {
                    intent = new Intent(this, AcDevTime1.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("title", playNode.getName());
                }
                break;
            case R.id.layouthzts323_m_set_password:
                intent = new Intent(this, AcDevSetPassword.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("devuser", playNode.dev_user);
                intent.putExtra("nodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.getName());
                break;

            case R.id.layouthzts323_m_wifi:
                intent = new Intent(this, AcSSIDList.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;


            case R.id.layouthzts323_m_camera:
                intent = new Intent(this, AcCameraInfo.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("isModify", true);
                break;
            case R.id.hzts323_layout_m_parameters:
                // A running hardware check is interrupted and joined on the main thread, which
                // blocks the UI until the worker returns. The remote frame is then flipped,
                // because infoHandler will not receive a result from this worker any more.
                if (checkThread != null && checkThread.isAlive()) {
                    if (!checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs only when the worker was alive, even if it had already been
                    // interrupted.
                    toggleRemoteConfig();
                }
                intent = new Intent(this, AcAddSerialDevice.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
                break;
            case R.id.hzts323_layout_m_name:
                intent = new Intent(this, AddHzts323Dir.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
                break;

            case R.id.hzts323_layout_m_remote:
                intent = new Intent(this, AcRemoteSearchVideo.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("title", playNode.getName());
                break;
            case R.id.layouthzts323_m_defence_settings:
                intent = new Intent(this, AcAlertSettings.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("sDevId", playNode.node.sDevId);
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.getName());
                break;
            // Collapses or expands the local section and keeps the static flag in step, so the
            // next instance reads the same value.
            case R.id.hzts323_title_dev_local_config:
                if (localConfigExpanded == alternateState) {

                    localConfigExpanded = defaultState;

                    localConfigFrame.setVisibility(View.GONE);

                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_n));

                } else if (localConfigExpanded == defaultState) {
                    localConfigExpanded = alternateState;
                    localConfigFrame.setVisibility(View.VISIBLE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_h));
                }
                break;
            // Collapsing only hides the frame. Expanding first hides net, general, video and code
            // entries, so these stay hidden even if infoHandler code 1 had left them.
            case R.id.hzts323_title_dev_remote_config:
                if (remoteConfigExpanded == alternateState) {
                    remoteConfigExpanded = defaultState;
                    remoteConfigFrame.setVisibility(View.GONE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_n));
                } else if (remoteConfigExpanded == defaultState) {
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    remoteConfigExpanded = alternateState;
                    remoteConfigFrame.setVisibility(View.VISIBLE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.hzts323_ico_group_expand_h));
                }
                break;
            // Old devices get a toast and intent stays null, so nothing is started.
            case R.id.layouthzts323_m_video_plan:
                if (isOldDevice) {
                    ToastUtils.showToast(this, R.string.dev_hzts323_not_support);
                } else {
                    intent = new Intent(this, VideoPlanActivity.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                    intent.putExtra("iChNo", channelNo);
                }
                break;

            case R.id.layouthzts323_m_general_event:
                if (isOldDevice) {
                    ToastUtils.showToast(this, R.string.dev_hzts323_not_support);
                } else {
                    intent = new Intent(this, GeneralEventActivity.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("sDevId", playNode.node.sDevId);
                    intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                    intent.putExtra("deviceName", playNode.getName());
                }
                break;
            // Sends dev_ch_no plus one as "channel". For example, dev_ch_no 0 is sent as channel
            // 1.
            case R.id.layouthzts323_yun_storage:
                intent = new Intent(this, CloudServiceActivity.class);
                intent.putExtra("umid", playNode.umid);
                intent.putExtra("channel", playNode.dev_ch_no + 1);
                break;
            case R.id.layouthzts323_m_info:
                intent = new Intent(this, AcDevInfo1.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("deviceName", playNode.getName());
                intent.putExtra("isOldDev", isOldDevice);
                break;

            default:
                intent = null;
                break;

        }

        // Every child is started with REQUEST_MODIFY_DEVICE, which onActivityResult relies on to
        // close this screen on RESULT_OK.
        if (intent != null) {
            startActivityForResult(intent, RequestCodes.REQUEST_MODIFY_DEVICE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hzts323_lmodify_device_all);
        app = (AppMainApplication) getApplication();

        wifiView = findViewById(R.id.layouthzts323_m_wifi);
        parametersView = findViewById(R.id.hzts323_layout_m_parameters);
        cameraView = findViewById(R.id.layouthzts323_m_camera);
        remoteView = findViewById(R.id.hzts323_layout_m_remote);
        defenceSettingsView = findViewById(R.id.layouthzts323_m_defence_settings);
        codeView = findViewById(R.id.layouthzts323_m_code);
        setPasswordView = findViewById(R.id.layouthzts323_m_set_password);
        infoView = findViewById(R.id.layouthzts323_m_info);
        timeView = findViewById(R.id.hzts323_layout_m_time);
        netConfigView = findViewById(R.id.layouthzts323_m_netconfig);
        generalConfigView = findViewById(R.id.layouthzts323_m_general_config);
        videoConfigView = findViewById(R.id.layouthzts323_m_video_config);

        localConfigIcon = (ImageView) findViewById(R.id.hzts323_iv_local_config);
        remoteConfigIcon = (ImageView) findViewById(R.id.ivhzts323_remote_config);

        progressLayout = (LinearLayout) findViewById(R.id.llhzts323_show_pb);
        localConfigFrame = (LinearLayout) findViewById(R.id.hzts323_frame_dev_local_config);
        remoteConfigFrame = (LinearLayout) findViewById(R.id.framehzts323_dev_remote_config);
        progressBar = (ProgressBar) findViewById(R.id.pbhzts323_remote_config);
        yunStorageLayout = (LinearLayout) findViewById(R.id.layouthzts323_yun_storage);
        viewLayout = findViewById(R.id.layouthzts323_view);
        titleText = (TextView) findViewById(R.id.titlehzts323_name);

        parametersView.setOnClickListener(this);
        remoteView.setOnClickListener(this);
        defenceSettingsView.setOnClickListener(this);
        codeView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        wifiView.setOnClickListener(this);
        setPasswordView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        netConfigView.setOnClickListener(this);
        generalConfigView.setOnClickListener(this);
        videoConfigView.setOnClickListener(this);
        yunStorageLayout.setOnClickListener(this);
        // When the caller omits "iConnMode", the value falls back to CameraClient.DEFAULT_CONN_MODE.
        connMode = getIntent().getIntExtra("iConnMode", CameraClient.DEFAULT_CONN_MODE);
        channelNo = getIntent().getIntExtra("iChNo", 0);

        loadingDialog = new LoadingDialog(this);
        // Stops a running hardware check before finishing, so the worker does not post to
        // infoHandler after the screen is gone. join runs on the main thread and waits for the
        // worker.
        findViewById(R.id.hzts323_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkThread != null && checkThread.isAlive() && !checkThread.isInterrupted()) {
                    try {
                        checkThread.interrupt();
                        checkThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
        // Stops the hardware check first so its views and handler are not updated while the delete
        // dialog and request run.
        findViewById(R.id.hzts323_device_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkThread != null && checkThread.isAlive() && !checkThread.isInterrupted()) {
                    try {
                        checkThread.interrupt();
                        checkThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                confirmDelete();
            }
        });
        findViewById(R.id.hzts323_title_dev_local_config).setOnClickListener(this);
        findViewById(R.id.hzts323_title_dev_remote_config).setOnClickListener(this);

        //处理远程设置Frame折叠
        remoteConfigFrame.setVisibility(View.GONE);
        // Also resets the static flag, so a value left expanded by an earlier instance does not
        // invert the first toggle.
        remoteConfigExpanded = defaultState;
        generalEventLayout = (LinearLayout) findViewById(R.id.layouthzts323_m_general_event);
        videoPlanLayout = (LinearLayout) findViewById(R.id.layouthzts323_m_video_plan);
        // Shown for every node here. applyNodeLayout in onResume may hide them again for cameras.
        generalEventLayout.setVisibility(View.VISIBLE);
        videoPlanLayout.setVisibility(View.VISIBLE);
        generalEventLayout.setOnClickListener(this);
        videoPlanLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (checkThread != null && checkThread.isAlive() && !checkThread.isInterrupted()) {
                try {
                    checkThread.interrupt();
                    checkThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // isShown is true only while the bar and all its parents are visible. progressLayout
            // is the bar's container, which infoHandler hides once a result arrives.
            if (progressLayout != null && progressBar.isShown()) {
                progressLayout.setVisibility(View.GONE);
                remoteConfigFrame.setVisibility(View.GONE);
                return true;//返回真表示返回键被屏蔽掉
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The node is looked up again by position on every resume, so changes made in child
        // screens show in the title and layout. If the position is no longer found, playNode
        // becomes null, no device info is asked for and onClick ignores every entry.
        String position = getIntent().getStringExtra("position");
        // The lookup happens on every resume so that names or settings changed by child screens
        // show up. A missing position or node yields null.
        PlayNode p = NodeUtils.findNode(app.getPlayNodes(), position);
        playNode = p;
        applyNodeLayout(p);
        // The version query runs once per instance. devInfo is set before the request starts, so
        // resuming while a query is running does not start a second one.
        if (devInfo == null && p != null) {
            devInfo = new DevInfo();
            // A separate CameraClient instance is used for this query. CheckHardInfoThread uses the
            // application's instance instead.
            final CameraClient deviceSdk = new CameraClient();
            loadingDialog.show();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Blocking SDK call on a ThreadUtils worker. 0 means success, and the result
                    // fills devInfo in place.
                    final int ret = deviceSdk.getDevInfo(playNode.getDeviceId(), devInfo);
                    // Posting through deleteHandler brings the result back to the main thread,
                    // where the dialog and isOldDevice are updated.
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ret == 0) {
                                loadingDialog.dismiss();
                                LogUtils.log("devVersion: " + devInfo.usDevVerNo);
                                // firmware versions below 535 are treated as old devices
                                if (devInfo.usDevVerNo < 535) {
                                    isOldDevice = true;
                                } else {
                                    isOldDevice = false;
                                }
                                // The hardware check starts only after the version is known, so
                                // isOldDevice is set before the user can reach entries that depend
                                // on it.
                                startCheckThread();
                            } else {
                                // Clearing devInfo lets the next onResume retry the query.
                                // startCheckThread is not called, so the spinner and remote
                                // section stay as onCreate left them.
                                devInfo = null;
                                loadingDialog.dismiss();
                                ToastUtils.showToast(ModifyHzts323Device.this, R.string.get_hzts323_dev_version_failed);
                            }
                        }
                    });
                }
            });
        }
        super.onResume();
    }

    /**
     * Asks the device for hardware info through the application's CameraClient and reports one
     * code to infoHandler: -1, 0 or 1. When the build date is older than the checked dates, or an
     * exception is thrown, no code is sent, and the spinner and remote frame keep their state.
     */
    class CheckHardInfoThread extends Thread {
        @Override
        public void run() {
            try {
                if (!isInterrupted()) {
                    // playNode is read from this worker thread. A null device id sends nothing to
                    // infoHandler.
                    if (playNode.getDeviceId() != null) {
                        CameraClient sdk = app.getCameraSdk();

                        //获取设备硬件信息
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("Operation", 7);
                        jsonData.put("Request_Type", 0);

                        String inputJson = jsonData.toString();
                        // The request is a JSON object with Operation 7 and Request_Type 0, sent
                        // as bytes through callCustomFunc with command 0x10203. A null return
                        // means the device gave no answer, which is reported as -1.
                        byte[] out = sdk.callCustomFunc(playNode.getDeviceId(), 0x10203, inputJson.getBytes());
                        if (out != null) {
                            // The reply bytes are decoded with the platform charset and trimmed
                            // before fastjson parses them into DevHardInfoRet.
                            String outStr = new String(out).trim();
                            DevHardInfoRet hzts323DevHardInfoRet = JSON.parseObject(outStr, DevHardInfoRet.class);
                            if (null != hzts323DevHardInfoRet && hzts323DevHardInfoRet.Result == 1) {
                                DevHardInfo hzts323DevHardInfo = hzts323DevHardInfoRet.Value;
                                // Stored in the static field before the null check, so a reply
                                // with Result 1 and no Value leaves devHardInfo null.
                                devHardInfo = hzts323DevHardInfo;
                                if (null == hzts323DevHardInfo) {

                                    infoHandler.sendEmptyMessage(0);
                                    return;
                                }
                                String buildStr = hzts323DevHardInfo.SYS_Build;
                                if (null == buildStr) {

                                    infoHandler.sendEmptyMessage(0);
                                    return;
                                }
                                String[] buildStrArray = buildStr.split("-");
                                // SYS_Build is split on "-" and read as year, month and day. For
                                // example, "2018-04-02" passes the first test (year 2018 and month
                                // 4 > 3), and "2018-03-28" passes the second (month 3 and day 28
                                // >= 28), so both send 1. "2017-12-30" fails both and sends
                                // nothing. A part that is not a number, or fewer than three parts,
                                // throws into the catch below.
                                if (Integer.parseInt(buildStrArray[0]) >= 2018 && Integer.parseInt(buildStrArray[1]) > 3) {

                                    String buildLog = "---" + Integer.parseInt(buildStrArray[0]) + Integer.parseInt(buildStrArray[1]) + Integer.parseInt(buildStrArray[2]);
                                    infoHandler.sendEmptyMessage(1);

                                    return;
                                } else if (Integer.parseInt(buildStrArray[0]) >= 2018 && Integer.parseInt(buildStrArray[1]) == 3 && Integer.parseInt(buildStrArray[2]) >= 28) {

                                    String buildLog = "---" + Integer.parseInt(buildStrArray[0]) + Integer.parseInt(buildStrArray[1]) + Integer.parseInt(buildStrArray[2]);

                                    infoHandler.sendEmptyMessage(1);
                                    return;
                                }

                            } else {

                                // A reply that parses to null or has a Result other than 1 sends
                                // -1, which infoHandler treats as ready.
                                infoHandler.sendEmptyMessage(-1);
                            }
                        } else {

                            infoHandler.sendEmptyMessage(-1);
                        }
                    }
                }
            } catch (Exception e) {

                // Parse errors, bad build strings and SDK failures end here without a message to
                // infoHandler.
                e.printStackTrace();
            }
        }
    }

}
