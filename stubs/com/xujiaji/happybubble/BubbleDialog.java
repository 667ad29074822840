/*
 * Stand-in for HappyBubble's com.xujiaji.happybubble.BubbleDialog (not served by any registry):
 * a Dialog that shows its content in a BubbleLayout beside the clicked view, the look pointing at it.
 */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the bubble goes, seen from the clicked view. */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout mBubbleLayout;
    private View mContentView;
    private View mClickedView;
    private Position mPosition = Position.TOP;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog setBubbleContentView(View view) {
        mContentView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        mBubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBubbleLayout == null) {
            mBubbleLayout = new BubbleLayout(getContext());
        }
        if (mContentView != null) {
            mBubbleLayout.addView(mContentView);
        }
        setContentView(mBubbleLayout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    public void show() {
        super.show();
        if (mClickedView == null) {
            return;
        }
        int[] at = new int[2];
        mClickedView.getLocationOnScreen(at);
        int centerX = at[0] + mClickedView.getWidth() / 2;
        int centerY = at[1] + mClickedView.getHeight() / 2;
        mBubbleLayout.setLook(mPosition == Position.TOP ? BubbleLayout.Look.BOTTOM : mPosition == Position.BOTTOM
                ? BubbleLayout.Look.TOP : mPosition == Position.LEFT ? BubbleLayout.Look.RIGHT : BubbleLayout.Look.LEFT);
        mBubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mBubbleLayout.getMeasuredWidth();
        int h = mBubbleLayout.getMeasuredHeight();
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenH = getContext().getResources().getDisplayMetrics().heightPixels;
        int x;
        int y;
        if (mPosition == Position.TOP || mPosition == Position.BOTTOM) {
            x = Math.max(0, Math.min(screenW - w, centerX - w / 2));
            y = mPosition == Position.TOP ? at[1] - h : at[1] + mClickedView.getHeight();
            mBubbleLayout.setLookPosition(centerX - x);
        } else {
            x = mPosition == Position.LEFT ? at[0] - w : at[0] + mClickedView.getWidth();
            y = Math.max(0, Math.min(screenH - h, centerY - h / 2));
            mBubbleLayout.setLookPosition(centerY - y);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }
}
