/*
 * Writes debug messages under one tag, but only while the enabled flag is true, prefixing the
 * thread name and the caller's file, method and line.
 */
package com.base.health.plugin.utils;

import android.util.Log;

public class Logger {

    static String tag = "NetCheckerSdk";
    private static boolean enabled = false;

    static String callerFileName;
    static String callerMethod;
    static int callerLine;


    private static String formatMessage(String message) {
        return Thread.currentThread().getName() + "[" + callerFileName + ":" + callerMethod + ":" + callerLine + "]" + message;
    }

    /**
     * Index 1 is the method that called log, because index 0 is log itself, where the Throwable
     * was created.
     */
    private static void captureCaller(StackTraceElement[] traceElements) {
        callerFileName = traceElements[1].getFileName();
        callerMethod = traceElements[1].getMethodName();
        callerLine = traceElements[1].getLineNumber();
    }

    public static void log(String message) {
        if (enabled) {
            StackTraceElement[] traceElements = new Throwable().getStackTrace();
            captureCaller(traceElements);
            Log.d(tag, formatMessage(message));
        }
    }
}
