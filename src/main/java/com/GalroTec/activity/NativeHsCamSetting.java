/*
 * Local settings screen with switches for do-not-disturb ("wurao"), alarm voice, video scaling and
 * fluent play, a hidden connection head-type switch, a PTZ step picker and a cancel-all-alarms
 * action. onCreate loads the stored values from PrefsUtil and the alert option file before
 * initViews sets each switch. Each switch gets its SettingCheckListener only after its initial
 * state is set, so that setup neither saves anything nor opens the head-type dialog. Every later
 * change is saved at once: alarm flags into the alert option file, the other values into
 * PrefsUtil, and the head type also into NewAllStreamParser and a ClientCore restart.
 */
package com.GalroTec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import camera.sdk.client.CameraClient;

import com.renlavel.main.entity.CustomDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.AppMainApplication;
import com.talneto.entity.json.AlertOption;
import com.renlavel.main.getui.PushHelper;
import com.talneto.utils.AlarmDisableTask;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.PrefsUtil;
import com.talneto.design.component.TipDialog;
import com.Player.web.websocket.ClientCore;
import com.stream.NewAllStreamParser;
import com.xvrview.R;

import io.reactivex.functions.Consumer;

/**
 * Local app settings. Switch states persist through PrefsUtil, while the alarm options are saved
 * through AlarmUtils under PushHelper.alertOptionPath.
 */
public class NativeHsCamSetting extends AppCompatActivity {

    private Button backButton;
    /**
     * Built on the first tap of the PTZ row and reused after that.
     */
    TipDialog ptzDialog;
    private SwitchCompat headTypeSwitch;
    private SwitchCompat voiceSwitch;
    private SwitchCompat wuraoSwitch;
    private SwitchCompat scaleScreenSwitch;
    private SwitchCompat fluentSwitch;
    /**
     * Row holding the head-type switch. It is hidden at start, shown by a long press on
     * btn_show_function, and hidden again when the head-type dialog is answered either way.
     */
    View specialHeadView;
    TextView ptzText;
    SharedPreferences.Editor settingsEditor;
    /**
     * 1 means scaling is on. Loaded in onCreate and used to set the scale switch.
     */
    public int videoScale=0;
    /**
     * PTZ step shown in ptzText. It stays 4 unless a value is stored under "progresslength".
     */
    private int progressLength = 4;

    public static final String videoScaleKey="HsCamvideo_scale";

    public static final String playFluentKey="HsCamPLAY_FLUENT";
    /**
     * Static, so the current value can be read without an instance; 1 means fluent play is on. The
     * switch handler updates it along with the stored pref.
     */
    public static int playFluent=0;

    /**
     * This screen sets 1 or 2; 2 shows the head-type switch as checked. It defaults to 1 when
     * nothing is stored.
     */
    public static int headType =1;
    public static final String headTypeKey="HsCamHTTPS_HEAD";

    private AppMainApplication app;
    private CustomDialog headTypeDialog;



    @SuppressLint("CheckResult")
    private void requestPermission(View view ,String permission) {
        RxPermissions permissionRequest=new RxPermissions(this);
        RxView.clicks(view)
                .compose(permissionRequest.ensure(permission))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (!granted)
                            ToastUtils.showToast(getApplicationContext(), R.string.permission_hsstr07storage_note_2);
                    }
                });
    }

    /**
     * <p>Description: 退出设置页面</p>
     */
    public void exitSetting() {
        finish();
    }

    /**
     * <p>Description: 初始化</p>
     */
    public void initViews() {
        // One click listener serves the back button, the PTZ row and the cancel-all row, telling
        // them apart by view id.
        SettingClickListener listener = new SettingClickListener();
        backButton = (Button) findViewById(R.id.hsid1207back_btn);
        headTypeSwitch = (SwitchCompat) findViewById(R.id.tghsid1207head_type);
        fluentSwitch = (SwitchCompat) findViewById(R.id.tghsid1207fluent);
        wuraoSwitch = (SwitchCompat) findViewById(R.id.hsid1207cbwurao);
        scaleScreenSwitch = (SwitchCompat) findViewById(R.id.tghsid1207scale_screen);

        voiceSwitch = (SwitchCompat) findViewById(R.id.hsid1207cbvoice);
        ptzText = (TextView) findViewById(R.id.tvhsid1207ptz);
        specialHeadView = (RelativeLayout) findViewById(R.id.rlhsid1207specialHeadView);
        specialHeadView.setVisibility(View.GONE);

        findViewById(R.id.layouthsid1207ptz).setOnClickListener(listener);
        findViewById(R.id.layouthsid1207cancel_all_alarm).setOnClickListener(listener);
        findViewById(R.id.btn_show_function).setOnLongClickListener(new FunctionLongClickListener());
        backButton.setOnClickListener(listener);
        // Shows the PTZ step loaded in onCreate.
        ptzText.setText("" + progressLength);

        // Reads alertOption, so onCreate must load it before calling initViews. A stored 1 means
        // the switch is on.
        if (1 == alertOption.ckwurao)
            wuraoSwitch.setChecked(true);
        else
            wuraoSwitch.setChecked(false);
        if(1==alertOption.ckVioce)
            voiceSwitch.setChecked(true);
        else
            voiceSwitch.setChecked(false);

        scaleScreenSwitch.setChecked(videoScale==1);
        fluentSwitch.setChecked(playFluent==1);

        // Set before the listener is attached, so restoring the stored state does not open the
        // head-type dialog.
        headTypeSwitch.setChecked(headType== 2);
        headTypeSwitch.setOnCheckedChangeListener(new SettingCheckListener());


        // Each of these four switches gets the click-time permission check and then its change
        // listener.
        requestPermission(wuraoSwitch,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wuraoSwitch.setOnCheckedChangeListener(new SettingCheckListener());

        requestPermission(voiceSwitch,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        voiceSwitch.setOnCheckedChangeListener(new SettingCheckListener());

        requestPermission(scaleScreenSwitch,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scaleScreenSwitch.setOnCheckedChangeListener(new SettingCheckListener());

        requestPermission(fluentSwitch,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fluentSwitch.setOnCheckedChangeListener(new SettingCheckListener());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_hsl1207_lnative_setting);
        app = (AppMainApplication) getApplication();
        // Each read passes the field's current value as the default, so a missing key keeps the
        // built-in value, for example 4 for the PTZ step.
        progressLength = PrefsUtil.getInt(NativeHsCamSetting.this, "progresslength", progressLength);
        this.alertOption = AlarmUtils.readAlertOption(PushHelper.alertOptionPath);
        videoScale = PrefsUtil.getInt(this, videoScaleKey, videoScale);
        playFluent = PrefsUtil.getInt(this, playFluentKey, playFluent);
        headType = PrefsUtil.getInt(this, headTypeKey, headType);
        // Runs last, because it needs every value loaded above.
        initViews();

    }

    /**
     * Kept for the whole screen. Each alarm switch changes one field and saves the whole object
     * again.
     */
    AlertOption alertOption;

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onKeyDown(int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key closes the screen the same way the back button does. Returning
            // true consumes the event.
            case KeyEvent.KEYCODE_BACK:
                exitSetting();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Setting Checkbox监听要有变化时，在here处理
     */
    class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Branches on the view id; ids not listed here are ignored.
            int btnid = buttonView.getId();
            if (btnid == R.id.hsid1207cbwurao) {
                // The thread gets the inverse of the switch: turning do-not-disturb on sends false
                // to setAlarmEnabled, turning it off sends true. The SDK call runs off the UI
                // thread.
                new FlagUpdateThread(!isChecked).start();
                if (isChecked)
                    alertOption.ckwurao = 1;
                else
                    alertOption.ckwurao = 0;

                AlarmUtils.saveAlertOption(alertOption, PushHelper.alertOptionPath);
            } else if ( buttonView.getId() == R.id.hsid1207cbvoice) {
                if (isChecked)
                    alertOption.ckVioce = 1;
                else
                    alertOption.ckVioce = 0;

                AlarmUtils.saveAlertOption(alertOption, PushHelper.alertOptionPath);
                // The voice choice is both saved and applied at once through PushHelper; the
                // do-not-disturb branch only saves.
                PushHelper.applyAlertOption(NativeHsCamSetting.this, alertOption);
            } else if ( buttonView.getId() == R.id.tghsid1207scale_screen) {
                // Stored as 1 when checked and 0 when not.
                PrefsUtil.putInt(NativeHsCamSetting.this, videoScaleKey, isChecked?1:0);
            } else if ( buttonView.getId() == R.id.tghsid1207fluent) {
                // The static field is updated too, so code reading playFluent sees the change
                // without re-reading prefs.
                playFluent=isChecked?1:0;
                PrefsUtil.putInt(NativeHsCamSetting.this, playFluentKey, playFluent);
            }else if (buttonView.getId() == R.id.tghsid1207head_type) {
                // Checked maps to 2 and unchecked to 1. The dialog keeps the value from the toggle
                // that built it.
                final int type = isChecked ? 2 : 1;
                // rebuilt while not showing so the dialog uses the current switch state
                if (headTypeDialog == null || !headTypeDialog.isShowing())
                    headTypeDialog = new CustomDialog.Builder(NativeHsCamSetting.this)
                            .setMessage("Be careful! \n" +
                                    "Make sure that you are changing the connection to server?").setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming a value equal to the current headType changes
                                    // nothing.
                                    if (headType == type)
                                        return;
                                    // Order: persist, hand the value to NewAllStreamParser, then
                                    // restart ClientCore, so setHeadType always runs
                                    // before the restart.
                                    headType = type;
                                    PrefsUtil.putInt(NativeHsCamSetting.this, headTypeKey, headType);

                                    NewAllStreamParser.setHeadType(headType);
                                    ClientCore.getInstance().CLTRestart();
                                    ToastUtils.showToast(NativeHsCamSetting.this, "ClientCore has been restarted! "
                                            + "The function of preview and playback may be affected.");

                                    specialHeadView.setVisibility(View.GONE);
                                    dialogInterface.dismiss();

                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    specialHeadView.setVisibility(View.GONE);
                                    dialogInterface.dismiss();

                                }
                            }).create();
                // A dialog that is already open is left open; a toggle made meanwhile does not
                // replace it.
                if (!headTypeDialog.isShowing())
                    headTypeDialog.show();
            }
        }
    }

    /**
     * <p>Description: 长按监听器</p>
     */
    class FunctionLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Only btn_show_function reacts. Before the row is revealed, the switch is synced to
            // the stored headType. Returning false leaves the long press unconsumed.
            if (v.getId() == R.id.btn_show_function) {
                if (specialHeadView.getVisibility() == View.GONE
                        || specialHeadView.getVisibility() == View.INVISIBLE) {
                    headTypeSwitch.setChecked(headType == 2);
                    specialHeadView.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    }

    /**
     * <p>Description: setting 点击监听器</p>
     */
    public class SettingClickListener implements View.OnClickListener {
        /*
         * (non-Javadoc)
         *
         * @see
         * android.view.View.OnClickListener#onClick
         * (android.view.View)
         */
        @Override
        public void onClick(View v) {
            // Dispatches by view id among the three rows registered in initViews.
            int id = v.getId();
            if (id == R.id.hsid1207back_btn) {
                exitSetting();
            } else if (id == R.id.layouthsid1207cancel_all_alarm) {
                new AlertDialog.Builder(NativeHsCamSetting.this).setTitle(
                        getResources().getString(R.string.cancel_all_hsstr07alarm)).setMessage(
                        getResources().getString(R.string.cancel_all_hsstr07alarm_message)).setPositiveButton(R.string.hsstr07positive, new DialogInterface.OnClickListener() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation dialog is closed before the disable task starts.
                        dialog.cancel();
                        AlarmDisableTask alarmTask =
                                new AlarmDisableTask(NativeHsCamSetting.this, "", "", null, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // The task reports what 0 for success; any other what
                                        // shows the failure toast.
                                        if (msg.what == 0) {
                                            ToastUtils.showToast(NativeHsCamSetting.this, R.string.cancel_all_hsstr07alarm_success);
                                        } else
                                            ToastUtils.showToast(NativeHsCamSetting.this, R.string.cancel_all_hsstr07alarm_faild);
                                    }
                                });
                        // TYPE_ALL asks the task to cancel every alarm rather than a single one.
                        alarmTask.setType(AlarmDisableTask.TYPE_ALL)
                                .start();
                    }
                }).setNegativeButton(R.string.hsstr07negative, null).show();
            } else if (id == R.id.layouthsid1207ptz) {
                // Built once and reused. setValue refreshes it with the current step each time.
                if (ptzDialog == null) {
                    ptzDialog = new TipDialog(NativeHsCamSetting.this, R.style.hss07MMTheme_DataSheet, getString(R.string.native_hsstr07ptz),
                            progressLength, new TipDialog.OnValueSelectedListener() {
                        @Override
                        public void onValueSelected(int progress) {
                            // The dialog's progress starts at 0, so the step is progress + 1:
                            // progress 3 is shown and stored as 4.
                            ptzText.setText("" + (progress + 1));
                            progressLength = (progress + 1);
                            PrefsUtil.putInt(NativeHsCamSetting.this, "progresslength", progressLength);
                        }
                    }, 10);
                }
                // Refreshes the reused dialog with the current step before each show.
                ptzDialog.setValue(progressLength);
                ptzDialog.show();
            }
        }
    }

    /**
     * Carries one flag to CameraClient.setAlarmEnabled on a background thread. The call is skipped
     * without notice when no SDK client is available.
     */
    class FlagUpdateThread extends Thread {
        boolean enabled;

        public FlagUpdateThread(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            CameraClient cameraClient = app.getCameraSdk();
            if (cameraClient != null)
                cameraClient.setAlarmEnabled(enabled);
            super.run();

        }
    }

}
