/*
 * Robolectric tests of the launch screen. The first run shows the consent dialog, creates the SDK,
 * sets payServer and routes to login. A later run with consent already given restores the saved
 * settings and goes straight home when a session exists.
 */
package com.GalroTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.talneto.AcHomeMain;
import com.talneto.AppMainApplication;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HsCamLaunchTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void consentThenConnectsAndRoutesToLogin() {
        // The client is released first so that no signed-in session is left over, and launch
        // routes to AcLogin.
        ClientCore.getInstance().RelaseClient();
        HsCamLaunch launch = Robolectric.buildActivity(HsCamLaunch.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
        assertNotNull(app.getCameraSdk());
        // Idling for 3 s lets delayed start-up work run before payServer and the next activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppConfig.serverHost + ":8300", AppConfig.payServer);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
        // The new task and clear task flags mean Back cannot return to the launch screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterStartRestoresSettingsAndGoesHomeWhenSignedIn() {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        // A saved theme of 1 must become page index 1, and a saved head type of 2 must set
        // NativeHsCamSetting.headType and show its toast.
        PrefsUtil.putInt(app, "theme", 1);
        PrefsUtil.putInt(app, NativeHsCamSetting.headTypeKey, 2);
        AppMainApplication.initSdk(app);
        ClientCore.getInstance().loginServerAtUserId(app, "hscam", "pw", null);
        try {
            HsCamLaunch launch = Robolectric.buildActivity(HsCamLaunch.class).setup().get();
            // With consent already given, no dialog may appear.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(1, app.getPageIndex());
            assertEquals(2, NativeHsCamSetting.headType);
            assertEquals("change to Special Head type 2", ShadowToast.getTextOfLatestToast());
            assertEquals(AcHomeMain.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launch.isFinishing());
        } finally {
            ClientCore.getInstance().RelaseClient();
            NativeHsCamSetting.headType = 1;
        }
    }
}
