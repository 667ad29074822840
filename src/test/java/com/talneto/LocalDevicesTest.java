/*
 * Drives the device-management screens through Robolectric with a real cloud client session,
 * checking their toasts, the intents they start and the nodes they leave in the application. Every
 * test starts from the state the signIn setup builds: SDK initialised, the device client bound to
 * the shared ClientCore, a fresh user logged in and an empty node list. The helpers fill the IP
 * device form and look nodes up by name in app.getPlayNodes(), which the screens refresh after a
 * save. The tests wait on isFinishing or on a toast, because saves are confirmed asynchronously.
 */
package com.talneto;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.start;
import static com.talneto.Screens.text;
import static com.talneto.Screens.type;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.ListView;

import camera.sdk.client.CameraClient;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.talneto.entity.Config;
import com.talneto.entity.PlayNode;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.SearchDeviceInfo;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding and editing IP devices and folders, and changing a device found on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class LocalDevicesTest {
    /**
     * The Robolectric application that the screens under test share; node lookups and string
     * resources go through it.
     */
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // As AcLaunch and the login leave it: SDK up, the device client on the cloud client, a session.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        // Must run before the client calls below, which use the initialised SDK.
        AppMainApplication.initSdk(app);
        CameraClient.setClientCore(ClientCore.getInstance());
        // System.nanoTime() makes the user id differ on every run, so nodes left by one test
        // cannot show up in another.
        ClientCore.getInstance().loginServerAtUserId(app, "ivy" + System.nanoTime(), "pw", null);
        // Starts with no nodes, so the sizes and lookups in the tests count only what that test
        // added.
        app.setPlayNodes(new ArrayList<PlayNode>());
    }

    /**
     * Linear search for the first node whose name matches exactly, returning null when none does;
     * callers dereference the result directly, so a missing node fails the test with a
     * NullPointerException.
     */
    private PlayNode node(String name) {
        for (PlayNode node : app.getPlayNodes())
            if (node.getName().equals(name))
                return node;
        return null;
    }

    /**
     * An empty parentId places the new device at the top level, as the home screen does.
     */
    private AcAddIPDevice addIpDevice(String name, String channels) throws Exception {
        return addIpDevice(start(new Intent(app, AcAddIPDevice.class).putExtra("parentId", "")), name, channels);
    }

    /**
     * Fills every field with fixed address, port and credentials, so only the alias and channel
     * count vary between tests, then presses add; validation toasts show up at once, while success
     * is seen later through isFinishing.
     */
    private AcAddIPDevice addIpDevice(AcAddIPDevice add, String name, String channels) {
        type(add, R.id.et_user_alias, name);
        type(add, R.id.et_ip_address, "192.168.1.20");
        type(add, R.id.et_port, "34567");
        type(add, R.id.et_user_name, "admin");
        type(add, R.id.et_user_password, "pw");
        type(add, R.id.et_channels, channels);
        add.findViewById(R.id.btn_add_device).performClick();
        return add;
    }

    @Test
    public void homeTabsOpenTheAddScreens() {
        Config.initCommonFileDir(app);
        AcHomeMain home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        home.findViewById(R.id.title_find_sup_pwd).performClick();
        idle();
        // The add buttons live in the fragment at index 6 of home.fragments, which is shown once
        // the title button above is clicked and the looper is idle.
        home.fragments.get(6).getView().findViewById(R.id.btn_add_ip_device).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AcAddIPDevice.class.getName(), add.getComponent().getClassName());
        assertEquals("", add.getStringExtra("parentId"));
        home.fragments.get(6).getView().findViewById(R.id.btn_add_folder).performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(AcAddFolder.class.getName(), folder.getComponent().getClassName());
        assertEquals("", folder.getStringExtra("currentParent"));
    }

    @Test
    public void addsAnIpCameraAndAsksForEmptyFields() throws Exception {
        // With an empty alias and one channel, the empty-field toast is expected first.
        AcAddIPDevice add = addIpDevice("", "1");
        assertEquals(app.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_user_alias, "Gate");
        // An empty channel count gives the over-max-channel toast, not the empty-field one.
        type(add, R.id.et_channels, "");
        add.findViewById(R.id.btn_add_device).performClick();
        assertEquals(app.getString(R.string.over_maxchannel), ShadowToast.getTextOfLatestToast());

        add = addIpDevice("Gate", "1");
        // add is reassigned above, so the lambda needs this effectively final copy.
        AcAddIPDevice screen = add;
        waitUntil(() -> screen.isFinishing());
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        PlayNode gate = node("Gate");
        assertTrue(gate.isCamera());
        // With one channel and the stream left untouched, the stored id carries DevChNo=0 and
        // DevStreamNo=1, so sub stream is the default.
        assertEquals("VendorId=0,DevId=,DevIp=192.168.1.20,DevPort=34567,DevUserName=admin,DevUserPwd=pw,DevChNo=0,DevStreamNo=1",
                gate.getDeviceId());
    }

    @Test
    public void addsAnIpCameraWithThePickedStream() throws Exception {
        AcAddIPDevice add = start(new Intent(app, AcAddIPDevice.class).putExtra("parentId", ""));
        // Trace: on the first pass (stream 0) row 1 is checked, which is the default sub stream,
        // and row 0 is then picked. On the second pass (stream 1) row 0 is checked, showing that
        // the picker reopens on the last choice, and row 1 is picked.
        for (int stream : new int[]{0, 1}) {
            add.findViewById(R.id.et_stream).performClick();
            IntentForResult call = shadowOf(add).getNextStartedActivityForResult();
            AcStreamSelect picker = start(call.intent);
            ListView rows = picker.findViewById(R.id.list);
            assertTrue(((Checkable) rows.getChildAt(1 - stream)).isChecked());
            assertFalse(((Checkable) rows.getChildAt(stream)).isChecked());
            shadowOf(rows).performItemClick(stream);
            assertTrue(picker.isFinishing());
            // Hands the picker's result back by hand, because Robolectric does not deliver it
            // between activities.
            shadowOf(add).receiveResult(call.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(app.getString(stream == 1 ? R.string.subtype : R.string.maintype), text(add, R.id.et_stream));
        }
        addIpDevice(add, "Porch", "1");
        waitUntil(() -> add.isFinishing());
        // The last pick, 1, is what the new node keeps.
        assertEquals(1, node("Porch").dev_stream_no);
    }

    @Test
    public void editsARecorderWhoseChannelsFollow() throws Exception {
        AcAddIPDevice added = addIpDevice("NVR", "4");
        waitUntil(() -> added.isFinishing());
        // Four channels are expected to give the recorder node plus one node per channel: 1 + 4 =
        // 5.
        assertEquals(5, app.getPlayNodes().size());
        PlayNode nvr = node("NVR");
        assertTrue(nvr.IsDvr());

        AcAddIPDevice edit = start(new Intent(app, AcAddIPDevice.class).putExtra("isModify", true)
                .putExtra("currentId", nvr.getNode().dwNodeId));
        assertEquals(app.getString(R.string.modify_device_paramete), text(edit, R.id.title_name));
        assertEquals("192.168.1.20", text(edit, R.id.et_ip_address));
        assertEquals("34567", text(edit, R.id.et_port));
        type(edit, R.id.et_user_alias, "Store NVR");
        type(edit, R.id.et_ip_address, "192.168.1.30");
        edit.findViewById(R.id.et_stream).performClick();
        // Feeds a stream of 0 straight back as the picker's result, without starting the picker.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("stream", 0));
        edit.findViewById(R.id.btn_add_device).performClick();
        waitUntil(() -> edit.isFinishing());
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("192.168.1.30", node("Store NVR").dev_addr);
        // Changing the recorder's address is expected to carry over to its channel nodes. The
        // fourth channel's dev_ch_no is 3, so channel numbers count from 0.
        assertEquals("192.168.1.30", node("CH4").dev_addr);
        assertEquals(3, node("CH4").dev_ch_no);
        assertEquals(0, node("Store NVR").dev_stream_no);
    }

    @Test
    public void createsAFolderAndRenamesANode() throws Exception {
        AcAddFolder folder = start(new Intent(app, AcAddFolder.class).putExtra("currentParent", ""));
        // Saving with an empty name shows the empty-directory toast and the screen stays open.
        folder.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.input_not_empty_directory), ShadowToast.getTextOfLatestToast());
        type(folder, R.id.et_user_alias, "Shop");
        folder.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> folder.isFinishing());
        List<DevItemInfo> tree = new ArrayList<>();
        // The handler runs on the main looper, so idle() below must run before the list is filled.
        ClientCore.getInstance().getNodeList("", 0, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                tree.addAll(((ResponseDevList) msg.obj).b.nodes);
            }
        });
        idle();
        assertEquals("Shop", tree.get(0).node_name);
        // The test expects a new folder to show up first in the root listing, with node_type 0.
        assertEquals(0, tree.get(0).node_type);

        AcAddIPDevice added = addIpDevice("Yard", "1");
        waitUntil(() -> added.isFinishing());
        AcAddFolder rename = start(new Intent(app, AcAddFolder.class).putExtra("isModify", true)
                .putExtra("currentId", node("Yard").getNode().dwNodeId));
        assertEquals("Yard", text(rename, R.id.et_user_alias));
        type(rename, R.id.et_user_alias, "Back yard");
        rename.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> rename.isFinishing());
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(node("Back yard").isCamera());
    }

    @Test
    public void changesASearchedDevicesAddressNameAndPassword() throws Exception {
        SearchDeviceInfo found = new SearchDeviceInfo();
        found.sDevId = "LAN-7";
        found.sDevName = "Porch";
        found.sIpaddr_1 = "192.168.1.10";
        found.sNetmask_1 = "255.255.255.0";
        found.sGateway_1 = "192.168.1.1";
        // The device list is static, so the modify screens read and write this same object;
        // clearing it keeps other tests' entries out.
        AcSearchDevice.deviceList = new ArrayList<>();
        AcSearchDevice.deviceList.add(found);
        org.robolectric.android.controller.ActivityController<AcModifyLocalDevice> menu = Robolectric.buildActivity(
                AcModifyLocalDevice.class, new Intent(app, AcModifyLocalDevice.class).putExtra("node", found).putExtra("position", 0)).setup();
        assertEquals("Porch", text(menu.get(), R.id.title_name));

        menu.get().findViewById(R.id.layout_m_ip).performClick();
        AcModifyLocalDeviceInfo ip = start(shadowOf(menu.get()).getNextStartedActivity());
        assertEquals("192.168.1.10", text(ip, R.id.et));
        // An address with an octet above 255 is expected to give the modify-failed toast and leave
        // the screen open.
        type(ip, R.id.et, "300.1.1.1");
        ip.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> app.getString(R.string.modify_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ip.isFinishing());
        type(ip, R.id.et, "192.168.1.50");
        ip.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> ip.isFinishing());
        // The saved address shows up both in AcModifyLocalDevice.device and in the search list
        // entry, so both refer to the same record.
        assertEquals("192.168.1.50", AcModifyLocalDevice.device.sIpaddr_1);
        assertEquals("192.168.1.50", AcSearchDevice.deviceList.get(0).sIpaddr_1);

        menu.get().findViewById(R.id.layout_m_name).performClick();
        AcModifyLocalDeviceInfo name = start(shadowOf(menu.get()).getNextStartedActivity());
        type(name, R.id.et, "Front porch");
        name.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> name.isFinishing());
        // Cycles the menu through pause and resume so that it shows the new name before the title
        // is checked.
        menu.pause().resume();
        assertEquals("Front porch", text(menu.get(), R.id.title_name));

        menu.get().findViewById(R.id.layout_m_pass).performClick();
        Intent passIntent = shadowOf(menu.get()).getNextStartedActivity();
        AcModifyLocalDeviceInfo pass = start(passIntent);
        type(pass, R.id.et, "s3cret");
        pass.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> pass.isFinishing());
        // Starts the same password screen again after the password became s3cret; with "wrong" in
        // et1 the change is expected to fail and the screen to stay open.
        AcModifyLocalDeviceInfo again = start(passIntent);
        type(again, R.id.et1, "wrong");
        type(again, R.id.et, "other");
        again.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> app.getString(R.string.modify_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
