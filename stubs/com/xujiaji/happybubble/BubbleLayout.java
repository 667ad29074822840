/*
 * Stand-in for HappyBubble's com.xujiaji.happybubble.BubbleLayout (not served by any registry):
 * a FrameLayout drawn as a rounded bubble with a pointed "look" on one side.
 */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    /** The side the look points out of. */
    public enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Look look = Look.BOTTOM;
    private int lookPosition = -1;
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    private int lookLength;
    private int lookWidth;
    private int bubbleRadius;

    public BubbleLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lookLength = (int) (17 * density);
        lookWidth = (int) (17 * density);
        bubbleRadius = (int) (8 * density);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        applyPadding();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    /** 0 draws no shadow. */
    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        applyPadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        applyPadding();
    }

    void setLook(Look look) {
        this.look = look;
        applyPadding();
    }

    /** Where the look's middle sits along its side, from the bubble's left or top edge; -1 centres it. */
    void setLookPosition(int position) {
        lookPosition = position;
        invalidate();
    }

    private void applyPadding() {
        int p = bubbleRadius / 2;
        setPadding(p + (look == Look.LEFT ? lookLength : 0), p + (look == Look.TOP ? lookLength : 0),
                p + (look == Look.RIGHT ? lookLength : 0), p + (look == Look.BOTTOM ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF body = new RectF(look == Look.LEFT ? lookLength : 0, look == Look.TOP ? lookLength : 0,
                getWidth() - (look == Look.RIGHT ? lookLength : 0), getHeight() - (look == Look.BOTTOM ? lookLength : 0));
        boolean horizontal = look == Look.TOP || look == Look.BOTTOM;
        float side = horizontal ? body.width() : body.height();
        float at = lookPosition < 0 ? side / 2 : lookPosition;
        at = Math.max(bubbleRadius + lookWidth / 2f, Math.min(side - bubbleRadius - lookWidth / 2f, at));
        path.reset();
        path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);
        if (horizontal) {
            float base = look == Look.TOP ? body.top : body.bottom;
            float tip = look == Look.TOP ? 0 : getHeight();
            path.moveTo(body.left + at - lookWidth / 2f, base);
            path.lineTo(body.left + at, tip);
            path.lineTo(body.left + at + lookWidth / 2f, base);
        } else {
            float base = look == Look.LEFT ? body.left : body.right;
            float tip = look == Look.LEFT ? 0 : getWidth();
            path.moveTo(base, body.top + at - lookWidth / 2f);
            path.lineTo(tip, body.top + at);
            path.lineTo(base, body.top + at + lookWidth / 2f);
        }
        path.close();
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowColor == 0 ? 0 : bubbleRadius / 2f, 0, 0, shadowColor);
        canvas.drawPath(path, paint);
    }
}
