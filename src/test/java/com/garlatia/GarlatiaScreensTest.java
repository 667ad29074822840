/*
 * Robolectric tests that open the garlatia device-settings, general-event, record-play, about,
 * server-list and account screens, click through them, and check the views, started intents,
 * toasts and results. Before each test, signIn accepts the privacy policy, starts the SDK and file
 * folders, and logs the shared ClientCore in as "garlatia". add registers a device both with
 * ClientCore and in the application's play nodes, so a screen given the node id finds it either
 * way. The test object listens on EventBus only while a delete is confirmed, and counts
 * DeletePlayNodeEvent posts in deleted. pick and assertOpens hold the shared steps for answering a
 * picker and for checking which screen a row starts.
 */
package com.garlatia;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.start;
import static com.talneto.Screens.text;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.Player.Source.TDateTime;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.cloud.CloudServiceActivity;
import com.garlatia.xvrview.GeneralEventActivity;
import com.garlatia.xvrview.SelectCheckTimeTypesActivity;
import com.talneto.AcAddSerialDevice;
import com.talneto.AcDevCode;
import com.talneto.AcDevGeneralConfig;
import com.talneto.AcDevNetConfig;
import com.talneto.AcDevSetPassword;
import com.talneto.AcDevVideoConfig;
import com.talneto.AcPrivacy;
import com.talneto.AcRemoteSearchVideo;
import com.talneto.AcSSIDList;
import com.talneto.AppMainApplication;
import com.talneto.common.RequestCodes;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.talneto.devicesettings.VideoPlanActivity;
import com.talneto.entity.Config;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.PlayNode;
import com.talneto.entity.SingleSelectBean;
import com.talneto.utils.AppConfig;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** garlatia's device settings, record play, about, account and server screens as their own code starts them. */
@RunWith(RobolectricTestRunner.class)
public class GarlatiaScreensTest {
    /**
     * The cast lets the tests read and replace the play-node list, and it fails if Robolectric is
     * set up with another application class.
     */
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    /**
     * Nodes that add registers here are what the screens load, and the tests read them back from
     * here to see whether a delete took effect.
     */
    private final ClientCore cloud = ClientCore.getInstance();
    /**
     * JUnit makes a new test object for each test, so this count starts at 0 every time.
     */
    private int deleted;

    @Before
    public void signIn() {
        // The flag is stored before initSdk runs.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        Config.initCommonFileDir(app);
        // The assignment inside the call also sets AppConfig.username, which the account test
        // later changes; signIn runs before every test, so each test starts as "garlatia" again.
        cloud.loginServerAtUserId(app, AppConfig.username = "garlatia", "pw", null);
    }

    @Subscribe
    public void onDeleted(DeletePlayNodeEvent event) {
        // This is called only between register and unregister in the delete test, so a value of 1
        // means exactly one delete event was posted.
        deleted++;
    }

    /** A device of the account (type 1 DVR, 2 camera), also in the app's play nodes. */
    private PlayNode add(String devId, int type, int chNo, int chNum) {
        DevItemInfo item = new DevItemInfo();
        // The same string serves as both the device id and the shown name, which is why the DVR
        // screen's title equals devId.
        item.dev_id = item.node_name = devId;
        item.node_type = type;
        item.dev_ch_no = chNo;
        item.dev_ch_num = chNum;
        // Registering with the cloud is what lets cloud.getNode find the node and lets a delete
        // remove it.
        cloud.addNode(item);
        // The test copies the current list, appends to the copy and sets it back, instead of
        // changing the list the application returned.
        List<PlayNode> nodes = new ArrayList<>(app.getPlayNodes());
        nodes.add(PlayNode.ChangeData(item));
        app.setPlayNodes(nodes);
        // The returned node is the one just appended, and its node.dwNodeId is what the tests pass
        // as the screens' "position" extra.
        return nodes.get(nodes.size() - 1);
    }

    /** Taps row position of the picker the caller started and gives back the picker's answer. */
    private static Intent pick(Activity caller, int position) throws Exception {
        // This takes the caller's next started-for-result intent, so the caller must have started
        // the picker; if nothing was started the intent is null and the test fails here.
        Activity picker = start(shadowOf(caller).getNextStartedActivityForResult().intent);
        idle();
        // The picker's R.id.recycler may be a support-library or an AndroidX RecyclerView, so the
        // support type is tried first and the AndroidX cast is used only when that gives no
        // holder.
        android.support.v7.widget.RecyclerView.ViewHolder support = null;
        View list = picker.findViewById(R.id.recycler);
        if (list instanceof android.support.v7.widget.RecyclerView)
            support = ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(position);
        (support != null ? support.itemView
                : ((androidx.recyclerview.widget.RecyclerView) list).findViewHolderForAdapterPosition(position).itemView).performClick();
        // Clicking a row must close the picker, and the picker's result intent is what the caller
        // receives back.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Each call takes the next started intent, so rows must be clicked and checked one at a time;
     * a row that starts nothing would leave the intent null and fail the test.
     */
    private void assertOpens(Activity ac, int row, Class<?> screen) {
        assertEquals(View.VISIBLE, ac.findViewById(row).getVisibility());
        ac.findViewById(row).performClick();
        IntentForResult next = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_MODIFY_DEVICE, next.requestCode);
    }

    /**
     * A DVR shows the remote-config section and its eleven rows, each opening its own screen;
     * confirming delete removes the node from the cloud, posts one delete event, and closes with
     * RESULT_OK.
     */
    @Test
    public void modifyDeviceRowsOpenTheirScreensAndDeleteRemovesTheDevice() throws Exception {
        // Type 1 with 4 channels, starting at channel 0.
        PlayNode dvr = add("GM-DVR", 1, 0, 4);
        AcModifyDevice ac = start(new Intent(app, AcModifyDevice.class).putExtra("position", dvr.node.dwNodeId)
                .putExtra("iConnMode", 2).putExtra("iChNo", 0));
        // The hidden progress view marks the end of the screen's device loading, and the row
        // checks are only valid after that.
        waitUntil(() -> ac.findViewById(R.id.ll_show_pb).getVisibility() == View.GONE);
        assertEquals("GM-DVR", text(ac, R.id.title_name));
        assertEquals(View.VISIBLE, ac.findViewById(R.id.frame_dev_remote_config).getVisibility());
        for (int row : new int[]{R.id.layout_m_wifi, R.id.layout_m_defence_settings, R.id.layout_m_camera, R.id.layout_m_code})
            assertEquals(View.GONE, ac.findViewById(row).getVisibility());
        // rows and screens are paired by index, and both hold 11 entries.
        int[] rows = {R.id.layout_m_parameters, R.id.layout_m_remote, R.id.layout_m_general_event, R.id.layout_m_video_plan,
                R.id.layout_yun_storage, R.id.layout_m_set_password, R.id.layout_m_info, R.id.layout_m_time,
                R.id.layout_m_netconfig, R.id.layout_m_general_config, R.id.layout_m_video_config};
        Class<?>[] screens = {AcAddSerialDevice.class, AcRemoteSearchVideo.class, GeneralEventActivity.class, VideoPlanActivity.class,
                CloudServiceActivity.class, AcDevSetPassword.class, AcDevInfo1.class, AcDevTime1.class,
                AcDevNetConfig.class, AcDevGeneralConfig.class, AcDevVideoConfig.class};
        for (int i = 0; i < rows.length; i++)
            assertOpens(ac, rows[i], screens[i]);

        // The listener is registered only around the delete, so events posted earlier in the test
        // are not counted.
        EventBus.getDefault().register(this);
        ac.findViewById(R.id.device_delete).performClick();
        // Delete first asks for confirmation, and only the positive button goes on to delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running queued main-thread work lets the delete finish before its toast, result and
        // event are checked.
        idle();
        // Unregistering before the asserts keeps a failed assertion from leaving this object
        // subscribed to the default bus for later tests.
        EventBus.getDefault().unregister(this);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        assertEquals(1, deleted);
        assertNull(cloud.getNode(dvr.node.dwNodeId));
    }

    /**
     * With an id that matches no node, the screen shows no dialog, and confirming delete does not
     * close it.
     */
    @Test
    public void anUnknownDeviceAsksNothingAndDeletesNothing() throws Exception {
        AcModifyDevice ac = start(new Intent(app, AcModifyDevice.class).putExtra("position", "gone"));
        // There is no progress view to wait on here, so a short sleep and then idle let any
        // background load finish before the dialog check.
        Thread.sleep(100);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ac.findViewById(R.id.device_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ac.isFinishing());
    }

    @Test
    public void aCameraKeepsItsOwnRows() throws Exception {
        // Type 2 with one channel; no iConnMode or iChNo extras are passed for the camera.
        PlayNode camera = add("GM-CAM", 2, 0, 1);
        AcModifyDevice ac = start(new Intent(app, AcModifyDevice.class).putExtra("position", camera.node.dwNodeId));
        waitUntil(() -> ac.findViewById(R.id.ll_show_pb).getVisibility() == View.GONE);
        for (int row : new int[]{R.id.layout_m_defence_settings, R.id.layout_m_camera, R.id.layout_m_general_event,
                R.id.layout_m_video_plan, R.id.layout_m_time, R.id.layout_m_set_password, R.id.layout_m_info})
            assertEquals(View.GONE, ac.findViewById(row).getVisibility());
        // A camera keeps the wifi and code rows, which the DVR test found hidden.
        assertOpens(ac, R.id.layout_m_wifi, AcSSIDList.class);
        assertOpens(ac, R.id.layout_m_code, AcDevCode.class);
    }

    /**
     * Each alarm switch is written for the channel on show: switches set on one channel read back
     * checked on a new screen, and a different channel reads them unchecked.
     */
    @Test
    public void generalEventSwitchesAreReadAndWrittenPerChannel() throws Exception {
        // The DVR starts at channel 1 and has 4 channels.
        PlayNode dvr = add("GG-DVR", 1, 1, 4);
        Intent intent = new Intent(app, GeneralEventActivity.class).putExtra("currentId", dvr.getDeviceId())
                .putExtra("sDevId", dvr.node.sDevId).putExtra("dwNodeId", dvr.node.dwNodeId).putExtra("deviceName", "GG-DVR");
        GeneralEventActivity ac = start(intent);
        // A sleep and then idle give the screen's first read time to arrive before the switches
        // are checked.
        Thread.sleep(200);
        idle();
        assertEquals("Channel 1", text(ac, R.id.tv_channel));
        int[] switches = {R.id.tg_use_motion_alarm, R.id.tg_use_hide_alarm, R.id.tg_use_video_lose_alarm};
        // All three switches start off, and each click turns one on and sends one write.
        for (int id : switches) {
            assertFalse(((ToggleButton) ac.findViewById(id)).isChecked());
            ac.findViewById(id).performClick();
        }
        // One toast is expected per write, so three clicks give three toasts, the last one set_ok.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(app.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());

        // A new screen with the same intent has to load the state from the device, which shows the
        // writes were kept.
        GeneralEventActivity again = start(intent);
        waitUntil(() -> ((ToggleButton) again.findViewById(switches[0])).isChecked() && ((ToggleButton) again.findViewById(switches[1])).isChecked()
                && ((ToggleButton) again.findViewById(switches[2])).isChecked());
        again.findViewById(R.id.ll_channel).performClick();
        // peek leaves the intent in the queue, so pick can still take it and open the channel
        // picker.
        IntentForResult channels = shadowOf(again).peekNextStartedActivityForResult();
        // The picker is offered one entry per channel, 4 here, matching dev_ch_num.
        assertEquals(4, channels.intent.getIntegerArrayListExtra("CHANNEL_LIST").size());
        // The request intent is passed back with the picker's answer so that its request code
        // reaches the screen's result handling.
        shadowOf(again).receiveResult(channels.intent, Activity.RESULT_OK, pick(again, 2));
        // Row 2 of the 4-entry picker gives "Channel 3", and the switches for that channel then
        // load as all off.
        assertEquals("Channel 3", text(again, R.id.tv_channel));
        waitUntil(() -> !((ToggleButton) again.findViewById(switches[0])).isChecked() && !((ToggleButton) again.findViewById(switches[1])).isChecked()
                && !((ToggleButton) again.findViewById(switches[2])).isChecked());

        // A plain activity hosts the time-type picker, so pick can read what the picker started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCheckTimeTypesActivity.startForResult(host, 1);
        SingleSelectBean type = pick(host, 1).getParcelableExtra("SelectCheckTimeType");
        // Row 1 carries the value 2 and the text at index 1 of check_time_types.
        assertEquals(2, type.getIntValue());
        assertEquals(app.getResources().getStringArray(R.array.check_time_types)[1], type.getText());
    }

    /**
     * On the record-play screen, snapshots and recordings each write one file while playing; with
     * no recordings in the searched span, the screen closes with not_found_record.
     */
    @Test
    public void recordPlayFindsNoFilesAndClosesWhileItsControlsWorkBefore() throws Exception {
        // Mounted external storage is needed for the snapshot and recording files to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlayNode camera = add("RP-CAM", 2, 0, 1);
        // The screen reads these static fields as its search span: 8 to 9 o'clock on a day of next
        // year, for which the test expects no recordings.
        AcRemoteSearchVideo.startTime = time(8);
        AcRemoteSearchVideo.endTime = time(9);
        AcRemotePlay ac = Robolectric.buildActivity(AcRemotePlay.class,
                new Intent(app, AcRemotePlay.class).putExtra("currentId", camera.getDeviceId())).create().start().resume().get();
        File pictures = new File(Config.UserImageDir), videos = new File(Config.UserVideoDir);
        ac.findViewById(R.id.btn_play).performClick();
        ac.findViewById(R.id.btn_snap).performClick();
        // One play tap followed by one snap leaves exactly one picture file.
        assertEquals(1, pictures.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.image_save_in)));
        ac.findViewById(R.id.btn_record).performClick();
        // The first record tap starts a recording and the second stops it, leaving one video file.
        ac.findViewById(R.id.btn_record).performClick();
        assertEquals(1, videos.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.video_save_in)));
        // A second play tap changes the playing state, so the following snap adds no picture and
        // the count stays at 1.
        ac.findViewById(R.id.btn_play).performClick();
        ac.findViewById(R.id.btn_snap).performClick();
        assertEquals(1, pictures.list().length);

        // The no-records result arrives after the controls have been used, and the screen then
        // finishes by itself.
        waitUntil(ac::isFinishing);
        assertEquals(app.getString(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a date in next year from the current calendar year plus one, with month field 5, day
     * 1 and the given hour; minutes and seconds keep their defaults.
     */
    private static TDateTime time(int hour) {
        TDateTime t = new TDateTime();
        t.iYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        t.iMonth = 5;
        t.iDay = 1;
        t.iHour = hour;
        return t;
    }

    /**
     * Before the about screen is checked, the host is set up so getCurrentServer returns the
     * values that the server line must show.
     */
    @Test
    public void aboutShowsVersionServerAndProtocolAndServerListLoads() throws Exception {
        cloud.setupHost(AppConfig.serverHost, 0, null, 2, AppConfig.appId, "", "", "");
        AcCheckUpdate about = start(new Intent(app, AcCheckUpdate.class));
        assertEquals(app.getString(R.string.abouttitle) + "  " + app.getString(R.string.app_name), text(about, R.id.tv_title));
        assertTrue(text(about, R.id.version).endsWith(AppConfig.versionName));
        String[] server = cloud.getCurrentServer();
        // The server line joins the first two entries of getCurrentServer as
        // "Ser:<first>,<second>".
        assertEquals("Ser:" + server[0] + "," + server[1], text(about, R.id.server));
        assertEquals(View.GONE, about.findViewById(R.id.btn_feedback).getVisibility());
        about.findViewById(R.id.tv_showpro).performClick();
        assertEquals(AcPrivacy.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // The check-version row closes the about screen.
        about.findViewById(R.id.check_version).performClick();
        assertTrue(about.isFinishing());

        // The server list loads without closing and without showing any toast.
        AcServerMangaer servers = start(new Intent(app, AcServerMangaer.class));
        idle();
        assertFalse(servers.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void accountInformationComesFromTheCloudAndAnUnknownUserCloses() throws Exception {
        // Info for the signed-in user fills userId, leaves the phone hint empty, and hides the
        // password row.
        AcShowCountInformation info = start(new Intent(app, AcShowCountInformation.class));
        idle();
        assertEquals("garlatia", ((EditText) info.findViewById(R.id.userId)).getText().toString());
        assertEquals("", ((EditText) info.findViewById(R.id.phone)).getHint().toString());
        assertEquals(View.GONE, info.findViewById(R.id.rl_pwd).getVisibility());
        assertFalse(info.isFinishing());

        // This changes the static username for the rest of this test only, since signIn sets it
        // back before the next test.
        AppConfig.username = "nobody";
        AcShowCountInformation unknown = start(new Intent(app, AcShowCountInformation.class));
        idle();
        assertTrue(unknown.isFinishing());
        assertEquals("this is count message case 1", ShadowToast.getTextOfLatestToast());
    }
}
