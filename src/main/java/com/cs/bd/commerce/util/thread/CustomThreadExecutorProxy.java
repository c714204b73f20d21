package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work of the commerce utilities on a shared background thread pool or on the main thread.
 */
public class CustomThreadExecutorProxy {
    private static CustomThreadExecutorProxy instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CustomThreadExecutorProxy getInstance() {
        if (instance == null) {
            instance = new CustomThreadExecutorProxy();
        }
        return instance;
    }

    public void runOnAsyncThread(Runnable task) {
        executor.execute(task);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
