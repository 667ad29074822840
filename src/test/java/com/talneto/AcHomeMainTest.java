/*
 * Runs AcHomeMain in the state a login would leave it in. setUp accepts the privacy policy, starts
 * the SDK, logs a unique user into ClientCore, adds one camera node named garage, puts it and a
 * UserInfo on the application, and then builds the home; tearDown releases the client. The tests
 * switch tabs through the side-menu views and read the current fragment from main_layout, push
 * alarms through Hzts323CustomIntentService, and start pickers from their recorded intents with
 * Screens.start, delivering the results back by hand.
 */
package com.talneto;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.start;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renlavel.main.LivePlayFragment;
import com.renlavel.main.PlayBackFragment;
import com.renlavel.main.getui.Hzts323CustomIntentService;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.MessageInfo;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.PlayNode;
import com.talneto.entity.UserInfo;
import com.talneto.entity.VideoListResult;
import com.talneto.fragment.AddDeviceFragment;
import com.talneto.fragment.DeviceTreeFragment;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home as the login opens it: menu, tabs, events. */
@RunWith(RobolectricTestRunner.class)
public class AcHomeMainTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private ActivityController<AcHomeMain> controller;
    private AcHomeMain home;
    /**
     * The garage node as the home sees it, reused by the alarm and memory tests.
     */
    private PlayNode camera;

    @Before
    public void setUp() {
        // Set before initSdk, so the SDK starts with the policy already accepted.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        // The nanoTime suffix gives each test its own user, so per-user data such as the memory
        // preferences does not carry over from another test.
        String user = "home-" + System.nanoTime();
        ClientCore.getInstance().loginServerAtUserId(app, user, "pw", null);
        DevItemInfo item = new DevItemInfo();
        item.node_name = "garage";
        item.node_type = 2;
        item.dev_id = "CAM1";
        // addNode returns the node id, which has to be stored in the item before ChangeData turns
        // it into a PlayNode.
        item.node_id = ClientCore.getInstance().addNode(item);
        camera = PlayNode.ChangeData(item);
        List<PlayNode> nodes = new ArrayList<>();
        nodes.add(camera);
        app.setPlayNodes(nodes);
        app.setUserInfo(new UserInfo("", user, "pw", "", 8300, false));
        controller = Robolectric.buildActivity(AcHomeMain.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // Releases the client after every test so the next setUp logs in from scratch.
        ClientCore.getInstance().RelaseClient();
    }

    private Fragment tab() {
        // The fragment currently shown in main_layout, which is how every test reads the active
        // tab.
        return home.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    @Test
    public void menuSwitchesTabsShowsTheUserAndBackTwiceExits() {
        assertTrue(tab() instanceof LivePlayFragment);
        assertEquals(app.getUserInfo().getUserName(), ((TextView) home.findViewById(R.id.showName)).getText().toString());
        // title3 opens the device tree, massage_center the message list and title_find_sup_pwd the
        // add-device screen.
        home.findViewById(R.id.title3).performClick();
        assertTrue(tab() instanceof DeviceTreeFragment);
        home.findViewById(R.id.massage_center).performClick();
        assertTrue(tab() instanceof DeviceFragment);
        home.findViewById(R.id.title_find_sup_pwd).performClick();
        assertTrue(tab() instanceof AddDeviceFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the confirm_exit toast; a second press finishes the
        // home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void alarmIntentPlaysTheNodeAndADeletedDeviceLeavesLive() {
        home.findViewById(R.id.title3).performClick();
        // An intent with isAlarmCalling and alarmNode brings the home back from the tree tab to
        // live with that node; after one second of looper time its player is at state 2.
        controller.newIntent(new Intent(app, AcHomeMain.class).putExtra("isAlarmCalling", true).putExtra("alarmNode", camera));
        idle();
        assertTrue(tab() instanceof LivePlayFragment);
        assertEquals("garage", home.getPlayLayout().getNodeList().get(0).getName());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, home.getPlayLayout().canvas[0].player.getState());

        // A DeletePlayNodeEvent empties the live node list.
        EventBus.getDefault().post(new DeletePlayNodeEvent());
        idle();
        assertTrue(home.getPlayLayout().getNodeList().isEmpty());
    }

    @Test
    public void nodeMemoryReplaysTheOnlineNodesAndTheHomeHearsDeleteEvents() {
        String key = AcLogin.nodeMemoryKey;
        // The memory file path is a static field, so it is saved first and restored at the end to
        // keep other tests on the original path.
        AcLogin.nodeMemoryKey = new File(app.getFilesDir(), "memory.dat").getPath();
        // The int 1 under "memory" in the per-user preferences turns on replay when the home
        // starts.
        app.getSharedPreferences("memory" + app.getUserInfo().getUserName(), 0).edit().putInt("memory", 1).commit();
        NodeMemory memory = new NodeMemory();
        memory.nodeList = new ArrayList<>();
        memory.nodeList.add(camera);
        AlarmUtils.saveNodeMemory(memory, AcLogin.nodeMemoryKey);
        // With only the garage node stored, the check is just that a new home registers itself on
        // EventBus.
        assertTrue(EventBus.getDefault().isRegistered(Robolectric.buildActivity(AcHomeMain.class).setup().get()));

        // Adds a copy renamed porch with nodeState 2; the replayed home plays only that one, so
        // the list holds a single node named porch.
        PlayNode online = camera.copy();
        online.node.sNodeName = "porch";
        online.nodeState = 2;
        memory.nodeList.add(online);
        AlarmUtils.saveNodeMemory(memory, AcLogin.nodeMemoryKey);
        AcHomeMain replayed = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, replayed.getPlayLayout().getNodeList().size());
        assertEquals("porch", replayed.getPlayLayout().getNodeList().get(0).getName());
        AcLogin.nodeMemoryKey = key;
    }

    @Test
    public void tabsListDevicesAndMessagesAndTakeAScan() {
        home.findViewById(R.id.title3).performClick();
        ListView tree = tab().getView().findViewById(R.id.lvLive);
        // The tree starts with the one node from setUp; after a second addNode and onRefresh it
        // lists two.
        assertEquals(1, tree.getAdapter().getCount());
        DevItemInfo added = new DevItemInfo();
        added.node_name = "porch";
        added.node_type = 2;
        ClientCore.getInstance().addNode(added);
        ((DeviceTreeFragment) tab()).onRefresh();
        idle();
        assertEquals(2, tree.getAdapter().getCount());
        // Tapping the first row plays garage and switches to the live tab.
        tree.performItemClick(null, 0, 0);
        idle();
        assertTrue(tab() instanceof LivePlayFragment);
        assertEquals("garage", home.getPlayLayout().getNodeList().get(0).getName());

        MessageInfo message = new MessageInfo();
        message.setName("garage");
        message.setMessage("motion");
        // A message added straight to the application's list shows in the message centre.
        app.getMessageInfos().add(message);
        home.findViewById(R.id.massage_center).performClick();
        ListView messages = tab().getView().findViewById(R.id.lv_messages);
        assertEquals(1, messages.getAdapter().getCount());

        home.findViewById(R.id.title_find_sup_pwd).performClick();
        // A scan result delivered with the scanner's request code appears on the add-device
        // screen.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "DEVICE-42"));
        assertEquals("DEVICE-42", ((TextView) tab().getView().findViewById(R.id.tv_scan_result)).getText().toString());
    }

    /** Pushes an alarm with a picture (a local file) for the camera and opens the message centre. */
    private ListView pushAlarmAndOpenTheMessageCentre() throws Exception {
        File picture = new File(app.getCacheDir(), "alarm.png");
        // Writes a real picture file, whose path the payload passes as AlarmSmallImg along with
        // DevId CAM1.
        Screens.picture(picture);
        String payload = "{\"aps\":{\"alert\":{\"title\":\"Alarm\",\"body\":\"Motion on garage\"}},\"DevId\":\"CAM1\","
                + "\"CameraName\":\"garage\",\"AlarmTime\":\"2024-05-01 10:00:00\",\"AlarmEvent\":\"Motion\",\"DevChNo\":\"0\","
                + "\"AlarmSmallImg\":\"" + picture.getPath() + "\"}";
        // A fresh service per call, receiving the bytes the same way PushTest's receive does.
        Robolectric.setupService(Hzts323CustomIntentService.class).onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes()));
        home.findViewById(R.id.massage_center).performClick();
        idle();
        return home.findViewById(R.id.lv_messages);
    }

    @Test
    public void alarmWithAPictureIsListedAndItsPictureShows() throws Exception {
        ListView messages = pushAlarmAndOpenTheMessageCentre();
        assertEquals(1, messages.getChildCount());
        // The picture button starts a viewer activity, which start launches from the recorded
        // intent.
        messages.getChildAt(0).findViewById(R.id.btnhzts323_showpic).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        ImageView picture = start(show).findViewById(R.id.iv_picture);
        // The alarm's square picture fitted to the screen, not the 4:3 placeholder.
        waitUntil(() -> {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            return shown.getWidth() == shown.getHeight();
        });
    }

    @Test
    public void playOpensTheAlarmedDeviceOnTheLiveTab() throws Exception {
        // The row's play button opens the alarmed device, matched by CAM1, on the live tab.
        pushAlarmAndOpenTheMessageCentre().getChildAt(0).findViewById(R.id.itemhzts323_play).performClick();
        idle();
        assertTrue(tab() instanceof LivePlayFragment);
        assertEquals("CAM1", home.getPlayLayout().getNodeList().get(0).node.sDevId);
    }

    private static String state(ListView list) {
        // Builds row 0 straight from the adapter, so the state text can be read without laying out
        // the list.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_node_state)).getText().toString();
    }

    @Test
    public void pickerAndDeviceListShowAHeldDeviceOnline() throws Exception {
        tab().getView().findViewById(R.id.menuhzts323_btn1).performClick();
        AcToPlay picker = start(shadowOf(home).getNextStartedActivityForResult().intent);
        ListView list = picker.findViewById(R.id.lvLive);
        // The picker loads its list after it starts; the state text then needs about a second of
        // looper time before it reads online.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitUntil(() -> state(list).equals(app.getString(R.string.online)));

        home.findViewById(R.id.title3).performClick();
        ((DeviceTreeFragment) tab()).onRefresh();
        idle();
        // After a refresh the device tree shows the same online state.
        assertEquals(app.getString(R.string.online), state(tab().getView().findViewById(R.id.lvLive)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playbackPlaysTodaysRecordsFoundOnTheMainStreamAndSeeksInsideThem() throws Exception {
        home.findViewById(R.id.title2).performClick();
        PlayBackFragment playback = (PlayBackFragment) tab();
        playback.getView().findViewById(R.id.menuhzts323_btn1).performClick();
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        AcToPlay picker = start(open.intent);
        // Picks stream type 0 before selecting the device, which is where the DevStreamNo=0 suffix
        // checked below comes from.
        picker.findViewById(R.id.btn_pb_stram_type_0).performClick();
        ListView list = picker.findViewById(R.id.lvLive);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select)).setChecked(true);
        picker.findViewById(R.id.start_liveview).performClick();
        // start_liveview finishes the picker, and its result is passed back to the home by hand
        // through receiveResult.
        waitUntil(picker::isFinishing);
        shadowOf(home).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        AlarmClient player = playback.playBackLayout.canvas[0].player;
        assertEquals(2, player.getState());
        assertTrue(playback.playBackLayout.canvas[0].DevId.endsWith("DevStreamNo=0"));
        // The picker's result carries the found records under vedioList; the first file starts on
        // AcToPlay.startTime's day at hour 0.
        List<TVideoFile> files = ((List<VideoListResult>) shadowOf(picker).getResultIntent().getSerializableExtra("vedioList")).get(0).multiData;
        TVideoFile first = files.get(0), last = files.get(files.size() - 1);
        assertEquals(AcToPlay.startTime.iDay, first.sday);
        assertEquals(0, first.shour);
        // The range runs from midnight of the first file's day to the end of the last file, and a
        // tap at x 300, the middle of the 600 px bar, must land strictly inside it.
        long from = seconds(first.syear, first.smonth, first.sday, 0, 0), to = seconds(last.eyear, last.emonth, last.eday, last.ehour, last.eminute);
        View bar = playback.getView().findViewById(R.id.hzts323_seekbar);
        bar.layout(0, 0, 600, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 5, 0));
        assertTrue(player.getCurrentTime() > from && player.getCurrentTime() < to);
    }

    /**
     * Converts a local-time date and minute to epoch seconds; clear() zeroes the seconds and
     * milliseconds, and the one-based month is turned into Calendar's zero-based one, so month 5
     * becomes index 4.
     */
    private static long seconds(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis() / 1000;
    }
}
