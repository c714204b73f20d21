/*
 * Writes Android log lines only while debug logging is on, each prefixed with the current thread
 * name and the file, method and line of the code that called the log method. setDebugEnabled flips
 * the shared flag and passes the same value on to ServicesLog. Each public log method takes a
 * stack trace, stores the caller's frame in static fields, then formats the message from those
 * fields. The methods are synchronized so one call's caller data can't be overwritten by another
 * thread before it is formatted.
 */
package com.base.firebasesdk.utils;

import android.util.Log;

import com.base.http.ServicesLog;

public class LogUtil {
    static String TAG = "FirebaseSdk";
    static boolean debugEnabled = false;

    /**
     * Written by recordCaller and read by buildMessage inside the same synchronized call; between
     * calls they keep the last caller seen.
     */
    static String callerFileName = null;
    static String callerMethodName = null;
    static int callerLineNumber = 0;

    // Set enable
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        ServicesLog.setEnabled(debugEnabled);
    }

    // Build message
    private static String buildMessage(String message) {
        String Threadname = Thread.currentThread().getName(); // get current thread name
        String buff = Threadname + "[" + callerFileName + ":" + callerMethodName + ":" + callerLineNumber + "]"
                + message;
        return buff;
    }

    // get callers file name, method name, line number
    private static void recordCaller(StackTraceElement[] ste) {
        // Index 0 is the log method that created the Throwable, so index 1 is the code that called
        // it.
        callerFileName = ste[1].getFileName();
        callerMethodName = ste[1].getMethodName();
        callerLineNumber = ste[1].getLineNumber();
    }

    public static synchronized void logError(String message) {
        if (debugEnabled) {
            recordCaller(new Throwable().getStackTrace());
            String buff = buildMessage(message);
            Log.e(TAG, buff);
        }
    }

    /**
     * The two-argument overloads use the given name as the log tag in place of TAG.
     */
    public static synchronized void logError(String className, String message) {
        if (debugEnabled) {
            recordCaller(new Throwable().getStackTrace());
            String buff = buildMessage(message);
            Log.e(className, buff);
        }
    }

    public static synchronized void logDebug(String message) {
        if (debugEnabled) {
            recordCaller(new Throwable().getStackTrace());
            String buff = buildMessage(message);
            Log.d(TAG, buff);
        }
    }

    public static synchronized void logDebug(String className, String message) {
        if (debugEnabled) {
            recordCaller(new Throwable().getStackTrace());
            String buff = buildMessage(message);
            Log.d(className, buff);
        }
    }

    public static synchronized void logInfo(String message) {
        if (debugEnabled) {
            recordCaller(new Throwable().getStackTrace());
            String buff = buildMessage(message);
            Log.i(TAG, buff);
        }
    }

}
