/*
 * Walks the device settings screens the way the device list opens them, using the ClientCore
 * singleton and the camera and alarm SDK clients. Their stored state outlives a single screen, so
 * most writes are confirmed by starting the same screen again and reading its views. signIn
 * prepares the SDK, push, file folders and a login before each case. add registers a device with
 * the cloud and with the application's node list, extras builds the ids these screens read, and
 * pick answers a picker screen that the caller started for result. Some cases swap an SDK client
 * for an anonymous subclass that fails, or blocks on a CountDownLatch to hold a load open at a
 * chosen moment, and the instance subscribes to EventBus to count delete events.
 */
package com.talneto;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.start;
import static com.talneto.Screens.text;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import camera.sdk.client.AlarmClient;
import camera.sdk.client.CameraClient;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TCameraParam;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.cloud.CloudServiceActivity;
import com.igexin.sdk.PushManager;
import com.renlavel.main.getui.PushHelper;
import com.talneto.common.RequestCodes;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.talneto.devicesettings.EditVideoPlanActivity;
import com.talneto.devicesettings.GeneralEventActivity;
import com.talneto.devicesettings.SelectCheckTimeTypesActivity;
import com.talneto.devicesettings.SelectNTPServerActivity;
import com.talneto.devicesettings.SelectPlanTimeActivity;
import com.talneto.devicesettings.SelectTimeZoneActivity;
import com.talneto.devicesettings.SelectWeekActivity;
import com.talneto.devicesettings.SelectWeeksActivity;
import com.talneto.devicesettings.VideoPlanActivity;
import com.talneto.entity.Config;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.MultipleSelectBean;
import com.talneto.entity.PlayNode;
import com.talneto.entity.SingleSelectBean;
import com.talneto.entity.json.ChannelInfoRep;
import com.talneto.entity.json.DevTimeRep;
import com.talneto.entity.json.VideoPlanInfo;
import com.talneto.utils.NodeUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The device settings screens as the device list opens them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private final ClientCore cloud = ClientCore.getInstance();
    /**
     * Counts DeletePlayNodeEvent posts received while this instance is registered on EventBus.
     */
    private int deleted;

    @Before
    public void signIn() {
        // The privacy preference must be true before initSdk, or the SDK is not built.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        PushHelper.initPush(app);
        Config.initCommonFileDir(app);
        // Logging in before each case gives cloud an account for add() to attach devices to.
        cloud.loginServerAtUserId(app, "settings", "pw", null);
    }

    @Subscribe
    public void onDeleted(DeletePlayNodeEvent event) {
        deleted++;
    }

    /** A device of the account (type 1 DVR, 2 camera), also in the app's play nodes. */
    private PlayNode add(String devId, int type, int chNo, int chNum) {
        DevItemInfo item = new DevItemInfo();
        item.dev_id = devId;
        item.node_name = devId;
        item.node_type = type;
        item.dev_ch_no = chNo;
        item.dev_ch_num = chNum;
        cloud.addNode(item);
        // A new list is built from the current nodes plus the converted item. The node returned is
        // the instance handed to setPlayNodes, so later lookups by its ids find it.
        List<PlayNode> nodes = new ArrayList<>(app.getPlayNodes());
        nodes.add(PlayNode.ChangeData(item));
        app.setPlayNodes(nodes);
        return nodes.get(nodes.size() - 1);
    }

    private static Intent extras(Class<?> screen, PlayNode node) {
        // Each settings screen identifies the device through currentId, sDevId, dwNodeId and its
        // name.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("currentId", node.getDeviceId())
                .putExtra("sDevId", node.node.sDevId).putExtra("dwNodeId", node.node.dwNodeId).putExtra("deviceName", node.getName());
    }

    /** Taps row position of a picker list and hands its answer back to the caller. */
    private static Intent pick(Activity caller, int position) throws Exception {
        // Takes and consumes the intent the caller started for result, so callers that must send
        // the answer back against that same intent peek it first. idle() lets the RecyclerView
        // bind its rows before the holder at position is looked up; a holder that is still null
        // there throws.
        Activity picker = start(shadowOf(caller).getNextStartedActivityForResult().intent);
        idle();
        ((RecyclerView) picker.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    private static boolean loaded() {
        // Loading counts as finished once the latest dialog is hidden; this needs some dialog to
        // have been shown already.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void deviceListOpensSettingsWhoseRowsOpenTheirScreensAndDeleteRemovesTheDevice() throws Exception {
        // A DVR at channel 0 with 4 channels.
        PlayNode dvr = add("MD-DVR", 1, 0, 4);
        AcHomeMain home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        // Tab 4 holds the device list, whose rows follow the application's play node order, so a
        // node's index is also its row.
        home.selectTab(4);
        idle();
        ListView devices = home.fragments.get(4).getView().findViewById(R.id.lvLive);
        devices.performItemClick(null, app.getPlayNodes().indexOf(dvr), 0);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        // The position extra carries the node id, not a list index.
        assertEquals(dvr.node.dwNodeId, open.getStringExtra("position"));
        AcModifyDevInfo ac = start(open);
        // The progress layout hides when the device info load ends.
        waitUntil(() -> ac.findViewById(R.id.ll_show_pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ac.findViewById(R.id.frame_dev_remote_config).getVisibility());
        for (int row : new int[]{R.id.layout_m_wifi, R.id.layout_m_defence_settings, R.id.layout_m_camera, R.id.layout_m_code})
            assertEquals(View.GONE, ac.findViewById(row).getVisibility());
        // rows[i] must open screens[i], so the two arrays are kept in the same order; every row
        // must start its screen for result with REQUEST_MODIFY_DEVICE.
        int[] rows = {R.id.layout_m_parameters, R.id.layout_m_remote, R.id.layout_m_general_event, R.id.layout_m_video_plan,
                R.id.layout_yun_storage, R.id.layout_m_set_password, R.id.layout_m_info, R.id.layout_m_time,
                R.id.layout_m_netconfig, R.id.layout_m_general_config, R.id.layout_m_video_config};
        Class<?>[] screens = {AcAddSerialDevice.class, AcRemoteSearchVideo.class, GeneralEventActivity.class, VideoPlanActivity.class,
                CloudServiceActivity.class, AcDevSetPassword.class, AcDevInfo1.class, AcDevTime1.class,
                AcDevNetConfig.class, AcDevGeneralConfig.class, AcDevVideoConfig.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(View.VISIBLE, ac.findViewById(rows[i]).getVisibility());
            ac.findViewById(rows[i]).performClick();
            IntentForResult next = shadowOf(ac).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(RequestCodes.REQUEST_MODIFY_DEVICE, next.requestCode);
        }

        // Registered only around the delete, so deleted counts exactly the events the delete
        // posts.
        EventBus.getDefault().register(this);
        ac.findViewById(R.id.device_delete).performClick();
        // The confirm dialog's positive button runs the delete, and idle() lets its reply be
        // handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        EventBus.getDefault().unregister(this);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        assertEquals(1, deleted);
        assertNull(cloud.getNode(dvr.node.dwNodeId));

        // The home screen removes the node from the application and from its list adapter only
        // when the settings result comes back.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertNull(NodeUtils.findNode(app.getPlayNodes(), dvr.node.dwNodeId));
        assertEquals(app.getPlayNodes().size(), devices.getAdapter().getCount());
    }

    @Test
    public void aCameraShowsItsOwnRows() throws Exception {
        // A single-channel camera hides the DVR-only rows, and its encoding row opens AcDevCode
        // with the camera's device id.
        PlayNode camera = add("MD-CAM", 2, 0, 1);
        AcModifyDevInfo ac = start(new Intent(app, AcModifyDevInfo.class).putExtra("position", camera.node.dwNodeId));
        waitUntil(() -> ac.findViewById(R.id.ll_show_pb).getVisibility() == View.GONE);
        for (int row : new int[]{R.id.layout_m_defence_settings, R.id.layout_m_general_event, R.id.layout_m_video_plan,
                R.id.layout_m_time, R.id.layout_m_set_password, R.id.layout_m_info})
            assertEquals(View.GONE, ac.findViewById(row).getVisibility());
        ac.findViewById(R.id.layout_m_code).performClick();
        Intent code = shadowOf(ac).getNextStartedActivityForResult().intent;
        assertEquals(AcDevCode.class.getName(), code.getComponent().getClassName());
        assertEquals(camera.getDeviceId(), code.getStringExtra("currentId"));
    }

    @Test
    public void settingsOfANodeNoLongerListedShowNoEndlessLoading() throws Exception {
        // The node id matches no node, so the screen must not show a loading dialog at all.
        start(new Intent(app, AcModifyDevInfo.class).putExtra("position", "gone"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOldDeviceBlocksVideoPlanAndGeneralEventAndSetsItsTimeInAcDevTime() throws Exception {
        PlayNode dvr = add("OLD-DVR", 1, 0, 4);
        // These firmware values make the screen treat the device as old.
        new CameraClient().setFirmware(dvr.getDeviceId(), 500, "2018-04-02");
        AcModifyDevInfo ac = start(new Intent(app, AcModifyDevInfo.class).putExtra("position", dvr.node.dwNodeId));
        waitUntil(() -> ac.findViewById(R.id.ll_show_pb).getVisibility() == View.GONE);
        // Each blocked row shows dev_not_support and starts no screen.
        for (int row : new int[]{R.id.layout_m_video_plan, R.id.layout_m_general_event}) {
            ac.findViewById(row).performClick();
            assertEquals(app.getString(R.string.dev_not_support), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(ac).getNextStartedActivity());
        }
        ac.findViewById(R.id.layout_m_time).performClick();
        // For this device the time row opens AcDevTime instead of AcDevTime1.
        assertEquals(AcDevTime.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraFlipIsWrittenAndReadBack() throws Exception {
        Intent intent = extras(AcCameraInfo.class, add("CI-CAM", 2, 0, 1));
        AcCameraInfo ac = start(intent);
        waitUntil(() -> !ac.loadingDialog.isShowing());
        ToggleButton flip = ac.findViewById(R.id.camera_rotate);
        assertFalse(flip.isChecked());
        // The flip is written as soon as it is toggled, and the screen finishes with
        // modify_success; reopening with the same intent must show it checked.
        flip.performClick();
        waitUntil(ac::isFinishing);
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        AcCameraInfo again = start(intent);
        waitUntil(() -> !again.loadingDialog.isShowing());
        assertTrue(((ToggleButton) again.findViewById(R.id.camera_rotate)).isChecked());
    }

    @Test
    public void cameraInfoClosesItsDialogWhenDestroyedDuringTheLoad() throws Exception {
        // getCameraParam blocks on this latch, holding the load open on its worker thread while
        // the activity is destroyed; the finally block releases it so that thread does not hang
        // once the case ends.
        CountDownLatch answer = new CountDownLatch(1);
        app.setCameraSdk(new CameraClient() {
            @Override
            public int getCameraParam(String devId, TCameraParam param) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                }
                return super.getCameraParam(devId, param);
            }
        });
        ActivityController<AcCameraInfo> controller = Robolectric.buildActivity(AcCameraInfo.class,
                extras(AcCameraInfo.class, add("CI-TURN", 2, 0, 1))).setup();
        try {
            assertTrue(controller.get().loadingDialog.isShowing());
            controller.pause().stop().destroy();
            // Destroying the activity in the middle of the load must dismiss the loading dialog.
            assertFalse(controller.get().loadingDialog.isShowing());
        } finally {
            answer.countDown();
        }
    }

    @Test
    public void encodingOfAChannelIsEditedAndSaved() throws Exception {
        // iChNo 1 is the second channel, which the screen shows as "2".
        Intent intent = extras(AcDevCode.class, add("DC-DVR", 1, 0, 4)).putExtra("iChNo", 1);
        AcDevCode ac = start(intent);
        // tv_frame is filled when the encoding load ends, so text in it marks the load as done.
        waitUntil(() -> text(ac, R.id.tv_frame).length() > 0);
        assertEquals("2", text(ac, R.id.tv_ch));
        assertEquals("720P", text(ac, R.id.tv_resolution));
        ac.findViewById(R.id.layout_m_code_3).performClick();
        // Dialog items are picked by position; each row click opens a fresh AlertDialog, so
        // getLatestAlertDialog returns the one just shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ac.findViewById(R.id.layout_m_code_4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        ac.findViewById(R.id.layout_m_code_2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ac.findViewById(R.id.layout_m_code_3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("D1", text(ac, R.id.tv_resolution));
        ac.findViewById(R.id.btn_coding_save).performClick();
        waitUntil(ac::isFinishing);
        assertEquals(app.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());

        // Reopening channel 1 shows the saved frame rate and resolution, while channel 0 still
        // shows 25, so the save touched only the chosen channel.
        AcDevCode again = start(intent);
        waitUntil(() -> text(again, R.id.tv_frame).length() > 0);
        assertEquals("10", text(again, R.id.tv_frame));
        assertEquals("1080P", text(again, R.id.tv_resolution));
        // putExtra changes the same intent, so this start reads channel 0.
        AcDevCode first = start(intent.putExtra("iChNo", 0));
        waitUntil(() -> text(first, R.id.tv_frame).length() > 0);
        assertEquals("25", text(first, R.id.tv_frame));
    }

    @Test
    public void alarmSettingsSavePushMotionAndSensitivity() throws Exception {
        Intent intent = extras(AcAlertSettings.class, add("AS-CAM", 2, 0, 1));
        AcAlertSettings ac = start(intent);
        // tv_sensor gets its text when the alarm settings load ends; it starts at "Medium".
        waitUntil(() -> text(ac, R.id.tv_sensor).length() > 0);
        ToggleButton push = ac.findViewById(R.id.toggle_notify), motion = ac.findViewById(R.id.toggle_action_switch);
        assertFalse(push.isChecked());
        assertFalse(motion.isChecked());
        assertEquals("Medium", text(ac, R.id.tv_sensor));

        ac.findViewById(R.id.rl_sensor_level).performClick();
        IntentForResult level = shadowOf(ac).getNextStartedActivityForResult();
        // Row 4 is picked and the picker finishes; its own result code and intent are fed back,
        // after which the screen shows "Highest".
        AcAlarmMotionDetect picker = start(level.intent);
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 4, 4);
        assertTrue(picker.isFinishing());
        shadowOf(ac).receiveResult(level.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Highest", text(ac, R.id.tv_sensor));
        push.performClick();
        motion.performClick();
        ac.findViewById(R.id.save_btn).performClick();
        // Saving shows two toasts, and only after the second is the screen finished with its
        // dialog hidden.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ac.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reopening must show both switches on and the level "Highest".
        AcAlertSettings again = start(intent);
        waitUntil(() -> text(again, R.id.tv_sensor).length() > 0);
        assertTrue(((ToggleButton) again.findViewById(R.id.toggle_notify)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggle_action_switch)).isChecked());
        assertEquals("Highest", text(again, R.id.tv_sensor));
    }

    @Test
    public void aFailedSensitivitySaveLeavesTheMotionSwitchAndIsSentAgain() throws Exception {
        AcAlertSettings ac = start(extras(AcAlertSettings.class, add("AS-FAIL", 2, 0, 1)));
        waitUntil(() -> text(ac, R.id.tv_sensor).length() > 0);
        // The real client is kept so it can be put back; the replacement returns -1 from
        // setMotionDetect, so the sensitivity write fails.
        AlarmClient device = ac.alarmClient;
        ac.alarmClient = new AlarmClient(app) {
            @Override
            public int setMotionDetect(String devId, TAlarmMotionDetect motion) {
                return -1;
            }
        };
        ac.findViewById(R.id.rl_sensor_level).performClick();
        // A picker result carrying Sensor 5 is fed straight back without starting the picker.
        shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("Sensor", 5));
        ac.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.modify_failed), ShadowToast.getTextOfLatestToast());
        // After the failed write the motion switch stays off and the screen stays open, with a
        // single modify_failed toast.
        assertFalse(((ToggleButton) ac.findViewById(R.id.toggle_action_switch)).isChecked());

        // With the real client back, the same save succeeds; the device then holds level 5 with
        // motion still off, so the sensitivity was sent again without turning motion on.
        ac.alarmClient = device;
        ac.findViewById(R.id.save_btn).performClick();
        waitUntil(ac::isFinishing);
        TAlarmMotionDetect kept = new TAlarmMotionDetect();
        device.getMotionDetect(0, ac.currentId, kept);
        assertArrayEquals(new int[]{0, 5}, new int[]{kept.bIfEnable, kept.iLevel});
    }

    @Test
    public void aPushChangeWithoutPushTokenIsTurnedBack() throws Exception {
        AcAlertSettings ac = start(extras(AcAlertSettings.class, add("AS-NOTOKEN", 2, 0, 1)));
        waitUntil(() -> text(ac, R.id.tv_sensor).length() > 0);
        // Turning the privacy policy strategy off leaves push without a token; it is turned back
        // on right after the save, so later cases have push again.
        PushManager.getInstance().setPrivacyPolicyStrategy(app, false);
        ToggleButton push = ac.findViewById(R.id.toggle_notify);
        push.performClick();
        ac.findViewById(R.id.save_btn).performClick();
        idle();
        PushManager.getInstance().setPrivacyPolicyStrategy(app, true);
        // The push switch is turned back, modify_failed is shown, the dialog is hidden and the
        // screen stays open.
        assertFalse(push.isChecked());
        assertEquals(app.getString(R.string.modify_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ac.isFinishing());
    }

    @Test
    public void alarmTimeReturnsWeekdaysAndSpans() throws Exception {
        // rb_1 and rb_3 tick the first and third weekdays, which gives weeks {1, 0, 1, 0, 0, 0,
        // 0}.
        AcAlertTime ac = start(new Intent(app, AcAlertTime.class));
        ((CheckBox) ac.findViewById(R.id.rb_1)).setChecked(true);
        ((CheckBox) ac.findViewById(R.id.rb_3)).setChecked(true);
        ListView spans = ac.findViewById(R.id.lvLive);
        // Row 1 is a CheckBox showing "12:00-23:59", and clicking it leaves that span disabled
        // while span 0 stays enabled. timeListInfo is static, so it is read after the screen
        // returns RESULT_OK.
        CheckBox second = (CheckBox) spans.getAdapter().getView(1, null, spans);
        assertEquals("12:00-23:59", second.getText().toString());
        second.performClick();
        ac.findViewById(R.id.save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertArrayEquals(new int[]{1, 0, 1, 0, 0, 0, 0}, AcAlertTime.timeListInfo.getWeeks());
        assertTrue(AcAlertTime.timeListInfo.getTimeList().get(0).enabled);
        assertFalse(AcAlertTime.timeListInfo.getTimeList().get(1).enabled);
    }

    @Test
    public void generalEventSwitchesAreReadAndWrittenPerChannel() throws Exception {
        // Device ids carry the channel as "DevChNo=n", so replacing that part addresses another
        // channel of the same DVR.
        PlayNode dvr = add("GE-DVR", 1, 1, 4);
        String channel0 = dvr.getDeviceId().replace("DevChNo=1", "DevChNo=0");
        TAlarmMotionDetect on = new TAlarmMotionDetect();
        on.bIfEnable = 1;
        // Motion and the custom command value are set on channel 0 before the screen opens, so its
        // motion and video loss switches load on while hide stays off.
        new AlarmClient(app).setMotionDetect(channel0, on);
        app.getCameraSdk().callCustomFunc(channel0, 66051, "{\"Operation\":108,\"Request_Type\":1,\"Value\":{\"Channel\":0,\"Enable\":1}}".getBytes());

        GeneralEventActivity ac = start(extras(GeneralEventActivity.class, dvr));
        ToggleButton motion = ac.findViewById(R.id.tg_use_motion_alarm), hide = ac.findViewById(R.id.tg_use_hide_alarm),
                loss = ac.findViewById(R.id.tg_use_video_lose_alarm);
        waitUntil(() -> motion.isChecked() && loss.isChecked());
        assertFalse(hide.isChecked());
        // Channels are shown counting from one, so channel 0 reads "Channel 1".
        assertEquals("Channel 1", text(ac, R.id.tv_channel));
        // Each switch is written when clicked and confirmed with a set_ok toast.
        hide.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());

        ac.findViewById(R.id.ll_channel).performClick();
        // peek leaves the started intent for pick to consume; CHANNEL_LIST holds 0 to 3 for the 4
        // channels.
        IntentForResult channels = shadowOf(ac).peekNextStartedActivityForResult();
        assertEquals(Arrays.asList(0, 1, 2, 3), channels.intent.getIntegerArrayListExtra("CHANNEL_LIST"));
        shadowOf(ac).receiveResult(channels.intent, Activity.RESULT_OK, pick(ac, 2));
        assertEquals("Channel 3", text(ac, R.id.tv_channel));
        // Nothing was set on channel 2, so both switches go off after its load.
        waitUntil(() -> !motion.isChecked() && !loss.isChecked());
        motion.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);

        // The motion click on channel 2 was written to channel 2, and the value read back with the
        // custom command shows Enable 1 in its first entry from the earlier hide click.
        TAlarmMotionDetect kept = new TAlarmMotionDetect();
        new AlarmClient(app).getMotionDetect(0, channel0.replace("DevChNo=0", "DevChNo=2"), kept);
        assertEquals(1, kept.bIfEnable);
        byte[] hidden = app.getCameraSdk().callCustomFunc(channel0, 66051, "{\"Operation\":107,\"Request_Type\":0}".getBytes());
        assertEquals(1, JSON.parseObject(new String(hidden), ChannelInfoRep.class).getValue().get(0).getEnable());
    }

    @Test
    public void motionRowAndSwitchFollowTheChosenChannelsOwnMotionSettings() throws Exception {
        PlayNode dvr = add("GE-MOTION", 1, 0, 4);
        GeneralEventActivity ac = start(extras(GeneralEventActivity.class, dvr));
        CountDownLatch reading = new CountDownLatch(1), answer = new CountDownLatch(1);
        // The private sdkManager is replaced: reading channel 1 fails with -1, and reading channel
        // 2 signals reading and then waits on answer, so the case can click while that read is in
        // flight.
        ReflectionHelpers.setField(ac, "sdkManager", new AlarmClient(app) {
            @Override
            public int getMotionDetect(int type, String devId, TAlarmMotionDetect motion) {
                if (devId.contains("DevChNo=1"))
                    return -1;
                if (devId.contains("DevChNo=2")) {
                    reading.countDown();
                    try {
                        answer.await();
                    } catch (InterruptedException e) {
                    }
                }
                return super.getMotionDetect(type, devId, motion);
            }
        });
        View row = ac.findViewById(R.id.rl_use_motion_alarm);
        ToggleButton motion = ac.findViewById(R.id.tg_use_motion_alarm);
        ac.findViewById(R.id.ll_channel).performClick();
        shadowOf(ac).receiveResult(shadowOf(ac).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(ac, 1));
        // The failed read on channel 1 hides the motion row.
        waitUntil(() -> row.getVisibility() == View.GONE);
        ac.findViewById(R.id.ll_channel).performClick();
        shadowOf(ac).receiveResult(shadowOf(ac).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(ac, 2));
        // Waits until the channel 2 read has started and the loading dialog is hidden, then clicks
        // the switch before releasing the read.
        reading.await();
        waitUntil(DeviceSettingsTest::loaded);
        motion.performClick();
        answer.countDown();
        waitUntil(() -> row.getVisibility() == View.VISIBLE);
        // The click made during the read is not kept: once the read returns, the row shows again
        // with the switch off, and the device still holds motion off at level 3.
        assertFalse(motion.isChecked());
        TAlarmMotionDetect kept = new TAlarmMotionDetect();
        new AlarmClient(app).getMotionDetect(0, dvr.getDeviceId().replace("DevChNo=0", "DevChNo=2"), kept);
        assertArrayEquals(new int[]{0, 3}, new int[]{kept.bIfEnable, kept.iLevel});
    }

    @Test
    public void videoPlanShowsAChannelAndThePickerRefetches() throws Exception {
        PlayNode dvr = add("VP-DVR", 1, 0, 4);
        // Seeds a plan for channel 1 with one span on week 1 from 28800 to 32400 seconds, that is
        // 08:00 to 09:00.
        app.getCameraSdk().callCustomFunc(dvr.getDeviceId(), 66051, ("{\"Operation\":106,\"Request_Type\":1,\"Value\":{\"Channel\":1,"
                + "\"Plan\":{\"Week_sect\":[{\"Week\":1,\"Schedule\":[{\"Start_time\":28800,\"End_time\":32400}]}]}}}").getBytes());
        VideoPlanActivity ac = start(extras(VideoPlanActivity.class, dvr));
        waitUntil(DeviceSettingsTest::loaded);
        ac.findViewById(R.id.menu_btn1).performClick();
        VideoPlanInfo.ValueBean plan = (VideoPlanInfo.ValueBean) shadowOf(ac).getNextStartedActivityForResult().intent.getSerializableExtra("plan");
        // Channel 0 has no seeded plan, yet the plan passed to the editor holds all 7 week
        // sections.
        assertEquals(7, plan.getPlan().getWeek_sect().size());

        ac.findViewById(R.id.ll_channel).performClick();
        IntentForResult channels = shadowOf(ac).peekNextStartedActivityForResult();
        shadowOf(ac).receiveResult(channels.intent, Activity.RESULT_OK, pick(ac, 1));
        // Picking row 1 shows "Channel 2" and reloads, after which the plan handed to the editor
        // is channel 1's plan with its 28800 start.
        assertEquals("Channel 2", text(ac, R.id.tv_channel));
        waitUntil(DeviceSettingsTest::loaded);
        ac.findViewById(R.id.menu_btn1).performClick();
        IntentForResult edit = shadowOf(ac).getNextStartedActivityForResult();
        plan = (VideoPlanInfo.ValueBean) edit.intent.getSerializableExtra("plan");
        assertEquals(1, plan.Channel);
        assertEquals(28800, plan.getPlan().getWeek_sect().get(0).getSchedule().get(0).Start_time);

        // The replacement returns null for any request naming channel 2, so loading the third
        // channel fails; menu_btn1 then starts nothing and shows get_failed.
        app.setCameraSdk(new CameraClient() {
            @Override
            public byte[] callCustomFunc(String devId, int cmd, byte[] json) {
                return new String(json).contains("\"Channel\":2") ? null : super.callCustomFunc(devId, cmd, json);
            }
        });
        ac.findViewById(R.id.ll_channel).performClick();
        shadowOf(ac).receiveResult(shadowOf(ac).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(ac, 2));
        assertEquals("Channel 3", text(ac, R.id.tv_channel));
        waitUntil(DeviceSettingsTest::loaded);
        ac.findViewById(R.id.menu_btn1).performClick();
        assertNull(shadowOf(ac).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.get_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordPlanEditIsSavedAndReadBack() throws Exception {
        VideoPlanActivity ac = start(extras(VideoPlanActivity.class, add("VP-CAM", 2, 0, 1)));
        waitUntil(DeviceSettingsTest::loaded);
        ac.findViewById(R.id.menu_btn1).performClick();
        IntentForResult edit = shadowOf(ac).getNextStartedActivityForResult();
        EditVideoPlanActivity editor = start(edit.intent);
        // The editor starts on Sunday, and picking row 1 of the week picker gives Monday.
        assertEquals("Sunday", text(editor, R.id.tv_week));
        editor.findViewById(R.id.ll_week).performClick();
        IntentForResult week = shadowOf(editor).peekNextStartedActivityForResult();
        shadowOf(editor).receiveResult(week.intent, Activity.RESULT_OK, pick(editor, 1));
        idle();
        assertEquals("Monday", text(editor, R.id.tv_week));

        RecyclerView spans = editor.findViewById(R.id.recycler);
        spans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llhzts323_time).performClick();
        IntentForResult time = shadowOf(editor).getNextStartedActivityForResult();
        // Hours 8 and 18 with the minutes untouched give "08:00-18:59", stored as 28800 and 18 ×
        // 3600 + 59 × 60 = 67140 seconds.
        SelectPlanTimeActivity times = start(time.intent);
        ((TimePicker) times.findViewById(R.id.tp_start)).setHour(8);
        ((TimePicker) times.findViewById(R.id.tp_end)).setHour(18);
        times.findViewById(R.id.menu_btn1).performClick();
        shadowOf(editor).receiveResult(time.intent, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        idle();
        View row = spans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("08:00-18:59", ((TextView) row.findViewById(R.id.tvhzts323_time)).getText().toString());
        // Ticking motion on span 0 reads back later as Ena_motion 1.
        row.findViewById(R.id.cbhzts323_motion).performClick();
        editor.findViewById(R.id.ll_copy).performClick();
        IntentForResult copy = shadowOf(editor).getNextStartedActivityForResult();
        // Row 5 of the copy picker copies Monday's spans to day index 5, so days 1 and 5 match in
        // the read-back below.
        SelectWeeksActivity weeks = start(copy.intent);
        idle();
        ((RecyclerView) weeks.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.hzts323_checkBox).performClick();
        weeks.findViewById(R.id.menu_btn1).performClick();
        shadowOf(editor).receiveResult(copy.intent, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        editor.findViewById(R.id.menu_btn1).performClick();
        waitUntil(editor::isFinishing);
        // Feeding the editor's result code back makes the plan screen reload before the plan is
        // read again.
        shadowOf(ac).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        waitUntil(DeviceSettingsTest::loaded);

        ac.findViewById(R.id.menu_btn1).performClick();
        VideoPlanInfo.ValueBean plan = (VideoPlanInfo.ValueBean) shadowOf(ac).getNextStartedActivityForResult().intent.getSerializableExtra("plan");
        List<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean> days = plan.getPlan().getWeek_sect();
        for (int day : new int[]{1, 5}) {
            VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean span = days.get(day).getSchedule().get(0);
            assertArrayEquals(new int[]{8 * 3600, 18 * 3600 + 59 * 60, 1, 1}, new int[]{span.Start_time, span.End_time, span.Ena_general, span.Ena_motion});
        }
        // Day 0 keeps its start of 0 and day 2 keeps motion off, so the copy touched only the
        // chosen day.
        assertEquals(0, days.get(0).getSchedule().get(0).Start_time);
        assertEquals(0, days.get(2).getSchedule().get(0).Ena_motion);
    }

    @Test
    public void pickersReturnWhatTheirCallersRead() throws Exception {
        // A bare Activity hosts each picker's static start, and pick returns the tapped row's
        // answer: row 1 of check time types gives 2, row 6 of time zones gives "GMT+08:00" and row
        // 3 of weeks gives 3.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCheckTimeTypesActivity.start(host, 1);
        assertEquals(2, ((SingleSelectBean) pick(host, 1).getParcelableExtra("SelectCheckTimeType")).getIntValue());
        SelectTimeZoneActivity.start(host, 2);
        assertEquals("GMT+08:00", ((SingleSelectBean) pick(host, 6).getParcelableExtra("SelectTimeZone")).getStringValue());
        SelectWeekActivity.start(host, 3);
        assertEquals(3, ((SingleSelectBean) pick(host, 3).getParcelableExtra("SelectWeek")).getIntValue());
        DevTimeRep.ValueBean.SrvListBean server = new DevTimeRep.ValueBean.SrvListBean();
        server.setSrv_addr("pool.ntp.org");
        server.setSrv_port(123);
        // Row 1 of the NTP list is the second server, so its address and port come back.
        SelectNTPServerActivity.start(host, 4, new ArrayList<>(Arrays.asList(new DevTimeRep.ValueBean.SrvListBean(), server)));
        SingleSelectBean ntp = pick(host, 1).getParcelableExtra("SelectNTPServer");
        assertEquals("pool.ntp.org", ntp.getStringValue());
        assertEquals(123, ntp.getIntValue());

        SelectWeeksActivity.start(host, 5);
        SelectWeeksActivity weeks = start(shadowOf(host).getNextStartedActivityForResult().intent);
        idle();
        // Saving with no day ticked shows no_date_selected; ticking rows 1 and 5 then returns two
        // entries, the second with value 5.
        weeks.findViewById(R.id.menu_btn1).performClick();
        assertEquals(app.getString(R.string.no_date_selected), ShadowToast.getTextOfLatestToast());
        RecyclerView days = weeks.findViewById(R.id.recycler);
        for (int day : new int[]{1, 5})
            days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.hzts323_checkBox).performClick();
        weeks.findViewById(R.id.menu_btn1).performClick();
        List<MultipleSelectBean> chosen = shadowOf(weeks).getResultIntent().getParcelableArrayListExtra("SelectWeeks");
        assertEquals(2, chosen.size());
        assertEquals(5, chosen.get(1).getIntValue());

        SelectPlanTimeActivity.start(host, 6, 3);
        SelectPlanTimeActivity times = start(shadowOf(host).getNextStartedActivityForResult().intent);
        // Confirming without a change gives the whole day, 0 to 23 × 3600 + 59 × 60 = 86340
        // seconds, and echoes back the position 3 passed to start().
        times.findViewById(R.id.menu_btn1).performClick();
        Intent span = shadowOf(times).getResultIntent();
        assertEquals(0, span.getIntExtra("startTime", -1));
        assertEquals(23 * 3600 + 59 * 60, span.getIntExtra("endTime", -1));
        assertEquals(3, span.getIntExtra("position", -1));
    }
}
