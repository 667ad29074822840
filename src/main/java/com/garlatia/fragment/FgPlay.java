/*
 * Hosts the live-preview screen: it inflates one layout, wires its buttons and panels to the
 * PlayLayout that does the actual playback, and mirrors the player's events back onto those
 * buttons through the StateChange listener. Callers fill the nodes with setNodeList, addNode or
 * setNode and then start playback with initeNodeListAndPlay or initePlayDataAndPlay; both need
 * onCreateView to have run, because playLayout and the buttons are only found there. The PTZ,
 * stream, talk and alarm-output panels are opened and closed through showContolView, which keeps
 * at most one of them visible. The alarm-output panel reads and writes the current device's
 * channel settings with DeviceCommandSender and caches the reply in alarmChannelValue. The
 * lifecycle callbacks defer and resume playback stops, onStop saves the played node list, and the
 * per-page view count lives in SharedPreferences.
 */
package com.garlatia.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.talneto.utils.LogUtils;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talneto.AcToPlay;
import com.garlatia.AcLogin;
import com.talneto.AcLocalSystemSetting;
import com.talneto.AppMainApplication;
import com.renlavel.main.list.Hzts323AlarmChannelAdapter;
import com.talneto.entity.json.AlarmOutput;
import com.talneto.entity.json.AlarmOutputSetting;
import com.renlavel.main.entity.callback.RequestCallback;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.PlayLayout;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.entity.DeviceEventListener;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.renlavel.main.customwidget.BubbleMenuDialog;
import com.GalroTec.widget.component.HsCamPageIndicatorView;
import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.tools.DisplayUtil;
import com.renlavel.main.tools.DeviceCommandSender;
import com.talneto.utils.PTZControlPanel;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.NetworkUtils;
import com.talneto.utils.AlarmUtils;
import com.landaria.R;
import com.slidingmenu.lib.SlidingMenu;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时预览播放界面，侧滑菜单使用第三方库：slidingMenu
 */
public class FgPlay extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    View layoutAlarmOutput;
    RadioGroup layoutStream, layoutPTZ;
    CheckBox btnRecord;
    ImageButton btnSnap, playview_alarm_output;
    TextView tvState, tvState1;
    ViewGroup container;
    ImageButton btnPTZ;
    RadioGroup RadioGrouppageIndicatorView;
    RadioButton radioButton1, radioButton4, radioButton9, radioButton16, rbMainStream, rbSubStream;

    public PlayLayout playLayout;
    private PlayNode playNode;
    private Button btnMenu, btnList, btn_hide_menu;
    private Button up, down, left, right, leftUp, leftDown, rightUp, rightDown;
    private Button btnApertureAdd, btnApertureSub, btnFocusAdd, btnFocusSub;
    TextView tvTitle;
    private ImageButton btnTalk;
    private ImageButton Talkbtn,btnStream;
    private String titleName;

    /**
     * Static, so every instance and other classes see the same value; configuration sets it to
     * true in landscape and false otherwise.
     */
    public static boolean isLand = false;
    private View view, layoutTitle, layoutMenu, layoutChanelMenu;
    public static final int requestCode = 4;
    NodeMemory nodeMemory;
    public boolean isPlaying;
    /**
     * Handed to playLayout in initePlayLayout, which drives the page indicator from then on.
     */
    HsCamPageIndicatorView pageIndicatorView;
    LayoutInflater inflater;
    public AppMainApplication appMain;
    final String TAG = "FgPlay--->";
    Activity context;

    private SharedPreferences sp;
    private LoadingDialog progress;
    /**
     * Created the first time the PTZ panel is opened in showContolView, then reused; closing that
     * panel calls its clearCheck.
     */
    PTZControlPanel ptzControlPanel;
    private boolean isShowControlBtn = false;
    public boolean isResume = false;
    /**
     * Second argument that ExcuteCommand passes to playLayout.setPTZ for direction commands;
     * onResume reloads it from the "progresslength" preference, default 3, so a changed setting
     * takes effect on the next resume.
     */
    private int length;
    /**
     * Media type passed to playLayout.initeData; it stays -1 until setNodeList or a successful
     * addNode stores the caller's value.
     */
    public int currentStream = -1;
    public int currentChannel = 0;
    /**
     * The fragment's own list of nodes to play; initePlayLayout hands it to playLayout, and
     * setNodeList refills it in place rather than replacing the reference.
     */
    private List<PlayNode> nodeList = new ArrayList<>(16);

    /**
     * Copies the given nodes into the existing list, so later changes to the caller's list are not
     * seen here; the argument must not be null, since ArrayList.addAll throws on null.
     * currentStream is overwritten each time.
     */
    public void setNodeList(List<PlayNode> nodeList, int mediaType) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
        currentStream = mediaType;
    }

    /**
     * Rejects a node whose device id is already in the list and returns false, leaving playNode
     * and currentStream unchanged. Example: with ids A and B stored, adding B returns false;
     * adding C appends it, makes it playNode and returns true. Duplicates are found by a linear
     * scan, so the cost grows with the list.
     */
    public boolean addNode(PlayNode node, int mediaType) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        for (PlayNode n : this.nodeList) {
            if (n.getDeviceId().equals(node.getDeviceId()))
                return false;
        }
        this.nodeList.add(node);
        playNode = node;
        currentStream = mediaType;
        return true;
    }


    /**
     * Sets only the single node that initePlayDataAndPlay plays; nodeList is left untouched.
     */
    public void setNode(PlayNode node) {
        this.playNode = node;
    }

    public PlayNode getNode() {
        return playNode;
    }

    /**
     * Same activity as context, captured in onCreate; onCreateView takes the application object
     * from it, so it must be set first.
     */
    private Activity con;
    /**
     * Static, shared by all instances; -2 until onCreate reads it. The talk button treats 1 as
     * granted and 0 as "ask at runtime", and shows permission_record_note_1 for any other value. A
     * runtime grant sets it to 1.
     */
    private static int phoneRecordAudioState = -2;
    /**
     * Static copy of the last state reported through StateChange.onDeviceInfo.
     */
    public static int playerState = 0;//播放状态

    /**
     * Runs before the view exists, so it only gathers the activity, the loading dialog,
     * preferences and the microphone permission state that later steps read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        progress = new LoadingDialog(getActivity());
        // Loads the saved "fluent" setting (default 0) into the static field on AcLocalSystemSetting.
        AcLocalSystemSetting.fluent = PrefsUtil.getInt(context, "fluent", 0);
        titleName = getString(R.string.main_category_live);
        // Lets the screen follow the device's rotation, which is what drives configuration between
        // the landscape full-screen layout and the portrait one.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The preferences file is named after the fully qualified class name, so ROW_TOTAL is
        // stored apart from the app's other settings.
        sp = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);

        con = getActivity();

        // Read once per creation; only the runtime grant in onClick updates it afterwards.
        phoneRecordAudioState = NetworkUtils.checkPermission(con, Manifest.permission.RECORD_AUDIO);
        Log.i("slide", "ActivityFragment-->onCreate");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onCreate");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("slide", "ActivityFragment->onCreateView");
        this.inflater = inflater;
        this.container = container;
        // appMain is first assigned here, so onDestroy skips saving the data count when the view
        // was never created.
        appMain = (AppMainApplication) con.getApplicationContext();
        if (view == null) {
            initeView(inflater, container);
        }
        Log.i("ActivityFragment", "ActivityFragment-->onCreateView");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onCreateView");
        initeListViewData();
        // A reused view may still be attached to the container of an earlier creation; Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    public PlayLayout getPlayLayout() {
        return playLayout;
    }

    /**
     * Rocks the view about its center. CycleInterpolator(3) maps progress t to sin(2π·3·t), which
     * runs from -1 to 1, so the angle swings between -15 and +15 degrees three times in each 1000
     * ms run. The first run waits 2000 ms, and the animation repeats until cleared.
     */
    private void startShakeAnimation(View view) {
        CycleInterpolator cycleInterpolator = new CycleInterpolator(3f);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(2000);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(cycleInterpolator);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Looks up every widget in the freshly inflated view and registers this fragment as their
     * click listener; it must finish before initePlayLayout, which runs last and needs the view.
     */
    private void initeView(final LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_play_xvrview, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        layoutTitle = view.findViewById(R.id.title_layout);
        btnMenu = (Button) view.findViewById(R.id.menu_btn);
        startShakeAnimation(btnMenu);
        btnList = (Button) view.findViewById(R.id.menu_btn1);
        btn_hide_menu = (Button) view.findViewById(R.id.btn_hide_menu);

        tvState = (TextView) view.findViewById(R.id.tvState);
        tvState1 = (TextView) view.findViewById(R.id.tvState1);
        btnMenu.setOnClickListener(this);
        btnList.setOnClickListener(this);

        btn_hide_menu.setOnClickListener(this);


        layoutChanelMenu = view.findViewById(R.id.rl_include_info);
        layoutMenu = view.findViewById(R.id.menu_layout);
        btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);
        btnRecord = (CheckBox) view.findViewById(R.id.btn_record);

        btnPTZ = (ImageButton) view.findViewById(R.id.playview_cloud_ptz);


        btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
        btnStopAll = (ImageButton) view.findViewById(R.id.playview_cloud_stop_all);
        btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
        playview_alarm_output = (ImageButton) view.findViewById(R.id.playview_alarm_output);
        btnTalk = (ImageButton) view.findViewById(R.id.playview_cloud_talk);
        btnStream = (ImageButton) view.findViewById(R.id.playview_cloud_stream);
        Talkbtn = (ImageButton) view.findViewById(R.id.talk);


        layoutPTZ = (RadioGroup) view.findViewById(R.id.layoutPTZ);
        layoutAlarmOutput = view.findViewById(R.id.layoutAlarmOutput);
        layoutStream = (RadioGroup) view.findViewById(R.id.layoutStream);
        RadioGrouppageIndicatorView = (RadioGroup) view.findViewById(R.id.layoutpageindicator);

        radioButton1 = (RadioButton) view.findViewById(R.id.liveview_page_one_img);
        radioButton4 = (RadioButton) view.findViewById(R.id.liveview_page_four_img);
        radioButton9 = (RadioButton) view.findViewById(R.id.liveview_page_nine_img);
        radioButton16 = (RadioButton) view.findViewById(R.id.liveview_page_sixteen_img);

        rbMainStream = (RadioButton) view.findViewById(R.id.quality_high);
        rbSubStream = (RadioButton) view.findViewById(R.id.quality_clear);
        rbMainStream.setOnClickListener(this);
        rbSubStream.setOnClickListener(this);



        radioButton1.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        radioButton9.setOnClickListener(this);
        radioButton16.setOnClickListener(this);
        RadioGrouppageIndicatorView.setOnCheckedChangeListener(this);

        // The push-to-talk button uses a touch listener instead of a click listener so it can act
        // on both press and release.
        Talkbtn.setOnTouchListener(new OnCloudClick());


        btnStop.setOnClickListener(this);
        btnStopAll.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        playview_alarm_output.setOnClickListener(this);
        btnTalk.setOnClickListener(this);
        btnSnap.setOnClickListener(this);
        btnPTZ.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnStream.setOnClickListener(this);

        // Horizontal list of alarm-output channels, refilled by getAlarmOutputSetting and
        // setAlarmOutputSetting through alarmChannelAdapter.
        alarmChannelRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmChannelRecycler.setLayoutManager(layoutManager);
        alarmChannelAdapter = new Hzts323AlarmChannelAdapter(R.layout.hzts323_item_alarm_out_put);
        alarmChannelAdapter.bindToRecyclerView(alarmChannelRecycler);
        // Tapping a channel opens a bubble menu above it with three choices; the tapped position
        // is captured in p and used as the channel number for the request.
        alarmChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                final int p = position;
                BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_alpha_192));
                bubbleLayout.setShadowColor(0);
                bubbleLayout.setLookLength(DisplayUtil.dp2px(getActivity(), 20));
                bubbleLayout.setLookWidth(DisplayUtil.dp2px(getActivity(), 16));
                bubbleLayout.setBubbleRadius(DisplayUtil.dp2px(getActivity(), 6));
                dialog = (BubbleMenuDialog) new BubbleMenuDialog(getActivity(), R.layout.hzts323_layout_alarm)
                        .setPosition(BubbleDialog.Position.TOP)
                        .setBubbleLayout(bubbleLayout)
                        .setClickedView(view);//设置弹出框位置
                // The menu maps close to enable 0, open to 2 and auto to 1, and the dialog is
                // dismissed before the request is sent.
                dialog.setMenuItemListener(new BubbleMenuDialog.BubbleMenuItemListener() {
                    @Override
                    public void onItemSelected(int viewId) {
                        dialog.dismiss();
                        switch (viewId) {
                            case R.id.mvhzts323_close2:
                                setAlarmOutputSetting(p, 0);
                                break;
                            case R.id.mvhzts323_open:
                                setAlarmOutputSetting(p, 2);
                                break;
                            case R.id.mvhzts323_auto:
                                setAlarmOutputSetting(p, 1);
                                break;
                        }
                    }
                });
                dialog.setClickIds(R.id.mvhzts323_close2, R.id.mvhzts323_open, R.id.mvhzts323_auto);
                dialog.show();
                // These three views are held in fields after the dialog is shown, so the current
                // channel state can be marked on them.
                alarmOutputClose = dialog.findViewById(R.id.mvhzts323_close2);
                alarmOutputOpen = dialog.findViewById(R.id.mvhzts323_open);
                alarmOutputAuto = dialog.findViewById(R.id.mvhzts323_auto);
                // Marks the choice matching the channel's cached enable value, using the same
                // 0/1/2 codes that setAlarmOutputSetting sends. Example: channel 3 with enable 1
                // activates the auto item; a value outside 0 to 2 marks nothing.
                for (AlarmOutput.ValueBean.ChannelsBean b : alarmChannelValue.getChannels()) {
                    if (b.getChannel() == p) {
                        switch (b.getEnable()) {
                            case 0:
                                alarmOutputClose.setActivated(true);
                                break;
                            case 1:
                                alarmOutputAuto.setActivated(true);
                                break;
                            case 2:
                                alarmOutputOpen.setActivated(true);
                                break;
                        }
                    }
                }
            }
        });


        // Runs last because it looks up play_layout and the buttons that configuration changes.
        initePlayLayout();
    }

    /**
     * Plays the single node set by setNode or addNode and does nothing when none is set. Stop-all
     * is reset first so its button matches a running player, and audio is switched off after
     * playback starts.
     */
    public void initePlayDataAndPlay() {

        if (playNode != null) {
            playLayout.initeData(playNode, currentStream);
            tvTitle.setText(playNode.getName());
            defualtstate();
            playLayout.play();
            playLayout.setIsAudio(false);
        }

    }

    /**
     * Plays the whole node list. A one-node list forces the one-view page button. Playback of the
     * current page starts only in the LoadCallback, after playLayout has finished taking the data,
     * not right after initeData returns.
     */
    public void initeNodeListAndPlay() {
        if (nodeList != null) {
            defualtstate();
            if (nodeList.size() == 1) {
                radioButton1.setChecked(true);
            }

            playLayout.initeData(con, nodeList, false, currentStream, new LoadCallback() {
                @Override
                public void onLoaded(PlayBackResult videoCanvas) {
                    playLayout.playCurrentPage();
                }
            });
        }

    }

    /**
     * Wires the player to the page indicator, list-refresh handler, title and state listener, and
     * primes it with nodeList and stream -1 without playing. The saved page count is restored with
     * a default of 4. The current orientation is applied at once, because onConfigurationChanged
     * only fires on later changes.
     */
    public void initePlayLayout() {
        playLayout = (PlayLayout) view.findViewById(R.id.play_layout);

        pageIndicatorView = (HsCamPageIndicatorView) view.findViewById(R.id.pageindicator);


        playLayout.setPageIndicatorView(pageIndicatorView);
        playLayout.setRefreshListhandler(refreshListhandler);
        playLayout.setTitleView(tvTitle);
        playLayout.setStateChangeListener(new StateChange());
        playLayout.initeData(con, nodeList, -1, false);

        int i = sp.getInt(ROW_TOTAL, 4);
        playLayout.setOnePageNum(i);//默认:4画面

        configuration(getResources().getConfiguration());
    }

    /**
     * Only 1, 4, 9 and 16 have buttons; any other value is ignored. setChecked changes just the
     * radio selection: the page count is applied by the click handlers in onClick, which
     * setChecked does not fire.
     */
    public void setSelectPage(int i) {

        switch (i) {
            case 1:
                radioButton1.setChecked(true);
                break;
            case 4:
                radioButton4.setChecked(true);
                break;
            case 9:
                radioButton9.setChecked(true);
                break;
            case 16:
                radioButton16.setChecked(true);
                break;
        }

    }

    /**
     * Sets the top margin to a quarter of the space left after two margins and the button height,
     * plus one margin. Example: re.bottom 800, buttonMarginTop 40 and height 80 give (800 - 80 -
     * 80) / 4 + 40 = 200; the other margins are kept. The button must sit in a FrameLayout, or the
     * cast fails.
     */
    void setAddPosition(Button btn, Rect re, int buttonMarginTop) {

        int buttonMarginLeft = 0, buttonMarginRight = 0, buttonMarginBottom = 0, buttonMarginTa = 0, buttonheight = 0;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btn.getLayoutParams();
        buttonMarginLeft = param.leftMargin;
        buttonMarginTa = param.topMargin;
        buttonMarginRight = param.rightMargin;
        buttonMarginBottom = param.bottomMargin;
        buttonheight = btn.getHeight();
        buttonMarginTa = (re.bottom - 2 * buttonMarginTop - buttonheight) / 4 + buttonMarginTop;
        Log.d("getDrawingRect", "getDrawingRect heiht:" + buttonMarginTa);
        param.setMargins(buttonMarginLeft, buttonMarginTa, buttonMarginRight, buttonMarginBottom);
        btn.setLayoutParams(param);
    }

    /**
     * Same formula as setAddPosition but applied to the bottom margin; with re.bottom 800,
     * buttonMarginTop 40 and height 80 the bottom margin becomes 200. Integer division drops any
     * remainder.
     */
    void setSubPosition(Button btn, Rect re, int buttonMarginTop) {

        int buttonMarginLeft = 0, buttonMarginRight = 0, buttonMarginBottom = 0, buttonMarginTa = 0, buttonheight = 0;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btn.getLayoutParams();
        buttonMarginLeft = param.leftMargin;
        buttonMarginTa = param.topMargin;
        buttonMarginRight = param.rightMargin;
        buttonMarginBottom = param.bottomMargin;
        buttonheight = btn.getHeight();
        buttonMarginBottom = (re.bottom - 2 * buttonMarginTop - buttonheight) / 4 + buttonMarginTop;
        Log.d("getDrawingRect", "getDrawingRect heiht:" + buttonMarginBottom);
        param.setMargins(buttonMarginLeft, buttonMarginTa, buttonMarginRight, buttonMarginBottom);
        btn.setLayoutParams(param);
    }

    /**
     * Lists the direction, zoom, focus and circle codes in that order. The static final byte
     * constants below are compile-time constants, so they can be used here before their
     * declarations.
     */
    private byte[] cloudCmd = new byte[]{MD_UP, MD_DOWN, MD_LEFT, MD_RIGHT, ACTION_ZOOMADD, ACTION_ZOOMReduce, ACTION_FOCUSADD, ACTION_FOCUSReduce, ACTION_Circle_Add, ACTION_Circle_Reduce};
    /**
     * Sent with 0 on every release in ExcuteCommand to end a movement started on press.
     */
    public static final byte MD_STOP = 0x00;
    public static final byte MD_UP = 0x09;
    public static final byte MD_DOWN = 0x0a;
    public static final byte MD_LEFT = 0x0b;
    public static final byte MD_RIGHT = 0x0c;
    public static final byte CORE_UP_LEFT = 0x23;
    public static final byte CORE_UP_RIGHT = 0x24;
    public static final byte CORE_DOWN_LEFT = 0x25;
    public static final byte CORE_DOWN_RIGHT = 0x26;
    public static final byte ACTION_ZOOMADD = 0x06;
    public static final byte ACTION_ZOOMReduce = 0x05;
    public static final byte ACTION_FOCUSADD = 0x07;
    public static final byte ACTION_FOCUSReduce = 0x08;
    public static final byte ACTION_Circle_Add = 0x0d;
    public static final byte ACTION_Circle_Reduce = 0x0e;

    /**
     * Only DOWN and UP are handled; other touch actions, such as MOVE, send nothing. On press the
     * pressed background bgResid1 is shown. The four directions and four diagonals send cmd with
     * length, and every other code sends a fixed 2. On release bgResid0 is restored and MD_STOP
     * with 0 is sent.
     */
    private void ExcuteCommand(View view, int bgResid0, int bgResid1, int action, byte cmd) {
        if (action == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(bgResid1);
            if (cmd == MD_DOWN || cmd == MD_UP || cmd == MD_LEFT || cmd == MD_RIGHT || cmd == CORE_UP_LEFT || cmd == CORE_UP_RIGHT || cmd == CORE_DOWN_LEFT || cmd == CORE_DOWN_RIGHT) {
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + cmd + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + length);
                playLayout.setPTZ(cmd, length);
            } else {
                playLayout.setPTZ(cmd, 2);
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + cmd + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
            }

        } else if (action == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(bgResid0);
            playLayout.setPTZ(MD_STOP, 0);
        }
    }

    /**
     * Same press and release handling without any background change; here both branches pass
     * length.
     */
    private void ExcuteCommand(int action, byte cmd) {
        if (action == MotionEvent.ACTION_DOWN) {

            if (cmd == MD_DOWN || cmd == MD_UP || cmd == MD_LEFT || cmd == MD_RIGHT || cmd == CORE_UP_LEFT || cmd == CORE_UP_RIGHT || cmd == CORE_DOWN_LEFT || cmd == CORE_DOWN_RIGHT) {
                playLayout.setPTZ(cmd, length);
            } else {
                playLayout.setPTZ(cmd, length);
                System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ue8fa" + cmd + ",\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
            }

        } else if (action == MotionEvent.ACTION_UP) {

            playLayout.setPTZ(MD_STOP, 0);
        }
    }


    /**
     * 监听横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration(newConfig);
        if (playLayout.isPPT()) {
            playLayout.setPPT(false);
            Talkbtn.setImageResource(R.drawable.talk);
        }

    }

    /**
     * Screen-size buckets are ordered small, normal, large and xlarge, so the >= test counts both
     * large and xlarge screens as pads.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True while the title and menu bars are hidden; btn_hide_menu toggles it and configuration
     * resets it.
     */
    private boolean isHide = false;

    /**
     * In landscape a pad keeps both bars visible, while a phone hides them and shows btn_hide_menu
     * to bring them back. Landscape also closes the sliding menu and disables swiping; portrait
     * shows the bars and re-enables it. Both branches update the window flags and tell playLayout
     * the orientation.
     */
    public void configuration(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            isLand = true;
            //对于平板
            if (isPad(con)) {
                btn_hide_menu.setVisibility(View.GONE);
                layoutTitle.setVisibility(View.VISIBLE);
                layoutMenu.setVisibility(View.VISIBLE);

                isHide = false;
            } else {
                btn_hide_menu.setVisibility(View.VISIBLE);
                layoutTitle.setVisibility(View.GONE);
                layoutMenu.setVisibility(View.GONE);

                isHide = true;
            }


            if (sm != null) {
                sm.showContent();
                sm.setSlidingEnabled(false);
            }


            fullScreenChange(isLand);
            playLayout.setLand(isLand);
        } else {
            isLand = false;
            btn_hide_menu.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.VISIBLE);
            layoutMenu.setVisibility(View.VISIBLE);

            isHide = false;

            if (sm != null) {
                sm.setSlidingEnabled(true);
            }
            fullScreenChange(isLand);
            playLayout.setLand(isLand);
        }
    }

    /**
     * 设置全屏和非全屏
     *
     * @param isLand
     */
    public void fullScreenChange(boolean isLand) {
        // Uses the activity captured in onCreate, so it must not run before that.
        android.view.Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // 此 flag 告知系统 应用程序想要隐藏状态栏。
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (isLand) {
            // Adding FLAG_LAYOUT_NO_LIMITS as well lets the video extend under the system bars;
            // portrait clears both flags.
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            winParams.flags &= ~bits;
            win.setAttributes(winParams);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }


    @Override
    public void onPause() {
        if (playLayout != null) {
            playLayout.stopDelayed(true, 5000);
        }

        super.onPause();
        Log.i("ActivityFragment", "ActivityFragment-->onPause");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onPause");
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                if (sm != null) {
                    sm.showMenu();
                }
                break;
            case R.id.menu_btn1:
                // Started through the host activity with request code 1, so the result arrives at
                // the activity's onActivityResult, not this fragment's.
                Intent intent = new Intent(con, AcToPlay.class);
                getActivity().startActivityForResult(intent,1);
                break;
            case R.id.btn_hide_menu:
                if (!isHide) {
                    layoutTitle.setVisibility(View.GONE);
                    layoutMenu.setVisibility(View.GONE);

                    isHide = true;
                } else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    layoutMenu.setVisibility(View.VISIBLE);

                    isHide = false;
                }
                break;
            case R.id.quality_high:
                playLayout.setMediaStreamType(0);
                break;
            case R.id.quality_clear:
                playLayout.setMediaStreamType(1);
                break;
            case R.id.liveview_page_one_img:
                playLayout.setOnePageOneNum(playLayout.index);
                setSharedSharedPreferences(1);
                break;
            case R.id.liveview_page_four_img:
                playLayout.setOnePageNum(4);
                setSharedSharedPreferences(4);
                break;
            case R.id.liveview_page_nine_img:
                playLayout.setOnePageNum(9);
                setSharedSharedPreferences(9);
                break;
            case R.id.liveview_page_sixteen_img:
                playLayout.setOnePageNum(16);
                setSharedSharedPreferences(16);
                break;

            case R.id.btn_snap:
                try {
                    playLayout.snap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_record:
                try {
                    // The CheckBox toggles itself before onClick runs; if recording did not start
                    // it is unchecked again, so the box stays in step with the player.
                    boolean isRecord = playLayout.record();
                    if (!isRecord) {
                        btnRecord.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.playview_cloud_ptz:
                showContolView(layoutPTZ);
                break;
            case R.id.playview_cloud_stop:
                playLayout.playAndStop();
                break;
            case R.id.playview_cloud_stop_all:
                // isStopAll holds whether everything is stopped: a press resumes all and shows the
                // stop icon, or stops all and shows the play icon. StateChange and defualtstate
                // clear it when playback resumes.
                if (isStopAll) {
                    playLayout.PlayAll();
                    isStopAll = false;
                    btnStopAll.setImageResource(R.drawable.liveview_stop);
                } else {
                    isStopAll = true;
                    playLayout.StopAll();
                    btnStopAll.setImageResource(R.drawable.liveview_play);
                }
                break;
            case R.id.playview_cloud_sound:
                if (!playLayout.getAudio()) {
                    playLayout.setIsAudio(true);
                } else {
                    playLayout.setIsAudio(false);
                }
                break;
            case R.id.playview_alarm_output:
                showContolView(layoutAlarmOutput);
                break;
            case R.id.playview_cloud_talk:
                Log.d("FgPlay", "Current Permission of phone RECORD_AUDIO state is " + phoneRecordAudioState);
                // 1：已授权；0：需要动态申请
                if (phoneRecordAudioState == 1){
                    showContolView(Talkbtn);
                } else if (phoneRecordAudioState == 0){
                    // The panel opens only when the user grants the permission; a refusal leaves
                    // the state at 0, so the next press asks again.
                    new RxPermissions(FgPlay.this.getActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean> (){
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if(aBoolean) {
                                ToastUtils.showToast(getContext(), getResources().getString(R.string.permission_record_note_2));
                                phoneRecordAudioState = 1;
                                showContolView(Talkbtn);
                            } else {
                                ToastUtils.showToast(getContext(), getResources().getString(R.string.permission_record_note_3));
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.permission_record_note_1));
                }

                break;
            case R.id.playview_cloud_stream:
                showContolView(layoutStream);
                break;
        }
    }

    /**
     * Puts the stop-all toggle back into its "playing" state; both play paths call it before
     * starting.
     */
    public void defualtstate() {
        isStopAll = false;
        btnStopAll.setImageResource(R.drawable.liveview_stop);
    }

    /**
     * Opening needs playLayout.isPlayed(), otherwise a noPlay toast is shown. The chosen panel is
     * shown with its icon highlighted, the other panels and the page indicator are hidden, and the
     * other icons are reset. Passing any visible panel closes them all and shows the page
     * indicator again.
     */
    void showContolView(View view) {

        if (view.getVisibility() == View.GONE) {
            if (!playLayout.isPlayed()) {
                ToastUtils.showToast(con, R.string.noPlay);
                return;
            }
            view.setVisibility(View.VISIBLE);
            if (view.equals(layoutPTZ)) {
                // The PTZ panel also switches to one view of the selected canvas, so commands go
                // to the channel the user is watching.
                if (ptzControlPanel == null) {
                    ptzControlPanel = new PTZControlPanel(getActivity(), layoutPTZ, playLayout);
                }
                playLayout.setOnePageOneNum(playLayout.index);
                radioButton1.setChecked(true);
                btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                btnPTZ.setImageResource(R.drawable.liveview_ptz_sel);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                btnStream.setImageResource(R.drawable.liveview_quality);
                RadioGrouppageIndicatorView.setVisibility(View.GONE);
                layoutStream.setVisibility(View.GONE);
                layoutAlarmOutput.setVisibility(View.GONE);
                Talkbtn.setVisibility(View.GONE);

            } else if (view.equals(layoutStream)) {

                btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                btnPTZ.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                btnStream.setImageResource(R.drawable.liveview_quality_sel);
                layoutPTZ.setVisibility(View.GONE);
                layoutAlarmOutput.setVisibility(View.GONE);
                RadioGrouppageIndicatorView.setVisibility(View.GONE);
                Talkbtn.setVisibility(View.GONE);
            } else if (view.equals(Talkbtn)) {
                btnTalk.setImageResource(R.drawable.playview_cloud_talk_h);
                btnPTZ.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm);
                btnStream.setImageResource(R.drawable.liveview_quality);
                layoutPTZ.setVisibility(View.GONE);
                layoutStream.setVisibility(View.GONE);
                RadioGrouppageIndicatorView.setVisibility(View.GONE);
                layoutAlarmOutput.setVisibility(View.GONE);
            } else if (view.equals(layoutAlarmOutput)) {
                btnTalk.setImageResource(R.drawable.playview_cloud_talk);
                btnPTZ.setImageResource(R.drawable.liveview_ptz);
                playview_alarm_output.setImageResource(R.drawable.ic_alarm_sel);
                btnStream.setImageResource(R.drawable.liveview_quality);
                layoutPTZ.setVisibility(View.GONE);
                layoutStream.setVisibility(View.GONE);
                Talkbtn.setVisibility(View.GONE);
                RadioGrouppageIndicatorView.setVisibility(View.GONE);
                // The alarm panel asks the device for fresh channel settings every time it opens.
                getAlarmOutputSetting();
            }


        } else {
            if (view.equals(layoutPTZ)) {
                // Clears the PTZ selection before the panel is hidden.
                ptzControlPanel.clearCheck();
            }
            btnTalk.setImageResource(R.drawable.playview_cloud_talk);
            btnPTZ.setImageResource(R.drawable.liveview_ptz);
            playview_alarm_output.setImageResource(R.drawable.ic_alarm);
            btnStream.setImageResource(R.drawable.liveview_quality);
            layoutPTZ.setVisibility(View.GONE);
            layoutAlarmOutput.setVisibility(View.GONE);
            layoutStream.setVisibility(View.GONE);
            Talkbtn.setVisibility(View.GONE);
            RadioGrouppageIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onCheckedChanged");
    }

    private boolean isStopAll = false;

    /**
     * 每页画面数，通过SharedPreferences保存
     */
    private static final String ROW_TOTAL = "ROW_TOTAL";

    /**
     * commit writes synchronously and its boolean result is not checked; the value is read back in
     * initePlayLayout.
     */
    public void setSharedSharedPreferences(int i) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ROW_TOTAL, i);
        editor.commit();
    }

    /**
     * Turns touch events into PTZ or push-to-talk actions by view id. It always returns true:
     * consuming DOWN is what makes Android deliver the matching UP that sends the stop. Exceptions
     * raised inside are caught and ignored.
     */
    public class OnCloudClick implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.btn_up:
                        ExcuteCommand(up, R.drawable.btn_up_0, R.drawable.btn_up_1, action, MD_UP);
                        break;
                    case R.id.btn_down:
                        ExcuteCommand(down, R.drawable.btn_down_0, R.drawable.btn_down_1, action, MD_DOWN);
                        break;
                    case R.id.btn_left:
                        ExcuteCommand(left, R.drawable.btn_left_0, R.drawable.btn_left_1, action, MD_LEFT);
                        break;
                    case R.id.btn_right:
                        ExcuteCommand(right, R.drawable.btn_right_0, R.drawable.btn_right_1, action, MD_RIGHT);
                        break;
                    case R.id.btn_left_up:
                        ExcuteCommand(leftUp, R.drawable.btn_left_up_0, R.drawable.btn_left_up_1, action, CORE_UP_LEFT);
                        break;
                    case R.id.btn_left_down:
                        ExcuteCommand(leftDown, R.drawable.btn_left_down_0, R.drawable.btn_left_down_1, action, CORE_DOWN_LEFT);
                        break;
                    case R.id.btn_right_up:
                        ExcuteCommand(rightUp, R.drawable.btn_right_up_0, R.drawable.btn_right_up_1, action, CORE_UP_RIGHT);
                        break;
                    case R.id.btn_right_down:
                        ExcuteCommand(rightDown, R.drawable.btn_right_down_0, R.drawable.btn_right_down_1, action, CORE_DOWN_RIGHT);
                        break;

                    case R.id.btn_aperture_sub:
                        ExcuteCommand(btnApertureSub, R.drawable.btn_aperture_sub, R.drawable.btn_aperture_sub_h, action, ACTION_ZOOMADD);
                        break;
                    case R.id.btn_aperture_add:
                        ExcuteCommand(btnApertureAdd, R.drawable.btn_aperture_add, R.drawable.btn_aperture_add_h, action, ACTION_ZOOMReduce);
                        break;
                    case R.id.btn_foucos_add:
                        ExcuteCommand(btnFocusAdd, R.drawable.btn_focus_add, R.drawable.btn_focus_add_h, action, ACTION_FOCUSADD);
                        break;
                    case R.id.btn_foucos_sub:
                        ExcuteCommand(btnFocusSub, R.drawable.btn_focus_sub, R.drawable.btn_focus_sub_h, action, ACTION_FOCUSReduce);
                        break;

                    // Pressing starts push-to-talk and shows the pressed icon; releasing stops it.
                    // onConfigurationChanged also ends it when the screen rotates.
                    case R.id.talk:
                        if (action == MotionEvent.ACTION_DOWN) {
                            Talkbtn.setImageResource(R.drawable.talk_h);
                            playLayout.setPPT(true);

                        } else if (action == MotionEvent.ACTION_UP) {
                            Talkbtn.setImageResource(R.drawable.talk);
                            playLayout.setPPT(false);
                        }
                        break;
                }
            } catch (Exception e) {

            }
            return true;
        }
    }

    /**
     * Filled in initeView, which is why the success callbacks check it before refreshing the list.
     */
    private RecyclerView alarmChannelRecycler;
    private Hzts323AlarmChannelAdapter alarmChannelAdapter;
    /**
     * Cached channel settings from the last successful query. It is null while a query is in
     * flight or after one failed, and setAlarmOutputSetting does nothing while it is null.
     */
    private AlarmOutput.ValueBean alarmChannelValue;
    private Handler mHandler = new Handler();
    /**
     * Parent id of the current canvas's node as last seen by StateChange. It starts empty, so the
     * first node whose parent id differs counts as a change.
     */
    private String parentId = "";

    /**
     * Builds an operation 105, request type 1 message carrying one channel number and its enable
     * code (0 close, 1 auto, 2 open). It is sent to the device shown in the selected canvas, with
     * the loading dialog up until a reply or failure arrives.
     */
    private void setAlarmOutputSetting(final int pos, final int enable) {
        if (alarmChannelValue == null)
            return;
        progress.show();
        final AlarmOutputSetting aos = new AlarmOutputSetting();
        aos.setOperation(105);
        aos.setRequest_Type(1);
        AlarmOutputSetting.ValueBean bean = new AlarmOutputSetting.ValueBean();
        bean.setChannel(pos);
        bean.setEnable(enable);
        aos.setValue(bean);

        // The enable value is written into the cached channel objects only on success, and the
        // adapter is redrawn from those same objects.
        final AlarmOutput.ValueBean channelValue = alarmChannelValue;

        DeviceCommandSender.sendCommand(playLayout.canvas[playLayout.index].DevId, aos.toBytes(), mHandler, new RequestCallback<DevResponse, Integer>() {
            @Override
            public void onSuccess(DevResponse response) {
                progress.dismiss();
                LogUtils.log("baseReqCommand" + response.responseJson + "   " + response.ret);
                AlarmOutputSetting alarmOutputSetting = JSON.parseObject(response.responseJson, AlarmOutputSetting.class);
                // Only a result of 1 counts as success; any other result just closes the dialog
                // with no toast and no change to the cache.
                if (alarmOutputSetting.getResult() == 1) {
                    for (AlarmOutput.ValueBean.ChannelsBean b : channelValue.getChannels()) {
                        if (b.getChannel() == pos) {
                            b.setEnable(enable);
                        }
                    }
                    if (alarmChannelRecycler != null) {
                        alarmChannelValue = channelValue;
                        alarmChannelAdapter.replaceData(alarmChannelValue.getChannels());
                        ToastUtils.showToast(con, R.string.modify_success);
                    }
                }
            }

            @Override
            public void onFailure(Integer integer) {
                progress.dismiss();
                ToastUtils.showToast(con, integer);
            }
        });
    }

    /**
     * Clears the cache before asking, so no setting can be sent against stale channels until the
     * reply arrives. The query is operation 105 with request type 0 and an empty channel list,
     * aimed at the selected canvas's device.
     */
    private void getAlarmOutputSetting() {
        alarmChannelValue = null;
        progress.show();
        final AlarmOutput aos = new AlarmOutput();
        aos.setOperation(105);
        aos.setRequest_Type(0);//查询
        AlarmOutput.ValueBean bean = new AlarmOutput.ValueBean();
        bean.setChannels(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
        aos.setValue(bean);
        LogUtils.log("getAlarmOutputSetting: " + playLayout.canvas[playLayout.index].DevId);
        DeviceCommandSender.sendCommand(playLayout.canvas[playLayout.index].DevId, aos.toBytes(), mHandler, new RequestCallback<DevResponse, Integer>() {
            @Override
            public void onSuccess(DevResponse response) {
                progress.dismiss();
                LogUtils.log("baseReqCommand" + response.responseJson + "   " + response.ret);
                // On success the adapter shows the device's channel list; on failure it is emptied
                // so channels from an earlier device are not shown.
                AlarmOutput alarmOutput = JSON.parseObject(response.responseJson, AlarmOutput.class);
                if (alarmOutput.getResult() == 1) {
                    alarmChannelValue = alarmOutput.getValue();
                }
                // A reply whose result is not 1 leaves the cache null, empties the channel list
                // as a failure does, and the user sees connect_fail.
                if (alarmChannelValue == null) {
                    alarmChannelAdapter.replaceData(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
                    ToastUtils.showToast(con, R.string.connect_fail);
                    return;
                }
                if (alarmChannelRecycler != null) {
                    alarmChannelAdapter.replaceData(alarmChannelValue.getChannels());
                }
            }

            @Override
            public void onFailure(Integer integer) {
                // Empties the list so a failed query never leaves another device's channels on
                // screen, then shows the failure code's toast.
                alarmChannelAdapter.replaceData(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
                progress.dismiss();
                ToastUtils.showToast(con, integer);
            }
        });
    }

    private View alarmOutputClose, alarmOutputOpen, alarmOutputAuto;

    public void initeListViewData() {
    }

    private BubbleMenuDialog dialog;

    public void refreshIMG() {
    }

    /**
     * Listener that playLayout calls with player events; it updates this fragment's buttons and
     * re-queries alarm outputs when the device changes.
     */
    class StateChange implements DeviceEventListener {


        @Override
        public void onDeviceInfo(int ChannelsId, int state, String DevId,
                                String nodeId, int isReal) {
            // States 0 and 4 leave isStopAll as it is; any other state clears it, so the next
            // stop-all press stops everything. Example: state 2 sets isStopAll to false, and a
            // press then calls StopAll.
            playerState = state;//播放状态
            switch (state) {
                case 0:
                case 4:
                    break;
                default:
                    isStopAll = false;
            }

            // Stream type 1 checks the sub-stream button and any other type the main one, the same
            // mapping onClick uses when sending.
            if (playLayout.getStreamType() == 1) {
                rbSubStream.setChecked(true);
            } else {
                rbMainStream.setChecked(true);
            }
            // When the selected canvas now shows a node with a different parent id and the alarm
            // panel is open, the panel is re-queried so it matches the new device.
            PlayNode node = playLayout.canvas[playLayout.index].getNode();
            if (node != null) {
                if (!parentId.equals(node.getParentId())) {
                    parentId = node.getParentId();
                    LogUtils.log("parentId: " + parentId);
                    if (layoutAlarmOutput.getVisibility() == View.VISIBLE)
                        getAlarmOutputSetting();
                }
            }
        }

        /**
         * Maps a state code to display text, for example 2 to playing, -102 to passworderro and 10
         * to buffering; any code not listed falls back to connect_fail.
         */
        String showState(int state) {
            return state == 1 ? context.getString(R.string.connecting) : state == 2 ? context.getString(R.string.playing)
                    : state == 3 ? context.getString(R.string.connect_fail)
                    : state == 4 ? context.getString(R.string.stop)
                    : state == -102 ? context.getString(R.string.passworderro) : state == -101 ? context.getString(R.string.usererro)
                    : state == -111 ? context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS) : (state == 0) ? context
                    .getString(R.string.ready) : (state == 10) ? context.getString(R.string.buffering) : context
                    .getString(R.string.connect_fail);

        }

        @Override
        public void onPlayStateChanged(int ChannelsId, int state) {
            // State 2 shows the playview_play icon; every other state shows playview_puase.
            if (state == 2) {
                btnStop.setImageResource(R.drawable.playview_play);
            } else {
                btnStop.setImageResource(R.drawable.playview_puase);
            }
        }

        @Override
        public void onRecordChanged(int ChannelsId, boolean isRecord) {
            // Mirrors the player's recording flag onto the checkbox, the same box onClick unchecks
            // when recording does not start.
            btnRecord.setChecked(isRecord);
        }

        @Override
        public void onSoundChanged(int ChannelsId, boolean isAudio) {
            if (isAudio) {
                btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
            } else {
                btnSound.setImageResource(R.drawable.playview_cloud_sound);
            }
        }

        @Override
        public void onSnapshotChanged(int ChannelsId, boolean isSnap) {
        }

        @Override
        public void onPtzChanged(int ChannelsId, boolean isShow) {
            Log.w("FgPlay--->isShow", "isShow :---->" + isShow);
        }

        @Override
        public void onTalkChanged(int id, boolean isAudio) {
        }
    }

    class ShowStopLayout {

        boolean isMoveed = false;
        boolean isShown = false;

        public void showStateListener(boolean b) {
        }

        public void isMoveVisibleListener(boolean b) {

        }

        public void isStop(boolean b) {

        }

    }

    private ImageButton btnStop, btnStopAll, btnSound;

    /**
     * Stops the player's run, and restores the section title only while the fragment is visible.
     */
    public void Stop() {
        playLayout.stopRun();
        if (this.isVisible()) {
            tvTitle.setText(titleName);
        }
    }

    public SlidingMenu getSm() {
        return sm;
    }

    public void setSm(SlidingMenu sm) {
        this.sm = sm;
    }

    /**
     * Supplied by the host through setSm and may be null; every use in this class checks for null
     * first.
     */
    private SlidingMenu sm;

    @Override
    public void onStop() {
        if (playLayout == null) return;
        // Saves the list the player currently holds, not nodeList, so pages changed inside the
        // player are kept too.
        List<PlayNode> nodeList = playLayout.getNodeList();


        if (nodeMemory == null) {
            nodeMemory = new NodeMemory();
        }
        if (nodeMemory.nodeList == null) {
            nodeMemory.nodeList = new ArrayList<PlayNode>();
            nodeMemory.nodeList.clear();
        }
        Log.i("NodeMemory", "NodeMemory-->toPlay : " + nodeList);
        // Stores the player's current list, not a copy, and writes it to AcLogin.nodeMemoryKey before
        // playback is stopped.
        nodeMemory.nodeList = nodeList;// 当前播放的设备信息，保存在nodememory 的nodelist里
        AlarmUtils.saveNodeMemory(nodeMemory, AcLogin.nodeMemoryKey);
        Log.i("NodeMemory", "NodeMemory-->toPlay : " + nodeMemory);
        // The save happens before the delayed stop is requested, while the player still holds its
        // nodes.
        playLayout.stopDelayed(true, 5000);
        super.onStop();
        Log.i("slide", "ActivityFragment-->onStop");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onStop");
    }

    /**
     * Returns 0 when no player exists, so onDestroy can call it even if the view was never
     * created.
     */
    public long getDataCount() {
        if (playLayout == null) return 0;
        return playLayout.getDataCount();
    }

    /**
     * Marks the player as not running and then asks for a stop with a 100 ms delay instead of the
     * 5000 used by the lifecycle callbacks.
     */
    public void stopAll() {
        playLayout.setRun(false);
        playLayout.stopDelayed(true, 100);
    }


    @Override
    public void onResume() {

        Log.i("ActivityFragment", "ActivityFragment-->onResume");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onResume");
        length = PrefsUtil.getInt(context, "progresslength", 3);
        if (playLayout != null) {
            playLayout.stopDelayed(false, 0);
            playLayout.startGetState();
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("ActivityFragment", "ActivityFragment-->onStart");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onStart");
        super.onStart();

    }

    @Override
    public void onDestroy() {
        if (playLayout != null)
            playLayout.stopDelayed(true, 5000);
        Log.i("ActivityFragment", "ActivityFragment-->onDestroy");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onDestroy");
        super.onDestroy();
        long c = getDataCount();
        if (appMain != null)
            appMain.setLastTimestamp(c);
    }

    @Override
    public void onDestroyView() {
        Log.i("ActivityFragment", "ActivityFragment-->onDestroyView");
        Log.i("SpecialTest", "ActivityFragment of FgPlay---->1onDestroyView");
        super.onDestroyView();
    }

    @Override
    public View getView() {
        Log.i("ActivityFragment", "ActivityFragment-->getView");
        return super.getView();
    }

    void initeControlBtn(View view) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @SuppressLint("HandlerLeak")
    Handler refreshListhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            refreshIMG();
            super.handleMessage(msg);
        }
    };


}
