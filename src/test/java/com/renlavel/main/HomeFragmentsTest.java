/*
 * Drives the live and playback fragments of AcHomeMain under Robolectric by clicking their toolbar
 * views, feeding camera lists through playNodes, playRecord and playNodeRecords, and reading state
 * back from the players behind the play layout's canvases. setUp builds a fresh home before every
 * test and keeps the first fragment's view in root. The click helper searches only root, so a test
 * that works on another tab must reassign root first. Each action is followed by the imported
 * Screens idle helper before any assertion reads the result.
 */
package com.renlavel.main;

import static com.talneto.Screens.idle;
import static com.talneto.Screens.seconds;
import static com.talneto.Screens.text;
import static com.talneto.Screens.time;
import static com.talneto.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.GalroTec.activity.HsCamStatistics;
import com.GalroTec.widget.component.HsCamPageIndicatorView;
import com.Player.Source.TFileListNode;
import com.renlavel.main.entity.ErrorMessages;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.list.Hzts323AlarmChannelAdapter;
import com.talneto.AcHomeMain;
import com.talneto.AcToPlay;
import com.talneto.entity.Config;
import com.talneto.entity.PlayBackLayout;
import com.talneto.entity.PlayLayout;
import com.talneto.entity.PlayNode;
import com.talneto.entity.VideoListResult;
import com.talneto.utils.SeekTimeBar;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live and playback tabs as the home (AcHomeMain) joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {
    /**
     * Kept so a test can destroy the home and so trigger whatever the activity does when it is
     * torn down.
     */
    private ActivityController<AcHomeMain> controller;
    private AcHomeMain home;
    /**
     * The view the click helper searches; it starts as the live tab's view and the playback test
     * swaps it for its own.
     */
    private View root;

    @Before
    public void setUp() {
        // Runs before the activity is built, so whatever this configuration sets up already exists
        // when setup() takes the home through create, start and resume.
        Config.initCommonFileDir(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AcHomeMain.class).setup();
        home = controller.get();
        idle();
        // Fragment index 0 is the live tab; index 1 is the playback tab used further down.
        root = home.fragments.get(0).getView();
    }

    /**
     * Looks the id up under root rather than the whole activity, then idles so that work posted by
     * the click has run before the caller asserts; an id that is not under root gives a
     * NullPointerException here.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Sends a single event at (1, 1) with downTime 0, which is enough for press-and-hold buttons
     * where DOWN and UP are sent as separate calls.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /**
     * Builds count nodes named "Cam 0", "Cam 1" and so on, with matching umid values and no other
     * fields set; a count of 0 gives an empty list.
     */
    private static List<PlayNode> cameras(int count) {
        List<PlayNode> nodes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PlayNode n = new PlayNode();
            n.node = new TFileListNode();
            n.node.sNodeName = "Cam " + i;
            n.umid = "UM" + i;
            nodes.add(n);
        }
        return nodes;
    }

    @Test
    public void liveTabPicksPlaysStopsResumesMutesSavesAndGoesFullScreen() {
        // The live tab opens the AcToPlay picker for a result with request code 1 and in
        // multi-select mode.
        click(R.id.menuhzts323_btn1);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AcToPlay.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);
        assertFalse(picker.intent.getBooleanExtra("isSingleSelect", false));
        click(R.id.hzts323_menu_btn);
        assertEquals(View.VISIBLE, home.getLeftMenu().getChildAt(0).getVisibility());

        // Two cameras fill canvases 0 and 1, and both players reach state 2.
        home.playNodes(cameras(2));
        idle();
        PlayLayout layout = ((LivePlayFragment) home.fragments.get(0)).getPlayLayout();
        assertEquals(2, layout.canvas[0].player.getState());
        // Clicking canvas 1 makes it the selected tile, so the single stop acts only on it and
        // leaves canvas 0 at state 2.
        layout.canvas[1].performClick();
        click(R.id.hzts323_playview_cloud_stop);
        assertEquals(4, layout.canvas[1].player.getState());
        assertEquals(2, layout.canvas[0].player.getState());
        // Stop-all toggles: the first press stops every tile (state 4) and the second brings both
        // back to 2.
        click(R.id.playviewhzts323_cloud_stop_all);
        assertEquals(4, layout.canvas[0].player.getState());
        click(R.id.playviewhzts323_cloud_stop_all);
        assertEquals(2, layout.canvas[0].player.getState());
        assertEquals(2, layout.canvas[1].player.getState());
        // Sound goes to the selected tile only, so canvas 0 stays silent.
        click(R.id.playviewhzts323_cloud_sound);
        assertTrue(layout.canvas[1].player.isAudio());
        assertFalse(layout.canvas[0].player.isAudio());

        click(R.id.btnhzts323_snap);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Picture saved"));
        // The record checkbox mirrors the selected player's recording flag on both presses.
        CheckBox record = root.findViewById(R.id.btnhzts323_record);
        click(R.id.btnhzts323_record);
        assertTrue(record.isChecked() && layout.canvas[1].player.isRecording());
        click(R.id.btnhzts323_record);
        assertFalse(record.isChecked() || layout.canvas[1].player.isRecording());

        // Switching to landscape hides the title and the menu bar; the hide-menu button then
        // toggles the menu on and off while staying visible itself, and the window carries
        // FLAG_FULLSCREEN until portrait brings the menu back.
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        assertEquals(View.GONE, root.findViewById(R.id.hzts323_title_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.menuhzts323_layout).getVisibility());
        click(R.id.btnhzts323_hide_menu);
        assertEquals(View.VISIBLE, root.findViewById(R.id.menuhzts323_layout).getVisibility());
        click(R.id.btnhzts323_hide_menu);
        assertEquals(View.GONE, root.findViewById(R.id.hzts323_title_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnhzts323_hide_menu).getVisibility());
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RuntimeEnvironment.setQualifiers("+port");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        assertEquals(View.VISIBLE, root.findViewById(R.id.menuhzts323_layout).getVisibility());
    }

    /** The index of the lit dot, or the text of the count form. */
    private static String page(HsCamPageIndicatorView indicator) {
        // The indicator has two forms: a single TextView holding a count such as "5/6", or a row
        // of dot ImageViews where the lit one was created from the bright drawable. The loop has
        // no upper bound and relies on exactly one dot being lit.
        if (indicator.getChildAt(0) instanceof TextView)
            return ((TextView) indicator.getChildAt(0)).getText().toString();
        for (int i = 0; ; i++)
            if (shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.img_hsc1207_liveview_skate_bright)
                return i + " of " + indicator.getChildCount();
    }

    @Test
    public void pageIndicatorShowsThePageInViewAndThePageCount() {
        // Six cameras are split across two pages, so the dot form starts at "0 of 2".
        home.playNodes(cameras(6));
        idle();
        HsCamPageIndicatorView indicator = root.findViewById(R.id.hzts323_pageindicator);
        assertEquals("0 of 2", page(indicator));
        View grid = root.findViewById(R.id.playhzts323_layout);
        // Fakes a leftward swipe: three events sharing downTime t, 10 ms apart, at x 300, 200 and
        // 100 on y 50 (DOWN, MOVE, UP), which moves the grid to the second page.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++)
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 300 - i * 100, 50, 0));
        assertEquals("1 of 2", page(indicator));
        // Switching to one tile per page turns the indicator into its text form.
        click(R.id.liveviewhzts323_page_one_img);
        assertEquals("5/6", page(indicator));
    }

    @Test
    public void playCountReachesTheStatisticsWhenTheTabAndTheHomeAreLeft() {
        // One camera plays for 20 seconds of main-looper time, which shows as "19K" in every
        // statistics field once the live tab is left.
        home.playNodes(cameras(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Leaving the live tab is what hands the count to the statistics; the figures are read
        // only after it.
        home.selectTab(1);
        assertEquals("19K 19K 19K 19K", statistics());
        home.selectTab(0);
        // Destroying the home resets the session figure to 0K while today, month and history keep
        // 19K.
        controller.destroy();
        assertEquals("0K 19K 19K 19K", statistics());
        HsCamStatistics st = Robolectric.buildActivity(HsCamStatistics.class).setup().get();
        // Clearing needs the confirmation dialog's positive button; only then do all four figures
        // drop to 0K.
        st.findViewById(R.id.btnhsid1207clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0K 0K 0K 0K", statistics());
    }

    /** Session, today, month and history as HsCamStatistics shows them. */
    private static String statistics() {
        // Builds a new HsCamStatistics on every call, so the figures are read from the current
        // stored values rather than from an older screen.
        HsCamStatistics st = Robolectric.buildActivity(HsCamStatistics.class).setup().get();
        return text(st, R.id.tvhsid1207data) + " " + text(st, R.id.tvhsid1207data_today) + " "
                + text(st, R.id.tvhsid1207data_month) + " " + text(st, R.id.tvhsid1207data_history);
    }

    @Test
    public void livePanelsDrivePtzStreamTalkAndAlarmOutputsOfTheSelectedTile() throws InterruptedException {
        home.playNodes(cameras(2));
        idle();
        PlayLayout layout = ((LivePlayFragment) home.fragments.get(0)).getPlayLayout();
        // Canvas 1 is selected, so every panel below acts on it.
        layout.canvas[1].performClick();

        // The PTZ panel hides canvas 0 and leaves only the selected tile.
        click(R.id.playviewhzts323_cloud_ptz);
        assertEquals(View.GONE, layout.canvas[0].getVisibility());
        // Holding the up button sets command 9 with step 3 on the selected player, and releasing
        // it puts the command back to 0.
        touch(root.findViewById(R.id.btn_up), MotionEvent.ACTION_DOWN);
        assertEquals(9, layout.canvas[1].player.ptzCommand);
        assertEquals(3, layout.canvas[1].player.ptzStep);
        touch(root.findViewById(R.id.btn_up), MotionEvent.ACTION_UP);
        assertEquals(0, layout.canvas[1].player.ptzCommand);
        // Called directly with a rect and PTZ_UP to check that the toast uses the matching up
        // drawable as its background.
        ToastUtils.showPtzToast(home, new Rect(0, 300, 600, 900), ErrorMessages.PTZ_UP, true);
        assertEquals(R.drawable.hzts323_btn_ptz_up_toast, shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());

        click(R.id.playviewhzts323_cloud_stream);
        // High quality changes only the selected tile's DevId suffix to DevStreamNo=0 (canvas 0
        // keeps 1) and the tile plays again at state 2.
        click(R.id.hzts323_quality_high);
        assertTrue(layout.canvas[1].DevId.endsWith("DevStreamNo=0"));
        assertTrue(layout.canvas[0].DevId.endsWith("DevStreamNo=1"));
        assertEquals(2, layout.canvas[1].player.getState());

        click(R.id.playviewhzts323_cloud_talk);
        // Talk first asks for RECORD_AUDIO; the test grants it on the shadow application and hands
        // the result back by hand, since the request itself gets no answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The talk-mode dialog appears only after the permission result has been handled, hence
        // the wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, modes.getListView().getAdapter().getCount());
        assertEquals("Radio talk", modes.getListView().getAdapter().getItem(1));
        // Choosing item 1, "Radio talk", turns the talk button into push-to-talk, so isPPT is true
        // only while it is held down.
        shadowOf(modes).clickOnItem(1);
        View talk = root.findViewById(R.id.hzts323_talk);
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(layout.isPPT());
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(layout.isPPT());

        click(R.id.playviewhzts323_alarm_output);
        RecyclerView recycler = root.findViewById(R.id.hzts323_recycler);
        Hzts323AlarmChannelAdapter outputs = (Hzts323AlarmChannelAdapter) recycler.getAdapter();
        // The output adapter fills with two channels after the panel opens, so the test waits for
        // it and then measures and lays out the list, because without layout getChildAt returns no
        // rows.
        waitUntil(() -> outputs.getItemCount() == 2);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 600, 100);
        recycler.getChildAt(1).performClick();
        // Picking open on the second channel's popup sends the change, and the "Changed" toast
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.mvhzts323_open).performClick();
        waitUntil(() -> "Changed".equals(ShadowToast.getTextOfLatestToast()));
        // Closing and reopening the panel queries the device again; the second channel now reads
        // Enable 2 (open) and the first still reads 0.
        click(R.id.playviewhzts323_alarm_output);
        click(R.id.playviewhzts323_alarm_output);
        waitUntil(() -> outputs.getItemCount() == 2 && outputs.getData().get(1).getEnable() == 2);
        assertEquals(0, outputs.getData().get(0).getEnable());
    }

    @Test
    public void playbackTabPlaysSeeksPausesStopsResumesAndSaves() {
        home.selectTab(1);
        idle();
        PlayBackFragment playback = (PlayBackFragment) home.fragments.get(1);
        // root must point at the playback view, or the click helper would keep pressing live-tab
        // buttons.
        root = playback.getView();
        click(R.id.menuhzts323_btn1);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AcToPlay.class.getName(), picker.intent.getComponent().getClassName());
        // From the playback tab the picker uses request code 3 and carries isPlayBack.
        assertEquals(3, picker.requestCode);
        assertTrue(picker.intent.getBooleanExtra("isPlayBack", false));

        PlayNode node = cameras(1).get(0);
        // Plays one camera's records from 10:00 to 11:00; setPlayNode then returns false for that
        // same node.
        home.playRecord(node, time(10, 0), time(11, 0), 0, new VideoListResult());
        idle();
        assertFalse(playback.setPlayNode(node));
        PlayBackLayout layout = playback.playBackLayout;
        assertEquals(2, layout.canvas[0].player.getState());
        // The player starts at the start of the range.
        assertEquals(seconds(10, 0), layout.canvas[0].player.getCurrentTime());
        SeekTimeBar bar = root.findViewById(R.id.hzts323_seekbar);
        // The bar is laid out 600 px wide over the one-hour range, so a tap at x 150 is a quarter
        // of the way along and seeks to 10:15.
        bar.layout(0, 0, 600, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 5, 0));
        assertEquals(seconds(10, 15), layout.canvas[0].player.getCurrentTime());

        // On playback the single stop pauses (state 6) and a second press resumes (state 2), while
        // stop-all goes to 4 and back to 2.
        click(R.id.hzts323_playview_cloud_stop);
        assertEquals(6, layout.canvas[0].player.getState());
        click(R.id.hzts323_playview_cloud_stop);
        assertEquals(2, layout.canvas[0].player.getState());
        click(R.id.playviewhzts323_cloud_stop_all);
        assertEquals(4, layout.canvas[0].player.getState());
        click(R.id.playviewhzts323_cloud_stop_all);
        assertEquals(2, layout.canvas[0].player.getState());
        click(R.id.playviewhzts323_cloud_sound);
        assertTrue(layout.canvas[0].player.isAudio());
        click(R.id.btnhzts323_snap);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Picture saved"));
        // The second record press stops recording and reports "Video saved".
        click(R.id.btnhzts323_record);
        assertTrue(layout.canvas[0].player.isRecording());
        click(R.id.btnhzts323_record);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video saved"));

        // Two cameras, each with its own VideoListResult, fill canvas 1 as well, and the title
        // shows the first camera's name.
        home.playNodeRecords(cameras(2), time(10, 0), time(11, 0), 0, Arrays.asList(new VideoListResult(), new VideoListResult()));
        idle();
        assertEquals(2, layout.canvas[1].player.getState());
        assertEquals("Cam 0", ((android.widget.TextView) root.findViewById(R.id.tvhzts323_title)).getText().toString());
    }
}
