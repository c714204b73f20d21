// Stand-in for the maker's ad SDK: whether the screen is on.
package com.cs.bd.mopub.utils;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {
    public static boolean isScreenInteractive(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
