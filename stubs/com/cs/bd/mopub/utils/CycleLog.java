// Stand-in for the maker's ad SDK: its log of banner lifecycle events.
package com.cs.bd.mopub.utils;

import android.util.Log;

public class CycleLog {
    public static void logFirstAttachedToWindow(Object state) {
        Log.d("CycleLog", "first attached: " + state);
    }

    public static void logActivityResume(Object state) {
        Log.d("CycleLog", "activity resume: " + state);
    }
}
