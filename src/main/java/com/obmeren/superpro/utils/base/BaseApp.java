/*
 * Application base class that owns two static Handlers, one on a background HandlerThread started
 * at class load and one on the main looper, for posting work from anywhere in the app. It also
 * adjusts the flags of every Intent started from the application context.
 */
package com.obmeren.superpro.utils.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BaseApp extends Application {
    private static HandlerThread lockerThread = new HandlerThread("locker-main");
    private static Handler workerHandler;
    private static Handler mainHandler;

    static {
        lockerThread.start();
        workerHandler = new Handler(lockerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        try {
            // Loading AsyncTask here runs its class initialization on the thread that runs
            // onCreate; failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // nothing to do.
        }
        super.onCreate();
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // NEW_TASK is required when starting an activity from a non-Activity context; one
            // specific component class also gets CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName c = intent.getComponent();
            if (c != null && "com.google.android.gms.ads.AdActivity".equals(c.getClassName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        super.startActivity(intent);
    }


    public static void runOnMainThread(Runnable runnable) {
        // Posting queues the task even when called on the main thread, so it runs later, not
        // inline.
        mainHandler.post(runnable);
    }


    public static Handler getMainHandler() {
        return mainHandler;
    }


    public static Handler getWorkerHandler() {
        return workerHandler;
    }
}
