/*
 * Routes debug, info, warning and error messages to android.util.Log; d, log and debug are
 * same-behaving aliases, and the forms without a tag use the shared TAG. Every method checks the
 * static enabled flag first, so one setEnabled call switches logging on or off for the whole
 * process.
 */
package com.obmeren.superpro.utils.tools;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Nothing is logged until setEnabled(true) is called.
 */
public class LogUtils {
    /**
     * Tag for every overload that takes no tag, warn included.
     */
    private static final String TAG = "superpro";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
