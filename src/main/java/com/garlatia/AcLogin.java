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
import com.garlatia.entity.Config;
import com.garlatia.entity.LanguageInfo;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.Show;
import com.garlatia.entity.UserInfo;
import com.garlatia.ui.component.ShowProgress;
import com.garlatia.utils.ApplicationUtils;
import com.garlatia.utils.CommonData;
import com.garlatia.utils.ReadXML;
import com.garlatia.utils.SharedPrefsUtil;
import com.garlatia.utils.StreamData;
import com.garlatia.utils.UpdataNewVision;
import com.garlatia.utils.Utility;
import com.garlatia.utils.Utils;
import com.qq.xgdemo.receiver.AlarmUtils;
import com.landaria.R;
import com.stream.NewAllStreamParser;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeye.privacypolicy.widget.GenericDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements View.OnClickListener {

    private AppMain appMain;
    public EditText editUser;
    public EditText editPassword;
    public CheckBox cbRemeber;
    public TextView textForget;
    View textRegister;
    boolean isAutoLogin;
    protected Dialog dialog;
    private static final String LOCALUSER = "nologinuser";
    private static final String LOCALPASSWORD = "nologinuser";
    protected String imsi;

    private String mUserID;
    private String mPassword;

    private static final String LOGININFO = "loginInfo";
    public static final String LOGIN_isLocal = "LOGIN_isLocal";
    private PopupWindow pw;
    private Button viewCancel;
    private Button viewSure;
    private EditText txtAddress;
    static boolean isFirstLogin = true;

    private View server_btn;
    private ShowProgress progressDialog;
    public static String memorypath = "/sdcard/XVRView/memory.dat";
    protected static final int UPDATA = 0;
    protected static final int OK = -555;


    protected static final int PUSHSERVICE_ISRUN = 0x01;

    @SuppressLint("HandlerLeak")
    private Handler LoginUihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginResult(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            Log.d("Test", "AcLogin GetDevListHandler ----- ");

            getDevList(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        LanguageInfo languageInfo = new LanguageInfo(this);

        if (!SharedPrefsUtil.getValue(this, "IS_AGREE_PRIVACY_POLICY",
                false)) {
            GenericDialog.showPrivacyPolicyDialog(this, languageInfo.isZh(),
                    new GenericDialog.OnClickCallBack() {
                        @Override
                        public void onAgreeClick() {
                            SharedPrefsUtil.putValue(AcLogin.this,
                                    "IS_AGREE_PRIVACY_POLICY", true);
                        }

                        @Override
                        public void onDisagreeClick() {
                            AcLogin.this.finish();
                        }

                        @Override
                        public void onPrivacypolicyClick() {
                            Intent intent = new Intent(AcLogin.this, AcProtocol.class);
                            startActivity(intent);
                        }

                    });
        }



        appMain = (AppMain) getApplicationContext();

        AcShowAlarm.isAlaramOnShowing = true;

        editUser = (EditText) findViewById(R.id.et_user);
        editPassword = (EditText) findViewById(R.id.et_password);

        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setTypeface(Typeface.DEFAULT);
        editUser.setTypeface(editPassword.getTypeface());

        textRegister = findViewById(R.id.txt_register);
        textForget = (TextView) findViewById(R.id.txt_forget);
        this.getString(R.string.register);
        this.getString(R.string.forget_pass);

        cbRemeber = (CheckBox) findViewById(R.id.ck_login_remenber);
        textRegister.setOnClickListener(this);
        textForget.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local_login).setOnClickListener(this);
        findViewById(R.id.log_btn).setOnClickListener(this);

        server_btn = findViewById(R.id.server_btn);
        server_btn.setOnClickListener(this);

        View contentView = LayoutInflater.from(AcLogin.this).inflate(R.layout.popup, null);
        contentView.setBackgroundResource(R.drawable.popup_bg);
        viewCancel = (Button) contentView.findViewById(R.id.button1_sure);
        viewSure = (Button) contentView.findViewById(R.id.button2_cancel);
        txtAddress = (EditText) contentView.findViewById(R.id.server_id);
        viewCancel.setOnClickListener(this);
        viewSure.setOnClickListener(this);

        pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);

        initeDate();
        Utility.isDayOrMonthFirstStart(AcLogin.this);

        // show the current web address in the server popup
        txtAddress.setText(StreamData.WebAddress);

        // start writing log files once
        if (isFirstLogin) {
            isFirstLogin = false;
            try {
                appMain.getWriteLogThread().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("CheckResult")
    void initeDate() {
        mUserID = StreamData.UserName;
        mPassword = StreamData.Password;

        editUser.setText(mUserID);

        CharSequence text = editUser.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }

        if (cbRemeber.isChecked())
            editPassword.setText(mPassword);

        if (StreamData.imsi==null){
            if(ContextCompat.checkSelfPermission(AcLogin.this, (Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionResult", "App have no permission to write files.");
                if (ActivityCompat.shouldShowRequestPermissionRationale(AcLogin.this, (Manifest.permission.READ_PHONE_STATE))) {
                    Show.toast(AcLogin.this,"App have no permission to write files.");
                } else {
                    RxPermissions rxPermissions = new RxPermissions((Activity) UpdataNewVision.con);
                    rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Log.d("PermissionResult", "");
                            } else {
                                Show.toast(UpdataNewVision.con,R.string.permission_storage_note_2);
                                Log.d("PermissionResult", "");
                            }
                        }
                    });
                }
            }
        }

        imsi = Utils.getImsi(this);
        StreamData.imsi = imsi;
        try {
            StreamData.Version = Utils.getVersionName(AcLogin.this);
            Log.i(LOGININFO, "versionName:" + StreamData.Version + "," + "imsi:" + imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AcNativeSetting.specialHead = SharedPrefsUtil.getValue(this, "head_type", 1);
        if ("true".equals(getString(R.string.local_mode))) {
            LoginServer(true);
        } else if (!getIntent().getBooleanExtra("isFromLogout", false)) {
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

    public int getLanguage() {
        int language = 1;

        if (Utility.isZh(this)) {
            language = 2;
        }
        if (Utility.isDe(this)) {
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

            case R.id.button1_sure:
                pw.dismiss();
                String address = txtAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                if (address.equals(StreamData.WebAddress)) {
                    return;
                }
                StreamData.WebAddress = address;
                StreamData.isRemenber = cbRemeber.isChecked();
                ClientCore clientCore = ClientCore.getInstance();
                clientCore.RelaseClient();
                clientCore.setCurrentBestServer(AcLogin.this, "", 0, "", 0, "", 0);
                clientCore.setupHost(AcLogin.this, StreamData.WebAddress, 0, StreamData.imsi, getLanguage(),
                        StreamData.CustomName, Utils.getVersionName(AcLogin.this), "", "");
                clientCore.getCurrentBestServer(this, new Handler());
                writeToXML();
                appMain.setClientCore(clientCore);

                break;
            case R.id.button2_cancel:
                pw.dismiss();
                break;

            case R.id.server_btn:
                Intent intent_server = new Intent(AcLogin.this, AcApWifiSetting.class);
                startActivity(intent_server);
                break;

        }
    }

    public void LoginServer(boolean isAuto) {

        if (!CheckInput(isAuto))
            return;

        if (!isAuto && !ApplicationUtils.netState(AcLogin.this)) {
            Show.toast(this, R.string.net_error);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ShowProgress(this);
            progressDialog.setMessage(R.string.loging);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        String[] strings = StreamData.ServerAddress.split(":");
        String host = strings[0];
        int port = Integer.parseInt(strings[1]);
        String strusername = isAuto ? LOCALUSER : editUser.getText().toString();
        String strpassword = isAuto ? LOCALPASSWORD : editPassword.getText().toString();
        this.mUserID = strusername;
        LoginThread(host, port, strusername, strpassword, isAuto);
    }

    private boolean isLocalMode = false;

    void LoginThread(String host, int port, String strusername, String strpassword, boolean isAuto) {

        ClientCore clientCore = ClientCore.getInstance();

        this.isLocalMode = isAuto;

        if (isAuto) {
            clientCore.setLocalList(true);
            clientCore.loginServerAtUserId(this, strusername, strpassword, LoginUihandler);
        } else {
            clientCore.setLocalList(false);
            clientCore.loginServerAtUserId(this, strusername, strpassword, LoginUihandler);
            memorypath = "/sdcard/XVRView/" + strusername + "memory.dat";
        }
        SaveLoginInfotoXml(isAuto);
    }

    public boolean CheckInput(boolean isAuto) {
        if (isAuto)
            return true;
        if (TextUtils.isEmpty(editUser.getText().toString())) {
            Show.toast(this, R.string.enter_user_name);
            return false;
        }
        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            Show.toast(this, R.string.enter_password);
            return false;
        }
        return true;
    }

    private void SaveLoginInfotoXml(boolean isAuto) {
        String username = editUser.getText().toString();
        String password = editPassword.getText().toString();

        StreamData.UserName = username;
        StreamData.Password = password;
        StreamData.isRemenber = cbRemeber.isChecked();

        SharedPreferences.Editor editor = getSharedPreferences(AcAccountManage.class.getSimpleName(), Activity.MODE_PRIVATE).edit();
        editor.putInt("auto", cbRemeber.isChecked() ? 1 : 0);
        editor.putBoolean(LOGIN_isLocal, isAuto);
        editor.commit();

        writeToXML();
    }

    public static void writeToXML() {

        String strSet = "<root>\n" + "<Item server=\"" + StreamData.WebAddress + "\" username=\"" + StreamData.UserName
                + "\" password=\"" + StreamData.Password + "\" imsi=\"" + StreamData.imsi + "\" remember=\""
                + StreamData.isRemenber + "\"/>\n</root>";
        try {
            File u = new File(StreamData.ConfigXmlname);
            if (u.exists())
                u.delete();

            u.createNewFile();
            RandomAccessFile rs = new RandomAccessFile(u, "rw");
            rs.write(strSet.getBytes(), 0, strSet.getBytes().length);
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    public void loginResult(Message msg) {
        Log.d("AcNativeSetting", "OnLogin------- special head type = " + AcNativeSetting.specialHead);
        if (AcNativeSetting.specialHead == 2) {
            Show.toast(getApplicationContext(), "change to Special Head type 2");
            NewAllStreamParser.setHeadType(AcNativeSetting.specialHead);
        }
        ClientCore coreload = ClientCore.getInstance();
        ResponseCommon Rspcommon = (ResponseCommon) msg.obj;
        if (Rspcommon != null && Rspcommon.h != null) {
            if (Rspcommon.h.e == 200) {
                coreload.getNodeList(Rspcommon.isLocalLogin, "", 0, 0, GetDevListhandler);

                String registrationId = PushManager.getInstance().getClientid(this);
                AlarmUtils.GETUI_CID = registrationId;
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
                Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
            } else if (Rspcommon.h.e == 512) {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
            } else {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd!code=" + Rspcommon.h.e);
                Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }
        } else {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd! error=" + msg.what);
            Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    void getDevList(Message msg) {
        String str = ReadXML.ReadAppMetaData(this, "defaultServerAddress");
        if (!TextUtils.isEmpty(str))
            StreamData.defaultServerAddress = str;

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

                CommonData.GetChildrenRoute(nodeList);

                appMain.setNodeList(nodeList);

                ClientCore.getInstance().preConnectDev(DevList, 10);
                UserInfo userinfo = new UserInfo(StreamData.defaultServerAddress, mUserID, "", imsi, 8300, isLocalMode);
                appMain.setUserInfo(userinfo);
                Config.InitUserDir(StreamData.defaultServerAddress, mUserID, "");
                Intent intent = new Intent(AcLogin.this, AcMain.class);
                AcShowAlarm.isAlaramOnShowing = false;
                startActivity(intent);
                finish();
            } else {
                Log.e("getNodeList", Rspcommon.h.e + "");
            }
        } else {
            Log.e("getNodeList", msg.what + "");
        }
    }

}
