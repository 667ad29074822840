/*
 * Robolectric tests for the garlatia AcMain home, whose menu rows swap the fragment shown in
 * R.id.main_layout. setUp installs one camera node "garage" and the user "ann", gives each test a
 * fresh user directory and starts AcMain. tab() returns the fragment currently shown. click()
 * presses a view inside that fragment, idles, and returns what was started for a result. The tests
 * cover tab switching, the double-back exit, picker results, alarm intents, the landscape menu
 * toggle, the gallery and the super-password search.
 */
package com.garlatia;

import static com.talneto.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.Player.Source.TDateTime;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.garlatia.fragment.FgFindSupPwd;
import com.garlatia.fragment.FgImageList;
import com.garlatia.fragment.FgPlay;
import com.garlatia.fragment.FgPlayBack;
import com.google.zxing.client.android.Intents;
import com.landaria.R;
import com.talneto.AcToPlay;
import com.talneto.AppMainApplication;
import com.talneto.CaptureActivity;
import com.talneto.DeviceFragment;
import com.talneto.Screens;
import com.talneto.entity.Config;
import com.talneto.entity.PlayNode;
import com.talneto.entity.UserInfo;
import com.talneto.entity.VideoListResult;
import com.talneto.fragment.DeviceTreeFragment;
import com.talneto.fragment.SettingsFragment;
import com.talneto.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The garlatia home (sliding menu) and its tabs, started as the home is. */
@RunWith(RobolectricTestRunner.class)
public class AcMainTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private ActivityController<AcMain> controller;
    private AcMain main;
    private PlayNode camera;

    @Before
    public void setUp() {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        camera = camera("garage");
        app.setPlayNodes(new ArrayList<>(Collections.singletonList(camera)));
        app.setUserInfo(new UserInfo("", "ann", "pw", "", 8300, false));
        // The nanoTime suffix makes the user directory unique per test, so that media files from
        // earlier tests do not show up in the gallery.
        Config.InitUserDir("srv", "ann" + System.nanoTime(), "");
        controller = Robolectric.buildActivity(AcMain.class).setup();
        main = controller.get();
    }

    /**
     * Builds a camera node whose id and name are both the given name, with the umid set to the
     * name in upper case.
     */
    private static PlayNode camera(String name) {
        PlayNode node = new PlayNode();
        node.node = new TFileListNode();
        node.node.dwNodeId = name;
        node.node.sNodeName = name;
        node.node.iNodeType = TFileListNode.TYPE_CAMERA;
        node.umid = name.toUpperCase();
        return node;
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /**
     * Returns null if the click started nothing for a result.
     */
    private ShadowActivity.IntentForResult click(int id) {
        tab().getView().findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void menuRowsSwitchTabsAndBackTwiceExits() {
        assertTrue(tab() instanceof FgPlay);
        assertEquals("ann", ((TextView) main.findViewById(R.id.showName)).getText().toString());
        // rows, tabs and labels are parallel arrays: clicking rows[i] must show the label
        // labels[i] and bring up a fragment of class tabs[i].
        int[] rows = {R.id.title2, R.id.title3, R.id.massage_center, R.id.title6, R.id.title_find_sup_pwd};
        Class<?>[] tabs = {FgPlayBack.class, DeviceTreeFragment.class, DeviceFragment.class, SettingsFragment.class, FgFindSupPwd.class};
        String[] labels = {"Playback", "Device management", "Message center", "Settings", "Find super password"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(labels[i], ((TextView) main.findViewById(rows[i])).getText().toString());
            main.findViewById(rows[i]).performClick();
            assertEquals(tabs[i], tab().getClass());
        }
        // The first back press only toasts the exit confirmation and leaves the screen running.
        // The second back press finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickerResultsPlayLiveAndPlaybackAndAnAlarmPlaysItsNode() {
        // In FgPlay, menu_btn1 starts AcToPlay for a result. Returning "playList" with the camera
        // puts "garage" in the play layout and gives the page indicator one child.
        ShadowActivity.IntentForResult live = click(R.id.menu_btn1);
        assertEquals(AcToPlay.class.getName(), live.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(live.intent, Activity.RESULT_OK,
                new Intent().putExtra("playList", new ArrayList<>(Collections.singletonList(camera))));
        idle();
        assertEquals("garage", ((FgPlay) tab()).getPlayLayout().getNodeList().get(0).getName());
        assertEquals(1, ((ViewGroup) tab().getView().findViewById(R.id.pageindicator)).getChildCount());

        main.findViewById(R.id.title2).performClick();
        // In the playback tab, the picker is started with request code 3 and the isPlayBack extra.
        // The result carries the node, the time range, the stream type and the video list, and the
        // tab's title shows the node name.
        ShadowActivity.IntentForResult playback = click(R.id.menu_btn1);
        assertEquals(3, playback.requestCode);
        assertTrue(playback.intent.getBooleanExtra("isPlayBack", false));
        shadowOf(main).receiveResult(playback.intent, Activity.RESULT_OK, new Intent()
                .putExtra("playNode", new ArrayList<>(Collections.singletonList(camera)))
                .putExtra("startDateTime", new TDateTime()).putExtra("endTDateTime", new TDateTime())
                .putExtra("tmpStreamType", 0)
                .putExtra("vedioList", new ArrayList<>(Collections.singletonList(new VideoListResult()))));
        idle();
        assertEquals("garage", ((FgPlayBack) tab()).playLayout.getNodeList().get(0).getName());
        assertEquals("garage", ((TextView) tab().getView().findViewById(R.id.tv_title)).getText().toString());

        main.findViewById(R.id.title3).performClick();
        // The alarm intent reaches the running activity through newIntent while the device tab is
        // shown. The home then switches back to FgPlay and plays the alarm's node "door".
        controller.newIntent(new Intent(app, AcMain.class).putExtra("isAlarmCalling", true).putExtra("alarmNode", camera("door")));
        idle();
        assertTrue(tab() instanceof FgPlay);
        assertEquals("door", ((FgPlay) tab()).getPlayLayout().getNodeList().get(0).getName());
    }

    @Test
    public void landscapeHideButtonTogglesTheMenusAndTabsNeverShownCloseCleanly() {
        FgPlay play = (FgPlay) tab();
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the title bar starts hidden. The hide button toggles it on and off while
        // the button itself stays visible.
        play.configuration(land);
        View button = play.getView().findViewById(R.id.btn_hide_menu), title = play.getView().findViewById(R.id.title_layout);
        assertEquals(View.GONE, title.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, title.getVisibility());
        button.performClick();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        FragmentManager fragments = main.getSupportFragmentManager();
        // Each fragment is capped at CREATED, so it never builds a view. Its removal must still
        // complete even though no view exists.
        for (Fragment unseen : new Fragment[]{new FgPlayBack(), new FgPlay()}) {
            fragments.beginTransaction().add(unseen, null).setMaxLifecycle(unseen, Lifecycle.State.CREATED).commitNow();
            assertNull(unseen.getView());
            fragments.beginTransaction().remove(unseen).commitNow();
        }
    }

    @Test
    public void galleryShowsPicturesAndVideosOpensOneAndDeletesTheChecked() throws Exception {
        // The picture and the video go into "garage" folders under the user image and video
        // directories set up in setUp.
        File picture = new File(Config.UserImageDir + "garage/1.jpg");
        File video = new File(Config.UserVideoDir + "garage/2.mp4");
        for (File file : new File[]{picture, video}) {
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        Screens.picture(picture);
        // AsyncTasks run inline on execute, so the gallery's loading finishes before the waiting
        // loop below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With isLoadData off, the gallery tab is opened and menu_btn1 with nothing selected only
        // toasts tips_select. The test then leaves the tab and returns with loading on, so the
        // list is built.
        FgImageList.isLoadData = false;
        main.findViewById(R.id.title4).performClick();
        click(R.id.menu_btn1);
        assertEquals(main.getString(R.string.tips_select), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.title1).performClick();
        FgImageList.isLoadData = true;
        assertEquals("Pictures and videos", ((TextView) main.findViewById(R.id.title4)).getText().toString());
        main.findViewById(R.id.title4).performClick();
        GridView grid = tab().getView().findViewById(R.id.menu_gridView);
        // Waits up to 2 s (100 × 20 ms) for the adapter, idling the looper between tries.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, grid.getAdapter().getCount());

        // Item 0, the picture, opens AcImageViewer with a drawable. Item 1, the video, opens a
        // VideoView on the video's path.
        grid.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(AcImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertNotNull(((ImageView) Screens.start(viewer).findViewById(R.id.iv_picture)).getDrawable());
        grid.performItemClick(null, 1, 1);
        VideoView player = Screens.start(shadowOf(main).getNextStartedActivity()).findViewById(R.id.vv_video);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());

        // The test relies on the checkbox of a freshly built row view marking item 1 in the
        // adapter. menu_btn1 then deletes the video, leaving one entry.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_media).performClick();
        tab().getView().findViewById(R.id.menu_btn1).performClick();
        idle();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void findSuperPasswordAsksForTheCameraAndShowsTheCloudsAnswer() {
        main.findViewById(R.id.title_find_sup_pwd).performClick();
        click(R.id.bt_find_sup_pwd);
        // Without the camera permission the button only toasts the permission note. Once the
        // permission is granted, it starts CaptureActivity for a result.
        assertEquals(main.getString(R.string.permission_camera_note_3), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult scan = click(R.id.bt_find_sup_pwd);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        TextView result = tab().getView().findViewById(R.id.tv_result);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "{\"mac\":\"00:11:22\",\"type\":0,\"time\":\"1\"}"));
        idle();
        // No account holds this device, so the screen shows the send-failed text.
        assertEquals(main.getString(R.string.get_pwd_send_failed), result.getText().toString());
        ClientCore cloud = ClientCore.getInstance();
        cloud.loginServerAtUserId(app, "sup-" + System.nanoTime(), "pw", null);
        DevItemInfo held = new DevItemInfo();
        held.node_type = 2;
        held.dev_id = "A0B1C2D3E4F5";
        // The scanned mac below has the same hex digits as this dev_id, written in lower case with
        // colons. That scan yields a six-digit answer.
        cloud.addNode(held);
        cloud.RelaseClient();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "{\"mac\":\"a0:b1:c2:d3:e4:f5\",\"type\":0,\"time\":\"1\"}"));
        idle();
        assertTrue(result.getText().toString().matches("\\d{6}"));
        // A result that is not JSON shows qr_code_parsing_error.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "no code"));
        idle();
        assertEquals(main.getString(R.string.qr_code_parsing_error), result.getText().toString());
    }
}
