/*
 * Runs the login screen and turns a successful login into a loaded device list and an open home
 * screen. onCreate builds the views and a server-address popup, then initeDate fills the fields
 * from AppConfig and may start a login at once. LoginServer checks the input and calls
 * LoginThread, which hands the credentials to the ClientCore singleton; the reply reaches
 * loginResult through LoginUihandler. On success loginResult asks for the node list, and
 * getDevList receives it through GetDevListhandler, stores the nodes in the application object and
 * opens the home activity. Login settings are shared through static AppConfig fields, a
 * SharedPreferences file named after AcAccountManage, and the XML file that writeToXML rewrites.
 */
package com.garlatia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.talneto.entity.Config;
import com.talneto.entity.LanguageInfo;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.UserInfo;
import com.talneto.design.component.LoadingDialog;
import com.talneto.utils.NetworkUtils;
import com.garlatia.utils.CommonData;
import com.garlatia.utils.ReadXML;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.AppConfig;
import com.renlavel.main.getui.PushHelper;
import com.garlatia.utils.Utility;
import com.garlatia.utils.Utils;
import com.talneto.utils.AlarmUtils;
import com.landaria.R;
import com.stream.NewAllStreamParser;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeye.privacypolicy.widget.GenericDialog;
import com.Player.Source.LogOut;
import com.talneto.AcAccountManage;
import com.talneto.AcApLocalWifiSetting;
import com.talneto.AcForgetPassword;
import com.talneto.AcHomeMain;
import com.talneto.AcHomeStyle;
import com.talneto.AcLocalSystemSetting;
import com.talneto.AcPrivacy;
import com.talneto.AcRegister;
import com.talneto.AcShowAlarm;
import com.talneto.AppMainApplication;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements View.OnClickListener {

    private AppMainApplication appMain;
    public EditText editUser;
    public EditText editPassword;
    public CheckBox cbRemeber;
    public TextView textForget;
    View textRegister;
    /**
     * Set only by the auto-login branch of initeDate, when the saved "auto" preference is 1.
     */
    boolean isAutoLogin;
    protected Dialog dialog;
    /**
     * Both local constants replace whatever was typed when logging in locally, which is why
     * CheckInput skips the field checks in that mode.
     */
    private static final String LOCALUSER = "nologinuser";
    private static final String LOCALPASSWORD = "nologinuser";
    protected String imsi;

    private String mUserID;
    private String mPassword;

    private static final String LOGININFO = "loginInfo";
    /**
     * Preference key under which SaveLoginInfotoXml records whether the last login attempt was
     * local.
     */
    public static final String LOGIN_isLocal = "LOGIN_isLocal";
    /**
     * The popup holding txtAddress, viewSure and viewCancel is built once in onCreate and shown
     * below log_btn on each click.
     */
    private PopupWindow pw;
    private Button viewCancel;
    private Button viewSure;
    private EditText txtAddress;
    /**
     * Static, so it outlives this activity instance; LogOut.IniteWriteLog therefore runs once per
     * process, even if the login screen is recreated.
     */
    static boolean isFirstLogin = true;

    private View server_btn;
    /**
     * Created lazily by LoginServer. The handlers dismiss it, and they only fire after a login
     * request, so it exists by then.
     */
    private LoadingDialog progressDialog;
    /**
     * LoginThread rewrites this for remote logins, e.g. user "alice" gives
     * "/sdcard/XVRView/alicememory.dat"; local logins keep the previous value.
     */
    public static String nodeMemoryKey = "/sdcard/XVRView/memory.dat";
    protected static final int UPDATA = 0;
    protected static final int OK = -555;


    protected static final int PUSHSERVICE_ISRUN = 0x01;

    /**
     * Runs on the main thread, so loginResult can touch views and dialogs directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler LoginUihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginResult(msg);
        }
    };

    /**
     * Dismisses the dialog before getDevList, so it closes whether the node list arrives or fails.
     */
    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            Log.d("Test", "AcLogin GetDevListHandler ----- ");

            getDevList(msg);
        }
    };


    /**
     * The privacy dialog does not block: setup below continues at once, and only a disagree click
     * finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        LanguageInfo languageInfo = new LanguageInfo(this);

        // The flag becomes true only on agree, so the dialog returns on every onCreate until the
        // user agrees.
        if (!PrefsUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY",
                false)) {
            GenericDialog.showPrivacyPolicyDialog(this, languageInfo.isZh(),
                    new GenericDialog.OnClickCallBack() {
                        @Override
                        public void onAgreeClick() {
                            PrefsUtil.putBoolean(AcLogin.this,
                                    "IS_AGREE_PRIVACY_POLICY", true);
                        }

                        @Override
                        public void onDisagreeClick() {
                            AcLogin.this.finish();
                        }

                        @Override
                        public void onPrivacypolicyClick() {
                            Intent intent = new Intent(AcLogin.this, AcPrivacy.class);
                            startActivity(intent);
                        }

                    });
        }



        appMain = (AppMainApplication) getApplicationContext();

        // Stays true while this screen is alive; getDevList sets it back to false just before
        // opening the home screen.
        AcShowAlarm.isShowing = true;

        editUser = (EditText) findViewById(R.id.et_user);
        editPassword = (EditText) findViewById(R.id.et_password);

        // Setting the password variation can change the typeface, so both fields are reset to the
        // same default typeface.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setTypeface(Typeface.DEFAULT);
        editUser.setTypeface(editPassword.getTypeface());

        textRegister = findViewById(R.id.txt_register);
        textForget = (TextView) findViewById(R.id.txt_forget);

        cbRemeber = (CheckBox) findViewById(R.id.ck_login_remenber);
        textRegister.setOnClickListener(this);
        textForget.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local_login).setOnClickListener(this);
        findViewById(R.id.log_btn).setOnClickListener(this);

        server_btn = findViewById(R.id.server_btn);
        server_btn.setOnClickListener(this);

        // The popup's sure and cancel buttons route through this activity's onClick like the
        // screen buttons.
        View contentView = LayoutInflater.from(AcLogin.this).inflate(R.layout.popup, null);
        contentView.setBackgroundResource(R.drawable.popup_bg);
        viewSure = (Button) contentView.findViewById(R.id.button1_sure);
        viewCancel = (Button) contentView.findViewById(R.id.button2_cancel);
        txtAddress = (EditText) contentView.findViewById(R.id.server_id);
        viewCancel.setOnClickListener(this);
        viewSure.setOnClickListener(this);

        // Focusable lets txtAddress take keyboard input. The empty BitmapDrawable set last
        // replaces popup_bg; a non-null background is what lets outside touches dismiss the popup
        // on older platform versions.
        pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);

        // Must follow the view and popup setup, because initeDate reads editUser and cbRemeber and
        // may start a login right away.
        initeDate();
        Utility.isDayOrMonthFirstStart(AcLogin.this);

        // show the current web address in the server popup
        txtAddress.setText(AppConfig.serverHost);

        // start writing log files once
        if (isFirstLogin) {
            isFirstLogin = false;
            try {
                LogOut.IniteWriteLog(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the fields and AppConfig, then picks a login path: a local_mode resource equal to
     * "true" logs in locally at once; otherwise, unless the intent carries isFromLogout, a saved
     * "auto" value of 1 starts a remote login.
     */
    @SuppressLint("CheckResult")
    void initeDate() {
        mUserID = AppConfig.username;
        mPassword = AppConfig.password;

        editUser.setText(mUserID);

        // Puts the cursor after the prefilled user name.
        CharSequence text = editUser.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }

        // Prefills the password only if the checkbox is already checked here; the auto-login
        // branch below fills it separately after checking the box.
        if (cbRemeber.isChecked())
            editPassword.setText(mPassword);

        // Runs only while AppConfig.imsi is null. It is assigned just below, so later passes skip
        // this unless getImsi returned null.
        if (AppConfig.imsi==null){
            if(ContextCompat.checkSelfPermission(AcLogin.this, (Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionResult", "App have no permission to write files.");
                // After an earlier denial only a toast is shown and no new request is made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(AcLogin.this, (Manifest.permission.READ_PHONE_STATE))) {
                    ToastUtils.showToast(AcLogin.this,"App have no permission to write files.");
                } else {
                    RxPermissions rxPermissions = new RxPermissions(AcLogin.this);
                    rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Log.d("PermissionResult", "");
                            } else {
                                ToastUtils.showToast(AcLogin.this,R.string.permission_storage_note_2);
                                Log.d("PermissionResult", "");
                            }
                        }
                    });
                }
            }
        }

        // Runs at once and does not wait for the asynchronous permission result above.
        imsi = AlarmUtils.getImsi(this);
        AppConfig.imsi = imsi;
        try {
            AppConfig.versionName = Utils.getVersionName(AcLogin.this);
            Log.i(LOGININFO, "versionName:" + AppConfig.versionName + "," + "imsi:" + imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults to 1; loginResult acts only on the value 2.
        AcLocalSystemSetting.headType = PrefsUtil.getInt(this, "head_type", 1);
        if ("true".equals(getString(R.string.local_mode))) {
            LoginServer(true);
        } else if (!getIntent().getBooleanExtra("isFromLogout", false)) {
            // "auto" is written by SaveLoginInfotoXml from the remember checkbox; the isFromLogout
            // check stops a logout from leading straight back into an automatic login.
            if (getSharedPreferences(AcAccountManage.class.getSimpleName(), Activity.MODE_PRIVATE).getInt("auto", 0) == 1) {
                isAutoLogin = true;
                cbRemeber.setChecked(true);
                editPassword.setText(mPassword);
                LoginServer(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code 1 is the register screen started from onClick. Its "name" extra becomes the
     * user name; resultCode is not checked, and a null intent leaves the field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (data != null) {
                    String str = data.getStringExtra("name");
                    editUser.setText("" + str);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 1 by default, 2 for Chinese and 4 for German. isDe is tested last, so it wins if
     * both checks are true. The value goes to setupHost and setUserPush.
     */
    public int getLanguage() {
        int language = 1;

        if (new LanguageInfo(this).isZh()) {
            language = 2;
        }
        if (new LanguageInfo(this).isDe()) {
            language = 4;
        }

        return language;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LoginServer(false);
                break;
            case R.id.btn_local_login:
                LoginServer(true);
                break;
            case R.id.txt_register:
                Intent intentRegister = new Intent(AcLogin.this, AcRegister.class);
                startActivityForResult(intentRegister, 1);
                break;
            case R.id.txt_forget:

                String user = editUser.getText().toString();
                Intent intent = new Intent(AcLogin.this, AcForgetPassword.class);
                intent.putExtra("user", user);
                startActivity(intent);
                break;

            case R.id.log_btn:
                pw.showAsDropDown(v);
                break;
            // An empty or unchanged address returns after only dismissing the popup. Otherwise the
            // client is released, its best-server data reset to empty and zero values, the new
            // host set up, and a new best-server lookup started whose replies this code never
            // reads. The config file is rewritten and the singleton is handed back to appMain.
            case R.id.button1_sure:
                pw.dismiss();
                String address = txtAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                if (address.equals(AppConfig.serverHost)) {
                    return;
                }
                AppConfig.serverHost = address;
                // Updated before writeToXML so the saved password attribute follows the checkbox
                // as it is now.
                AppConfig.isRemenber = cbRemeber.isChecked();
                ClientCore clientCore = ClientCore.getInstance();
                clientCore.RelaseClient();
                clientCore.setCurrentBestServer(AcLogin.this, "", 0, "", 0, "", 0);
                clientCore.setupHost(AcLogin.this, AppConfig.serverHost, 0, AppConfig.imsi, getLanguage(),
                        AppConfig.customName, Utils.getVersionName(AcLogin.this), "", "");
                clientCore.getCurrentBestServer(this, new Handler());
                writeToXML();
                appMain.setClientCore(clientCore);

                break;
            case R.id.button2_cancel:
                pw.dismiss();
                break;

            case R.id.server_btn:
                Intent intent_server = new Intent(AcLogin.this, AcApLocalWifiSetting.class);
                startActivity(intent_server);
                break;

        }
    }

    public void LoginServer(boolean isLocal) {

        if (!CheckInput(isLocal))
            return;

        if (!isLocal && !NetworkUtils.isNetworkAvailable(AcLogin.this)) {
            ToastUtils.showToast(this, R.string.net_error);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(R.string.loging);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        String[] strings = AppConfig.serverAddress.split(":");
        String host = strings[0];
        int port = Integer.parseInt(strings[1]);
        String strusername = isLocal ? LOCALUSER : editUser.getText().toString();
        String strpassword = isLocal ? LOCALPASSWORD : editPassword.getText().toString();
        // Kept for the UserInfo built in getDevList; for a local login this is LOCALUSER.
        this.mUserID = strusername;
        LoginThread(host, port, strusername, strpassword, isLocal);
    }

    private boolean isLocalMode = false;

    /**
     * Sends the login through the singleton, with the reply posted to LoginUihandler.
     * SaveLoginInfotoXml runs right after the request, before any reply, so the typed values are
     * saved even if the login later fails.
     */
    void LoginThread(String host, int port, String strusername, String strpassword, boolean isLocal) {

        ClientCore clientCore = ClientCore.getInstance();

        // Read again in getDevList when UserInfo is built.
        this.isLocalMode = isLocal;

        if (isLocal) {
            clientCore.setLocalList(true);
            clientCore.loginServerAtUserId(this, strusername, strpassword, LoginUihandler);
        } else {
            clientCore.setLocalList(false);
            clientCore.loginServerAtUserId(this, strusername, strpassword, LoginUihandler);
            nodeMemoryKey = "/sdcard/XVRView/" + strusername + "memory.dat";
        }
        SaveLoginInfotoXml(isLocal);
    }

    /**
     * Local mode always passes. Remote mode needs a non-empty user name, then a non-empty
     * password; the first empty field shows its toast and stops the login. Whitespace-only text
     * passes, since isEmpty does not trim.
     */
    public boolean CheckInput(boolean isLocal) {
        if (isLocal)
            return true;
        if (TextUtils.isEmpty(editUser.getText().toString())) {
            ToastUtils.showToast(this, R.string.enter_user_name);
            return false;
        }
        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            ToastUtils.showToast(this, R.string.enter_password);
            return false;
        }
        return true;
    }

    /**
     * Saves what the fields hold; in local mode that is the typed text, not LOCALUSER. commit
     * writes the preferences synchronously before the XML file is rewritten.
     */
    private void SaveLoginInfotoXml(boolean isLocal) {
        String username = editUser.getText().toString();
        String password = editPassword.getText().toString();

        AppConfig.username = username;
        AppConfig.password = password;
        AppConfig.isRemenber = cbRemeber.isChecked();

        SharedPreferences.Editor editor = getSharedPreferences(AcAccountManage.class.getSimpleName(), Activity.MODE_PRIVATE).edit();
        editor.putInt("auto", cbRemeber.isChecked() ? 1 : 0);
        editor.putBoolean(LOGIN_isLocal, isLocal);
        editor.commit();

        writeToXML();
    }

    /** The password is kept only while it is remembered: nothing else reads it back. */
    public static void writeToXML() {

        // htmlEncode escapes quotes and ampersands, e.g. user a"b is stored as a&quot;b.
        // String.valueOf turns a null field into the text "null", and imsi is inserted without
        // encoding.
        String strSet = "<root>\n" + "<Item server=\"" + TextUtils.htmlEncode(String.valueOf(AppConfig.serverHost))
                + "\" username=\"" + TextUtils.htmlEncode(String.valueOf(AppConfig.username))
                + "\" password=\"" + TextUtils.htmlEncode(AppConfig.isRemenber ? String.valueOf(AppConfig.password) : "") + "\" imsi=\"" + AppConfig.imsi + "\" remember=\""
                + AppConfig.isRemenber + "\"/>\n</root>";
        try {
            // The file is deleted and recreated because RandomAccessFile writes in place without
            // truncating; otherwise shorter content would leave trailing bytes from a longer
            // earlier write. Any exception is printed and swallowed.
            File u = new File(AppConfig.configPath);
            if (u.exists())
                u.delete();

            u.createNewFile();
            try (RandomAccessFile rs = new RandomAccessFile(u, "rw")) {
                // getBytes uses the platform default charset for the written bytes.
                rs.write(strSet.getBytes(), 0, strSet.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A head type of 2 is pushed to the stream parser before the reply is read. A null reply or
     * header falls to the generic failure branch. Code 200 keeps the progress dialog open until
     * GetDevListhandler closes it; every other outcome closes it here and shows a toast.
     */
    @SuppressLint("HandlerLeak")
    public void loginResult(Message msg) {
        Log.d("AcNativeSetting", "OnLogin------- special head type = " + AcLocalSystemSetting.headType);
        if (AcLocalSystemSetting.headType == 2) {
            ToastUtils.showToast(getApplicationContext(), "change to Special Head type 2");
            NewAllStreamParser.setHeadType(AcLocalSystemSetting.headType);
        }
        ClientCore coreload = ClientCore.getInstance();
        ResponseCommon Rspcommon = (ResponseCommon) msg.obj;
        if (Rspcommon != null && Rspcommon.h != null) {
            if (Rspcommon.h.e == 200) {
                AppConfig.userPassword = editPassword.getText().toString();
                // isLocalLogin comes from the reply itself; the node list reply goes to
                // GetDevListhandler, which drives getDevList.
                coreload.getNodeList(Rspcommon.isLocalLogin, "", 0, 0, GetDevListhandler);

                // The push client id is kept in PushHelper and ClientCore and then registered
                // through setUserPush. Its reply handler only logs, so registration failure does
                // not affect login.
                String registrationId = PushManager.getInstance().getClientid(this);
                PushHelper.pushToken = registrationId;
                Log.d("AcLogin", "UserPush client_token = " + registrationId);
                coreload.setPushToken(registrationId);


                ClientCore.getInstance().setUserPush(1, getLanguage(), registrationId, 2, 0, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        ResponseCommon Rspcommon = (ResponseCommon) msg.obj;
                        if (Rspcommon != null && Rspcommon.h != null) {
                            if (Rspcommon.h.e == 200) {
                                Log.i("setUserPush", "");
                            } else {
                                Log.i("setUserPush", "");
                            }
                        } else {
                            Log.i("setUserPush", "");
                        }

                    }
                });

            } else if (Rspcommon.h.e == 406) {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd! \ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
            } else if (Rspcommon.h.e == 512) {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
            } else {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd!code=" + Rspcommon.h.e);
                ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }
        } else {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd! error=" + msg.what);
            ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    /**
     * A non-empty defaultServerAddress in the app meta-data overrides AppConfig first. On code
     * 200, null entries are skipped while the logged index keeps the original position, so nodes
     * [A, null, B] log indexes 0 and 2. Any failure leaves the user on this screen with a toast.
     */
    void getDevList(Message msg) {
        String str = ReadXML.ReadAppMetaData(this, "defaultServerAddress");
        if (!TextUtils.isEmpty(str))
            AppConfig.defaultServerAddress = str;

        ResponseDevList Rspcommon = (ResponseDevList) msg.obj;
        Log.d("Test", "AcLogin ResponseDevList" + (Rspcommon != null ? Rspcommon.toJsonString() : null));

        if (Rspcommon != null && Rspcommon.h != null) {
            if (Rspcommon.h.e == 200) {
                List<DevItemInfo> DevList = Rspcommon.b.nodes;

                List<PlayNode> nodeList = new ArrayList<PlayNode>();
                for (int i = 0; i < DevList.size(); i++) {
                    if (DevList.get(i) != null) {
                        PlayNode nd = PlayNode.ChangeData(DevList.get(i));
                        Log.d("Test", "nodeList[" + i + "] = " + nd.getName());
                        nodeList.add(nd);
                    }
                }

                // Runs on the converted list before it is stored in the application object.
                CommonData.GetChildrenRoute(nodeList);

                appMain.setPlayNodes(nodeList);

                // Receives the raw server list, null entries included, not the converted nodes.
                ClientCore.getInstance().preConnectDev(DevList, 10);
                UserInfo userinfo = new UserInfo(AppConfig.defaultServerAddress, mUserID, "", imsi, 8300, isLocalMode);
                appMain.setUserInfo(userinfo);
                Config.InitUserDir(AppConfig.defaultServerAddress, mUserID, "");
                // A page index of 1 opens AcHomeStyle and any other value opens AcHomeMain; finish
                // removes the login screen so Back does not return to it.
                Intent intent = new Intent(AcLogin.this, appMain.getPageIndex() == 1 ? AcHomeStyle.class : AcHomeMain.class);
                AcShowAlarm.isShowing = false;
                startActivity(intent);
                finish();
            } else {
                Log.e("getNodeList", Rspcommon.h.e + "");
                ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }
        } else {
            Log.e("getNodeList", msg.what + "");
            ToastUtils.showToast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

}
