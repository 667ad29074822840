/*
 * Exercises the AcToPlay device picker in its live multi-select form and in its playback
 * single-select and multi-select forms. setUp gives the application two camera nodes, "front" and
 * "back", so every picker starts with two rows. The picker fills its list off the main thread, so
 * the helpers poll with short sleeps and idle the main looper between them. Playback searches read
 * the static startTime and endTime of AcToPlay, and the results come back through the shadow
 * activity's result code and intent.
 */
package com.talneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.Source.TFileListNode;
import com.Player.web.websocket.ClientCore;
import com.talneto.entity.PlayNode;
import com.talneto.entity.VideoListResult;
import com.xvrview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The device picker as the live and playback tabs start it. */
@RunWith(RobolectricTestRunner.class)
public class AcToPlayTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        List<PlayNode> nodes = new ArrayList<>();
        for (String name : Arrays.asList("front", "back")) {
            PlayNode node = new PlayNode();
            node.node = new TFileListNode();
            node.node.dwNodeId = name;
            node.node.sNodeName = name;
            node.node.iNodeType = TFileListNode.TYPE_CAMERA;
            node.umid = name.toUpperCase();
            nodes.add(node);
        }
        app.setPlayNodes(nodes);
    }

    /** The picker loads its list on a background task. */
    private static ListView loadedList(Activity picker) throws InterruptedException {
        ListView list = picker.findViewById(R.id.lvLive);
        // Up to 100 passes of 20 ms, about 2 seconds; idling the main looper on each pass lets the
        // posted list update reach the adapter. The list is returned even if it is still empty,
        // and the caller's count asserts catch that.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static void waitForSearch(Activity picker) throws InterruptedException {
        // A search ends either with a toast or with the picker finishing, so either one stops the
        // wait; like loadedList, it gives up after about 2 seconds.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && !picker.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void livePickReturnsTheTickedCameras() throws Exception {
        AcToPlay picker = Robolectric.buildActivity(AcToPlay.class, new Intent().putExtra("isSingleSelect", false)).setup().get();
        ListView list = loadedList(picker);
        assertEquals(2, list.getAdapter().getCount());
        // The start button stays disabled until at least one row is ticked.
        assertFalse(picker.findViewById(R.id.start_liveview).isEnabled());
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_select)).setChecked(true);
        assertTrue(picker.findViewById(R.id.start_liveview).isEnabled());
        picker.findViewById(R.id.start_liveview).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only the ticked row, index 1 or "back", comes back in playList.
        List<?> playList = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("playList");
        assertEquals("back", ((PlayNode) playList.get(0)).getName());
    }

    @Test
    public void playbackSearchOfARangeAheadTellsThereIsNoRecord() throws Exception {
        AcToPlay picker = Robolectric.buildActivity(AcToPlay.class,
                new Intent().putExtra("isSingleSelect", true).putExtra("isPlayBack", true)).setup().get();
        ListView list = loadedList(picker);
        Calendar ahead = Calendar.getInstance();
        // Tomorrow from 08:00 to 09:00 lies in the future, so no record can exist. Calendar months
        // are zero-based while onTimeSelected takes the month as shown, hence the + 1.
        ahead.add(Calendar.DAY_OF_MONTH, 1);
        picker.timePicker.getCallBack().onTimeSelected(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH) + 1,
                ahead.get(Calendar.DAY_OF_MONTH), 8, 0);
        // This click switches the picker, so the next onTimeSelected call sets the end time
        // instead of the start.
        picker.findViewById(R.id.cbox_time_end).performClick();
        picker.timePicker.getCallBack().onTimeSelected(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH) + 1,
                ahead.get(Calendar.DAY_OF_MONTH), 9, 0);
        // In single-select playback a row tap starts the search at once; the picker must show
        // not_found_record and stay open.
        list.performItemClick(null, 0, 0);
        waitForSearch(picker);
        assertEquals(picker.getString(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    /** 2024-04-20 08:00 to 2024-05-01 00:00: 256 hourly files, one full batch, and no more after it. */
    private static AcToPlay searchAFullBatch(boolean single) throws Exception {
        AcToPlay picker = Robolectric.buildActivity(AcToPlay.class,
                new Intent().putExtra("isSingleSelect", single).putExtra("isPlayBack", true)).setup().get();
        ListView list = loadedList(picker);
        // startTime and endTime are static, so setting them after the list loads is enough for the
        // search that the next tap starts.
        AcToPlay.startTime = Screens.time(8, 0);
        AcToPlay.startTime.iMonth = 4;
        AcToPlay.startTime.iDay = 20;
        AcToPlay.endTime = Screens.time(0, 0);
        // Single-select searches by tapping row 0; multi-select ticks both rows and then presses
        // the start button.
        if (single) {
            list.performItemClick(null, 0, 0);
        } else {
            for (int i = 0; i < 2; i++)
                ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_select)).setChecked(true);
            picker.findViewById(R.id.start_liveview).performClick();
        }
        waitForSearch(picker);
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playbackSearchOfAFullBatchReturnsItsFiles() throws Exception {
        AcToPlay picker = searchAFullBatch(true);
        // Single-select returns one VideoListResult under "vedioList"; multi-select returns a list
        // with one result per ticked camera, each holding all 256 files.
        assertEquals(256, ((VideoListResult) shadowOf(picker).getResultIntent().getSerializableExtra("vedioList")).multiData.size());
        picker = searchAFullBatch(false);
        List<VideoListResult> results = (List<VideoListResult>) shadowOf(picker).getResultIntent().getSerializableExtra("vedioList");
        assertEquals(256, results.get(0).multiData.size());
        assertEquals(256, results.get(1).multiData.size());
    }

    @Test
    public void failedRefreshTellsItAndStopsTheSpinner() throws Exception {
        // Releasing the client before the screen starts makes the refresh request fail.
        ClientCore.getInstance().RelaseClient();
        AcToPlay picker = Robolectric.buildActivity(AcToPlay.class).setup().get();
        loadedList(picker);
        SwipeRefreshLayout swipe = picker.findViewById(R.id.swipe_container);
        // The spinner is set by hand, so the asserts below show that the failure path both toasts
        // the Chinese failure message and turns the spinner off.
        swipe.setRefreshing(true);
        picker.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取设备列表失败"));
        assertFalse(swipe.isRefreshing());
    }
}
