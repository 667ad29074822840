/*
 * Runs the local settings screen. onCreate reads stored values from preferences and the
 * alert-option file. initViews sets each toggle from them and only then attaches the listeners,
 * and CheckChangeListener writes every later change back: alarm options to the file through
 * AlarmUtils, and the scale, fluent and head-type flags to preferences. A head-type change goes
 * through a confirmation dialog that saves the type, sets it on the stream parser and restarts
 * ClientCore; AcLaunch reads that preference at startup. Button clicks open a PTZ step picker or a
 * cancel-all-alarms prompt, or close the screen.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jakewharton.rxbinding2.view.RxView;

import camera.sdk.client.CameraClient;

import com.Player.web.websocket.ClientCore;
import com.talneto.design.component.TipDialog;
import com.renlavel.main.entity.CustomDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.json.AlertOption;
import com.talneto.utils.AlarmDisableTask;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.PrefsUtil;
import com.stream.NewAllStreamParser;
import com.xvrview.R;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class AcLocalSystemSetting extends Activity {

    private Button backButton;
    SharedPreferences.Editor editor;
    private ToggleButton wuraoToggle;
    private ToggleButton voiceToggle;
    private ToggleButton screenScaleToggle;
    private ToggleButton fluentToggle;
    TextView ptzText;
    TipDialog ptzDialog;
    private ToggleButton headTypeToggle;
    private CustomDialog headTypeDialog;
    // head type chosen by the last toggle, applied when the dialog is confirmed
    private int pendingHeadType;
    View specialHeadView;

    public static final String SCREEN_SCALE_KEY = "screen_scale";
    public int screenScale = 0;
    public final static String FLUENT_KEY = "fluent";
    /**
     * Static, so other classes can read the last value loaded or toggled here: 1 is on, 0 is off.
     */
    public static int fluent = 0;
    /**
     * Static with default 1. onCreate overwrites it from HEAD_TYPE_KEY, and in this class only a
     * confirmed head-type dialog changes it afterwards.
     */
    public static int headType = 1;
    public static final String HEAD_TYPE_KEY = "head_type";
    private AppMainApplication app;

    @SuppressLint("CheckResult")
    private void requestPermission(View tg, String str) {
        final RxPermissions rxPermissions = new RxPermissions(this);
        RxView.clicks(tg).compose(rxPermissions.ensure(str)).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (!aBoolean) {
                    ToastUtils.showToast(getApplicationContext(), R.string.permission_storage_note_2);
                }
            }
        });
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Defaults to 4 and is replaced in onCreate by the "progresslength" preference; the PTZ picker
     * writes value + 1 back to it.
     */
    private int progressLength = 4;

    public void initViews() {
        ButtonClickListener click = new ButtonClickListener();
        backButton = ((Button) findViewById(R.id.back_btn));
        headTypeToggle = findViewById(R.id.tg_head_type);
        fluentToggle = (ToggleButton) findViewById(R.id.tg_fluent);
        wuraoToggle = (ToggleButton) findViewById(R.id.cbwurao);
        screenScaleToggle = (ToggleButton) findViewById(R.id.tg_scale_screen);
        voiceToggle = (ToggleButton) findViewById(R.id.cbvoice);
        ptzText = findViewById(R.id.tv_ptz);
        specialHeadView = (RelativeLayout) findViewById(R.id.rl_specialHeadView);
        // Hidden until a long press on the function button reveals it.
        specialHeadView.setVisibility(View.GONE);

/*设置点击PTZ事件*/
        findViewById(R.id.layout_ptz).setOnClickListener(click);
        /*设置点击关闭所有报警*/
        findViewById(R.id.layout_cancel_all_alarm).setOnClickListener(click);
        findViewById(R.id.btn_show_function).setOnLongClickListener(new FunctionLongClickListener());
        backButton.setOnClickListener(click);
        ptzText.setText(progressLength + "");
        // alertOption must already be loaded, which is why onCreate reads it before calling
        // initViews. A value of 1 means checked; any other value means unchecked.
        if (1 == alertOption.ckwurao) {
            wuraoToggle.setChecked(true);
        } else {
            wuraoToggle.setChecked(false);
        }
        if (1 == alertOption.ckVioce) {
            voiceToggle.setChecked(true);
        } else {
            voiceToggle.setChecked(false);
        }
        screenScaleToggle.setChecked(screenScale == 1);
        fluentToggle.setChecked(fluent == 1);
        headTypeToggle.setChecked(headType == 2);

        // Listeners are attached only after every toggle has its stored state, so the setChecked
        // calls above save nothing and do not open the head-type dialog.
        headTypeToggle.setOnCheckedChangeListener(new CheckChangeListener());
        // Each of these toggles gets both the click-based permission request and the change
        // listener.
        requestPermission(wuraoToggle, "android.permission.WRITE_EXTERNAL_STORAGE");
        wuraoToggle.setOnCheckedChangeListener(new CheckChangeListener());
        requestPermission(voiceToggle, "android.permission.WRITE_EXTERNAL_STORAGE");
        voiceToggle.setOnCheckedChangeListener(new CheckChangeListener());
        requestPermission(screenScaleToggle, "android.permission.WRITE_EXTERNAL_STORAGE");
        screenScaleToggle.setOnCheckedChangeListener(new CheckChangeListener());
        requestPermission(fluentToggle, "android.permission.WRITE_EXTERNAL_STORAGE");
        fluentToggle.setOnCheckedChangeListener(new CheckChangeListener());
    }

    AlertOption alertOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_native_setting);
        app = (AppMainApplication) getApplication();
        // Every value read here is used by initViews, so the reads must come before that call.
        progressLength = PrefsUtil.getInt(this, "progresslength", progressLength);
        alertOption = AlarmUtils.readAlertOption(com.renlavel.main.getui.PushHelper.alertOptionPath);
        screenScale = PrefsUtil.getInt(this, SCREEN_SCALE_KEY, screenScale);
        fluent = PrefsUtil.getInt(this, FLUENT_KEY, fluent);
        headType = PrefsUtil.getInt(this, HEAD_TYPE_KEY, headType);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back closes the screen and consumes the key; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Calls setAlarmEnabled on its own thread rather than the main thread; when the app has no SDK
     * client, nothing is sent.
     */
    class ConnectionFlagThread extends Thread {
        boolean flag;

        public ConnectionFlagThread(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public void run() {
            CameraClient sdk = app.getCameraSdk();
            if (sdk != null) sdk.setAlarmEnabled(flag);

            super.run();
        }
    }

    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cbwurao) {
                // The flag is inverted: checking this toggle disables alarms on the SDK and
                // unchecking enables them, while ckwurao stores the toggle state itself (1
                // checked, 0 not).
                new ConnectionFlagThread(!isChecked).start();
                if (isChecked) {
                    alertOption.ckwurao = 1;
                } else {
                    alertOption.ckwurao = 0;
                }
                // The whole option object is written back to the alert-option file after each
                // change.
                AlarmUtils.saveAlertOption(alertOption, com.renlavel.main.getui.PushHelper.alertOptionPath);

            } else if (buttonView.getId() == R.id.cbvoice) {
                if (isChecked) {
                    alertOption.ckVioce = 1;
                } else {
                    alertOption.ckVioce = 0;
                }

                AlarmUtils.saveAlertOption(alertOption, com.renlavel.main.getui.PushHelper.alertOptionPath);
                // Unlike the wurao toggle, this one also applies the updated option through
                // PushHelper right away.
                com.renlavel.main.getui.PushHelper.applyAlertOption(AcLocalSystemSetting.this, alertOption);
            } else if (buttonView.getId() == R.id.tg_scale_screen) {
                // Stores 1 or 0 in preferences only.
                PrefsUtil.putInt(AcLocalSystemSetting.this, SCREEN_SCALE_KEY, (isChecked ? 1 : 0));
            } else if (buttonView.getId() == R.id.tg_fluent) {
                fluent = isChecked ? 1 : 0;
                PrefsUtil.putInt(AcLocalSystemSetting.this, FLUENT_KEY, (isChecked ? 1 : 0));
            } else if (buttonView.getId() == R.id.tg_head_type) {
                // Checked means type 2 and unchecked means type 1. The choice is only staged in
                // pendingHeadType until the dialog is confirmed.
                final int newType = isChecked ? 2 : 1;
                pendingHeadType = newType;
                // The dialog is built once and reused; its buttons read pendingHeadType when
                // pressed, so the latest toggle wins.
                if (headTypeDialog == null) {
                    headTypeDialog = new CustomDialog.Builder(AcLocalSystemSetting.this).setMessage("Be careful! \nMake sure that you are changing the connection to server?").setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the staged type equals the current one, nothing is saved, the
                            // parser and core are left alone, and this click returns before
                            // dismissing.
                            if (headType == pendingHeadType) return;

                            headType = pendingHeadType;
                            // Saving comes before the parser update and the core restart, so
                            // AcLaunch reads the same type on the next start. For example,
                            // toggling on and confirming turns headType 1 into 2, stores 2, and
                            // sets the parser to 2.
                            PrefsUtil.putInt(AcLocalSystemSetting.this, HEAD_TYPE_KEY, headType);

                            String str;
                            str = "change HeadType to " + headType;

                            NewAllStreamParser.setHeadType(headType);
                            ClientCore clientCore = ClientCore.getInstance();
                            clientCore.CLTRestart();
                            ToastUtils.showToast(AcLocalSystemSetting.this,
                                    "ClientCore has been restarted! The function of preview and playback may be affected.");
                            specialHeadView.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel hides the panel but leaves the toggle where it was. headType
                        // keeps its old value, and the next long press resyncs the toggle to it.
                        public void onClick(DialogInterface dialog, int which) {
                            specialHeadView.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    }).create();
                }
                // Keeps a second toggle change from showing the dialog again while it is already
                // open.
                if (!headTypeDialog.isShowing()) {
                    headTypeDialog.show();
                }
            }
        }
    }

    class FunctionLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.btn_show_function) {
                // Reveals the panel only when it is hidden. Before that the toggle is reset to
                // headType; if this changes its state, the change listener fires and opens the
                // dialog with pendingHeadType equal to headType, which confirming leaves
                // unchanged.
                if (specialHeadView.getVisibility() == View.GONE || specialHeadView.getVisibility() == View.INVISIBLE) {
                    headTypeToggle.setChecked(headType == 2);
                    specialHeadView.setVisibility(View.VISIBLE);
                }
            }
            // Returns false, reporting the long press as not consumed.
            return false;
        }
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: back closes, the cancel-all-alarm row asks for confirmation,
            // the PTZ row opens the step picker, and any other id does nothing.
            int vid = v.getId();
            if (vid != R.id.back_btn) {
                if (vid != R.id.layout_cancel_all_alarm) {
                    if (vid == R.id.layout_ptz) {
                        // The picker is built once, with the value at first open and 10 passed as
                        // given; later opens refresh it through setValue.
                        if (ptzDialog == null) {
                            ptzDialog = new TipDialog(AcLocalSystemSetting.this, R.style.MMTheme_DataSheet,
                                    AcLocalSystemSetting.this.getString(R.string.native_ptz), progressLength,
                                    new TipDialog.OnValueSelectedListener() {
                                        @Override
                                        public void onValueSelected(int value) {
                                            // The value is shown and stored as value + 1; for
                                            // example, 3 becomes 4, which setValue then receives
                                            // on the next open.
                                            ptzText.setText("" + (value + 1));
                                            progressLength = value + 1;
                                            PrefsUtil.putInt(AcLocalSystemSetting.this, "progresslength", progressLength);
                                        }
                                    }, 10);
                        }

                        ptzDialog.setValue(progressLength);
                        ptzDialog.show();
                    }
                    return;
                }
                new AlertDialog.Builder(AcLocalSystemSetting.this)
                        .setTitle(getResources().getString(R.string.cancel_all_alarm))
                        .setMessage(getResources().getString(R.string.cancel_all_alarm_message))
                        .setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {
                                    @SuppressLint("HandlerLeak")
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Closes the prompt first, then runs the disable task with
                                        // two empty strings, null and type 4 as given. Its handler
                                        // receives what 0 on success and any other value on
                                        // failure.
                                        arg0.cancel();
                                        new AlarmDisableTask(
                                                AcLocalSystemSetting.this, "", "",
                                                null, new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                if (msg.what == 0) {
                                                    ToastUtils.showToast(AcLocalSystemSetting.this,
                                                            R.string.cancel_all_alarm_success);
                                                } else {
                                                    ToastUtils.showToast(AcLocalSystemSetting.this,
                                                            R.string.cancel_all_alarm_faild);
                                                }
                                            }

                                        }).setType(4).start();
                                    }
                                }).setNegativeButton(R.string.negative, null)
                        .show();
                return;
            }
            closeActivity();
            return;
        }
    }
}
