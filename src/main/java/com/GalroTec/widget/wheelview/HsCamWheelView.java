/*
 * Draws a vertical picker over the numbers a NumericWheelAdapter gives and lets the user drag
 * through them. onDraw paints the current item and its neighbours around the middle band, shifted
 * by the drag's leftover offset. onTouchEvent turns each full row of drag into moveBy, which goes
 * through setCurrentItem, so changed listeners hear every step. Until an adapter is set, drawing
 * and touch do nothing. Row height is always twice textSize.
 */
package com.GalroTec.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: the current item sits in the middle band, a drag moves it one item
 * per row height, and a cyclic wheel runs on from its last item to its first.
 */
public class HsCamWheelView extends View {
    /**
     * The rows the measured height holds. onDraw paints one more above and below, so a row sliding
     * in during a drag is already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels. */
    public int textSize;

    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private int scrollOffset;

    public HsCamWheelView(Context context) {
        this(context, null);
    }

    public HsCamWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sixteen scaled pixels, so the default follows the user's font size setting.
        textSize = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A current item past the new adapter's last one moves to that last one.
     */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamped into 0..count-1. With an empty adapter, count-1 is -1, and the outer max makes
        // the index 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored on another one.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Java's % keeps the sign, so count is added before a second %: with 10 items, -1
            // becomes 9 and 12 becomes 2.
            index = (index % count + count) % count;
        }
        // Listeners are told only of a real change; setting the item already current is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private int itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // Wide enough for four digits plus a textSize margin, before padding.
        int width = (int) paint.measureText("0000") + textSize + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTextSize(textSize);
        int count = adapter.getItemsCount();
        int h = itemHeight();
        float middle = getHeight() / 2f;
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs are centred on the middle line. scrollOffset then moves every row along with
        // the finger.
        float baseline = middle + scrollOffset - (paint.ascent() + paint.descent()) / 2;
        // With five visible rows, i runs from -3 to 3, and i = 0 is the current item drawn in the
        // band.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * h, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines frame the middle row, one row height apart.
        canvas.drawLine(0, middle - h / 2f, getWidth(), middle - h / 2f, paint);
        canvas.drawLine(0, middle + h / 2f, getWidth(), middle + h / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        int h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over once a drag starts on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                // Integer division truncates toward zero, so only whole rows move the item and the
                // rest stays in scrollOffset. With 32-pixel rows, an offset of 70 gives 2 steps
                // and leaves 6.
                int steps = scrollOffset / h;
                if (steps != 0) {
                    scrollOffset -= steps * h;
                    moveBy(steps);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a leftover of more than half a row moves one more item. Otherwise
                // the wheel springs back to the current item.
                if (Math.abs(scrollOffset) > h / 2) {
                    moveBy(scrollOffset > 0 ? 1 : -1);
                }
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /** A drag down of n rows brings the item n places before the current one to the middle. */
    private void moveBy(int rows) {
        // Subtracted because a downward drag (positive rows) brings earlier items into the band.
        int target = currentItem - rows;
        if (!cyclic) {
            // Clamped so that a drag past either end still lands on the first or last item, where
            // setCurrentItem would otherwise ignore the out-of-range index.
            target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
        }
        setCurrentItem(target);
    }
}
