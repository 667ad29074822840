/*
 * Stand-in for the SlidingMenu library's menu view (the library is not served): the content lies
 * above, the menu behind it on the left. Showing the menu makes it visible and moves the content
 * aside by the menu's width; showing the content hides the menu again. A swipe to the right
 * (from the left margin, or anywhere in full-screen touch mode) opens the menu, a touch on the
 * moved content closes it. It opens and closes at once, with no slide to fade over.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private View content;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int marginThreshold;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        if (content != null)
            removeView(content);
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu lies on the left, the one side there is (LEFT). */
    public void setMode(int mode) {
    }

    /** The menu opens at once, so there is no slide to fade the menu over. */
    public void setFadeDegree(float degree) {
    }

    /**
     * Any mode but TOUCHMODE_FULLSCREEN acts as margin mode here. So 2, the library's
     * TOUCHMODE_NONE, which turns swiping off there, still lets a swipe from the margin open the
     * menu.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        marginThreshold = threshold;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
        if (menuShowing)
            showMenu();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        if (content != null)
            content.setTranslationX(behindWidth >= 0 ? behindWidth : getWidth());
    }

    public void showContent() {
        menuShowing = false;
        behind.setVisibility(GONE);
        if (content != null)
            content.setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return slidingEnabled && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled)
            return super.onTouchEvent(event);
        track(event);
        return true;
    }

    /** Opens the menu on a swipe to the right, closes it on a touch on the moved content. */
    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            if (menuShowing && content != null && downX >= content.getTranslationX()) {
                showContent();
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !menuShowing
                && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginThreshold)
                && event.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            showMenu();
            return true;
        }
        return false;
    }
}
