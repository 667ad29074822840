/*
 * Drives the local system settings screen through its views under Robolectric and checks where
 * each control leaves its value: the alert option file, integer preferences, the camera SDK alarm
 * flag, a device's cloud alarm state and the toasts shown. The @Before step repeats the startup
 * order, so the SDK and push exist before any screen is built, and start() returns a fully resumed
 * activity. Persistence is proven by starting a second instance and reading its toggles, not by
 * the first instance's view state. The static headType and fluent fields are shared by every
 * instance, so each case begins from the values set here.
 */
package com.talneto;

import static com.talneto.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.renlavel.main.getui.PushHelper;
import com.talneto.entity.json.AlertOption;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcLocalSystemSettingTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startAsTheProgram() {
        // AcLaunch sets these up before any screen: SDK after the privacy consent, push, head type.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        PushHelper.initPush(app);
        // Both fields are static and outlive any one activity, so they are reset before each case;
        // headType 1 is the starting point that the head type case expects to become 2.
        AcLocalSystemSetting.headType = 1;
        AcLocalSystemSetting.fluent = 0;
    }

    private AcLocalSystemSetting start() {
        // setup() runs create, start and resume, so views are inflated and click listeners
        // attached before the case touches them.
        return Robolectric.buildActivity(AcLocalSystemSetting.class).setup().get();
    }

    @Test
    public void eachOptionPersists() throws Exception {
        AcLocalSystemSetting ac = start();
        ((ToggleButton) ac.findViewById(R.id.cbwurao)).performClick();
        // Storage permission is not granted here, so the first toggle click shows the storage note
        // toast; grantedStorageStaysSilent covers the granted case.
        assertEquals(app.getString(R.string.permission_storage_note_2), ShadowToast.getTextOfLatestToast());
        ((ToggleButton) ac.findViewById(R.id.cbvoice)).performClick();
        ((ToggleButton) ac.findViewById(R.id.tg_scale_screen)).performClick();
        ((ToggleButton) ac.findViewById(R.id.tg_fluent)).performClick();

        // Each single click flipped its option, so the file now holds ckwurao 1 and ckVioce 0, and
        // both preference keys read 1 rather than the default 0.
        AlertOption option = AlarmUtils.readAlertOption(PushHelper.alertOptionPath);
        assertEquals(1, option.ckwurao);
        assertEquals(0, option.ckVioce);
        assertEquals(1, PrefsUtil.getInt(app, AcLocalSystemSetting.SCREEN_SCALE_KEY, 0));
        assertEquals(1, PrefsUtil.getInt(app, AcLocalSystemSetting.FLUENT_KEY, 0));
        // The SDK alarm flag may change off the main thread, so this polls up to 200 times at 10
        // ms, about 2 seconds, before the final assert.
        for (int i = 0; i < 200 && app.getCameraSdk().isAlarmEnabled(); i++)
            Thread.sleep(10);
        assertFalse(app.getCameraSdk().isAlarmEnabled());

        // A new instance builds its toggles only from stored values, so matching states here prove
        // that all four options were saved.
        AcLocalSystemSetting again = start();
        assertTrue(((ToggleButton) again.findViewById(R.id.cbwurao)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.cbvoice)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tg_scale_screen)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tg_fluent)).isChecked());
    }

    @Test
    public void grantedStorageStaysSilent() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ((ToggleButton) start().findViewById(R.id.tg_fluent)).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ptzStepRoundTripsWithoutDrift() {
        AcLocalSystemSetting ac = start();
        TextView ptz = ac.findViewById(R.id.tv_ptz);
        // Confirming without moving the seek bar must keep "4" on every round; if load and save
        // used different offsets, the shown step would drift by one each round.
        for (int i = 0; i < 2; i++) {
            ac.findViewById(R.id.layout_ptz).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tip_confirm).performClick();
            assertEquals("4", ptz.getText().toString());
        }
        ac.findViewById(R.id.layout_ptz).performClick();
        // Progress 9 is shown and stored as 10, so the seek bar runs one below the step: progress
        // p gives step p + 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.tip_seek)).setProgress(9);
        dialog.findViewById(R.id.tip_confirm).performClick();
        assertEquals("10", ptz.getText().toString());
        assertEquals(10, PrefsUtil.getInt(app, "progresslength", 0));

        // Reopening and confirming without a change must keep 10 stored, so a stored step maps
        // back onto the same seek bar position.
        AcLocalSystemSetting again = start();
        again.findViewById(R.id.layout_ptz).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_confirm).performClick();
        assertEquals(10, PrefsUtil.getInt(app, "progresslength", 0));
    }

    /**
     * Queries the cloud and returns the alarm_state of the first device in the reply. The handler
     * runs on the main looper, so idle() must run first or answer[0] is still null; the
     * one-element array lets the anonymous handler pass the reply back out.
     */
    private static int alarmState(String devId) {
        final Object[] answer = new Object[1];
        ClientCore.getInstance().queryAlarmSettings(devId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = msg.obj;
            }
        });
        idle();
        return ((ResponseQueryAlarmSettings) answer[0]).b.devs[0].alarm_state;
    }

    @Test
    public void cancelAllAlarmsAsksThenTurnsPushOff() {
        ClientCore cloud = ClientCore.getInstance();
        // Login and push registration give the device alarm state 1 before the screen acts, which
        // the assert below checks.
        cloud.loginServerAtUserId(app, "user", "pw", null);
        cloud.setUserPush(1, 0, "token", 0, 0, null);
        DevItemInfo dev = new DevItemInfo();
        dev.dev_id = "DEV1";
        cloud.addNode(dev);
        assertEquals(1, alarmState("DEV1"));

        AcLocalSystemSetting ac = start();
        ac.findViewById(R.id.layout_cancel_all_alarm).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.cancel_all_alarm_message), shadowOf(ask).getMessage().toString());
        // idle() lets the cloud reply reach the main looper before the toast and the new alarm
        // state are read.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.cancel_all_alarm_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarmState("DEV1"));

        // With the client released, the same action must show the failure toast instead of the
        // success one.
        cloud.RelaseClient();
        ac.findViewById(R.id.layout_cancel_all_alarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.cancel_all_alarm_faild), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenHeadTypeSwitchAsksThenApplies() {
        AcLocalSystemSetting ac = start();
        View special = ac.findViewById(R.id.rl_specialHeadView);
        assertEquals(View.GONE, special.getVisibility());
        ac.findViewById(R.id.btn_show_function).performLongClick();
        assertEquals(View.VISIBLE, special.getVisibility());

        ac.findViewById(R.id.tg_head_type).performClick();
        // The toggle click alone stores nothing: HEAD_TYPE_KEY keeps its default 1 until the
        // dialog's positive button sets headType and the preference to 2, hides the row again and
        // restarts the client.
        assertEquals(1, PrefsUtil.getInt(app, AcLocalSystemSetting.HEAD_TYPE_KEY, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.positivehzts323_Button).performClick();
        assertEquals(2, AcLocalSystemSetting.headType);
        assertEquals(2, PrefsUtil.getInt(app, AcLocalSystemSetting.HEAD_TYPE_KEY, 1));
        assertEquals(View.GONE, special.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ClientCore has been restarted"));
    }
}
