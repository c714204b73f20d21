/*
 * Static logging gate over Android Log. Each logError or logDebug call does nothing until
 * setEnabled(true). Once enabled, it captures the current stack to find its immediate caller and
 * prefixes the message with the thread name plus that caller's file, method and line. The caller
 * fields are shared static state, written by recordCaller and read by buildMessage just after.
 */
package com.base.http;

import android.util.Log;

public class ServicesLog {

    static String callerFileName;
    static String callerMethodName;
    static int callerLineNumber;
    static String defaultTag = "base_service";

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        ServicesLog.enabled = enabled;
    }

    private static String buildMessage(String message) {
        return Thread.currentThread().getName() + "[" + callerFileName + ":" + callerMethodName + ":"
                + callerLineNumber + "]" + message;

    }

    private static void recordCaller(StackTraceElement[] stackTraceElements) {
        // Index 1 is the code that called the public log method. Index 0 is the log method itself,
        // because the Throwable is created there before recordCaller is entered.
        callerFileName = stackTraceElements[1].getFileName();
        callerMethodName = stackTraceElements[1].getMethodName();
        callerLineNumber = stackTraceElements[1].getLineNumber();
    }

    public static void logError(String message) {
        if (enabled) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            recordCaller(stackTraceElements);
            Log.e(defaultTag, buildMessage(message));
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            recordCaller(stackTraceElements);
            Log.e(tag, buildMessage(message));
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            recordCaller(stackTraceElements);
            Log.d(defaultTag, buildMessage(message));
        }
    }


    public static void logDebug(String tag, String message) {
        if (enabled) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            recordCaller(stackTraceElements);
            Log.d(tag, buildMessage(message));
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
