/*
 * Tests PlayBackLayout on recordings between 10:00 and 11:00, driving the seek bar with touch
 * events and reading back each tile player's time and state. A single node and a node list are
 * both covered. The bar is laid out 600 px wide, so x maps onto the hour: 150 px gives 10:15 and
 * 300 px gives 10:30.
 */
package com.talneto.entity;

import static com.talneto.Screens.seconds;
import static com.talneto.Screens.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TDateTime;
import com.talneto.utils.SeekTimeBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayBackLayoutTest {
    private final PlayBackLayout layout = new PlayBackLayout(RuntimeEnvironment.getApplication(), null);
    private final SeekTimeBar bar = new SeekTimeBar(RuntimeEnvironment.getApplication(), null);
    private final TDateTime start = time(10, 0), end = time(11, 0);

    private void seekAt(float x) {
        // The layout is set on every seek because the bar is never attached to a window. Without
        // it the bar would have zero width.
        bar.layout(0, 0, 600, 40);
        // A down event followed by an up event at the same x counts as one tap at that position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void oneNodePlaysItsRangeSeeksInsideItPausesAndStops() {
        layout.initeData(PlayLayoutTest.cameras(1).get(0), start, end, bar, 0, new VideoListResult());
        layout.playBack();
        AlarmClient player = layout.canvas[0].player;
        // The tile plays stream number 0.
        assertTrue(layout.canvas[0].DevId.endsWith("DevStreamNo=0"));
        // Playback starts at the beginning of the range.
        assertEquals(seconds(10, 0), player.getCurrentTime());
        seekAt(150);
        assertEquals(seconds(10, 15), player.getCurrentTime());
        layout.playAndStop();
        // playAndStop switches the player between state 6 and state 2.
        assertEquals(6, player.getState());
        layout.playAndStop();
        assertEquals(2, player.getState());
        layout.StopAll();
        assertEquals(4, player.getState());
        layout.PlayAll();
        assertEquals(2, player.getState());
        // PlayAll starts again from 10:00, not from the 10:15 seek.
        assertEquals(seconds(10, 0), player.getCurrentTime());
    }

    @Test
    public void aNodeListPlaysEachTileAndTheBarSeeksTheSelectedOne() {
        List<PlayNode> nodes = PlayLayoutTest.cameras(2);
        // The list overload calls back with the search result; the callback plays every page.
        layout.initeData(nodes, start, end, bar, 1, Arrays.asList(new VideoListResult(), new VideoListResult()),
                result -> layout.playAllPage());
        assertEquals(2, layout.canvas[0].player.getState());
        assertEquals(2, layout.canvas[1].player.getState());
        // Clicking tile 1 selects it, so the seek below moves only tile 1 and tile 0 stays at
        // 10:00.
        layout.canvas[1].performClick();
        seekAt(300);
        assertEquals(seconds(10, 30), layout.canvas[1].player.getCurrentTime());
        assertEquals(seconds(10, 0), layout.canvas[0].player.getCurrentTime());
    }
}
