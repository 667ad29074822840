/*
 * Tests two widgets. HsCamPageIndicatorView draws one ImageView dot per page for up to four pages,
 * and a single "current/total" text for more. HsCamPullListView refreshes only when pulled far
 * enough, fires once per refresh until onRefreshComplete, and measures each pull from its own
 * press.
 */
package com.GalroTec.widget.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HsCamWidgetsTest {
    @Test
    public void pageIndicatorDrawsDotsUpToFourThenText() {
        HsCamPageIndicatorView view = new HsCamPageIndicatorView(RuntimeEnvironment.getApplication());
        // The first argument counts from zero: showPages(2, 7) shows "3/7". Four pages give four
        // dot children, while seven pages give one text child.
        view.showPages(1, 4);
        assertEquals(4, view.getChildCount());
        assertTrue(view.getChildAt(3) instanceof ImageView);
        view.showPages(2, 7);
        assertEquals(1, view.getChildCount());
        assertEquals("3/7", ((TextView) view.getChildAt(0)).getText().toString());
    }

    /**
     * Sends a press at y 0, two moves to y distance and a lift there, all at x 0 and time 0.
     */
    private static void pull(HsCamPullListView list, int distance) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {0, distance, distance, distance};
        for (int i = 0; i < actions.length; i++)
            list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 0, ys[i], 0));
    }

    @Test
    public void pullPastTheHeaderRefreshes() {
        HsCamPullListView list = new HsCamPullListView(RuntimeEnvironment.getApplication());
        list.setAdapterWithTime(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] {"a"}));
        int[] refreshes = {0};
        list.setRefreshListener(() -> refreshes[0]++);
        // A 3 px pull does not refresh, but a 600 px pull does. A second 600 px pull while still
        // refreshing is ignored, and after onRefreshComplete the next pull counts again, taking
        // the total to 2.
        pull(list, 3);
        assertEquals(0, refreshes[0]);
        pull(list, 600);
        assertEquals(1, refreshes[0]);
        pull(list, 600);
        assertEquals(1, refreshes[0]);
        list.onRefreshComplete();
        pull(list, 600);
        assertEquals(2, refreshes[0]);
        list.onRefreshComplete();

        // Pressed at the top, lifted with the list scrolled away or the touch cancelled: the next
        // short pull starts from its own press.
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // onScroll is given first visible item, visible count and total count. The UP case
            // leaves the list scrolled to item 1 when the touch is lifted, while the CANCEL case
            // ends the touch by cancelling it. Both press at y 0 and end at y -300.
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            list.onScroll(list, end == MotionEvent.ACTION_UP ? 1 : 0, 1, 2);
            list.onTouchEvent(MotionEvent.obtain(0, 0, end, 0, -300, 0));
            // The list is back at the top, and the new press, moves and lift are all at y 600.
            // That is a pull of 0 from its own press, so the count must stay at 2.
            list.onScroll(list, 0, 1, 2);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
                list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, 600, 0));
            assertEquals(2, refreshes[0]);
        }
    }
}
