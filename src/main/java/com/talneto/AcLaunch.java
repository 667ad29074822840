/*
 * Runs the splash screen. It first checks a stored privacy-policy consent, then loads saved
 * settings and credentials. With a live session it opens a home screen at once; otherwise it
 * registers with the server and asks for the best server. The server reply handler schedules
 * launchNextScreen whatever the outcome, which after 2 s opens a home or login screen and finishes
 * this activity. State is shared through static AppConfig fields and AppMainApplication, which
 * onCreate and loadSettingsAndLogin fill before connectServer reads them. Permission results reach
 * the UI through messageHandler, which also reconnects.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import camera.sdk.client.CameraClient;

import com.Player.Source.LogOut;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.talneto.entity.ConfigXml;
import com.talneto.entity.LanguageInfo;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.AppConfig;
import com.talneto.utils.LocaleUtils;
import com.talneto.utils.LogUtils;
import com.talneto.utils.PrefsUtil;
import com.stream.NewAllStreamParser;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeye.privacypolicy.widget.GenericDialog;
import com.xvrview.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class AcLaunch extends Activity {

    private boolean started = false;

    /**
     * Created in onCreate; launchNextScreen posts its delayed runnable here, so it must exist
     * before any server reply arrives.
     */
    private Handler handler;

    AppMainApplication app;
    ImageView adBottomImage;
    ImageView loadingImage;
    ImageView icon2Image;

    private FrameLayout container;
    AnimationDrawable monkeyAnim;
    public static final String WEB_SDK_ERROR_KEY = "WebSdkApi_Error";

    private boolean pending;

    public static final int MSG_IMSI = 10;
    public static final int MSG_PERMISSION_NOTE_1 = 11;
    public static final int MSG_PERMISSION_NOTE_2 = 12;
    public static final int NO_VALUE = -1;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_MINUS_THREE = -3;

    int messageCount = 0;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            messageCount++;
            switch (msg.what) {
                case MSG_IMSI: {
                    // Only fetches the IMSI when none is stored yet, so a grant after
                    // loadSettingsAndLogin has already filled it changes nothing.
                    if (AppConfig.imsi == null || AppConfig.imsi.equals("")) {
                        AppConfig.imsi = AlarmUtils.getImsi(AcLaunch.this.getApplicationContext());
                    }
                }
                break;
                case MSG_PERMISSION_NOTE_1: {
                    // msg.obj carries the permission name, so the toast reads as that name
                    // followed by the note text.
                    ToastUtils.showToast(getApplicationContext(),
                            msg.obj + getResources().getString(R.string.permission_note_1));
                }
                break;
                case MSG_PERMISSION_NOTE_2:
                    ToastUtils.showToast(getApplicationContext(),
                            msg.obj + getResources().getString(R.string.permission_note_2));
                    break;
            }
            ClientCore clientCore = ClientCore.getInstance();
            com.renlavel.main.getui.PushHelper.initPush(AcLaunch.this);
            connectServer(clientCore);
        }
    };

    private void checkPackageManager() {

        PackageManager pm = getPackageManager();
    }

    private void launchNextScreen() {

        // Waits 2000 ms before routing. The isFinishing check turns a second scheduled run into a
        // no-op once an earlier run has finished the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                CameraClient sdk = app.getCameraSdk();
                List<PlayNode> nodes = app.getPlayNodes();

                // A session counts only with an SDK client that reports logged in and at least one
                // play node; a null or empty node list sends the user to login even when logged
                // in.
                if (sdk != null && sdk.isLoggedIn() && nodes != null && nodes.size() > 0) {
                    // Page index 1 selects AcHomeStyle; any other value, including the default 0
                    // read from the theme preference in onCreate, selects AcHomeMain.
                    if (app.getPageIndex() == 1) {
                        // NEW_TASK with CLEAR_TASK replaces the task, so back from the next screen
                        // does not return to the splash.
                        startActivity(new Intent(AcLaunch.this, AcHomeStyle.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        startActivity(new Intent(AcLaunch.this, AcHomeMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                } else {
                    startActivity(new Intent(AcLaunch.this, AcLogin.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }

                finish();
            }
        }, 2000);
    }

    private void loadSettingsAndLogin() {

        // Defaults to 1 when no head type is saved; AcLocalSystemSetting writes this key when a
        // change is confirmed.
        AcLocalSystemSetting.headType = PrefsUtil.getInt(this, AcLocalSystemSetting.HEAD_TYPE_KEY, 1);
        String logText;

        logText = "OnLogin------- special head type = " + AcLocalSystemSetting.headType;


        // Only type 2 is pushed to NewAllStreamParser here, with a toast; for type 1 the parser is
        // not called.
        if (AcLocalSystemSetting.headType == 2) {
            ToastUtils.showToast(getApplicationContext(), "change to Special Head type 2");
            NewAllStreamParser.setHeadType(AcLocalSystemSetting.headType);
        }

        ConfigXml configXml = new ConfigXml();
        String strpwdXml;
        // Stored credentials are optional. A missing file leaves AppConfig.username and password
        // as they are, and a read or parse failure is only printed, so startup continues.
        try {
            File pswdConfig = new File(AppConfig.configPath);
            if (pswdConfig.exists()) {
                strpwdXml = configXml.getXml(AppConfig.configPath);
                configXml.parseXml(strpwdXml);
                AppConfig.username = configXml.username;
                AppConfig.password = configXml.password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills the IMSI when it is still empty; messageHandler also fills it after a permission
        // grant.
        if (AppConfig.imsi == null || AppConfig.imsi.equals("")) {
            AppConfig.imsi = AlarmUtils.getImsi(this.getApplicationContext());
        }
        com.renlavel.main.getui.PushHelper.initPush(this);
        ClientCore clientCore = ClientCore.getInstance();
        LogOut.IniteWriteLog(this, null);
        // An existing session skips the server lookup and the 2 s delay, and opens the home of
        // the saved theme.
        if (clientCore != null && clientCore.IsLogin()) {
            startActivity(new Intent(AcLaunch.this, app.getPageIndex() == 1 ? AcHomeStyle.class : AcHomeMain.class));
            finish();
        } else
            connectServer(clientCore);
    }

    @SuppressLint("HandlerLeak")
    public void connectServer(ClientCore clientCore) {

        // The core is handed to CameraClient first, then configured with host, language and app
        // data; both steps come before the best-server request.
        CameraClient.setClientCore(clientCore);

        int language = LocaleUtils.getLanguage(this);

        LogUtils.log("setupHost language: " + language);

        // Port 0 and the two empty trailing strings are passed as given. The host, IMSI and app id
        // must already be set by onCreate and loadSettingsAndLogin.
        clientCore.setupHost(AppConfig.serverHost, 0,
                AppConfig.imsi, language, AppConfig.appId,
                AlarmUtils.getClientInfo(this), "", "");

        clientCore.getCurrentBestServer(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // The reply comes as msg.obj and may be null, so it and its header are checked
                // before use.
                ResponseServer responseServer = (ResponseServer) msg.obj;
                String serverResult = "";
                if (responseServer != null
                        && responseServer.h != null) {
                    // Header code 200 stores the pay server as ip:port; for example, pay_ip "host"
                    // with pay_port 9000 gives "host:9000" in AppConfig.payServer. Other codes
                    // show a connect-failure toast, and a null reply or header shows nothing.
                    if (responseServer.h.e == 200) {
                        serverResult = responseServer.b.pay_ip
                                + ":" + responseServer.b.pay_port;
                        AppConfig.payServer = serverResult;
                    } else {
                        serverResult = "获取最优服务器失败! code="
                                + responseServer.h.e;
                        ToastUtils.showToast(AcLaunch.this, R.string.connectserverfail);
                    }
                } else {
                    serverResult = "获取最优服务器失败! error=" + msg.what;
                }
                // Runs for success and failure alike, so startup always moves on after the reply.
                // Routing then depends on the SDK login state, not on this result.
                launchNextScreen();
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Each permission result posts one message. A grant sends MSG_IMSI. A denial sends note 1 when
     * permission.shouldShowRequestPermissionRationale is set and note 2 otherwise, with the permission name as obj.
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(String... value) {

        // A new RxPermissions is made per call. requestEach emits one Permission per requested
        // name, and each emission is turned into a handler message rather than handled here.
        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.requestEach(
                value).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {

                String logText = "";
                if (permission.granted) {
                    logText = permission.name + " is granted.";
                    messageHandler.sendEmptyMessage(MSG_IMSI);
                } else {
                    Message message;
                    if (permission.shouldShowRequestPermissionRationale) {
                        logText = permission.name + getResources().getString(R.string.permission_note_1);
                        message = new Message();
                        message.what = MSG_PERMISSION_NOTE_1;
                        message.obj = (permission.name);
                        messageHandler.sendMessage(message);
                    } else {
                        logText = permission.name + getResources().getString(R.string.permission_note_2);
                        message = new Message();
                        message.what = MSG_PERMISSION_NOTE_2;
                        message.obj = (permission.name);
                        messageHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_launch);

        // These must be set before loadSettingsAndLogin, since connectServer passes both to
        // setupHost.
        AppConfig.appId = "YOUR_APP_ID";
        AppConfig.serverHost = "v4.api.camcloud.example";

        loadingImage = (ImageView) findViewById(R.id.loading_img);
        loadingImage.setVisibility(View.GONE);
        icon2Image = (ImageView) findViewById(R.id.icon2);
        icon2Image.setVisibility(View.VISIBLE);
        app = (AppMainApplication) getApplicationContext();
        app.setPageIndex(PrefsUtil.getInt(this, "theme", 0));
        // configPath is the credentials file that loadSettingsAndLogin reads if it exists.
        AppConfig.configPath = ("//data//data//" + getPackageName() + "//" + AppConfig.configFileName);
        AppConfig.dataPath = ("//data//data//" + getPackageName() + "//" + AppConfig.dataFileName);
        container = findViewById(R.id.splash_container);
        adBottomImage = findViewById(R.id.iv_ad_bottom);
        handler = new Handler();

        LanguageInfo languageInfo = new LanguageInfo(this);
        // Consent is stored once. Until then every launch shows the dialog and nothing else
        // starts, because loadSettingsAndLogin runs only from the agree callback in this branch.
        if (!PrefsUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY", false)) {
            GenericDialog.showPrivacyPolicyDialog(this, languageInfo.isZh(), new GenericDialog.OnClickCallBack() {
                public void onAgreeClick() {
                    PrefsUtil.putBoolean(AcLaunch.this, "IS_AGREE_PRIVACY_POLICY", true);
                    // On first consent the SDK is initialised before settings load and the server
                    // login begins.
                    AppMainApplication.initSdk(AcLaunch.this);
                    loadSettingsAndLogin();
                }

                public void onDisagreeClick() {
                    // Declining closes the splash without any login attempt.
                    finish();
                }

                public void onPrivacypolicyClick() {
                    // Opens the policy text only; this click neither stores consent nor continues
                    // startup.
                    Intent privacyPolicy = new Intent(AcLaunch.this, AcPrivacy.class);
                    startActivity(privacyPolicy);
                }
            });
        } else {
            loadSettingsAndLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        super.onResume();
    }
}
