/*
 * Keeps one process-wide Context and two Handlers, one for background work and one for the main
 * thread, in static fields that setUp fills. Each post method and getContext throws a
 * RuntimeException while its field is still null, so setUp must run before any of them. Observable
 * and ImageLoaderManager deliver their callbacks through postToMain and postToBackground.
 */
package com.obmeren.superpro.utils.common;

import android.content.Context;
import android.os.Handler;

public class ApplicationHelper {
    private static Context appContext = null;
    private static Handler backgroundHandler = null;
    private static Handler mainHandler = null;

    /**
     * Passing null for any argument leaves the matching method throwing as if setUp had never run.
     */
    public static void setUp(Context context, Handler background, Handler main) {
        appContext = context;
        backgroundHandler = background;
        mainHandler = main;
    }

    public static void postToBackground(final Runnable task) {
        if (backgroundHandler == null) {
            throw new RuntimeException("call setUp first");
        }

        backgroundHandler.post(task);
    }

    public static void postToMain(final Runnable task) {
        if (mainHandler == null) {
            throw new RuntimeException("call setUp first");
        }

        mainHandler.post(task);
    }

    public static void postToMainDelayed(final Runnable task, long delayMillis) {
        if (mainHandler == null) {
            throw new RuntimeException("call setUp first");
        }

        mainHandler.postDelayed(task, delayMillis);
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("call setUp first");
        }

        return appContext;
    }

}
