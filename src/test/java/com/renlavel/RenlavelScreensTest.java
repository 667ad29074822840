/*
 * Robolectric tests for the renlavel screens: device settings with foldable sections and delete,
 * adding and renaming a folder, the alarm-time form, the scanner's permission path, and the
 * video-plan and choice-list views. signIn accepts the privacy policy, starts the SDK, and logs
 * ClientCore in under a new user id each time. add registers a node with the cloud and then
 * reloads the app's node list, so nodes reach the screens the same way the app loads them. Deletes
 * are counted through EventBus as in the garlatia tests, and clicked records the view id that the
 * plan adapter reports.
 */
package com.renlavel;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.cloud.CloudServiceActivity;
import com.renlavel.config.ModifyHzts323Device;
import com.renlavel.device.AddHzts323Dir;
import com.renlavel.device.AlertHzts323AddTime;
import com.renlavel.device.CustomHzts323CaptureActivity;
import com.renlavel.main.list.Hzts323ChoiceListItemView;
import com.renlavel.main.list.Hzts323VideoPlanAdapter;
import com.talneto.*;
import com.talneto.common.RequestCodes;
import com.talneto.devicesettings.AcDevInfo1;
import com.talneto.devicesettings.AcDevTime1;
import com.talneto.devicesettings.GeneralEventActivity;
import com.talneto.devicesettings.VideoPlanActivity;
import com.talneto.entity.DeletePlayNodeEvent;
import com.talneto.entity.PlayNode;
import com.talneto.entity.json.VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The renlavel screens as their own code starts them, joined to the program's screens and nodes. */
@RunWith(RobolectricTestRunner.class)
public class RenlavelScreensTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private final ClientCore cloud = ClientCore.getInstance();
    /**
     * deleted counts DeletePlayNodeEvent posts while the test is registered; clicked holds the id
     * of the last child view the plan adapter reported as clicked.
     */
    private int deleted, clicked;

    @Before
    public void signIn() {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        // The user id is made unique with System.nanoTime, so tests do not share an account name.
        cloud.loginServerAtUserId(app, "rs" + System.nanoTime(), "pw", null);
    }

    @Subscribe
    public void onDeleted(DeletePlayNodeEvent event) {
        deleted++;
    }

    /** Adds a node to the account and loads the app's node list again; returns it from there. */
    private PlayNode add(String name, int type, int connMode, String parent) {
        DevItemInfo item = new DevItemInfo();
        // A node of type 0 gets an empty device id, while other types use the name as their id.
        item.dev_id = type == 0 ? "" : name;
        item.node_name = name;
        item.node_type = type;
        item.conn_mode = connMode;
        item.parent_node_id = parent;
        item.dev_ch_num = 1;
        // The id returned by addNode is the key that findNode uses below.
        String id = cloud.addNode(item);
        NodeUtils.reloadNodeList(app.getCameraSdk(), app);
        // The reload is finished by idle, and only after it can the new node be found in the play
        // nodes; if the node is missing, findNode's result is returned as is.
        idle();
        return NodeUtils.findNode(app.getPlayNodes(), id);
    }

    /**
     * This sets the intent's class to screen, so callers pass only extras, and setup runs create
     * through resume and makes the screen visible.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * This is the same check as garlatia's assertOpens: the row is visible, and clicking it starts
     * the named screen with REQUEST_MODIFY_DEVICE.
     */
    private static void opens(Activity ac, int row, Class<?> screen) {
        assertEquals(View.VISIBLE, ac.findViewById(row).getVisibility());
        ac.findViewById(row).performClick();
        IntentForResult next = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_MODIFY_DEVICE, next.requestCode);
    }

    @Test
    public void deviceSettingsFoldSectionsOpenRowsByNodeTypeAndDelete() throws Exception {
        // A position that matches no node must not leave any dialog showing.
        start(ModifyHzts323Device.class, new Intent().putExtra("position", "no such node"));
        idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A camera node, type 2 with connection mode 2 and no parent.
        PlayNode camera = add("RS-CAM", 2, 2, "");
        ModifyHzts323Device cam = start(ModifyHzts323Device.class, new Intent().putExtra("position", camera.node.dwNodeId));
        waitUntil(() -> cam.findViewById(R.id.llhzts323_show_pb).getVisibility() == View.GONE);
        for (int row : new int[]{R.id.layouthzts323_m_video_plan, R.id.hzts323_layout_m_time, R.id.layouthzts323_m_info})
            assertEquals(View.GONE, cam.findViewById(row).getVisibility());
        opens(cam, R.id.layouthzts323_m_wifi, AcSSIDList.class);
        opens(cam, R.id.layouthzts323_m_defence_settings, AcAlertSettings.class);
        opens(cam, R.id.layouthzts323_m_code, AcDevCode.class);

        PlayNode dvr = add("RS-DVR", 1, 0, "");
        ModifyHzts323Device ac = start(ModifyHzts323Device.class, new Intent().putExtra("position", dvr.node.dwNodeId));
        // The hidden progress view marks that loading is done.
        waitUntil(() -> ac.findViewById(R.id.llhzts323_show_pb).getVisibility() == View.GONE);
        assertEquals("RS-DVR", ((TextView) ac.findViewById(R.id.titlehzts323_name)).getText().toString());
        View remote = ac.findViewById(R.id.framehzts323_dev_remote_config), local = ac.findViewById(R.id.hzts323_frame_dev_local_config);
        assertEquals(View.VISIBLE, remote.getVisibility());
        // Each title toggles its own section: after clicking local and then remote both are
        // hidden, and clicking local again shows it.
        ac.findViewById(R.id.hzts323_title_dev_local_config).performClick();
        ac.findViewById(R.id.hzts323_title_dev_remote_config).performClick();
        assertEquals(View.GONE, local.getVisibility());
        assertEquals(View.GONE, remote.getVisibility());
        ac.findViewById(R.id.hzts323_title_dev_local_config).performClick();
        assertEquals(View.VISIBLE, local.getVisibility());
        for (int row : new int[]{R.id.layouthzts323_m_wifi, R.id.layouthzts323_m_defence_settings, R.id.layouthzts323_m_code})
            assertEquals(View.GONE, ac.findViewById(row).getVisibility());
        int[] rows = {R.id.hzts323_layout_m_parameters, R.id.hzts323_layout_m_remote, R.id.layouthzts323_m_general_event,
                R.id.layouthzts323_m_video_plan, R.id.layouthzts323_yun_storage, R.id.layouthzts323_m_set_password};
        Class<?>[] screens = {AcAddSerialDevice.class, AcRemoteSearchVideo.class, GeneralEventActivity.class,
                VideoPlanActivity.class, CloudServiceActivity.class, AcDevSetPassword.class};
        for (int i = 0; i < rows.length; i++)
            opens(ac, rows[i], screens[i]);
        // Info and time are checked only after the remote section is shown again, since opens
        // requires each row to be visible.
        ac.findViewById(R.id.hzts323_title_dev_remote_config).performClick();
        rows = new int[]{R.id.layouthzts323_m_info, R.id.hzts323_layout_m_time};
        screens = new Class<?>[]{AcDevInfo1.class, AcDevTime1.class};
        for (int i = 0; i < rows.length; i++)
            opens(ac, rows[i], screens[i]);

        // The listener is registered only around the delete and removed before the asserts, so a
        // failed check does not leave it subscribed.
        EventBus.getDefault().register(this);
        ac.findViewById(R.id.hzts323_device_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        EventBus.getDefault().unregister(this);
        assertEquals(app.getString(R.string.delete_hzts323_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(ac.isFinishing());
        assertEquals(1, deleted);
        assertNull(cloud.getNode(dvr.node.dwNodeId));
    }

    /**
     * A folder saved under a DVR is stored as a type 0 node whose parent is the DVR, and renaming
     * the DVR updates its name in the app's play nodes.
     */
    @Test
    public void folderIsAddedUnderItsParentAndANodeRenamed() throws Exception {
        PlayNode nvr = add("Shop", 1, 0, "");
        AddHzts323Dir dir = start(AddHzts323Dir.class, new Intent().putExtra("currentParent", nvr.node.dwNodeId));
        ((EditText) dir.findViewById(R.id.ethzts323_user_alias)).setText("Till");
        dir.findViewById(R.id.btnhzts323_save).performClick();
        waitUntil(dir::isFinishing);
        assertEquals(app.getString(R.string.hzts323_add_success), ShadowToast.getTextOfLatestToast());
        List<DevItemInfo> tree = new ArrayList<>();
        // The node list comes back as a message on the main looper, and idle below delivers it
        // before the tree is read.
        cloud.getNodeList("", 0, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                tree.addAll(((ResponseDevList) msg.obj).b.nodes);
            }
        });
        idle();
        // The new folder is expected to be the last node in the returned list.
        DevItemInfo till = tree.get(tree.size() - 1);
        assertEquals("Till", till.node_name);
        assertEquals(0, till.node_type);
        assertEquals(nvr.node.dwNodeId, till.parent_node_id);

        // With isModify set, the form loads the existing name of currentId and saves a rename
        // instead of a new folder.
        AddHzts323Dir rename = start(AddHzts323Dir.class, new Intent().putExtra("isModify", true).putExtra("currentId", nvr.node.dwNodeId));
        EditText alias = rename.findViewById(R.id.ethzts323_user_alias);
        assertEquals("Shop", alias.getText().toString());
        alias.setText("Shop NVR");
        rename.findViewById(R.id.btnhzts323_save).performClick();
        waitUntil(rename::isFinishing);
        assertEquals(app.getString(R.string.modify_hzts323_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Shop NVR", NodeUtils.findNode(app.getPlayNodes(), nvr.node.dwNodeId).getName());
    }

    @Test
    public void alarmTimeReturnsWeekdaysAndTimeList() {
        // Checking boxes 2 and 7 sets positions 1 and 6 of the weeks array, and tapping the first
        // time span turns it off; the result is read from the static alarmTimeListInfo.
        AlertHzts323AddTime ac = start(AlertHzts323AddTime.class, new Intent());
        ((CheckBox) ac.findViewById(R.id.hzts323_rb_2)).setChecked(true);
        ((CheckBox) ac.findViewById(R.id.hzts323_rb_7)).setChecked(true);
        ListView spans = ac.findViewById(R.id.hzts323_lvLive);
        ((CheckBox) spans.getAdapter().getView(0, null, spans)).performClick();
        ac.findViewById(R.id.hzts323_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0, 1}, AlertHzts323AddTime.alarmTimeListInfo.getWeeks());
        assertEquals(2, AlertHzts323AddTime.alarmTimeListInfo.getTimeList().size());
        assertFalse(AlertHzts323AddTime.alarmTimeListInfo.getTimeList().get(0).enabled);
    }

    @Test
    public void scannerOpensAndForwardsItsLifecycle() {
        ActivityController<CustomHzts323CaptureActivity> controller = Robolectric.buildActivity(CustomHzts323CaptureActivity.class).setup();
        CustomHzts323CaptureActivity scanner = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // The value -1 is PackageManager.PERMISSION_DENIED, so camera access is refused and a
        // dialog is shown; its positive button closes the scanner.
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scanner.isFinishing());
        // Running the rest of the lifecycle checks that pause, stop and destroy pass through
        // without error after the screen has finished.
        controller.pause().stop().destroy();
    }

    @Test
    public void planRowsAndChoiceItemsShowTheirState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView plan = new RecyclerView(activity);
        plan.setLayoutManager(new LinearLayoutManager(activity));
        Hzts323VideoPlanAdapter adapter = new Hzts323VideoPlanAdapter(R.layout.hzts323_item_video_plan);
        adapter.bindToRecyclerView(plan);
        adapter.setOnItemChildClickListener((a, view, position) -> clicked = view.getId());
        // The times are seconds of the day: 28800 / 3600 = 8 gives 08:00, and 45000 / 3600 = 12.5
        // gives 12:30. Ena_general -1 hides the general box, and Ena_motion 1 checks the motion
        // box.
        adapter.replaceData(Arrays.asList(JSON.parseObject("{\"Start_time\":28800,\"End_time\":45000,\"Ena_general\":-1,"
                + "\"Ena_inputalarm\":0,\"Ena_motion\":1,\"Ena_analyalarm\":0}", ScheduleBean.class)));
        // The RecyclerView makes no child rows until it is measured and laid out, so without this
        // getChildAt(0) would be null.
        plan.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        plan.layout(0, 0, 1000, 300);
        View row = plan.getChildAt(0);
        // The first row is labelled 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tvhzts323_plan)).getText().toString());
        assertEquals("08:00-12:30", ((TextView) row.findViewById(R.id.tvhzts323_time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.cbhzts323_general).getVisibility());
        assertTrue(((CheckBox) row.findViewById(R.id.cbhzts323_motion)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.cbhzts323_alarm)).isChecked());
        row.findViewById(R.id.llhzts323_time).performClick();
        // A click on the time area reaches the item-child listener with that view's id.
        assertEquals(R.id.llhzts323_time, clicked);

        ListView choices = new ListView(activity);
        choices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The resource id 0 is never inflated, because getView is overridden to build a
        // Hzts323ChoiceListItemView for each row.
        choices.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("Local", "Radio")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Hzts323ChoiceListItemView item = new Hzts323ChoiceListItemView(getContext(), null);
                item.setName(getItem(position));
                return item;
            }
        });
        activity.setContentView(choices);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Layout has to create both rows before performItemClick and getChildAt can reach them.
        choices.layout(0, 0, 1000, 300);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // In single-choice mode, clicking row 1 checks it and leaves row 0 unchecked, which also
        // requires the item view to be Checkable for these casts.
        assertTrue(((Checkable) choices.getChildAt(1)).isChecked());
        assertFalse(((Checkable) choices.getChildAt(0)).isChecked());
    }
}
