package com.cs.bd.commerce.util;

import android.util.Log;

/**
 * Log switch and output of the commerce utilities; nothing is logged until setShowLog(true).
 */
public class LogUtils {
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }

    public static String getCurrentStackTraceString() {
        return Log.getStackTraceString(new Throwable());
    }
}
