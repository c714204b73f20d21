/*
 * Static helpers that turn density-independent sizes into whole pixels and read the screen size,
 * all from the given Context's display metrics; dipToPx and dpToPx only pass their arguments on to
 * dip2px.
 */
package com.obmeren.superpro.utils.tools;

import android.content.Context;

public class DrawUtils {

    /**
     * Converts dp to whole pixels, rounded: 16 dp at density 3.0 gives 48 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Width in pixels as this Context's display metrics report it, so it follows the current
     * orientation of those metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
