// Stand-in for the maker's statistics SDK com.cs.statistic (not served): screen metrics read from
// Android's DisplayMetrics.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.util.DisplayMetrics;

public class DrawUtils {
    private static float sDensity = 1.0f;

    public static void resetDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    /** The width in portrait: the shorter side of the screen. */
    public static int getTabletScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * sDensity + 0.5f);
    }
}
