/*
 * Tests PlayLayout's grid of VideoCanvas tiles: paging by tile count, selection, stop and play,
 * audio, stream type, delayed stop, snapshot, record and PTZ through PTZControlPanel. The helpers
 * read state from every tile's player, and cameras() also builds the nodes that PlayBackLayoutTest
 * uses. Each test builds a new layout, because the field is created once per test instance.
 */
package com.talneto.entity;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.talneto.utils.PTZControlPanel;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayLayoutTest {
    private final PlayLayout layout = new PlayLayout(RuntimeEnvironment.getApplication(), null);

    /**
     * Node i is named "Cam i" and has umid "UMi". The names are used both in the title and in the
     * snapshot and record folders.
     */
    static List<PlayNode> cameras(int count) {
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

    /**
     * Joins the state digits of the first count tiles. For example, "2422" means tile 1 is in
     * state 4 and the others are in state 2.
     */
    private String states(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++)
            s.append(layout.canvas[i].player.getState());
        return s.toString();
    }

    /**
     * Counts visible tiles across the whole canvas array, not only the nodes on the current page.
     */
    private int shown() {
        int n = 0;
        for (VideoCanvas c : layout.canvas)
            n += c.getVisibility() == View.VISIBLE ? 1 : 0;
        return n;
    }

    @Test
    public void pagesOfOneFourNineOrSixteenTilesHoldTheNodesInOrderAndFollowTheSelection() {
        List<PlayNode> nodes = cameras(20);
        int[] selected = new int[2];
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        layout.setTitleView(title);
        // The listener packs oldIndex * 100 + newIndex into one number. A move from 0 to 5 gives
        // 5, and a move from 1 to 5 would give 105.
        layout.setCanvasSelectListener((oldIndex, newIndex) -> selected[0] = oldIndex * 100 + newIndex);
        layout.initeData(null, nodes, -1, false);
        for (int i = 0; i < 20; i++)
            assertSame(nodes.get(i), layout.canvas[i].getNode());
        for (int n : new int[]{1, 4, 9, 16}) {
            layout.setOnePageNum(n);
            assertEquals(n, shown());
        }
        layout.setOnePageNum(9);
        // Nine tiles make a 3 × 3 grid, so 450 px of width gives tiles 150 px wide.
        layout.measure(makeMeasureSpec(450, EXACTLY), makeMeasureSpec(300, EXACTLY));
        layout.layout(0, 0, 450, 300);
        assertEquals(150, layout.canvas[8].getWidth());
        // Only the nine tiles on the shown page play (state 2); tiles 9 to 11 stay in state 4.
        assertEquals("222222222444", states(12));

        layout.canvas[5].performClick();
        assertEquals(5, layout.index);
        assertEquals(5, selected[0]);
        assertTrue(layout.canvas[5].isSelected() && !layout.canvas[0].isSelected());
        // Selecting a tile writes that node's name into the title view.
        assertEquals("Cam 5", title.getText().toString());
        layout.setOnePageOneNum(layout.index);
        assertEquals(1, shown());
        assertEquals(View.VISIBLE, layout.canvas[5].getVisibility());
        // With four tiles per page, tile 5 falls on the second page (tiles 4 to 7). That page
        // plays, and the first page is stopped: "44442222".
        layout.setOnePageNum(4);
        assertEquals(View.VISIBLE, layout.canvas[7].getVisibility());
        assertEquals(View.GONE, layout.canvas[3].getVisibility());
        assertEquals("44442222", states(8));
    }

    @Test
    public void stopOneStopAllResumeAllAndSoundActOnTheTilesAndTheListsReportTheirStates() {
        List<PlayNode> nodes = cameras(4);
        layout.initeData(null, nodes, false, -1, result -> layout.playCurrentPage());
        assertEquals("2222", states(4));
        layout.canvas[1].performClick();
        // Stops only the selected tile 1.
        layout.playAndStop();
        assertEquals("2422", states(4));
        assertEquals(nodes, layout.getNodeList());
        assertEquals(4, nodes.get(1).nodeState);
        // getMemoryNodeList holds only the nodes that were not stopped.
        assertEquals(Arrays.asList(nodes.get(0), nodes.get(2), nodes.get(3)), layout.getMemoryNodeList());
        layout.setOnePageNum(4);
        // Changing the page size keeps the stopped tile stopped.
        assertEquals("2422", states(4));
        layout.StopAll();
        assertEquals("4444", states(4));
        layout.PlayAll();
        assertEquals("2222", states(4));

        layout.setIsAudio(true);
        // Sound follows the selected tile: it is on for tile 1 and moves to tile 3 when that tile
        // is clicked.
        assertTrue(layout.canvas[1].player.isAudio() && !layout.canvas[0].player.isAudio());
        layout.canvas[3].performClick();
        assertTrue(layout.canvas[3].player.isAudio() && !layout.canvas[1].player.isAudio());
        layout.setIsAudio(false);
        assertFalse(layout.canvas[3].player.isAudio());

        layout.setMediaStreamType(0);
        // Setting the stream type to 0 changes tile 3's DevId to stream 0, and the tile keeps
        // playing.
        assertTrue(layout.canvas[3].DevId.endsWith("DevStreamNo=0"));
        assertEquals(2, layout.canvas[3].player.getState());

        layout.stopDelayed(true, 5000);
        // Moving the looper 5 s ahead runs the delayed stop. stopDelayed(false, 0) then plays all
        // four tiles again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4444", states(4));
        layout.stopDelayed(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2222", states(4));
    }

    @Test
    public void snapshotAndRecordWriteUnderThePictureAndVideoFoldersAndPtzMovesByTheSavedStep() {
        Config.initCommonFileDir(RuntimeEnvironment.getApplication());
        layout.initeData(null, cameras(1), -1, true);
        layout.snap();
        String[] pictures = new File(Config.UserImageDir + "Cam 0").list();
        // One snapshot is saved under the node's name with a 14-digit .jpg name.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].matches("\\d{14}\\.jpg"));
        assertTrue(layout.record());
        String[] videos = new File(Config.UserVideoDir + "Cam 0").list();
        assertEquals(1, videos.length);
        assertTrue(videos[0].matches("\\d{14}\\.mp4"));
        // A second record() call ends the recording and returns false.
        assertFalse(layout.record());
        assertFalse(layout.canvas[0].player.isRecording());
        layout.playAndStop();
        // A stopped tile cannot record; the tile is played again on the next line.
        assertFalse(layout.record());
        layout.playAndStop();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioGroup panel = (RadioGroup) LayoutInflater.from(activity).inflate(R.layout.layout_ptz, null);
        new PTZControlPanel(activity, panel, layout);
        // The step is saved after the panel was built but is still used, so it is read when a
        // button is pressed. Pressing left then gives command 11 with step 5.
        PrefsUtil.putInt(activity, "progresslength", 5);
        press(panel, R.id.btn_left, MotionEvent.ACTION_DOWN);
        assertEquals("11/5", ptz());
        press(panel, R.id.btn_left, MotionEvent.ACTION_UP);
        // Releasing the button sends command 0 with step 0.
        assertEquals("0/0", ptz());
        press(panel, R.id.btn_foucos_add, MotionEvent.ACTION_DOWN);
        // The focus button sends step 2, not the saved step of 5.
        assertEquals("7/2", ptz());
    }

    private String ptz() {
        return layout.canvas[0].player.ptzCommand + "/" + layout.canvas[0].player.ptzStep;
    }

    private static void press(View panel, int id, int action) {
        // Sends one touch event of the given action at (1, 1) straight to the button found by id.
        panel.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }
}
