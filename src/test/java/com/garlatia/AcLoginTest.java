/*
 * Robolectric tests for AcLogin against ClientCore. Accounts and device nodes are seeded by
 * logging in, adding nodes and releasing the client, so that AcLogin has to log in by itself. Each
 * test starts the screen the way launch starts it, fills and submits the form through login(), and
 * reads the next started screen through next(). setUp clears the stored credentials and points
 * configPath at the app's files directory, where the saved login is read back.
 */
package com.garlatia;

import static com.talneto.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.talneto.AcAccountManage;
import com.talneto.AcApLocalWifiSetting;
import com.talneto.AppMainApplication;
import com.talneto.entity.ConfigXml;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AcLoginTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        // The chained assignment sets username, password and userPassword to null together.
        AppConfig.username = AppConfig.password = AppConfig.userPassword = null;
        AppConfig.configPath = new File(app.getFilesDir(), AppConfig.configFileName).getPath();
    }

    /** Started as AcLaunch starts the login. */
    private AcLogin start(boolean fromLogout) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Intent intent = new Intent(app, AcLogin.class).putExtra("isFromLogout", fromLogout)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AcLogin login = Robolectric.buildActivity(AcLogin.class, intent).setup().get();
        idle();
        return login;
    }

    /**
     * Fills user and password, sets the remember box, clicks login and idles so that the posted
     * login result runs.
     */
    private static void login(AcLogin login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.ck_login_remenber)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        idle();
    }

    /** The next screen started; permission requests are skipped. */
    private static String next(android.app.Activity activity) {
        // Intents without a component are skipped. null means no screen was started.
        Intent started;
        do started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getComponent() == null);
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Builds a cloud device node from its name, node type and parent node id. An empty parent puts
     * the node at the root.
     */
    private static DevItemInfo item(String name, int type, String parent) {
        DevItemInfo item = new DevItemInfo();
        item.node_name = name;
        item.node_type = type;
        item.parent_node_id = parent;
        return item;
    }

    @Test
    public void loginOpensHomeWithTheUsersDevices() throws Exception {
        ClientCore cloud = ClientCore.getInstance();
        cloud.loginServerAtUserId(app, "anna", "pw1", null);
        // addNode returns the new node's id, which becomes the cam's parent. The type-0 folder
        // sits at the root.
        String dvr = cloud.addNode(item("dvr", 1, ""));
        cloud.addNode(item("cam", 2, dvr));
        cloud.addNode(item("folder", 0, ""));
        // Releasing ends the seeding session, so the login below has to go through AcLogin itself.
        cloud.RelaseClient();

        AcLogin login = start(false);
        login(login, "anna", "pw1", false);

        assertEquals("com.talneto.AcHomeMain", next(login));
        assertTrue(login.isFinishing());
        // Three seeded nodes give two play nodes, so the folder is not among them. The cam's route
        // "dvr###cam" joins the parent and child names with "###".
        assertEquals(2, app.getPlayNodes().size());
        assertEquals("dvr###cam", app.getPlayNodes().get(1).route);
        assertEquals("anna", app.getUserInfo().getUserName());
        assertEquals("pw1", AppConfig.userPassword);
        assertTrue(cloud.IsLogin());
        // The config file keeps the user name but an empty password, because remember was off.
        ConfigXml saved = new ConfigXml();
        saved.parseXml(saved.getXml(AppConfig.configPath));
        assertEquals("anna", saved.username);
        assertEquals("", saved.password);
    }

    @Test
    public void wrongPasswordAfterFirstLoginIsRefused() {
        // Creates "ben" with the password "right". The wrong password then gets the error toast,
        // starts nothing and leaves userPassword null.
        ClientCore.getInstance().loginServerAtUserId(app, "ben", "right", null);
        AcLogin login = start(false);
        login(login, "ben", "wrong", false);
        assertEquals(app.getString(R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR), ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        assertNull(AppConfig.userPassword);
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        AcLogin login = start(false);
        // Each empty field is reported by its own toast, and neither attempt starts a screen.
        login(login, "", "x", false);
        assertEquals(app.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
        login(login, "carl", "", false);
        assertEquals(app.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
    }

    @Test
    public void localLoginNeedsNoAccount() {
        AcLogin login = start(false);
        login.findViewById(R.id.btn_local_login).performClick();
        idle();
        assertEquals("com.talneto.AcHomeMain", next(login));
        assertTrue(app.getUserInfo().isLocalMode());
    }

    @Test
    public void rememberedLoginLogsInAtTheNextStartButNotAfterLogout() throws Exception {
        // With remember on, the password "pw" is saved. A normal start then goes straight home,
        // while a start from logout only fills in the user name and opens nothing.
        login(start(false), "dora", "pw", true);
        ConfigXml saved = new ConfigXml();
        saved.parseXml(saved.getXml(AppConfig.configPath));
        assertEquals("pw", saved.password);
        assertEquals("com.talneto.AcHomeMain", next(start(false)));
        assertEquals("dora", ((TextView) start(true).findViewById(R.id.et_user)).getText().toString());
        assertNull(next(start(true)));
    }

    @Test
    public void registerForgetAndWifiOpenTheirScreens() {
        AcLogin login = start(false);
        ((EditText) login.findViewById(R.id.et_user)).setText("emma");
        login.findViewById(R.id.txt_register).performClick();
        assertEquals("com.talneto.AcRegister", next(login));
        login.findViewById(R.id.txt_forget).performClick();
        // peek reads the intent without consuming it, so next() still returns it. The user name
        // typed earlier travels in the "user" extra.
        Intent forget = shadowOf(login).peekNextStartedActivity();
        assertEquals("com.talneto.AcForgetPassword", next(login));
        assertEquals("emma", forget.getStringExtra("user"));
        login.findViewById(R.id.server_btn).performClick();
        assertEquals(AcApLocalWifiSetting.class.getName(), next(login));

        AcApLocalWifiSetting wifi = Robolectric.buildActivity(AcApLocalWifiSetting.class).setup().get();
        assertTrue(((TextView) wifi.findViewById(R.id.tv_current_wifi)).getText().toString()
                .startsWith(app.getString(R.string.current_wifi)));
    }

    @Test
    public void serverPopupSetsUpTheCloudOnTheNewAddress() {
        // The popup shows the current serverHost. Confirming a new address closes the popup and
        // points ClientCore at that address. serverHost is restored right after the click, ahead
        // of the asserts, so a failed assert cannot leave it changed for later tests.
        String host = AppConfig.serverHost;
        AcLogin login = start(false);
        login.findViewById(R.id.log_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(host, ((EditText) content.findViewById(R.id.server_id)).getText().toString());
        ((EditText) content.findViewById(R.id.server_id)).setText("cloud2.example");
        content.findViewById(R.id.button1_sure).performClick();
        AppConfig.serverHost = host;
        assertFalse(popup.isShowing());
        assertEquals("cloud2.example", ClientCore.getInstance().getCurrentServer()[0]);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        // The account screen registers itself as AcAccountManage.instance. Logout ends the cloud
        // session, starts AcLogin with isFromLogout set and finishes. That login does not log in
        // automatically even though remember was on.
        login(start(false), "fred", "pw", true);
        AcAccountManage account = Robolectric.buildActivity(AcAccountManage.class).setup().get();
        assertEquals(account, AcAccountManage.instance);
        account.findViewById(R.id.btn_logout).performClick();

        assertFalse(ClientCore.getInstance().IsLogin());
        Intent back = shadowOf(account).getNextStartedActivity();
        assertEquals(AcLogin.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isFromLogout", false));
        assertTrue(account.isFinishing());
        assertNull(next(start(true)));
    }
}
