/*
 * Runs the launch screen: it gates start-up on the privacy-policy agreement, then reads the saved
 * config, sets up the shared ClientCore and moves on to a home or login screen. The path is
 * onCreate, then checkLoginAndEnter, then either a direct jump to AcHomeMain or
 * setupClientDefault/setupHost, then the best-server callback, then jumpToHome. The permission
 * path (requestPermissions, handlePermissionResult, messageHandler) also ends in setupHost. State
 * is shared through static AppConfig fields (configPath, serverHost, imsi, payServer, username,
 * password) and the application object (client core, page index, play nodes). onCreate must set
 * AppConfig.configPath before checkLoginAndEnter reads it.
 */
package com.GalroTec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.websocket.ClientCore;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;
import com.umeye.privacypolicy.widget.GenericDialog;
import com.talneto.entity.ConfigXml;
import com.talneto.entity.PlayNode;
import com.talneto.entity.LanguageInfo;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.getui.PushHelper;
import com.talneto.utils.AppConfig;
import com.talneto.utils.LocaleUtils;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.LogUtils;
import com.talneto.utils.PrefsUtil;
import com.Player.Source.LogOut;
import com.Player.web.response.ResponseServer;
import com.igexin.sdk.PushManager;
import com.stream.NewAllStreamParser;
import com.talneto.AcHomeMain;
import com.talneto.AcHomeStyle;
import com.talneto.AcPrivacy;
import com.talneto.AppMainApplication;
import com.garlatia.AcLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HsCamLaunch extends AppCompatActivity   {

    public static final String TAG = "HsCamLaunch";
    AppMainApplication app;

    ImageView loadingImage, iconImage, adBottomImage;

    AnimationDrawable loadingAnimation;

    private Handler uiHandler;

    /**
     * Preference key for the wall-clock time in milliseconds of the latest permission-result
     * message, written by messageHandler.
     */
    final static String KEY_LAST_SHOW_PERMISSION_TIME = "HsCamlastShowPermissionTime";

    private FrameLayout splashContainer;
    public static final int MSG_PERMISSION_GRANTED = 10;
    public static final int MSG_PERMISSION_RATIONALE = 11;
    public static final int MSG_PERMISSION_DENIED = 12;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_READY = 4;
    public static final int STATUS_CANCELED = -3;

    private boolean launchFlag;

    // Every permission result continues with the host setup.
    @SuppressLint({"HandlerLeak"})
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread once per message. With several permission results, the
            // counter and stored time end at the last one, and push init and setupHost run again
            // for each.
            HsCamLaunch.this.retryCount = HsCamLaunch.this.retryCount + 1;
            PrefsUtil.putLong(HsCamLaunch.this, HsCamLaunch.KEY_LAST_SHOW_PERMISSION_TIME, System.currentTimeMillis());
            ClientCore clientCore = ClientCore.getInstance();
            PushHelper.initPush(HsCamLaunch.this);
            HsCamLaunch.this.setupHost(clientCore);
        }
    };
    List<String> permissionList = new ArrayList<>();
    int retryCount = 0;
    private boolean permissionFlag = false;

    private void initPackageManager() {
        getPackageManager();
    }



    /**
     * Waits 2000 ms and then picks the next screen. Home is used only when a session is logged in
     * and the node list has at least one entry; otherwise login. Theme 1 opens AcHomeStyle and
     * any other value opens AcHomeMain.
     */
    private void jumpToHome() {
        // The 2000 ms timer runs on uiHandler, which onCreate creates. It must exist before any
        // path reaches setupHost's callback.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the screen was closed during the wait, nothing is started and nothing more is
                // done.
                if (!HsCamLaunch.this.isFinishing()) {
                    ClientCore mUserSession = ClientCore.getInstance();
                    List<PlayNode> nodeList = HsCamLaunch.this.app.getPlayNodes();
                    if (mUserSession != null && mUserSession.IsLogin() && nodeList != null && nodeList.size() > 0) {
                        if (HsCamLaunch.this.app.getPageIndex()==1) {
                            HsCamLaunch.this.startActivity(new Intent(HsCamLaunch.this,AcHomeStyle.class).setFlags(268468224));
                        } else {
                            HsCamLaunch.this.startActivity(new Intent(HsCamLaunch.this,AcHomeMain.class).setFlags(268468224));

                        }
                    } else {
                        HsCamLaunch.this.startActivity(new Intent(HsCamLaunch.this,AcLogin.class).setFlags(268468224));
                    }
                    // The splash finishes right after the next screen starts.
                    HsCamLaunch.this.finish();
                }
            }
        }, 2000);
    }

    /**
     * Does the same push init and host setup as messageHandler, but leaves retryCount and the
     * stored permission time untouched.
     */
    private void setupClientDefault() {
        PushHelper.initPush(this);
        setupHost(ClientCore.getInstance());
    }

    private void handlePermissionResult(Permission permissionResult) throws Exception {
        // Granted results send an empty message. The other two cases put the permission name in
        // obj, and the rationale case is tested before the denied case.
        if (permissionResult.granted) {
            this.messageHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
        } else if (permissionResult.shouldShowRequestPermissionRationale) {
            Message msg = new Message();
            msg.what = MSG_PERMISSION_RATIONALE;
            msg.obj = permissionResult.name;
            this.messageHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_PERMISSION_DENIED;
            msg.obj = permissionResult.name;
            this.messageHandler.sendMessage(msg);
        }
    }

    @SuppressLint({"HandlerLeak"})
    public void setupHost(ClientCore clientCore) {
        // The client is stored on the application before configuration, so later reads of the
        // app's client core see this same instance.
        this.app.setClientCore(clientCore);
        int langType = LocaleUtils.getLanguage(this);
        StringBuilder sb = new StringBuilder();
        sb.append("setupHost language: ");
        sb.append(langType);
        LogUtils.log(sb.toString());
        // The IMSI is saved into AppConfig first because the setupHost call below passes
        // AppConfig.imsi.
        AppConfig.imsi = AlarmUtils.getImsi(getApplicationContext());
        clientCore.setupHost(AppConfig.serverHost, 0, AppConfig.imsi, langType, AppConfig.appId, AlarmUtils.getClientInfo(this), "", "");
        // The server lookup answers asynchronously through this handler, and the jump to the next
        // screen waits for that answer.
        clientCore.getCurrentBestServer(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseServer mResponseServer = (ResponseServer) msg.obj;
                // A null response or header shows no toast and leaves payServer unchanged, but
                // still goes on to jumpToHome.
                if (mResponseServer ==null || mResponseServer.header == null) {
                } else if (mResponseServer.header.code == 200) {
                    // payServer is built as "ip:port" from the response data. For example, pay_ip
                    // "host" and pay_port 8080 give "host:8080".
                    AppConfig.payServer = mResponseServer.data.pay_ip + ":" + mResponseServer.data.pay_port;
                } else {
                    ToastUtils.showToast(HsCamLaunch.this, com.xvrview.R.string.hsstr07connectserverfail);
                }
                // Every branch reaches jumpToHome, so a failed lookup still leaves the splash
                // screen after the delay.
                HsCamLaunch.this.jumpToHome();
                super.handleMessage(msg);
            }
        });
    }


    public void checkLoginAndEnter() {
        ClientCore clientCore = ClientCore.getInstance();
        LogOut.IniteWriteLog(this, null);
        ConfigXml cfgFile = new ConfigXml();
        try {
            // The config file is optional. Without it, AppConfig keeps its current username and
            // password.
            if (new File(AppConfig.configPath).exists()) {
                cfgFile.parseXml(cfgFile.getXml(AppConfig.configPath));
                // When the saved server differs from AppConfig.serverHost, RelaseClient is called
                // on the shared client before the credentials are copied.
                if (!cfgFile.server.equals(AppConfig.serverHost)) {
                    clientCore.RelaseClient();
                }
                AppConfig.username = cfgFile.username;
                AppConfig.password = cfgFile.password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A connected client goes straight to AcHomeMain. That skips the delay, the login/node
        // check and the theme choice.
        if (clientCore == null || !clientCore.IsLogin()) {
            setupClientDefault();
        } else {
            startActivity(new Intent(this, AcHomeMain.class));
            finish();
        }
    }


    @SuppressLint({"CheckResult"})
    public void requestPermissions(String... permissions) {
        // requestEach emits one Permission per requested name, so each name leads to one
        // handlePermissionResult call and one message.
        new RxPermissions(this).requestEach(permissions).subscribe(permissionResult -> HsCamLaunch.this.handlePermissionResult(permissionResult));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( com.xvrview.R.layout.lay_hsl1207_llogo);

        loadingImage = (ImageView) findViewById(com.xvrview.R.id.hsid1207loading_img);
        // The loading image starts hidden and the icon shown.
        loadingImage.setVisibility(View.GONE);
        iconImage = (ImageView) findViewById(com.xvrview.R.id.hsid1207icon2);
        iconImage.setVisibility(View.VISIBLE);

        app = (AppMainApplication) getApplication();

        // Theme 1 selects AcHomeStyle later in jumpToHome, and any other stored value selects
        // AcHomeMain.
        int theme = PrefsUtil.getInt(this, "theme", 0);
        // headType defaults to 1. Only the value 2 is pushed to NewAllStreamParser.
        NativeHsCamSetting.headType = PrefsUtil.getInt(this, "HsCamHTTPS_HEAD", 1);
        if (NativeHsCamSetting.headType == 2) {
            ToastUtils.showToast(getApplicationContext(), "change to Special Head type 2");
            NewAllStreamParser.setHeadType(NativeHsCamSetting.headType);
        }
        app.setPageIndex(theme);
        StringBuilder sb = new StringBuilder();
        sb.append("//data//data//");
        sb.append(getPackageName());
        sb.append("//");
        sb.append(AppConfig.configFileName);
        // For package "pkg" and file "cfg", this gives "//data//data//pkg//cfg".
        // checkLoginAndEnter reads this path.
        AppConfig.configPath = sb.toString();
        initPackageManager();
        this.splashContainer = (FrameLayout) findViewById(com.xvrview.R.id.hsid1207splash_container);
        this.adBottomImage = (ImageView) findViewById(com.xvrview.R.id.hsid1207iv_ad_bottom);
        this.uiHandler = new Handler();

        LanguageInfo languageInfo = new LanguageInfo(this);
        // Until the agreement flag is stored, the dialog blocks start-up, and only the agree
        // button continues the launch.
        if (!PrefsUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY", false)) {
            GenericDialog.showPrivacyPolicyDialog(this, languageInfo.isZh(), new GenericDialog.OnClickCallBack() {
                @Override
                public void onDisagreeClick() {
                    HsCamLaunch.this.finish();
                    // Disagreeing closes the screen without any client setup and tells the push
                    // SDK the policy was refused.
                    PushManager.getInstance().setPrivacyPolicyStrategy(HsCamLaunch.this,false);
                }
                @Override
                public void onAgreeClick() {
                    // The agreement is saved first, so the next launch skips the dialog. initSdk
                    // runs before checkLoginAndEnter, so SDK setup comes before push init and host
                    // setup.
                    PrefsUtil.putBoolean(HsCamLaunch.this, "IS_AGREE_PRIVACY_POLICY", true);
                    AppMainApplication.initSdk(HsCamLaunch.this);
                    HsCamLaunch.this.checkLoginAndEnter();
                    PushManager.getInstance().setPrivacyPolicyStrategy(HsCamLaunch.this,true);
                }
                @Override
                public void onPrivacypolicyClick() {
                    // Opening the policy text leaves the dialog pending. Start-up waits until
                    // agree or disagree is pressed.
                    Intent intent = new Intent(HsCamLaunch.this,AcPrivacy.class);
                    HsCamLaunch.this.startActivity(intent);
                }
            });
        } else {
            checkLoginAndEnter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Animation rotation = AnimationUtils.loadAnimation(this, com.xvrview.R.anim.hsa1207loading_anim);
        rotation.setInterpolator(new LinearInterpolator());
        super.onResume();
    }

}
