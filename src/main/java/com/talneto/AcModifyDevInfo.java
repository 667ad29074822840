/*
 * Shows the settings menu for one device node and opens a settings screen for each tapped row,
 * passing the node's ids as extras and waiting for a result. onCreate binds the rows. Each
 * onResume looks the node up again and hides rows that do not fit its kind. While no device info
 * is held, onResume also reads the device version on a pool thread to set isOldDev. After that
 * read succeeds, CheckDevInfoThread queries the hardware info through the camera SDK and reports
 * to checkHandler, which hides more rows and flips the remote group; deleting goes through a
 * confirm dialog, a web call and deleteHandler.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.core.content.ContextCompat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import camera.sdk.client.CameraClient;

import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.common.RequestCodes;
import com.talneto.design.component.LoadingDialog;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.talneto.devicesettings.GeneralEventActivity;
import com.talneto.devicesettings.VideoPlanActivity;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.DevHardInfo;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.json.DevHardInfoRet;
import com.talneto.utils.LogUtils;
import com.talneto.utils.NodeUtils;
import com.talneto.utils.ThreadUtils;
import com.cloud.CloudServiceActivity;
import com.xvrview.R;

/**
 * One listener handles every row and both group headers; rows are told apart by view id in
 * onClick.
 */
public class AcModifyDevInfo extends Activity implements View.OnClickListener {
    /**
     * Set by checkHandler: true for results -1 and 1, false for 0.
     */
    Boolean supportsRemoteConfig = false;
    /**
     * Read from the "iConnMode" extra, falling back to CameraClient.DEFAULT_CONN_MODE when the
     * extra is absent.
     */
    int connMode;
    LinearLayout yunStorageLayout;

    View nameLayout, parametersLayout, wifiLayout, moreLayout,
            viewLayout, remoteLayout, cameraLayout, defenceLayout,
            videoConfigLayout, generalConfigLayout, netConfigLayout,
            codeLayout;
    private View setPasswordLayout, infoLayout, timeLayout;
    private LinearLayout generalEventLayout;
    private LinearLayout videoPlanLayout;
    /**
     * From the "iChNo" extra, default 0; passed on to the video plan and code screens.
     */
    private int channelNo;
    TextView titleText;
    AppMainApplication app;
    /**
     * Replaced on every onResume by a lookup in the application's node list; while null, onClick
     * does nothing.
     */
    PlayNode playNode;
    LinearLayout progressLayout;
    /**
     * Written on the main thread once the device version arrives: true when usDevVerNo is below
     * 535. Until then it stays false, so rows behave as for newer devices before the version is
     * known.
     */
    private volatile boolean isOldDev;
    @SuppressLint("HandlerLeak")
    public Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(AcModifyDevInfo.this, R.string.delete_success);
                    AcModifyDevInfo.this.setResult(RESULT_OK);
                    finish();
                    // Posted after finish so any EventBus subscriber learns a node was removed.
                    EventBus.getDefault().post(new DeletePlayNodeEvent());
                    break;
                case 1:
                    ToastUtils.showToast(AcModifyDevInfo.this, R.string.delete_failed);
                    break;
                default:
            }

            // Runs for every message, including unknown codes, so the dialog shown by deleteDevice
            // is always closed.
            loadingDialog.dismiss();

        }

    };

    private LoadingDialog loadingDialog;


    /**
     * Static, so the last hardware info read by CheckDevInfoThread outlives this screen; a
     * successful reply overwrites it even when its Value is null.
     */
    public static DevHardInfo dev = new DevHardInfo();
    /**
     * Receives the outcome of CheckDevInfoThread on the main thread; every message first hides the
     * progress row.
     */
    Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // The SDK call returned nothing, or the reply's Result was not 1.
                case -1:
                    supportsRemoteConfig = true;
                    netConfigLayout.setVisibility(View.GONE);
                    generalConfigLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    videoConfigLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                // The reply was accepted but carried no Value or no SYS_Build string; here the
                // info row is hidden instead of the time row.
                case 0:
                    supportsRemoteConfig = false;
                    netConfigLayout.setVisibility(View.GONE);
                    generalConfigLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.GONE);
                    videoConfigLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                // Build is at or after the threshold: all remote rows are kept and only the remote
                // group is flipped.
                case 1:
                    supportsRemoteConfig = true;
                    toggleRemoteConfig();
                    break;
                default:
                    break;
            }
        }
    };
    LinearLayout localConfigFrame;
    LinearLayout remoteConfigFrame;
    ProgressBar remoteConfigProgress;
    ImageView localConfigArrow;
    ImageView remoteConfigArrow;
    /**
     * Values stored in the two static expand-state fields.
     */
    public final int collapsed = 0, expanded = 1;
    /**
     * Static expand states (0 collapsed, 1 expanded). onCreate starts the remote group collapsed;
     * the local state carries over to the next instance of this screen.
     */
    static int localConfigExpanded = 1;
    static int remoteConfigExpanded = 0;
    CheckDevInfoThread checkDevInfoThread;

    /**
     * Starts a thread only when none is running; a finished thread is replaced by a new one, since
     * a Java Thread cannot be started twice.
     */
    private void startCheckDevInfo() {
        //开始检测
        if (checkDevInfoThread != null && checkDevInfoThread.isAlive()) {

        } else {
            checkDevInfoThread = new CheckDevInfoThread();
            checkDevInfoThread.start();
        }
    }

    class CheckDevInfoThread extends Thread {
        @Override
        public void run() {
            // The interrupt flag is read only here, so a thread interrupted after this point still
            // makes its SDK call and may post a message.
            if (isInterrupted()) {
                return;
            }

            try {
                // With a null device id nothing is sent and no message is posted, so the progress
                // row is not hidden by this path.
                if (playNode.getDeviceId() != null) {
                    CameraClient sdk = app.getCameraSdk();
                    JSONObject json = new JSONObject();
                    // The request is the JSON object {"Operation":7,"Request_Type":0}, sent as
                    // bytes through the custom function code 66051.
                    json.put("Operation", 7);
                    json.put("Request_Type", 0);
                    String inputjson = json.toString();

                    byte[] resultb = sdk.callCustomFunc(playNode.getDeviceId(),
                            66051, inputjson.getBytes());
                    if (resultb != null) {
                        // Bytes are decoded with the platform default charset; trim() drops
                        // leading and trailing characters up to U+0020, including any NUL padding.
                        String result = new String(resultb).trim();

                        // Text that is not valid JSON makes fastjson throw, which the catch below
                        // logs without posting a message.
                        DevHardInfoRet retModify = JSON.parseObject(result, DevHardInfoRet.class);

                        if (retModify != null && retModify.Result == 1) {

                            dev = retModify.Value;
                            if (dev != null) {
                                String build_time = dev.SYS_Build;

                                if (build_time != null) {
                                    // The first three dash-separated parts are parsed as year,
                                    // month and day. Fewer than three parts, or a non-numeric
                                    // part, throws and is caught below. A build older than the
                                    // threshold posts no message at all, so the progress row stays
                                    // and the remote group is not flipped.
                                    String build[] = build_time.split("-");
                                    // firmware built on or after 2018-03-28
                                    if (Integer.parseInt(build[0]) > 2018 || (Integer.parseInt(build[0]) >= 2018 && Integer.parseInt(build[1]) > 3) || (Integer.parseInt(build[0]) >= 2018 && Integer.parseInt(build[1]) == 3 && Integer.parseInt(build[2]) >= 28)) {
                                        String buildMsg = "---" + Integer.parseInt(build[0]) + Integer.parseInt(build[1]) + Integer.parseInt(build[2]);

                                        // Result 1 leaves every remote row visible.
                                        checkHandler.sendEmptyMessage(1);
                                    }
                                } else {
                                    checkHandler.sendEmptyMessage(0);
                                }


                            } else {
                                checkHandler.sendEmptyMessage(0);
                            }

                        } else {
                            checkHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        checkHandler.sendEmptyMessage(-1);
                    }


                }
            } catch (Exception e) {
                // Any failure is only printed; no message reaches checkHandler.
                e.printStackTrace();
            }


        }
    }

    /**
     * Only hides views and never shows them again, so a row hidden on one resume stays hidden on
     * later ones.
     */
    void updateViewsForNode(PlayNode node) {
        if (node == null) {
            return;
        }

        titleText.setText(node.getName() + "");

        // Directory nodes lose the view row; other checks still apply.
        if (node.IsDirectory()) {
            viewLayout.setVisibility(View.GONE);
        }

        // DVR nodes lose the wifi, defence, camera and code rows and two dividers.
        if(node.IsDvr()) {
            findViewById(R.id.ll_devider1).setVisibility(View.GONE);
            findViewById(R.id.ll_devider4).setVisibility(View.GONE);
            wifiLayout.setVisibility(View.GONE);
            defenceLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        } else if(node.isCamera()) {
            // Only connection mode 2 keeps the defence row; the general event row is hidden for
            // every camera by the next lines.
            if (node.node.iConnMode != 2) {
                defenceLayout.setVisibility(View.GONE);
                generalEventLayout.setVisibility(View.GONE);
            }
            videoPlanLayout.setVisibility(View.GONE);
            generalEventLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.GONE);
            netConfigLayout.setVisibility(View.GONE);
            generalConfigLayout.setVisibility(View.GONE);
            videoConfigLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.GONE);

            findViewById(R.id.ll_devider3).setVisibility(View.GONE);
            findViewById(R.id.ll_devider4).setVisibility(View.GONE);
            findViewById(R.id.ll_devider6).setVisibility(View.GONE);
            findViewById(R.id.ll_devider8).setVisibility(View.GONE);
            findViewById(R.id.ll_devider9).setVisibility(View.GONE);

            infoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Flips the remote group between collapsed and expanded, showing or hiding its frame and
     * swapping the arrow: the _h drawable marks expanded, _n collapsed. A state other than 0 or 1
     * changes nothing. onCreate sets the state to collapsed, so the first call after a fresh start
     * expands the group.
     */
    void toggleRemoteConfig() {

        if (supportsRemoteConfig) {

        }

        if (remoteConfigExpanded == collapsed) {
            remoteConfigExpanded = expanded;

            remoteConfigFrame.setVisibility(View.VISIBLE);
            remoteConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.ico_group_expand_h));
        } else if (remoteConfigExpanded == expanded) {
            remoteConfigExpanded = collapsed;
            remoteConfigFrame.setVisibility(View.GONE);
            remoteConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.ico_group_expand_n));

        }

    }

    /**
     * Sends the node id as a string plus its node type and id type to the web client. The callback
     * Handler is built here on the UI thread, so its handleMessage runs there. Only a response
     * header code of 200 counts as success; a null response or header counts as failure. The
     * loading dialog is closed by deleteHandler.
     */
    void deleteDevice() {
        loadingDialog.show();
        ClientCore.getInstance().deleteNodeInfo(String.valueOf(playNode.node.dwNodeId), playNode.node.iNodeType, playNode.node.id_type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon ret = (ResponseCommon) msg.obj;
                if (ret != null && ret.h != null) {
                    if (ret.h.e == 200) {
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
     * The positive button starts the delete; the negative button has no listener and only closes
     * the dialog.
     */
    void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.delete);
        builder.setMessage(getString(R.string.delete_tips));
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        builder.setNegativeButton(R.string.negative, null);
        builder.show();
    }

    /**
     * Every row opens its screen with the same request code, so any child that returns RESULT_OK
     * closes this screen and passes RESULT_OK on to its caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RequestCodes.REQUEST_MODIFY_DEVICE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Cases that only toggle a group, or refuse an old device, leave intent null, so no screen is
     * started.
     */
    @Override
    public void onClick(View v) {
        if (playNode == null) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_m_video_plan:
                // Old devices get a toast and no screen.
                if(isOldDev) {
                    ToastUtils.showToast(this, R.string.dev_not_support);
                    break;
                }
                intent = new Intent(this, VideoPlanActivity.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("iChNo", channelNo);
                break;
            case R.id.layout_m_general_event:
                if(isOldDev) {
                    ToastUtils.showToast(this, R.string.dev_not_support);
                    break;
                }
                intent = new Intent(this, GeneralEventActivity.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("sDevId", playNode.node.sDevId);
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.getName());
                break;
            case R.id.layout_m_code:
                intent = new Intent(this, AcDevCode.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("deviceName", playNode.getName());
                intent.putExtra("iChNo", channelNo);
                break;
            case R.id.layout_m_wifi:
                intent = new Intent(this, AcSSIDList.class);
                // Here "currentId" carries the numeric node id, while several other screens get
                // the device id string under the same key.
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layout_m_set_password:
                intent = new Intent(this, AcDevSetPassword.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("devuser", playNode.dev_user);
                intent.putExtra("nodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.getName());

                break;
            case R.id.layout_m_camera:
                intent = new Intent(this, AcCameraInfo.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("isModify", true);
                break;
            case R.id.layout_m_name:
                intent = new Intent(this, AcAddFolder.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
                break;
            case R.id.layout_m_parameters:
                // While the check thread is alive it is interrupted and waited for, and the remote
                // frame is flipped before the serial-device screen opens.
                if (checkDevInfoThread != null) {
                    if (checkDevInfoThread.isAlive()) {
                        if (!checkDevInfoThread.isInterrupted()) {
                            try {
                                checkDevInfoThread.interrupt();
                                // join() blocks the UI thread until run() returns, which can
                                // include the whole SDK call.
                                checkDevInfoThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The remote group is flipped only when the thread was still alive at the
                        // tap.
                        toggleRemoteConfig();
                    }
                }
                intent = new Intent(this, AcAddSerialDevice.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
                break;
            case R.id.layout_m_remote:
                intent = new Intent(this, AcRemoteSearchVideo.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("title", playNode.getName());
                break;
            case R.id.layout_m_defence_settings:
                intent = new Intent(this, AcAlertSettings.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("sDevId", playNode.node.sDevId);
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.getName());
                break;
            // The version read in onResume picks between the two time screens; both get the same
            // extras.
            case R.id.layout_m_time:

                if(isOldDev) {
                    intent = new Intent(this, AcDevTime.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("title", playNode.getName());
                } else {
                    intent = new Intent(this, AcDevTime1.class);
                    intent.putExtra("currentId", playNode.getDeviceId());
                    intent.putExtra("title", playNode.getName());
                }
                break;
            case R.id.layout_m_info:
                intent = new Intent(this, AcDevInfo1.class);
                intent.putExtra("currentId", playNode.getDeviceId());
                intent.putExtra("deviceName", playNode.getName());
                intent.putExtra("isOldDev", isOldDev);
                break;
            case R.id.layout_m_netconfig:
                intent = new Intent(this, AcDevNetConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layout_m_general_config:
                intent = new Intent(this, AcDevGeneralConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layout_m_video_config:
                // This screen gets no extras.
                intent = new Intent(this, AcDevVideoConfig.class);
                break;
            case R.id.title_dev_local_config:
                // The local state is static, so the choice made here is the value the next
                // instance of this screen starts with.
                if (localConfigExpanded == expanded) {
                    localConfigExpanded = collapsed;
                    localConfigFrame.setVisibility(View.GONE);
                    localConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                            getApplicationContext(),
                            R.drawable.ico_group_expand_n));
                } else if (localConfigExpanded == collapsed) {
                    localConfigExpanded = expanded;
                    localConfigFrame.setVisibility(View.VISIBLE);
                    localConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                            getApplicationContext(),
                            R.drawable.ico_group_expand_h));
                }
                break;
            case R.id.title_dev_remote_config:
                // Expanding hides the net, general, video and code rows every time, whatever the
                // check thread reported.
                if (remoteConfigExpanded == expanded) {
                    remoteConfigExpanded = collapsed;
                    remoteConfigFrame.setVisibility(View.GONE);
                    remoteConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                            getApplicationContext(),
                            R.drawable.ico_group_expand_n));
                } else if (remoteConfigExpanded == collapsed) {
                    netConfigLayout.setVisibility(View.GONE);
                    generalConfigLayout.setVisibility(View.GONE);
                    videoConfigLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    remoteConfigExpanded = expanded;
                    remoteConfigFrame.setVisibility(View.VISIBLE);
                    remoteConfigArrow.setImageDrawable(ContextCompat.getDrawable(
                            getApplicationContext(),
                            R.drawable.ico_group_expand_h));
                }

                break;
            case R.id.layout_yun_storage:

                intent = new Intent(this, CloudServiceActivity.class);
                intent.putExtra("umid", playNode.umid);
                // Passed one-based: a dev_ch_no of 0 is sent as channel 1.
                intent.putExtra("channel", playNode.dev_ch_no + 1);

                break;
            default:
        }
        if (intent != null) {
            // All screens share one request code; onActivityResult does not tell them apart.
            startActivityForResult(intent, RequestCodes.REQUEST_MODIFY_DEVICE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_device_all);
        app = (AppMainApplication) getApplication();
        wifiLayout = findViewById(R.id.layout_m_wifi);
        parametersLayout = findViewById(R.id.layout_m_parameters);
        cameraLayout = findViewById(R.id.layout_m_camera);
        remoteLayout = findViewById(R.id.layout_m_remote);
        defenceLayout = findViewById(R.id.layout_m_defence_settings);
        codeLayout = findViewById(R.id.layout_m_code);
        setPasswordLayout = findViewById(R.id.layout_m_set_password);

        infoLayout = findViewById(R.id.layout_m_info);
        timeLayout = findViewById(R.id.layout_m_time);

        netConfigLayout = findViewById(R.id.layout_m_netconfig);
        generalConfigLayout = findViewById(R.id.layout_m_general_config);
        videoConfigLayout = findViewById(R.id.layout_m_video_config);
        localConfigArrow = (ImageView) findViewById(R.id.iv_local_config);
        remoteConfigArrow = (ImageView) findViewById(R.id.iv_remote_config);


        progressLayout = (LinearLayout) findViewById(R.id.ll_show_pb);
        localConfigFrame = (LinearLayout) findViewById(R.id.frame_dev_local_config);

        remoteConfigFrame = (LinearLayout) findViewById(R.id.frame_dev_remote_config);
        remoteConfigProgress = (ProgressBar) findViewById(R.id.pb_remote_config);


        yunStorageLayout = (LinearLayout) findViewById(R.id.layout_yun_storage);
        viewLayout = findViewById(R.id.layout_view);
        titleText = ((TextView) findViewById(R.id.title_name));

        parametersLayout.setOnClickListener(this);
        remoteLayout.setOnClickListener(this);
        defenceLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        netConfigLayout.setOnClickListener(this);
        generalConfigLayout.setOnClickListener(this);
        videoConfigLayout.setOnClickListener(this);
        yunStorageLayout.setOnClickListener(this);

        connMode = getIntent().getIntExtra("iConnMode", CameraClient.DEFAULT_CONN_MODE);
        channelNo = getIntent().getIntExtra("iChNo", 0);


        loadingDialog = new LoadingDialog(this);

        // Back stops the check thread and waits for it, the same way the parameters row does.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the check thread and waits for it while it is alive, then finishes.
                if (checkDevInfoThread != null && checkDevInfoThread.isAlive()) {
                    if (!checkDevInfoThread.isInterrupted()) {
                        try {
                            checkDevInfoThread.interrupt();
                            checkDevInfoThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
        });
        // Like the back button, but shows the delete confirmation instead of finishing.
        findViewById(R.id.device_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkDevInfoThread != null && checkDevInfoThread.isAlive()) {
                    if (!checkDevInfoThread.isInterrupted()) {
                        try {
                            checkDevInfoThread.interrupt();
                            checkDevInfoThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showDeleteConfirm();
            }
        });

        findViewById(R.id.title_dev_local_config).setOnClickListener(this);
        findViewById(R.id.title_dev_remote_config).setOnClickListener(this);

        // The remote group always starts collapsed, whatever the static value held from an earlier
        // instance.
        remoteConfigFrame.setVisibility(View.GONE);
        remoteConfigExpanded = collapsed;
        generalEventLayout = (LinearLayout) findViewById(R.id.layout_m_general_event);
        videoPlanLayout = (LinearLayout) findViewById(R.id.layout_m_video_plan);

        // Both rows are made visible here; updateViewsForNode hides them again for camera nodes.
        generalEventLayout.setVisibility(View.VISIBLE);
        videoPlanLayout.setVisibility(View.VISIBLE);
        generalEventLayout.setOnClickListener(this);
        videoPlanLayout.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (checkDevInfoThread != null && checkDevInfoThread.isAlive()) {
                if (!checkDevInfoThread.isInterrupted()) {
                    try {
                        checkDevInfoThread.interrupt();
                        checkDevInfoThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            // isShown() is true only when the progress bar and all its ancestors are visible. In
            // that case the press hides the progress row and remote frame and is consumed, so the
            // screen stays open.
            if (progressLayout != null && remoteConfigProgress.isShown()) {
                progressLayout.setVisibility(View.GONE);
                remoteConfigFrame.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null means the device version has not been read yet; it is reset to null on failure so the
     * next onResume tries again.
     */
    private DevInfo devInfo;

    @Override
    protected void onResume() {
        // The node is looked up again on every resume by the "position" extra, so edits made in
        // child screens show up. A null result leaves the views unchanged and fetches no version.
        String position = this.getIntent().getStringExtra("position");
        List<PlayNode> nodeList = app.getPlayNodes();
        playNode = NodeUtils.findNode(nodeList, position);
        updateViewsForNode(playNode);

        // The version is read only once per instance after it succeeds; later resumes only refresh
        // the node and its rows.
        if(devInfo == null && playNode != null) {
            devInfo = new DevInfo();
            // A new client is made for each attempt.
            final CameraClient cameraClient = new CameraClient();
            loadingDialog.show();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // getDevInfo fills devInfo in place; 0 means success.
                    final int result = cameraClient.getDevInfo(playNode.getDeviceId(), devInfo);
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(result == 0) {
                                loadingDialog.dismiss();
                                LogUtils.log("devVersion: " + devInfo.usDevVerNo);
                                // For example, version 534 marks an old device and 535 a newer
                                // one.
                                if(devInfo.usDevVerNo < 535) {
                                    isOldDev = true;
                                } else {
                                    isOldDev = false;
                                }
                                // The hardware check starts only after the version is known, so
                                // isOldDev is set before its result arrives.
                                startCheckDevInfo();
                            } else {
                                devInfo = null;
                                loadingDialog.dismiss();
                                ToastUtils.showToast(AcModifyDevInfo.this, R.string.get_dev_version_failed);
                            }
                        }
                    });
                }
            });
        }

        // The base class is called after the lookup and the fetch have been started.
        super.onResume();
    }
}
