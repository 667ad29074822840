/*
 * Robolectric tests that drive the settings tab and the screens it opens: Wi-Fi tools, the
 * scanner, themes, about, the account password and the demo devices. Most steps click a view and
 * then either check the class of the next started intent or build that activity from the intent to
 * go one screen deeper. The tests share the ClientCore singleton's session, static AppConfig
 * fields and Robolectric's latest-toast and latest-dialog records. For that reason, sessions are
 * released and changed statics are put back inside the test that changed them.
 */
package com.talneto;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.start;
import static com.talneto.Screens.text;
import static com.talneto.Screens.type;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.talneto.entity.Config;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

/** The settings tab's screens, the account password, the scanner and the demo devices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Robolectric application, cast to the app's own class so that initSdk and getCameraSdk
     * can be called on it.
     */
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Consent is stored before the SDK is initialised. Every test therefore runs as a start
        // after the privacy policy was accepted, and the consent dialog never shows.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        Config.initCommonFileDir(app);
    }

    /**
     * Takes, and removes, the next intent the activity started. It throws if nothing was started,
     * so it is only called where a start is expected.
     */
    private String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsTabOpensEachScreen() {
        AcHomeMain home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        // title6 selects the tab held at index 5 of fragments. idle() lets the fragment
        // transaction finish before its view is read.
        home.findViewById(R.id.title6).performClick();
        idle();
        View tab = home.fragments.get(5).getView();
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.row_local_settings, R.id.row_about, R.id.row_wifi_tool, R.id.row_ap_wifi, R.id.row_demo};
        Class<?>[] screens = {AcLocalSystemSetting.class, AcVeriosnAbout.class, AcWifiTool.class, AcApLocalWifiSetting.class, AcTest.class};
        // Each click queues exactly one start, and next() takes it off the queue, so every
        // iteration checks only its own row.
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
    }

    @Test
    public void wifiToolHandsSsidAndPasswordToTheQrScreen() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The fake connection reports the SSID "HomeNet", which the tool must show and then pass
        // on.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        AcWifiTool tool = Robolectric.buildActivity(AcWifiTool.class).setup().get();
        // The SSID field is filled asynchronously, so the test waits for it instead of reading it
        // straight after setup.
        waitUntil(() -> text(tool, R.id.txt_wifi_ssid).contains("HomeNet"));
        tool.findViewById(R.id.wifi_tool_next).performClick();
        // With an empty password, the next button starts nothing.
        assertNull(shadowOf(tool).getNextStartedActivity());
        type(tool, R.id.txt_wifi_pass, "wifi-pw");
        tool.findViewById(R.id.wifi_tool_next).performClick();
        Intent qr = shadowOf(tool).getNextStartedActivity();
        assertEquals(AcSSIDScanQr.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives the SSID and the password as the "ssid" and "pass" extras.
        assertEquals("HomeNet", qr.getStringExtra("ssid"));
        assertEquals("wifi-pw", qr.getStringExtra("pass"));
    }

    @Test
    public void apWifiTipOpensSsidSetupWithThePermissionsGrantedAndWifiOn() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The controller is kept so that the screen can be paused and resumed after the
        // permissions change.
        ActivityController<AcApLocalWifiSetting> controller = Robolectric.buildActivity(AcApLocalWifiSetting.class).setup();
        AcApLocalWifiSetting ap = controller.get();
        // The SSID is shown inside quotes after the label.
        assertEquals("Current Wi-Fi: \"HomeNet\"", text(ap, R.id.tv_current_wifi));
        ap.findViewById(R.id.btn_to_sys_wifi_settings).performClick();
        assertEquals("com.android.settings.wifi.WifiSettings", next(ap));
        ap.findViewById(R.id.steup_to_connect_wifi).performClick();
        // The first attempt comes before any permission is granted and no network is active, so it
        // ends in the refusal toast.
        assertEquals("WIFI was refused; please allow it", ShadowToast.getTextOfLatestToast());

        // Grants both Wi-Fi permissions and reports a connected Wi-Fi network as the active one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Running pause and resume again lets the screen pick up the new permissions and network
        // before the second click.
        controller.pause().resume();
        ap.findViewById(R.id.steup_to_connect_wifi).performClick();
        assertEquals(AcSSIDSetGrop.class.getName(), next(ap));
    }

    @Test
    public void scannerForwardsLifecycleAndPermissionToItsManager() {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity scanner = controller.get();
        // The manager asks for the camera when the screen resumes.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is taken from the scanner's own request, so the denial below is routed
        // to the same request.
        int code = shadowOf(scanner).getLastRequestedPermission().requestCode;
        scanner.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused.isShowing());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs anything the button click posted before finishing is checked.
        idle();
        assertTrue(scanner.isFinishing());
        // The scanner is taken through pause, stop and destroy so that the manager also receives
        // the rest of the lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void secondStyleIsTheHomeAndTheNextStartReachesIt() throws Exception {
        // The nanoTime suffix makes a new user id on every run. A null handler means no answer is
        // delivered.
        ClientCore.getInstance().loginServerAtUserId(app, "style" + System.nanoTime(), "pw", null);
        AcHomeMain home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        home.findViewById(R.id.title6).performClick();
        idle();
        home.fragments.get(5).getView().findViewById(R.id.row_themes).performClick();
        AcThemes themes = start(shadowOf(home).getNextStartedActivity());
        themes.findViewById(R.id.btn_style1).performClick();
        // Choosing style 1 while it is already current asks nothing, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        themes.findViewById(R.id.btn_style2).performClick();
        // Confirming the switch to style 2 finishes both the home screen and the theme screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivehzts323_Button).performClick();
        assertTrue(home.isFinishing() && themes.isFinishing());
        AcHomeStyle style = start(shadowOf(themes).getNextStartedActivity());
        style.findViewById(R.id.title_find_sup_pwd).performClick();
        idle();
        // In the second style, title_find_sup_pwd opens the tab at fragments index 6, which holds
        // the add-IP-device button.
        style.fragments.get(6).getView().findViewById(R.id.btn_add_ip_device).performClick();
        assertEquals(AcAddIPDevice.class.getName(), next(style));

        AcLaunch launch = Robolectric.buildActivity(AcLaunch.class).setup().get();
        // With the second style chosen and a session open, the launch screen routes straight to
        // AcHomeStyle.
        assertEquals(AcHomeStyle.class.getName(), next(launch));
        // The session is released here. Switching back to style 1 below works without a session
        // and leaves later tests signed out.
        ClientCore.getInstance().RelaseClient();

        style.findViewById(R.id.title6).performClick();
        idle();
        style.fragments.get(5).getView().findViewById(R.id.row_themes).performClick();
        AcThemes back = start(shadowOf(style).getNextStartedActivity());
        back.findViewById(R.id.btn_style1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivehzts323_Button).performClick();
        assertTrue(style.isFinishing());
        // Confirming style 1 finishes the style home and starts AcHomeMain.
        assertEquals(AcHomeMain.class.getName(), next(back));
    }

    @Test
    public void aboutShowsVersionAndServerAndOpensThePolicy() {
        // The best-server entry is reset to empty values first, so the about screen shows the host
        // set on the next line. The port it shows, 8300, does not come from the zero ports passed
        // here.
        ClientCore.getInstance().setCurrentBestServer(app, "", 0, "", 0, "", 0);
        ClientCore.getInstance().setupHost("cloud.example", 0, "", 1, "", "", "", "");
        AcVeriosnAbout about = Robolectric.buildActivity(AcVeriosnAbout.class).setup().get();
        assertEquals("Version: " + AppConfig.versionName, text(about, R.id.version));
        assertEquals("Ser:cloud.example,8300", text(about, R.id.server));
        // The help row is hidden on the about screen.
        assertEquals(View.GONE, about.findViewById(R.id.rl_help_about).getVisibility());
        about.findViewById(R.id.tv_showpro).performClick();
        assertEquals(AcPrivacy.class.getName(), next(about));

        AcPrivacy policy = Robolectric.buildActivity(AcPrivacy.class).setup().get();
        // Keeps the URL loaded under the default locale so it can be compared with the German one.
        String english = shadowOf((WebView) policy.findViewById(R.id.web_protocol)).getLastLoadedUrl();
        policy.findViewById(R.id.back_register).performClick();
        assertTrue(policy.isFinishing());
        // The new qualifiers apply only to activities built afterwards, which is why a second
        // AcPrivacy is built.
        RuntimeEnvironment.setQualifiers("de");
        policy = Robolectric.buildActivity(AcPrivacy.class).setup().get();
        String german = shadowOf((WebView) policy.findViewById(R.id.web_protocol)).getLastLoadedUrl();
        assertTrue(german.contains("/de/"));
        assertFalse(english.equals(german));
    }

    @Test
    public void accountPasswordChangeChecksAndSendsBackToLogin() {
        // Points the config file into the app's files directory, where the login writes it.
        AppConfig.configPath = new File(app.getFilesDir(), AppConfig.configFileName).getPath();
        // A unique user id per run, so that this password change does not clash with an account
        // left from an earlier run.
        String user = "hana" + System.nanoTime();
        AcLogin login = Robolectric.buildActivity(AcLogin.class, new Intent(app, AcLogin.class)).setup().get();
        type(login, R.id.et_user, user);
        type(login, R.id.et_password, "pw");
        ((CheckBox) login.findViewById(R.id.ck_login_remenber)).setChecked(false);
        login.findViewById(R.id.btn_login).performClick();
        // idle() delivers the login result before the home screen is built.
        idle();
        // The home and account screens are built here so that the password change can be checked
        // to finish all of them.
        AcHomeMain home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        AcAccountManage account = Robolectric.buildActivity(AcAccountManage.class).setup().get();
        account.findViewById(R.id.btn_modify_password).performClick();
        Intent open = shadowOf(account).getNextStartedActivity();
        AcModifyAccountPwd change = Robolectric.buildActivity(AcModifyAccountPwd.class, open).setup().get();

        type(change, R.id.old_password, "nope");
        change.findViewById(R.id.btnSave).performClick();
        // A wrong old password is rejected before the new fields are compared.
        assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_password, "pw");
        type(change, R.id.new_password, "new-pw");
        type(change, R.id.again_password, "new-px");
        change.findViewById(R.id.btnSave).performClick();
        // New passwords that differ in a single character are rejected.
        assertEquals(app.getString(R.string.different_password), ShadowToast.getTextOfLatestToast());
        // A 15-character password that matches in both fields is accepted.
        type(change, R.id.new_password, "fifteen-chars-1");
        type(change, R.id.again_password, "fifteen-chars-1");
        change.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(change).getNextStartedActivity();
        assertEquals(AcLogin.class.getName(), back.getComponent().getClassName());
        // The login screen is opened with isFromLogout set to true.
        assertTrue(back.getBooleanExtra("isFromLogout", false));
        assertTrue(change.isFinishing() && account.isFinishing() && home.isFinishing());
        // A one-element array lets the anonymous handler store the response code for the check
        // after idle().
        int[] code = new int[1];
        ClientCore.getInstance().loginServerAtUserId(app, user, "fifteen-chars-1", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Keeps the code from the response header; 200 below means that the new password
                // logs in.
                code[0] = ((ResponseCommon) msg.obj).h.e;
            }
        });
        idle();
        assertEquals(200, code[0]);
    }

    @Test
    public void demoDevicesListOpenPlayAndToggle() throws Exception {
        AcTest demo = Robolectric.buildActivity(AcTest.class).setup().get();
        ListView list = demo.findViewById(R.id.lvLive);
        // The demo list is loaded asynchronously, so the test waits until it holds three entries.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(demo.dialog.isShowing());
        // Clicking position 1 starts the player with "position" set to 1.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(demo).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", 0));

        ActivityController<AcTestPlay> controller = Robolectric.buildActivity(AcTestPlay.class, open).setup();
        AcTestPlay play = controller.get();
        // The title for position 1 arrives only after the connection answers, which is why the
        // test waits for it.
        waitUntil(() -> text(play, R.id.tv_title).equals("Demo hall"));
        assertTrue(app.getCameraSdk().isServerConnected());
        assertEquals(2, play.player.getState());
        // Each press of the play button switches the player's state between 2 and 4.
        play.findViewById(R.id.demo_play).performClick();
        assertEquals(4, play.player.getState());
        play.findViewById(R.id.demo_play).performClick();
        assertEquals(2, play.player.getState());
        ((androidx.viewpager.widget.ViewPager) play.findViewById(R.id.guidePages)).setCurrentItem(2);
        assertEquals("Demo yard", text(play, R.id.tv_title));
        controller.pause().stop().destroy();
        // Destroying the screen disconnects the server asynchronously, so the test waits for that.
        // The player is left in state 4.
        waitUntil(() -> !app.getCameraSdk().isServerConnected());
        assertEquals(4, play.player.getState());

        // Left before the connection's answer arrives: nothing plays on the closed screen.
        ActivityController<AcTestPlay> left = Robolectric.buildActivity(AcTestPlay.class, open).create();
        while (!left.get().handler.hasMessages(0)) Thread.sleep(10);
        // The answer is already queued as message 0 when the screen is destroyed.
        left.destroy();
        while (app.getCameraSdk().isServerConnected()) Thread.sleep(10);
        // idle() delivers that late answer only now, after destroy. State 0 shows that the answer
        // started nothing.
        idle();
        assertEquals(0, left.get().player.getState());

        // A server that never connects: the wait ends and the loading dialog goes.
        String address = AppConfig.serverAddress;
        // Port 0 never connects. The loop below allows up to 120 × 100 ms = 12 s for the loading
        // dialog to close.
        AppConfig.serverAddress = "localhost:0";
        AcTestPlay waiting = Robolectric.buildActivity(AcTestPlay.class, open).setup().get();
        for (int i = 0; i < 120 && waiting.dialog.isShowing(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The address is restored before the assertion, so a failing check cannot leave the bad
        // address in place for later tests.
        AppConfig.serverAddress = address;
        assertFalse(waiting.dialog.isShowing());
    }
}
