/*
 * Overrides the child-scroll check. Once setViewGroup names a view, the refresh pull starts only
 * when that view cannot scroll further up. Without one, the default check applies.
 */
package com.talneto.design.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose pull is decided by the scroll state of a given child list.
 */
public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {
    private ViewGroup viewGroup;

    public SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null)
            return viewGroup.canScrollVertically(-1);
        return super.canChildScrollUp();
    }
}
