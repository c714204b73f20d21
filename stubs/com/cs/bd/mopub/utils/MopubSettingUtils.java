// Stand-in for the maker's ad SDK: the MoPub dilution settings its server sends per position. The
// server can't be had, so no position has a dilution setting.
package com.cs.bd.mopub.utils;

import android.content.Context;

import com.cs.bd.mopub.params.MopubParamWrapper;

public class MopubSettingUtils {
    public static boolean isDiluteEnabled(int position, Context context, MopubParamWrapper pw) {
        return false;
    }

    public static boolean hasDiluteCfg(Context context, MopubParamWrapper pw) {
        return false;
    }

    public static boolean shouldDiluteByPosition(int position, Context context) {
        return false;
    }

    /** Whether the position's A/B test passes while the screen is off. */
    public static boolean isAbPassAndScreenOff(int position, Context context) {
        return shouldDiluteByPosition(position, context) && !ScreenUtils.isScreenInteractive(context);
    }
}
