/*
 * Keeps one lazily created instance that holds a cached thread pool for background work and a
 * Handler on the main looper for delayed main-thread work.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread.
 */
public class CustomThreadExecutorProxy {

    private static CustomThreadExecutorProxy sInstance;

    /**
     * A cached pool reuses idle threads and starts a new one for each task that finds none idle,
     * with no bound on their number.
     */
    private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CustomThreadExecutorProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CustomThreadExecutorProxy();
        }
        return sInstance;
    }

    public void runOnAsyncThread(Runnable task) {
        mAsyncExecutor.execute(task);
    }

    /**
     * A delay of 0 still posts the task, so it never runs inside the caller's own call.
     */
    public void runOnMainThread(Runnable task, long delay) {
        mMainHandler.postDelayed(task, delay);
    }
}
