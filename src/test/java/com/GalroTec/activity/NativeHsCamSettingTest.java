/*
 * Robolectric tests for the NativeHsCamSetting screen. They check that its toggles are written to
 * the alert-option file and to prefs, that the PTZ step dialog stores its value, and that
 * cancel-all-alarms answers differently with the cloud client released or logged in. They also
 * check that the hidden head-type switch asks for confirmation before it applies. Every test
 * starts the screen through start(), after the @Before method has prepared the app and reset the
 * screen's static fields.
 */
package com.GalroTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.renlavel.main.getui.PushHelper;
import com.talneto.AppMainApplication;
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
public class NativeHsCamSettingTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    /**
     * Stores the privacy flag, then initialises the SDK and then push, in that order, before any
     * screen is built. PushHelper.alertOptionPath is read back later.
     */
    @Before
    public void startAsTheProgram() {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        PushHelper.initPush(app);
        // These are static fields, so a value changed by one test would otherwise still be there
        // when the next test starts.
        NativeHsCamSetting.headType = 1;
        NativeHsCamSetting.playFluent = 0;
    }

    private NativeHsCamSetting start() {
        return Robolectric.buildActivity(NativeHsCamSetting.class).setup().get();
    }

    @Test
    public void optionsPersistBehindTheStorageGate() throws Exception {
        NativeHsCamSetting ac = start();
        // Each of the four toggles is clicked once. Afterwards ckwurao reads 1, ckVioce reads 0,
        // the video-scale pref holds 1 and playFluent holds 1, and the latest toast is the
        // storage-permission note.
        int[] ids = {R.id.hsid1207cbwurao, R.id.hsid1207cbvoice, R.id.tghsid1207scale_screen, R.id.tghsid1207fluent};
        for (int id : ids)
            ac.findViewById(id).performClick();
        assertEquals(app.getString(R.string.permission_hsstr07storage_note_2), ShadowToast.getTextOfLatestToast());
        AlertOption option = AlarmUtils.readAlertOption(PushHelper.alertOptionPath);
        assertEquals(1, option.ckwurao);
        assertEquals(0, option.ckVioce);
        assertEquals(1, PrefsUtil.getInt(app, NativeHsCamSetting.videoScaleKey, 0));
        assertEquals(1, NativeHsCamSetting.playFluent);
        // The SDK alarm flag is polled for up to about 2 s (200 × 10 ms) because it may turn off
        // only after the click has returned.
        for (int i = 0; i < 200 && app.getCameraSdk().isAlarmEnabled(); i++)
            Thread.sleep(10);
        assertFalse(app.getCameraSdk().isAlarmEnabled());

        // A second, fresh instance of the screen reads the stored option back and shows cbwurao as
        // checked.
        assertTrue(((android.widget.Checkable) start().findViewById(R.id.hsid1207cbwurao)).isChecked());
        ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void ptzStepKeepsItsValueAndCancelAllAlarmsAnswers() {
        NativeHsCamSetting ac = start();
        TextView ptz = ac.findViewById(R.id.tvhsid1207ptz);
        // Confirming without moving the seek bar shows "4". Setting progress 9 and confirming
        // stores 10 under "progresslength", which is the progress plus one.
        ac.findViewById(R.id.layouthsid1207ptz).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_confirm).performClick();
        assertEquals("4", ptz.getText().toString());
        ac.findViewById(R.id.layouthsid1207ptz).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.tip_seek)).setProgress(9);
        dialog.findViewById(R.id.tip_confirm).performClick();
        assertEquals(10, PrefsUtil.getInt(app, "progresslength", 0));

        // With the client released, the confirmed dialog toasts failure. After logging in as
        // "hscam", the same steps toast success. The looper is idled after each click so that the
        // posted result runs before the toast is read.
        ClientCore.getInstance().RelaseClient();
        ac.findViewById(R.id.layouthsid1207cancel_all_alarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.cancel_all_hsstr07alarm_faild), ShadowToast.getTextOfLatestToast());
        ClientCore.getInstance().loginServerAtUserId(app, "hscam", "pw", null);
        ac.findViewById(R.id.layouthsid1207cancel_all_alarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The client is released again before the assertion, so the session does not carry over
        // into other tests.
        ClientCore.getInstance().RelaseClient();
        assertEquals(app.getString(R.string.cancel_all_hsstr07alarm_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenHeadTypeSwitchAsksThenApplies() {
        NativeHsCamSetting ac = start();
        View special = ac.findViewById(R.id.rlhsid1207specialHeadView);
        // A long press on btn_show_function reveals the special head view. Toggling the head type
        // and confirming sets headType to 2, stores it under headTypeKey, hides the view again and
        // toasts the restart message.
        ac.findViewById(R.id.btn_show_function).performLongClick();
        assertEquals(View.VISIBLE, special.getVisibility());
        ac.findViewById(R.id.tghsid1207head_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivehzts323_Button).performClick();
        assertEquals(2, NativeHsCamSetting.headType);
        assertEquals(2, PrefsUtil.getInt(app, NativeHsCamSetting.headTypeKey, 1));
        assertEquals(View.GONE, special.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ClientCore has been restarted"));
        // Puts the static field back to 1 so that other tests see the default head type.
        NativeHsCamSetting.headType = 1;
    }
}
