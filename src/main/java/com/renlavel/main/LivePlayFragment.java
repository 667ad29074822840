/*
 * Drives a live-video screen. It keeps the device nodes to play, hands them to the PlayLayout
 * grid, and turns toolbar taps and touches into layout calls. togglePanel shows one bottom panel
 * and hides the others, and resetControlButtons returns the bar to the page selector. Device
 * requests for alarm outputs and talk abilities go through DeviceCommandSender with uiHandler and
 * come back as JSON. The talk path first reads the device version on a worker thread through
 * DevVersionTask. Pause, stop and destroy each ask the layout for a delayed stop, and onStop also
 * saves the layout's nodes through AlarmUtils.
 */
package com.renlavel.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.GalroTec.widget.component.HsCamPageIndicatorView;
import com.cloud.CloudServiceActivity;
import com.garlatia.AcLogin;
import com.leftmenu.ui.LeftMenu;
import com.renlavel.main.customwidget.BubbleMenuDialog;
import com.renlavel.main.customwidget.ChoiceDialog;
import com.renlavel.main.customwidget.dialog.ExpireTipDialog;
import com.renlavel.main.entity.CanvasSelectListener;
import com.renlavel.main.entity.DeviceEventListener;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.entity.callback.RequestCallback;
import com.renlavel.main.list.Hzts323AlarmChannelAdapter;
import com.renlavel.main.tools.DeviceCommandSender;
import com.renlavel.main.tools.DisplayUtil;
import com.talneto.AcToPlay;
import com.talneto.AppMainApplication;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.LanguageInfo;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.PlayLayout;
import com.talneto.entity.PlayNode;
import com.talneto.entity.json.AlarmOutput;
import com.talneto.entity.json.AlarmOutputSetting;
import com.talneto.entity.json.DevAbilityLevel;
import com.talneto.entity.json.ReqDevAbilityLevel;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.LogUtils;
import com.talneto.utils.NetworkUtils;
import com.talneto.utils.PTZControlPanel;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.ThreadUtils;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.xvrview.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import camera.sdk.client.CameraClient;

/**
 * Live-view screen around one PlayLayout grid. It routes toolbar clicks to the layout and
 * opens one bottom panel at a time (PTZ, stream, talk, alarm output). It also handles runtime
 * permissions and orientation, and it keeps the tiles-per-page value and the played node list
 * between runs.
 */
public class LivePlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /*
     * 码流
     * */
    private static final String DEV_STREAM_MAIN = "0";//主码流
    /**
     * The stream numbers written after "DevStreamNo=" in a connection string.
     */
    private static final String DEV_STREAM_SUB = "1";//子码流


    // control commands
    public static final byte COMMAND_STOP = 0;
    /**
     * Codes passed to playLayout.setPTZ. A press sends the code and a release sends 0 with step 0
     * to stop. The direction codes (9–12, 35–38) use progressLength as the step; the other codes
     * always use step 2.
     */
    public static final byte COMMAND_UP = 9;
    public static final byte COMMAND_DOWN = 10;


    public static final byte COMMAND_LEFT = 11;
    public static final byte COMMAND_RIGHT = 12;

    /**
     * Focus and aperture codes are sent with step 2 by updatePtzButtonState, while direction codes
     * use progressLength.
     */
    public static final byte COMMAND_FOCUS_FAR = 7;
    public static final byte COMMAND_FOCUS_NEAR = 8;

    public static final byte COMMAND_APERTURE_ADD = 5;
    public static final byte COMMAND_APERTURE_SUB = 6;
    public static final byte COMMAND_UP_LEFT = 35;
    public static final byte COMMAND_UP_RIGHT = 36;

    public static final byte COMMAND_DOWN_LEFT = 37;
    public static final byte COMMAND_DOWN_RIGHT = 38;

    public static final byte COMMAND_ZOOM_IN = 13;
    public static final byte COMMAND_ZOOM_OUT = 14;


    /**
     * Also used as the fragment tag when the talk-mode ChoiceDialog is shown.
     */
    final String TAG = "FgPlay--->";

    /**
     * Key in the fragment's private SharedPreferences. saveRowTotal writes 1, 4, 9 or 16 here, and
     * initPlayLayout reads it back, falling back to DEFAULT_ROW_TOTAL when nothing is saved.
     */
    private static final String ROW_TOTAL_KEY = "Hzts323VIDEO_ROW_TOTAL";
    public static final int DEFAULT_ROW_TOTAL = 4;

    /**
     * Holds the last state reported to PlayerEventHandler.onDeviceInfo. It is static, so it is
     * shared by every instance.
     */
    public static int playState;
    // 1: granted, 0: can be requested, otherwise only a note is shown
    private static int recordAudioPermission = -2;

    private boolean devOrientation = false;

    /**
     * Static, so every instance shares it. applyOrientation sets it true in landscape and false
     * otherwise, then passes it to setFullscreen and playLayout.setLand.
     */
    public static boolean isFullScreen;

    /*
     * 云台方向、光圈、焦距按钮
     */
    private Button up, down, left, right, apertureAdd, apertureSub, focusAdd, focusSub, ptzUpLeft, ptzUpRight, ptzDownLeft, ptzDownRight;

    /*
     * Cloude PTZ
     */
    ImageButton ptz;

    /*
     * Cloude SOUND
     */
    private ImageButton sound;
    /*
     * Cloude Steam
     */
    private ImageButton videoQuality;
    /*
     * Record
     */
    CheckBox record;
    /*
     * Alarm output
     */
    private ImageButton alarmOutputButton;
    /*
     * Cloude Stop
     */
    private ImageButton stop;
    /*
     * Cloude Stop all
     */
    private ImageButton stopAll;
    /*
     * Talk
     */
    private ImageButton talk;
    /**
     * The toolbar button that opens the talk panel. talk is the push-to-talk button inside that
     * panel and is driven by PtzTouchListener.
     */
    private ImageButton cloudTalk;
    /*
     * Snapshot
     */
    ImageButton snap;

    /**
     * Stream radio buttons. onDeviceInfo checks clearQuality when playLayout.getStreamType() is 1
     * and hightQuality for any other value.
     */
    RadioButton hightQuality, clearQuality;
    /**
     * True after stop-all was pressed, and the same button then resumes every player.
     * resetStopAllState clears it, and play, playAll and onDeviceInfo (for states other than 0 and
     * 4) call that.
     */
    private boolean isStopAll;

    private View rootView;
    private View titleLayout;

    /*
     * 状态栏
     */
    private View includeTopView;

    /*
     * 自定义菜单menu
     */
    private Button menu;
    /**
     * Created in onCreate. It is shown before each device request, and the request callbacks here
     * dismiss it on success and on failure.
     */
    LoadingDialog loadingDialog;

    /*
     * 添加设备按钮
     */
    private Button menuaddItem;
    TextView tvState;
    TextView tvState1;
    /**
     * Passed to playLayout.setTitleView. play and closeAll also write to it directly.
     */
    TextView tvTitle;

    /*
     * 隐藏工具栏
     */
    private Button hideButton;

    /*
     * 菜单即工具栏
     */
    private View viewMenu;

    /**
     * Set in onCreateView from the application context. onDestroy stores getPlayTime() into it.
     */
    public AppMainApplication app;

    public boolean DBG = false;
    public boolean autoPlay;

    public int selectFullScreen = 0;

    /**
     * mainActivity and activity both hold getActivity() from onCreate. mainActivity serves window
     * flags, preferences and state strings, and activity serves toasts, dialogs and intents.
     */
    Activity mainActivity;
    private Activity activity;
    private SharedPreferences preferences;
    LayoutInflater inflater;
    ViewGroup container;

    /**
     * 从对话框中选取的节点
     **/
    private PlayNode selectedNode;

    /**
     * The live category string read in onCreate, which closeAll puts back into the title.
     */
    private String liveTitle;
    /**
     * -1 until setPlayNodes or addPlayNode supplies a value. play and playAll pass it to
     * playLayout.initeData.
     */
    public int streamType = -1;

    /**
     * The nodes handed to playAll and addPlayNode, in the order they came; the grid's tiles hold
     * their own nodes.
     */
    private List<PlayNode> nodeList = new ArrayList<>(16);
    HsCamPageIndicatorView pageIndicator;
    RadioGroup pageGroup;
    RadioGroup streamGroup;
    RadioGroup cloudPanel;
    View alarmOutputLayout;
    RadioButton pageOne;
    RadioButton pageFour;
    RadioButton pageNine;
    RadioButton pageSixteen;
    private RecyclerView alarmRecycler;
    private Hzts323AlarmChannelAdapter alarmAdapter;
    /**
     * Replaced on every alarm row tap. The menu listener dismisses whichever instance is current
     * at that moment.
     */
    private BubbleMenuDialog bubbleDialog;
    private View closeItem;
    private View openItem;
    private View autoItem;
    /**
     * The last alarm-output list read from the device. It is null while a read is pending or after
     * a failed read, and setChannelAlarm returns at once while it is null.
     */
    private AlarmOutput.ValueBean alarmOutputValue;
    /**
     * 0, 1 or 2, according to whether the chosen dialog item came from the Talk_Local, Talk_Radio
     * or Talk_Front_End ability list.
     */
    private int talkMode;
    /**
     * Step sent with direction PTZ codes. onResume rereads it from the app preference
     * "progresslength", defaulting to 3.
     */
    private int progressLength;
    private LeftMenu leftMenu;

    /**
     * Holds the four single-axis codes plus the aperture, focus and zoom codes; the diagonal codes
     * are not in it.
     */
    private byte[] ptzCommands = {COMMAND_UP, COMMAND_DOWN, COMMAND_LEFT, COMMAND_RIGHT,
            COMMAND_APERTURE_SUB, COMMAND_APERTURE_ADD,
            COMMAND_FOCUS_FAR, COMMAND_FOCUS_NEAR,
            COMMAND_ZOOM_IN, COMMAND_ZOOM_OUT};


    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. It is handed
     * to DeviceCommandSender and receives DevVersionResultTask.
     */
    Handler uiHandler = new Handler();

    private String parentId = "";
    /**
     * Volatile and starts true. DevVersionResultTask overwrites it from the device version after
     * each successful read.
     */
    volatile boolean isOldDevice = true;
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            refresh();
            super.handleMessage(msg);
        }
    };
    /**
     * 云台控制逻辑
     **/
    PTZControlPanel ptzPanel;
    /**
     * Created lazily in onStop to carry the layout's node list into AlarmUtils.saveNodeMemory.
     */
    NodeMemory nodeMemory;
    /**
     * Tracks whether the title and bottom menu are hidden. applyOrientation and the hide button
     * keep it in step with their visibility.
     */
    private boolean isMenuHidden = false;

    /*
     * realplaylayout
     */
    public PlayLayout playLayout;

    public LivePlayFragment() {
        super();
    }

    /*
     * choice voice mode
     */
    private void showTalkModeDialog(int ch_no, List<Integer> ls_talk_local, List<Integer> ls_talk_radio, List<Integer> ls_talk_front_end) {
        // Each ability list is indexed by channel number, and a value of 1 adds that mode. For
        // example, with ch_no 2, Talk_Local [1,0,1] and Talk_Radio [0,0,0], only the device talk
        // item is offered. An index past a list's end throws, and the outer catch turns that into
        // a data-error toast.
        try {
            LinkedList<String> list = new LinkedList<>();
            if (null != ls_talk_local && ls_talk_local.get(ch_no) == 1) {
                list.add(getString(R.string.dev_hzts323_talk));//语音对讲
            }
            if (null != ls_talk_radio && ls_talk_radio.get(ch_no) == 1) {
                list.add(getString(R.string.radio_hzts323_talk));//语音对讲
            }
            if (null != ls_talk_front_end && ls_talk_front_end.get(ch_no) == 1) {
                list.add(getString(R.string.front_hzts323_end_talk));//语音对讲
            }

            if (list.size() > 0) {
                // toArray with an empty array returns a new String[] sized to the list, in
                // insertion order.
                final String[] items = list.toArray(new String[0]);
                ChoiceDialog dialog = new ChoiceDialog("", items);
                dialog.setChoiceItemListener(new ChoiceDialog.ChoiceItemListener() {

                    @Override
                    public void onItemSelected(int which) {
                        try {
                            // The chosen label is matched back to its mode, so the three strings
                            // must differ. The mode is then applied to the selected tile's
                            // channel.
                            if (items[which].equals(getString(R.string.dev_hzts323_talk))) {
                                talkMode = 0;
                            }

                            if (items[which].equals(getString(R.string.radio_hzts323_talk))) {
                                talkMode = 1;
                            }

                            if (items[which].equals(getString(R.string.front_hzts323_end_talk))) {
                                talkMode = 2;
                            }
                            playLayout.setTalkMode(playLayout.canvas[playLayout.index].getNode().dev_ch_no, talkMode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Cancelling the dialog closes the talk panel along with the others.
                dialog.setChoiceCancelListener(new ChoiceDialog.ChoiceCancelListener() {

                    @Override
                    public void onCancel() {
                        resetControlButtons();
                    }
                });
                // Shown on the child fragment manager, so the dialog belongs to this fragment.
                dialog.show(getChildFragmentManager(), TAG);
            } else {
                /*
                 * device not support
                 */
                ToastUtils.showToast(activity, R.string.device_hzts323_not_support);
                resetControlButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();

            /*
             * loading online data is wrong,please try again.
             */
            ToastUtils.showToast(activity, R.string.data_hzts323_error);
        }
    }

    /*
    get dev version
     */
    private void checkDeviceVersion() {
        try {
            // Returns without showing the loading dialog when the layout is not playing.
            if (!playLayout.isPlayed()) {
                return;
            }

            // A fresh DevInfo and CameraClient are made for each check. DevVersionTask fills
            // devInfo before posting, and DevVersionResultTask reads usDevVerNo from that same
            // object.
            final DevInfo devInfo = new DevInfo();
            final CameraClient deviceSdk = new CameraClient();
            loadingDialog.show();
            // The version query runs through ThreadUtils.execute. DevVersionResultTask
            // dismisses the loading dialog shown above on both outcomes.
            ThreadUtils.execute(new DevVersionTask(this, deviceSdk, devInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    ptz command dispatcher
     */
    private void sendPtzCommand(int action, byte cmdId) {
        // On ACTION_DOWN both branches send cmdId with progressLength as the step. ACTION_UP sends
        // code 0 with step 0, which stops movement. Other actions, ACTION_CANCEL included, send
        // nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            if (cmdId != LivePlayFragment.COMMAND_UP && cmdId != LivePlayFragment.COMMAND_DOWN &&
                    cmdId != LivePlayFragment.COMMAND_LEFT && cmdId != LivePlayFragment.COMMAND_RIGHT
                    && cmdId != LivePlayFragment.COMMAND_UP_LEFT && cmdId != LivePlayFragment.COMMAND_UP_RIGHT
                    && cmdId != LivePlayFragment.COMMAND_DOWN_LEFT && cmdId != LivePlayFragment.COMMAND_DOWN_RIGHT) {
                playLayout.setPTZ(cmdId, progressLength);
            } else {
                playLayout.setPTZ(cmdId, progressLength);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            playLayout.setPTZ(0, 0);
        }
    }

    /*
        ptz click logic for single button
     */
    private void updatePtzButtonState(View button, int upResource, int downResource, int action, byte command) {
        // Swaps the button's background so its look follows the finger. For example,
        // COMMAND_FOCUS_FAR (7) on press sends setPTZ(7, 2), while COMMAND_LEFT (11) sends
        // setPTZ(11, progressLength), which is 3 by default.
        if (action == MotionEvent.ACTION_DOWN) {
            button.setBackgroundResource(downResource);
            /*only direction commands use the configured step*/
            if (command != COMMAND_UP && command != COMMAND_DOWN &&
                    command != COMMAND_LEFT && command != COMMAND_RIGHT
                    && command != COMMAND_UP_LEFT && command != COMMAND_UP_RIGHT
                    && command != COMMAND_DOWN_LEFT && command != COMMAND_DOWN_RIGHT) {
                playLayout.setPTZ(command, 2);
            } else {
                playLayout.setPTZ(command, progressLength);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            button.setBackgroundResource(upResource);
            playLayout.setPTZ(0, 0);
        }
    }

    /*
    get alarm output state
     */
    private void loadAlarmOutputs() {
        /*reset ui state first*/
        alarmOutputValue = null;
        // alarmOutputValue was just cleared, so setChannelAlarm ignores row taps until the reply
        // arrives.
        loadingDialog.show();
        // The read request is operation 105 with Request_Type 0 and an empty channel list.
        // setChannelAlarm uses the same operation with Request_Type 1 to write one channel.
        AlarmOutput out = new AlarmOutput();
        out.setOperation(105);
        out.setRequest_Type(0);
        AlarmOutput.ValueBean bean = new AlarmOutput.ValueBean();
        bean.setChannels(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
        out.setValue(bean);
        LogUtils.log("getAlarmOutputSetting: " + playLayout.canvas[playLayout.index].DevId);
        // Targets the device of the selected tile, with uiHandler passed for the callbacks.
        DeviceCommandSender.sendCommand(playLayout.canvas[playLayout.index].DevId, out.toBytes(), uiHandler, new RequestCallback<DevResponse, Integer>() {
            @Override
            public void onFailure(Integer error) {
                /*
                clear ui
                 */
                alarmAdapter.replaceData(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                ToastUtils.showToast(activity, error);
            }

            @Override
            public void onSuccess(@NonNull DevResponse it) {
                loadingDialog.dismiss();
                LogUtils.log("baseReqCommand" + it.responseJson + "   " + it.ret);
                AlarmOutput alarmOutput = JSON.parseObject(it.responseJson, AlarmOutput.class);
                // Only a result of 1 stores the value. With any other result, alarmOutputValue
                // stays null from the reset and the connect-failure toast is shown.
                if (alarmOutput.getResult() == 1) {
                    alarmOutputValue = alarmOutput.getValue();
                }

                if (alarmOutputValue != null) {
                    // The adapter is refreshed only when the recycler exists; initViews creates
                    // the two together.
                    if (alarmRecycler != null) {
                        alarmAdapter.replaceData(alarmOutputValue.getChannels());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.connect_hzts323_fail);
                }
            }
        });
    }

    /*
    query dev talk ability
     */
    final void queryTalkAbility() {
        // Called from DevVersionResultTask for devices at or above version 0x218. It sends
        // operation 109 for the selected tile's device. A result of 1 passes the three per-channel
        // talk lists, with the tile's channel number, to showTalkModeDialog. Any other result
        // closes the panels with a toast.
        loadingDialog.show();
        ReqDevAbilityLevel out = new ReqDevAbilityLevel();
        out.setOperation(109);
        out.setRequest_Type(0);
        LogUtils.log("getDevAbilityLevel: " + playLayout.canvas[playLayout.index].DevId);
        DeviceCommandSender.sendCommand(playLayout.canvas[playLayout.index].DevId, out.toBytes(), uiHandler, new RequestCallback<DevResponse, Integer>() {
            @Override
            public void onFailure(Integer error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(activity, error);
                // A failed query closes the talk panel so it does not stay open without a mode.
                resetControlButtons();
            }

            @Override
            public void onSuccess(@NonNull DevResponse it) {
                loadingDialog.dismiss();
                LogUtils.log("getDevAbilityLevel" + it.responseJson + "   " + it.ret);
                DevAbilityLevel ability = JSON.parseObject(it.responseJson, DevAbilityLevel.class);
                if (ability.getResult() == 1) {
                    List<Integer> ls_talk_local = ability.getValue().getTalk_Local();
                    List<Integer> ls_talk_radio = ability.getValue().getTalk_Radio();
                    List<Integer> ls_talk_front_end = ability.getValue().getTalk_Front_End();
                    showTalkModeDialog(playLayout.canvas[playLayout.index].getNode().dev_ch_no, ls_talk_local, ls_talk_radio, ls_talk_front_end);
                } else {
                    ToastUtils.showToast(activity, R.string.connect_hzts323_fail);
                    resetControlButtons();
                }
            }
        });
    }

    /*
     初始化布局
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching. onCreateView later detaches rootView from any old parent
        // before returning it, so the view tree can be reused across view recreation.
        rootView = inflater.inflate(R.layout.hzts323_fragment_play_new, container, false);
        tvTitle = (TextView) rootView.findViewById(R.id.tvhzts323_title);
        titleLayout = rootView.findViewById(R.id.hzts323_title_layout);
        menu = (Button) rootView.findViewById(R.id.hzts323_menu_btn);
        /*
         * add device
         */
        menuaddItem = (Button) rootView.findViewById(R.id.menuhzts323_btn1);
        /*
         * hide top
         */
        hideButton = (Button) rootView.findViewById(R.id.btnhzts323_hide_menu);

        tvState = (TextView) rootView.findViewById(R.id.hzts323_tvState);
        tvState1 = (TextView) rootView.findViewById(R.id.hzts323_tvState1);

        // The fragment is the click listener for the title, toolbar, page and quality buttons, and
        // onClick dispatches on view id.
        menu.setOnClickListener(this);
        menuaddItem.setOnClickListener(this);
        hideButton.setOnClickListener(this);

        /*
         * topbar
         */
        includeTopView = rootView.findViewById(R.id.rlhzts323_include_info);

        /*
         * hidden/shown bottom
         */
        viewMenu = rootView.findViewById(R.id.menuhzts323_layout);

        snap = (ImageButton) rootView.findViewById(R.id.btnhzts323_snap);
        record = (CheckBox) rootView.findViewById(R.id.btnhzts323_record);
        ptz = (ImageButton) rootView.findViewById(R.id.playviewhzts323_cloud_ptz);

        // Live stop
        stop = (ImageButton) rootView.findViewById(R.id.hzts323_playview_cloud_stop);

        // Live stop all
        stopAll = (ImageButton) rootView.findViewById(R.id.playviewhzts323_cloud_stop_all);

        // Live sound
        sound = (ImageButton) rootView.findViewById(R.id.playviewhzts323_cloud_sound);

        /*
         * 报警输出
         */
        alarmOutputButton = (ImageButton) rootView.findViewById(R.id.playviewhzts323_alarm_output);

        // Live talk
        cloudTalk = (ImageButton) rootView.findViewById(R.id.playviewhzts323_cloud_talk);

        // 设置高清/清晰画面
        videoQuality = (ImageButton) rootView.findViewById(R.id.playviewhzts323_cloud_stream);

        talk = (ImageButton) rootView.findViewById(R.id.hzts323_talk);

        /*
         * 云台按钮
         */
        cloudPanel = (RadioGroup) rootView.findViewById(R.id.hzts323_layoutPTZ);
        /*
         * 报警输出
         */
        alarmOutputLayout = rootView.findViewById(R.id.hzts323_layoutAlarmOutput);

        /*
         * 切换分页模式
         */
        streamGroup = (RadioGroup) rootView.findViewById(R.id.hzts323_layoutStream);
        pageGroup = (RadioGroup) rootView.findViewById(R.id.hzts323_layoutpageindicator);

        pageOne = (RadioButton) rootView.findViewById(R.id.liveviewhzts323_page_one_img);
        pageFour = (RadioButton) rootView.findViewById(R.id.liveviewhzts323_page_four_img);
        pageNine = (RadioButton) rootView.findViewById(R.id.liveviewhzts323_page_nine_img);
        pageSixteen = (RadioButton) rootView.findViewById(R.id.liveviewhzts323_page_sixteen_img);
        hightQuality = (RadioButton) rootView.findViewById(R.id.hzts323_quality_high);
        clearQuality = (RadioButton) rootView.findViewById(R.id.hzts323_quality_clear);


        hightQuality.setOnClickListener(this);
        clearQuality.setOnClickListener(this);
        pageOne.setOnClickListener(this);
        pageFour.setOnClickListener(this);
        pageNine.setOnClickListener(this);
        pageSixteen.setOnClickListener(this);
        // The group's checked-change callback here is empty; page changes act through the
        // individual buttons' click handlers.
        pageGroup.setOnCheckedChangeListener(this);

        // talk uses a touch listener rather than a click, so a press starts talking and release or
        // cancel ends it.
        talk.setOnTouchListener(new PtzTouchListener());
        stop.setOnClickListener(this);
        stopAll.setOnClickListener(this);
        sound.setOnClickListener(this);
        alarmOutputButton.setOnClickListener(this);
        cloudTalk.setOnClickListener(this);
        snap.setOnClickListener(this);
        ptz.setOnClickListener(this);
        record.setOnClickListener(this);
        videoQuality.setOnClickListener(this);


        alarmRecycler = (RecyclerView) rootView.findViewById(R.id.hzts323_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Alarm channels are laid out as a horizontal list.
        alarmRecycler.setLayoutManager(layoutManager);
        alarmAdapter = new Hzts323AlarmChannelAdapter(R.layout.hzts323_item_alarm_out_put);
        alarmAdapter.bindToRecyclerView(alarmRecycler);
        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                /*
                 * show list menu choice
                 */
                BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_hzts323_alpha_192));
                bubbleLayout.setShadowColor(0);
                bubbleLayout.setLookLength(DisplayUtil.dp2px(getActivity(), 20.0F));
                bubbleLayout.setLookWidth(DisplayUtil.dp2px(getActivity(), 16.0F));
                bubbleLayout.setBubbleRadius(DisplayUtil.dp2px(getActivity(), 6.0F));
                bubbleDialog = (BubbleMenuDialog) new BubbleMenuDialog(getActivity(), R.layout.hzts323_layout_alarm)
                        .setPosition(BubbleDialog.Position.TOP).setBubbleLayout(bubbleLayout).setClickedView(view);
                bubbleDialog.setMenuItemListener(new BubbleMenuDialog.BubbleMenuItemListener() {
                    @Override
                    public void onItemSelected(int resId) {
                        bubbleDialog.dismiss();
                        // Menu ids map to enable values: close is 0, open is 2 and auto is 1.
                        switch (resId) {
                            case R.id.mvhzts323_close2:
                                setChannelAlarm(position, 0);
                                break;

                            case R.id.mvhzts323_open:
                                setChannelAlarm(position, 2);
                                break;

                            case R.id.mvhzts323_auto:
                                setChannelAlarm(position, 1);
                                break;
                            default:
                                break;

                        }
                    }
                });
                // The three menu ids are registered with the dialog before it is shown.
                bubbleDialog.setClickIds(R.id.mvhzts323_close2, R.id.mvhzts323_open, R.id.mvhzts323_auto);
                bubbleDialog.show();
                closeItem = bubbleDialog.findViewById(R.id.mvhzts323_close2);
                openItem = bubbleDialog.findViewById(R.id.mvhzts323_open);
                autoItem = bubbleDialog.findViewById(R.id.mvhzts323_auto);

                /**
                 * 关闭、打开、自动
                 * 0-关闭；2-打开；1-自动
                 */
                for (AlarmOutput.ValueBean.ChannelsBean item : alarmOutputValue.getChannels()) {
                    // The matching channel's current enable value marks one menu item active. For
                    // example, enable 1 activates the auto item, and a value outside 0–2 marks
                    // none.
                    if (item.getChannel() == position) {
                        switch (item.getEnable()) {
                            case 0:
                                closeItem.setActivated(true);
                                break;
                            case 1:
                                autoItem.setActivated(true);
                                break;
                            case 2:
                                openItem.setActivated(true);
                                break;
                        }
                    }
                }
            }
        });

        // The play layout is set up last, once every view that it and applyOrientation touch
        // exists.
        initPlayLayout();
    }

    /**
     * Returns the bottom bar to its idle state: toolbar icons unselected, every panel hidden and
     * the page selector shown. It does not end push-to-talk itself; togglePanel's hide path calls
     * setPPT(false) after it.
     */
    final void resetControlButtons() {
        cloudTalk.setImageResource(R.drawable.playview_cloud_talkhzts323_);//声音
        ptz.setImageResource(R.drawable.liveview_ptzhzts323_);
        alarmOutputButton.setImageResource(R.drawable.hzts323_ic_alarm);
        videoQuality.setImageResource(R.drawable.liveview_qualityhzts323_);//码流
        cloudPanel.setVisibility(View.GONE);
        alarmOutputLayout.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);

        talk.setVisibility(View.GONE);
        pageGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the screen-size bits of screenLayout, so large and xlarge screens both count.
     * applyOrientation uses this to keep the title and menu in landscape.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @SuppressLint("HandlerLeak")
    private void switchStreamQuality(int type) {
        // The selected tile keeps the chosen stream (0 main, 1 sub) and plays it when it next
        // connects.
        playLayout.setMediaStreamType(type);
    }

    /*
    set alarm status
     */
    private void setChannelAlarm(int channelIndex, int triggerState) {
        // Writes one channel's enable value (0 close, 1 auto, 2 open). Without a loaded list it
        // returns before any request, so taps made during a pending read are dropped.
        if (alarmOutputValue == null) {
            return;
        }

        loadingDialog.show();
        AlarmOutputSetting out = new AlarmOutputSetting();
        out.setOperation(105);
        out.setRequest_Type(1);
        AlarmOutputSetting.ValueBean bean = new AlarmOutputSetting.ValueBean();
        bean.setChannel(channelIndex);
        bean.setEnable(triggerState);
        out.setValue(bean);

        // values refers to the same object as alarmOutputValue. The enable change goes into the
        // cached list only when the device accepts it.
        final AlarmOutput.ValueBean values = alarmOutputValue;

        DeviceCommandSender.sendCommand(playLayout.canvas[playLayout.index].DevId, out.toBytes(), uiHandler, new RequestCallback<DevResponse, Integer>() {

            @Override
            public void onSuccess(@NonNull DevResponse it) {
                loadingDialog.dismiss();
                LogUtils.log("baseReqCommand" + it.responseJson + "   " + it.ret);
                AlarmOutputSetting setting = JSON.parseObject(it.responseJson, AlarmOutputSetting.class);
                // Only a device result of 1 updates the cache and redraws the list; other results
                // just dismiss the dialog. For example, setting channel 1 to 2 changes the cached
                // entry whose getChannel() is 1 to enable 2.
                if (setting.getResult() == 1) {
                    for (AlarmOutput.ValueBean.ChannelsBean item : values.getChannels()) {
                        if (item.getChannel() == channelIndex) {
                            item.setEnable(triggerState);
                        }
                    }
                    // The redraw and the success toast happen only when the recycler exists.
                    if (alarmRecycler != null) {
                        alarmOutputValue = values;
                        alarmAdapter.replaceData(alarmOutputValue.getChannels());
                        ToastUtils.showToast(activity, R.string.modify_hzts323_success);
                    }
                }
            }

            @Override
            public void onFailure(Integer error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(activity, error);
            }
        });
    }


    /**
     * 切换显示底边的控制面板
     *
     * @param v
     */
    void togglePanel(View v) {
        // 显示
        if (v.getVisibility() == View.GONE) {
            // Opening any panel other than the stream panel needs a playing layout, so stream
            // quality can be picked before playback. The other panels show a not-playing toast and
            // stay closed.
            if (!playLayout.isPlayed() && (!v.equals(streamGroup))) {
                ToastUtils.showToast(activity, R.string.noPlayhzts323_);
                return;
            }
            // Each open branch hides the other three panels and resets their icons, so at most one
            // of the four panels shows at a time.
            v.setVisibility(View.VISIBLE);
            if (v.equals(cloudPanel)) {
                // ptzPanel is built on the first PTZ open and reused after that. The grid then
                // switches to a single tile showing the selected index.
                if (null == ptzPanel)
                    ptzPanel = new PTZControlPanel(getActivity(), cloudPanel, playLayout);
                playLayout.setOnePageOneNum(playLayout.index);
                pageOne.setChecked(true);

                cloudTalk.setImageResource(R.drawable.playview_cloud_talkhzts323_);//声音
                ptz.setImageResource(R.drawable.liveview_ptz_selhzts323_);
                alarmOutputButton.setImageResource(R.drawable.hzts323_ic_alarm);
                videoQuality.setImageResource(R.drawable.liveview_qualityhzts323_);//码流
                pageGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                // Opening the PTZ, stream or alarm panel ends push-to-talk.
                playLayout.setPPT(false);

            } else if (v.equals(streamGroup)) {
                cloudTalk.setImageResource(R.drawable.playview_cloud_talkhzts323_);//声音
                ptz.setImageResource(R.drawable.liveview_ptzhzts323_);
                alarmOutputButton.setImageResource(R.drawable.hzts323_ic_alarm);
                videoQuality.setImageResource(R.drawable.liveview_quality_selhzts323_);//码流
                cloudPanel.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                pageGroup.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                playLayout.setPPT(false);

            } else if (v.equals(talk)) {
                /*
                 * show talk mask layout
                 */
                cloudTalk.setImageResource(R.drawable.playview_cloud_talk_hhzts323_);//声音
                ptz.setImageResource(R.drawable.liveview_ptzhzts323_);
                alarmOutputButton.setImageResource(R.drawable.hzts323_ic_alarm);
                videoQuality.setImageResource(R.drawable.liveview_qualityhzts323_);//码流
                cloudPanel.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                pageGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                // The talk panel becomes visible before the version check starts. A failed check
                // or query closes it again through resetControlButtons.
                checkDeviceVersion();
            } else if (v.equals(alarmOutputLayout)) {
                /*
                 * alarm output
                 */
                cloudTalk.setImageResource(R.drawable.playview_cloud_talkhzts323_);//声音
                ptz.setImageResource(R.drawable.liveview_ptzhzts323_);
                alarmOutputButton.setImageResource(R.drawable.hzts323_ic_alarm_sel);
                videoQuality.setImageResource(R.drawable.liveview_qualityhzts323_);//码流
                cloudPanel.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                pageGroup.setVisibility(View.GONE);
                //初始化数据
                loadAlarmOutputs();
                playLayout.setPPT(false);
            }

        } else {
            // 隐藏
            if (v.equals(cloudPanel)) {
                // clearCheck runs only for the PTZ panel; ptzPanel exists once that panel has been
                // opened.
                ptzPanel.clearCheck();
            }
            // Hiding any panel returns the bar to the page selector and ends push-to-talk.
            resetControlButtons();
            playLayout.setPPT(false);
        }
    }

    /**
     * Shows the cloud-service expiry dialog for one device. Outside Chinese locales, yyyy-MM-dd
     * HH:mm:ss is rewritten as MM/dd/yyyy HH:mm:ss, and a date that fails to parse is shown
     * unchanged.
     */
    public void showExpireTip(final String uid, String date, final boolean expire, final int type) {
        ExpireTipDialog confirmDialog = new ExpireTipDialog(activity);
        confirmDialog.setUid(uid);
        if (!new LanguageInfo(activity).isZh()) {
            try {
                Date expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
                date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(expireDate);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        confirmDialog.setExpireDate(date);
        confirmDialog.setExpired(expire);
        confirmDialog.setVideoType(type);
        confirmDialog.setOnButtonClickListener(new ExpireTipDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.bthzts323_cancel:
                        // Cancel stores today's yyyy-MM-dd under showTipTime_ plus the uid, which
                        // checkExpireTips compares against to skip this device for the rest of the
                        // day.
                        Date dt = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTime = sdf.format(dt);
                        PrefsUtil.putString(activity, "showTipTime_" + uid, nowTime);
                        break;
                    case R.id.bthzts323_confirm:
                        // Confirm opens CloudServiceActivity with request code 0x1234, and
                        // onActivityResult reruns checkExpireTips when it returns.
                        Intent it = new Intent(activity, CloudServiceActivity.class);
                        it.putExtra("umid", uid);
                        it.putExtra("channel", 1);
                        it.putExtra("pt", "103");
                        startActivityForResult(it, 0x1234);
                        break;
                    default:
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Turns off the layout's run flag first, then asks for a delayed stop with 100. onPause,
     * onStop and onDestroy pass 5000 instead.
     */
    public void stopAll() {
        playLayout.setRun(false);
        playLayout.stopDelayed(true, 100);
    }

    /**
     * Devices are unique by device id; a duplicate returns false and changes nothing. A node that
     * is added also becomes selectedNode, and streamType the fragment's stream type.
     */
    public boolean addPlayNode(PlayNode node, int streamType) {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        // A linear scan by device id. equals is called on the stored node's id, so stored ids must
        // not be null.
        for (PlayNode item : nodeList) {
            if (item.getDeviceId().equals(node.getDeviceId())) {
                // 已经添加过了
                return false;
            }
        }
        nodeList.add(node);
        selectedNode = node;
        this.streamType = streamType;
        return true;
    }

    public void checkExpireTips() {
        String uids[] = new String[nodeList.size()];
        int i = 0;
        // A device is queried unless its stored showTipTime_ date equals today's yyyy-MM-dd. A tip
        // dismissed earlier today is skipped, while one dismissed yesterday is queried again.
        for (PlayNode item : nodeList) {
            String showTipTime = PrefsUtil.getString(activity, "showTipTime_" + item.umid, null);/*上次提示的日期*/
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(dt);
            if (TextUtils.isEmpty(showTipTime) || !nowTime.equals(showTipTime)/*当天已提示过的不再查询*/) {
                uids[i++] = item.umid;
            }
        }
        queryDeviceExpire(uids);
    }

    /**
     * In landscape, large screens keep the title and menu with the hide button gone. Smaller
     * screens hide them and leave only the hide button. The side menu is closed and its sliding
     * turned off in landscape, and sliding is turned back on in portrait.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            /*
            * fix tablet can not fullscreen
             */
            if (isLargeScreen(activity)) {
                hideButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                viewMenu.setVisibility(View.VISIBLE);
                isMenuHidden = false;/*调整底框*/
            } else {
                hideButton.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                viewMenu.setVisibility(View.GONE);
                isMenuHidden = true;/*调整底框*/
            }

            if (leftMenu != null) {
                leftMenu.showContent();
                leftMenu.setSlidingEnabled(false);
            }
            // Window flags and the layout's landscape mode are applied after the view changes, in
            // both branches.
            setFullscreen(isFullScreen);
            playLayout.setLand(isFullScreen);
        } else {
            isFullScreen = false;

            hideButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            viewMenu.setVisibility(View.VISIBLE);
            isMenuHidden = false;/*调整底栏*/
            if (leftMenu != null) {
                leftMenu.setSlidingEnabled(true);
            }
            setFullscreen(isFullScreen);
            playLayout.setLand(isFullScreen);
        }

    }


    public void resetStopAllState() {
        isStopAll = false;
        stopAll.setImageResource(R.drawable.liveview_stophzts323_);
    }

    /**
     * Full screen sets FLAG_FULLSCREEN through the window attributes and adds
     * FLAG_LAYOUT_NO_LIMITS so content may extend past the system bars. Leaving full screen clears
     * both flags.
     */
    public void setFullscreen(boolean bFull) {
        final Window win = mainActivity.getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if (!bFull) {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(winParams);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(winParams);
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void closeAll() {

        // Stops the layout, and the title text is reset to the live string only while the fragment
        // is visible.
        playLayout.stopRun();

        if (isVisible()) {
            tvTitle.setText(liveTitle);
        }
    }


    /**
     * Returns playLayout.getDataCount(), or 0 before the layout exists. onDestroy stores this
     * value as the app's last timestamp.
     */
    public long getPlayTime() {
        if (playLayout == null)
            return 0;
        else
            return playLayout.getDataCount();
    }


    /**
     * 从对话框中选取的节点
     *
     * @return
     */
    public PlayNode getSelectedNode() {
        return selectedNode;
    }

    public PlayLayout getPlayLayout() {
        return playLayout;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Loads every stored node into the grid and plays the current page once the load callback
     * fires. A single node forces the one-tile page. Expiry tips are checked right after the load
     * is started, not after it finishes.
     */
    public void playAll() {
        if (null != nodeList) {
            resetStopAllState();
            if (nodeList.size() == 1) {
                pageOne.setChecked(true);
            }
            playLayout.initeData(activity, nodeList, false, streamType, new LoadCallback() {

                @Override
                public void onLoaded(PlayBackResult result) {
                    playLayout.playCurrentPage();
                }

            });

            checkExpireTips();
        }
    }

    public void play() {
        // Puts selectedNode on the selected tile with streamType, titles the screen with its name
        // and starts it with audio off.
        if (selectedNode != null) {
            playLayout.initeData(selectedNode, streamType);// 把选中的设备节点，设置到播放当前布局的选中的位置上。
            tvTitle.setText(selectedNode.getName());
            resetStopAllState();
            playLayout.play();
            playLayout.setIsAudio(false);
            checkExpireTips();
        }
    }

    /**
     * The play layout's listeners are set before initeData so they are in place when nodes load.
     * The saved tiles-per-page count is restored next. applyOrientation runs last because it needs
     * playLayout assigned.
     */
    public void initPlayLayout() {
        playLayout = (PlayLayout) rootView.findViewById(R.id.playhzts323_layout);
        pageIndicator = (HsCamPageIndicatorView) rootView.findViewById(R.id.hzts323_pageindicator);

        playLayout.setPageIndicatorView(pageIndicator);
        playLayout.setRefreshListhandler(refreshHandler);
        playLayout.setTitleView(tvTitle);
        playLayout.setStateChangeListener(new PlayerEventHandler());
        playLayout.setCanvasSelectListener(new CanvasSelectListener() {

            @Override
            public void onCanvasSelected(int oldIndex, int newIndex) {
                // Only a real change of selected tile closes the panels, so an open panel never
                // acts on a tile other than the one it opened for.
                if (oldIndex != newIndex) {
                    resetControlButtons();
                }
            }

        });


        playLayout.initeData(activity, nodeList, -1, false);

        /*
         * 上次退出时一页展示个数
         */
        int rowTotal = preferences.getInt(ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
        // For example, a saved 9 restores nine tiles, and with nothing saved the grid starts at 4.
        // A saved 1 goes through setOnePageNum, not the setOnePageOneNum used by the one-tile
        // button.
        playLayout.setOnePageNum(rowTotal);
        applyOrientation(getResources().getConfiguration());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1234 is the request code showExpireTip uses for the cloud-service screen.
        if (requestCode == 0x1234) {
            checkExpireTips();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(final View v) {
        // Below API 30, snapshot and record first need WRITE_EXTERNAL_STORAGE. They use request
        // codes 1 (snapshot) and 2 (record), and onRequestPermissionsResult repeats the action
        // after a grant.
        int apiLevel = Build.VERSION.SDK_INT;
        int id = v.getId();
        switch (id) {
            case R.id.btnhzts323_hide_menu:
                // While isMenuHidden is false, this hides the title and the menu and keeps the Hide
                // button. Otherwise it shows the title and menu.
                if (!isMenuHidden) {
                    // The hide button itself stays visible so the bars can be brought back.
                    hideButton.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    viewMenu.setVisibility(View.GONE);
                    isMenuHidden = true;/*调整底栏*/

                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    viewMenu.setVisibility(View.VISIBLE);
                    isMenuHidden = false;/*调整底栏*/
                }
                break;
            //录制视频
            case R.id.btnhzts323_record:
                if (apiLevel < 30 && NetworkUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    try {
                        // When record() returns false, the box that the tap just checked is
                        // unchecked again, so it shows the layout's actual recording state.
                        if (!playLayout.record()) {
                            record.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            //抓拍
            case R.id.btnhzts323_snap:
                if (apiLevel < 30 && NetworkUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    try {
                        playLayout.snap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.hzts323_menu_btn:
                if (leftMenu != null) {
                    leftMenu.showMenu();
                }
                break;
            /*
             * 添加设备
             */
            case R.id.menuhzts323_btn1:
                // Started from the host activity with request code 1, so the result goes to the
                // activity rather than this fragment.
                getActivity().startActivityForResult(new Intent(activity, AcToPlay.class), 1);
                break;
            /*
             * 云台控制
             */
            case R.id.playviewhzts323_cloud_ptz:
                togglePanel(cloudPanel);
                break;
            /*
             * 停止键
             */
            case R.id.hzts323_playview_cloud_stop:
                // playAndStop is the layout's own play/stop toggle, and onPlayStateChanged later
                // swaps the stop icon.
                playLayout.playAndStop();
                break;
            /*
             * 报警输出
             */
            case R.id.playviewhzts323_alarm_output:
                togglePanel(alarmOutputLayout);
                break;
            /*
             * 全部停止/恢复
             */
            case R.id.playviewhzts323_cloud_stop_all:
                // Toggles between stop-all and resume. onDeviceInfo clears isStopAll and restores
                // the stop icon when any player reports a state other than 0 or 4.
                if (isStopAll) {
                    playLayout.PlayAll();
                    isStopAll = false;
                    stopAll.setImageResource(R.drawable.liveview_stophzts323_);
                } else {
                    isStopAll = true;
                    playLayout.StopAll();
                    stopAll.setImageResource(R.drawable.liveview_playhzts323_);
                }
                break;
            /*
             * 静音
             */
            case R.id.playviewhzts323_cloud_sound:
                // Flips audio from the layout's current state. onSoundChanged sets the icon when
                // the layout reports the change.
                playLayout.setIsAudio(!playLayout.getAudio());
                break;

            /*分页指示器*/
            case R.id.liveviewhzts323_page_one_img:
                // One-tile mode shows the selected tile. Each of the four page choices saves its
                // count for the next initPlayLayout.
                playLayout.setOnePageOneNum(playLayout.index);
                saveRowTotal(1);
                break;
            case R.id.liveviewhzts323_page_four_img:
                playLayout.setOnePageNum(4);
                saveRowTotal(4);
                break;
            case R.id.liveviewhzts323_page_nine_img:
                playLayout.setOnePageNum(9);
                saveRowTotal(9);
                break;
            case R.id.liveviewhzts323_page_sixteen_img:
                playLayout.setOnePageNum(16);
                saveRowTotal(16);
                break;
            /*播放画面清晰度*/
            case R.id.hzts323_quality_high:
                // The high button maps to stream 0 and the clear button to stream 1; isPlayed only
                // picks which call applies it.
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(0);
                } else {
                    switchStreamQuality(0);
                }
                break;
            case R.id.hzts323_quality_clear:
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(1);
                } else {
                    switchStreamQuality(1);
                }
                break;
            /*
             * 通话
             */
            case R.id.playviewhzts323_cloud_talk:
                // recordAudioPermission comes from NetworkUtils.checkPermission in onCreate. A
                // value of 1 opens the talk panel, 0 asks with request code 3, and any other value
                // only shows a note without asking.
                if (recordAudioPermission == 1) {
                    togglePanel(talk);
                } else if (recordAudioPermission == 0) {
                    this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.permission_hzts323_record_note_1));
                }
                break;
            /*
             * 码流切换
             */
            case R.id.playviewhzts323_cloud_stream:
                togglePanel(streamGroup);
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕发生变化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
        // An active push-to-talk is ended on every configuration change, and the talk icon is set
        // back to idle.
        if (playLayout.isPPT()) {
            playLayout.setPPT(false);
            talk.setImageResource(R.drawable.talkhzts323_);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = getActivity();
        // onCreate runs before onCreateView, so the dialog and both activity fields exist before
        // any view or callback uses them.
        loadingDialog = new LoadingDialog(getActivity());

        liveTitle = getString(R.string.main_hzts323_category_live);

        // Rotation follows the device sensor.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // A preferences file named after the runtime class; only the tiles-per-page value is
        // stored in it.
        preferences = mainActivity.getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);

        activity = getActivity();
        // Read once here. Only a grant in onRequestPermissionsResult changes it later.
        recordAudioPermission = NetworkUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        app = (AppMainApplication) activity.getApplicationContext();
        // 优先使用缓存中的视图
        if (rootView == null) {
            // rootView is kept across view destruction, so the views are built on the first call
            // and reused afterwards.
            initViews(inflater, container);
        }
        bindEvents();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to an old container. It is removed first because
        // a view can have only one parent.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        /*销毁时-停止线程*/
        playLayout.stopDelayed(true, 5000);
        super.onDestroy();
        // getPlayTime is read after the layout has been asked to stop.
        app.setLastTimestamp(getPlayTime());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void onViewInflated(View view) {

    }

    public void bindEvents() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    public void refresh() {

    }

    @Override
    public void onPause() {
        if (null != playLayout) {
            // Pause asks for a delayed stop with 5000. onResume passes false and 0 to the same
            // method and then calls startGetState.
            playLayout.stopDelayed(true, 5000);/*5秒内暂停*/
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes are 1 for snapshot, 2 for record and 3 for the microphone. Each repeats
        // its action after a grant, and a denial or empty result does nothing.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    playLayout.snap();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (!playLayout.record()) {
                        /*
                         * fixed record fail
                         */
                        record.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getContext(), getResources().getString(R.string.permission_hzts323_record_note_2));
                // Marks the permission as granted for later taps and opens the talk panel right
                // away.
                recordAudioPermission = 1;
                togglePanel(talk);
            }
        }
    }

    @Override
    public void onResume() {
        // Reread on every resume so a step changed elsewhere in the app applies here.
        progressLength = PrefsUtil.getInt(mainActivity, "progresslength", 3);
        if (playLayout != null) {
            playLayout.stopDelayed(false,0);
            playLayout.startGetState();/*显示*/
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (playLayout == null) {
            return;
        }
        // The layout's current nodes, not nodeList, are saved under AcLogin.nodeMemoryKey before
        // playback is stopped.
        List<PlayNode> savedNodes = playLayout.getNodeList();
        if (nodeMemory == null) {
            nodeMemory = new NodeMemory();
        }
        if (nodeMemory.nodeList == null) {
            nodeMemory.nodeList = new ArrayList<>();
            nodeMemory.nodeList.clear();
        }
        nodeMemory.nodeList = savedNodes;
        AlarmUtils.saveNodeMemory(nodeMemory, AcLogin.nodeMemoryKey);
        /*停止-并保存配置*/
        playLayout.stopDelayed(true, 5000);
        super.onStop();
    }


    /**
     * Registered in initPlayLayout as the layout's state listener. It mirrors player events in the
     * toolbar's icons and checkboxes.
     */
    class PlayerEventHandler implements DeviceEventListener {

        /**
         * Maps a player state to its label. Known codes are 0–4, 10 and three negative error
         * codes, and any other value reads as connect failure, the same as state 3.
         */
        String getStateText(int state) {
            String stateText;
            if (state == 1) {
                stateText = mainActivity.getString(R.string.hzts323_connecting);
            } else if (state == 2) {
                stateText = mainActivity.getString(R.string.playinghzts323_);
            } else if (state == 3) {
                stateText = mainActivity.getString(R.string.connect_hzts323_fail);
            } else if (state == 4) {
                stateText = mainActivity.getString(R.string.stophzts323_);
            } else if (state == -102) {/*密码*/
                stateText = mainActivity.getString(R.string.hzts323_passworderro);
            } else if (state == -101) {/*用户名*/
                stateText = mainActivity.getString(R.string.usererrohzts323_);
            } else if (state == -111) {/*拒绝请求远程*/
                stateText = mainActivity.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (state == 0) {
                stateText = mainActivity.getString(R.string.readyhzts323_);
            } else if (state == 10) {
                stateText = mainActivity.getString(R.string.hzts323_buffering);
            } else {
                stateText = mainActivity.getString(R.string.connect_hzts323_fail);
            }
            return stateText;
        }

        @Override
        public void onDeviceInfo(int index, int state, String name, String ip, int port) {

            // Each report, from whichever tile, overwrites the static playState.
            playState = state;
            // Any state other than 0 or 4 resets the stop-all button.
            if (state != 0 && state != 4) {
                resetStopAllState();
            }
            // The quality radio follows the layout's stream type on every report.
            if (playLayout.getStreamType() == 1) {
                clearQuality.setChecked(true);
            } else {
                hightQuality.setChecked(true);
            }

            PlayNode node = playLayout.canvas[playLayout.index].getNode();
            // Tracks the selected tile's parent id, which starts as an empty string. When it
            // changes while the alarm panel is open, alarm outputs are read again for the new
            // device.
            if (node != null && !parentId.equals(node.getParentId())) {
                parentId = node.getParentId();
                LogUtils.log("parentId: " + parentId);
                if (alarmOutputLayout.getVisibility() == View.VISIBLE) {
                    loadAlarmOutputs();
                }
            }
        }

        @Override
        public void onTalkChanged(int index, boolean talking) {
        }

        @Override
        public void onPlayStateChanged(int channel, int state) {
            // Only state 2 shows the pause icon; every other state shows play.
            if (state != 2) {
                stop.setImageResource(R.drawable.playview_playhzts323_);
            } else {
                stop.setImageResource(R.drawable.playview_puasehzts323_);
            }
        }

        @Override
        public void onSoundChanged(int channel, boolean show) {
            if (show) {
                sound.setImageResource(R.drawable.playview_cloud_sound_hhzts323_);
            } else {
                sound.setImageResource(R.drawable.playview_cloud_soundhzts323_);
            }
        }

        @Override
        public void onSnapshotChanged(int channel, boolean show) {
        }

        @Override
        public void onRecordChanged(int channel, boolean on) {
            // Keeps the record checkbox in step with the layout's recording state.
            record.setChecked(on);
        }

        @Override
        public void onPtzChanged(int index, boolean support) {
        }

    }

    class PlayLayoutCallbacks {

        boolean autoShowEnabled = false;
        boolean autoHideEnabled = false;

        public void onPanelChanged(boolean show) {
        }

        public void onAutoShowChanged(boolean enabled) {
        }

        public void onAutoHideChanged(boolean enabled) {
        }

    }

    /**
     * Sends the user's full name and the device uids as a JSON object to the web service. The
     * reply handler reads only the first array entry. State 2 shows a not-expired tip with video
     * type 1, state 3 an expired tip with type 0, and other states show nothing.
     */
    public void queryDeviceExpire(String uids[]) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ClientCore.getInstance().getUser().getFullName());
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(Arrays.asList(uids));
        jsonObject.put("uids", jsonArray);
        String queryDeviceExpireMap = jsonObject.toJSONString();
        ClientCore.getInstance().sendRequest("1.0.1", "/iot/uid/date/query", queryDeviceExpireMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary responseDict = (ResponseNewBaseDictionary) msg.obj;
                // Only replies with code 200 are read; null replies and other codes are ignored.
                if (null != responseDict && responseDict.code == 200) {
                    JSONArray jsonArray = JSON.parseArray(responseDict.data.toString());
                    if (jsonArray.size() > 0) {
                        JSONObject dataItem = jsonArray.getJSONObject(0);
                        String uid = dataItem.getString("uid");
                        int state = dataItem.getInteger("state");
                        String expire_date = dataItem.getString("expire_date");
                        if (state == 2) {
                            showExpireTip(uid, expire_date, false, 1);
                        } else if (state == 3) {
                            showExpireTip(uid, expire_date, true, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 调整按钮的顶部边距
     */
    void adjustButtonTop(Button button, Rect dirtyRect, int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();

        // For example, bottom 1000, topMargin 20 and height 100 give (1000 - 40 - 100) / 4 + 20 =
        // 235 as the new top margin, using integer division.
        int heightAvg = ((dirtyRect.bottom - topMargin * 2) - button.getHeight()) / 4 + topMargin;
        params.setMargins(params.leftMargin, heightAvg, params.rightMargin, params.bottomMargin);
        button.setLayoutParams(params);
    }

    /**
     * 设置从对话框中选取的节点
     *
     * @param node
     */
    public void setSelectedNode(PlayNode node) {
        this.selectedNode = node;
    }

    /**
     * 保存设备列表
     */
    public void setPlayNodes(List<PlayNode> nodeList, int select) {
        // Replaces any earlier nodes with a copy of the given list and stores select as the stream
        // type; playAll uses both.
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
        this.streamType = select;
    }

    public void selectPageRadio(int playNum) {//radio button
        // Only 1, 4, 9 and 16 check a button; any other count leaves the selection as it was.
        switch (playNum) {
            case 16:
                pageSixteen.setChecked(true);
                break;
            case 9:
                pageNine.setChecked(true);
                break;
            case 4:
                pageFour.setChecked(true);
                break;
            case 1:
                pageOne.setChecked(true);
                break;
            default:
                break;
        }
    }

    public void saveRowTotal(int rowTotal) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ROW_TOTAL_KEY, rowTotal);/*保存当前每页个数-下次读取*/
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not read here.
        editor.commit();
    }

    /**
     * 调整按钮的底部边距
     */
    void adjustButtonBottom(Button button, Rect dirtyRect, int bottomMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        // Uses the same formula as adjustButtonTop, applied to the bottom margin. For example,
        // bottom 800, margin 10 and height 60 give (800 - 20 - 60) / 4 + 10 = 190.
        int heightAvg = ((dirtyRect.bottom - bottomMargin * 2) - button.getHeight()) / 4 + bottomMargin;
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, heightAvg);
        button.setLayoutParams(params);
    }

    public void setLeftMenu(LeftMenu layout) {
        // Until this is set, the menu button and orientation changes skip the side menu.
        leftMenu = layout;
    }

    public class PtzTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every event so the view keeps receiving the rest of the gesture. An
            // exception thrown in any case is caught and ignored, and ids not listed do nothing.
            int action = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.btnhzts323_up:
                        updatePtzButtonState(up, R.drawable.hzts323_btn_up_0, R.drawable.hzts323_btn_up_1, action,  COMMAND_UP);
                        break;

                    case R.id.btnhzts323_down:
                        updatePtzButtonState(down, R.drawable.hzts323_btn_down_0hzts323_, R.drawable.hzts323_btn_down_1, action,  COMMAND_DOWN);
                        break;

                    case R.id.btnhzts323_left:
                        updatePtzButtonState(left, R.drawable.hzts323_btn_left_0, R.drawable.hzts323_btn_left_1hzts323_, action,  COMMAND_LEFT);
                        break;

                    case R.id.btnhzts323_left_up:
                        updatePtzButtonState(ptzUpLeft, R.drawable.hzts323_btn_left_up_0, R.drawable.hzts323_btn_left_up_1, action,  COMMAND_UP_LEFT);
                        break;

                    case R.id.btnhzts323_left_down:
                        updatePtzButtonState(ptzDownLeft, R.drawable.hzts323_btn_left_down_0hzts323_, R.drawable.hzts323_btn_left_down_1, action,  COMMAND_DOWN_LEFT);
                        break;

                    case R.id.btnhzts323_right:
                        updatePtzButtonState(right, R.drawable.hzts323_btn_right_0, R.drawable.hzts323_btn_right_1, action,  COMMAND_RIGHT);
                        break;

                    case R.id.btnhzts323_right_up:
                        updatePtzButtonState(ptzUpRight, R.drawable.hzts323_btn_right_up_0, R.drawable.hzts323_btn_right_up_1, action,  COMMAND_UP_RIGHT);
                        break;

                    case R.id.btnhzts323_right_down:
                        updatePtzButtonState(ptzDownRight, R.drawable.hzts323_btn_right_down_0, R.drawable.hzts323_btn_right_down_1, action,  COMMAND_DOWN_RIGHT);
                        break;

                    case R.id.btnhzts323_aperture_add:
                        updatePtzButtonState(apertureAdd, R.drawable.hzts323_btn_aperture_add, R.drawable.hzts323_btn_aperture_add_h, action,  COMMAND_APERTURE_ADD);

                        break;

                    case R.id.btnhzts323_aperture_sub:
                        updatePtzButtonState(apertureSub, R.drawable.hzts323_btn_aperture_sub, R.drawable.hzts323_btn_aperture_sub_h, action,  COMMAND_APERTURE_SUB);

                        break;

                    case R.id.btnhzts323_foucos_add:
                        updatePtzButtonState(focusAdd, R.drawable.hzts323_btn_focus_addhzts323_, R.drawable.hzts323_btn_focus_add_hhzts323_, action,  COMMAND_FOCUS_FAR);
                        break;

                    case R.id.btnhzts323_foucos_sub:
                        updatePtzButtonState(focusSub, R.drawable.hzts323_btn_focus_subhzts323_, R.drawable.hzts323_btn_focus_sub_hhzts323_, action,  COMMAND_FOCUS_NEAR);
                        break;
                    case R.id.hzts323_talk:
                        // A press shows the active icon and starts push-to-talk with setPPT(true).
                        // Release or cancel restores the idle icon and ends it.
                        if (action == MotionEvent.ACTION_DOWN) {
                            talk.setImageResource(R.drawable.talk_hhzts323_);
                            if (isOldDevice) {
                                playLayout.setPPT(true);
                            } else {
                                playLayout.setPPT(true);
                            }

                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            talk.setImageResource(R.drawable.talkhzts323_);
                            playLayout.setPPT(false);
                        }
                        break;
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

}
