/*
 * Gates logcat output behind one static switch shared by all callers.
 */
package com.cs.bd.commerce.util;

import android.util.Log;

/**
 * Logcat output of the commerce utilities, off until setShowLog(true).
 */
public class LogUtils {

    private static boolean sShowLog = false;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void i(String tag, String msg) {
        if (sShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sShowLog) {
            Log.d(tag, msg);
        }
    }

    /**
     * The stack of the calling thread, one frame a line.
     */
    public static String getCurrentStackTraceString() {
        // Nothing is thrown: the Throwable only records the stack, whose first frame is this
        // method.
        return Log.getStackTraceString(new Throwable());
    }
}
