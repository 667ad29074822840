/*
 * Scales dp by display density and rounds: 10 dp at density 1.5 gives 15 px.
 */
package com.renlavel.main.tools;

import android.content.Context;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
