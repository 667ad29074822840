/*
 * Wraps a menu layout in a bubble dialog and forwards taps on chosen views to one listener by view
 * id. The layout is inflated once in the constructor. setClickIds then makes this dialog the click
 * listener of each named view.
 */
package com.renlavel.main.customwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * A bubble holding a small menu layout; a tap on one of the views named in setClickIds reports
 * that view's id.
 */
public class BubbleMenuDialog extends BubbleDialog implements View.OnClickListener {

    public interface BubbleMenuItemListener {
        void onItemSelected(int viewId);
    }

    private final View menuView;
    private BubbleMenuItemListener menuItemListener;

    public BubbleMenuDialog(Context context, int layoutRes) {
        super(context);
        menuView = LayoutInflater.from(context).inflate(layoutRes, null);
        setBubbleContentView(menuView);
    }

    public void setMenuItemListener(BubbleMenuItemListener listener) {
        menuItemListener = listener;
    }

    public void setClickIds(int... ids) {
        for (int id : ids) {
            // Each id must belong to the inflated layout, since the listener is attached to
            // whatever findViewById returns.
            menuView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing. The dialog stays open either way, because
        // onClick never dismisses it.
        if (menuItemListener != null) {
            menuItemListener.onItemSelected(v.getId());
        }
    }
}
