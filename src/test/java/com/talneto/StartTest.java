/*
 * Starts the app the way the launcher does and checks the first-start and later-start paths
 * through consent and routing. start() launches the manifest's launcher activity, accepts the
 * privacy dialog if it shows, and then keeps building whichever activity was started last until
 * nothing new is started. texts() walks the visible view tree of the screen that is reached so the
 * test can print what it shows.
 */
package com.talneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The program as the manifest starts it. Run alone (see README), it prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    /** Starts the launcher, agrees to the privacy dialog when it shows, and follows the screens. */
    static Activity start(AppMainApplication app) throws Exception {
        // The launcher intent is read from the manifest, so this follows the same entry point as a
        // real launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = startActivity(launch);
        // The positive button is pressed only when a showing AlertDialog exists. If consent was
        // stored already, no dialog shows and the launch goes on as it is.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each pass advances the main looper by 3 s so that delayed starts fire, then takes the
        // next intent the application started. When no intent was started, the current activity is
        // the screen that was reached.
        for (Intent next; ; activity = startActivity(next)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(app).getNextStartedActivity();
            if (next == null)
                return activity;
        }
    }

    @SuppressWarnings("unchecked")
    static Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth first. A view that is not VISIBLE cuts off its whole subtree, and each non-empty
     * TextView adds its text on its own indented line.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void firstStartAsksConsentThenShowsLogin() throws Exception {
        Activity screen = start(app);
        StringBuilder out = new StringBuilder(screen.getClass().getName());
        texts(screen.getWindow().getDecorView(), out);
        System.out.println("Screen reached: " + out);

        // On a first start, agreeing to the dialog leads through to the login screen, and the
        // agreement is stored.
        assertEquals(AcLogin.class, screen.getClass());
        assertTrue(PrefsUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
        assertNotNull(app.getCameraSdk());
        // After startup, payServer is the server host followed by port 8300.
        assertEquals(AppConfig.serverHost + ":8300", AppConfig.payServer);
    }

    @Test
    public void disagreeFinishesAndTheLinkOpensThePolicy() {
        AcLaunch launch = Robolectric.buildActivity(AcLaunch.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) shadowOf(dialog).getView();
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the dialog's message text opens the privacy screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals(AcPrivacy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Disagreeing finishes the launch screen, keeps consent false and starts no other screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launch.isFinishing());
        assertFalse(PrefsUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsConsentAndRoutesByTheSession() throws Exception {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        AcLaunch launch = Robolectric.buildActivity(AcLaunch.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // With consent already given, the launch screen waits between 1.9 s and 2.1 s before it
        // opens login; at 1.9 s nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(AcLogin.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // With a session open, the launch screen routes to AcHomeMain during setup, with no
        // waiting.
        ClientCore.getInstance().loginServerAtUserId(app, "start-test", "pw", null);
        launch = Robolectric.buildActivity(AcLaunch.class).setup().get();
        assertEquals(AcHomeMain.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // Releasing the session keeps the next test signed out.
        ClientCore.getInstance().RelaseClient();
    }
}
