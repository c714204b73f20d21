/*
 * Debounces taps through one shared instance: each check compares the current time with the last
 * accepted tap and records the tap only when enough time has passed.
 */
package com.obmeren.superpro.utils.tools;

import android.os.SystemClock;

/**
 * Drops repeated taps. One instance is shared, so an accepted tap anywhere starts the interval
 * for every caller.
 */
public class ClickManager {
    private static final long DEFAULT_INTERVAL = 500;
    private static ClickManager instance;
    /**
     * 0 means no tap has been accepted yet, so the first check always passes.
     */
    private long lastClickTime = 0;

    public static synchronized ClickManager getInstance() {
        if (instance == null) {
            instance = new ClickManager();
        }
        return instance;
    }

    public boolean isClickAllowed() {
        return isIntervalElapsed(DEFAULT_INTERVAL);
    }

    /**
     * True, and the tap recorded, when at least intervalMillis have passed since the last
     * accepted tap; otherwise false and nothing changes.
     */
    public synchronized boolean isIntervalElapsed(long intervalMillis) {
        // elapsedRealtime counts from boot and is not affected when the wall clock is changed, so
        // the interval can't go negative or jump.
        long now = SystemClock.elapsedRealtime();
        // Example with 500: a tap at 1000 passes, one at 1300 is rejected and not recorded, one at
        // 1500 passes.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
