/*
 * Pairs a caller's Runnable with the request it sends through a key header. call stores the entry
 * and runs the action; the interceptor drops the entry on any response and marks it waiting on an
 * I/O failure. A connectivity broadcast re-runs every waiting entry, and all entry state is
 * guarded by this instance's lock.
 */
package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again once the network is back when it failed. Requests are known by the key
 * in their "retry_after_net_ok_key" header; as the shared client's interceptor this sees each one
 * end.
 */
public class RetryAfterNetOkCtrl implements Interceptor {

    private static final String HEADER_KEY = "retry_after_net_ok_key";

    private static RetryAfterNetOkCtrl sInstance;

    private static class Retry {
        Runnable action;
        /**
         * The re-runs still allowed; the first run does not count against it.
         */
        int leftCount;
        boolean waiting;
    }

    private final Map<String, Retry> mRetries = new HashMap<>();

    private RetryAfterNetOkCtrl(Context context) {
        // onReceive runs on the main thread, so retried actions start there.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Broadcasts for a lost network are ignored; only a connected active network
                // triggers retries.
                if (info != null && info.isConnected()) {
                    retryWaiting();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized RetryAfterNetOkCtrl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetryAfterNetOkCtrl(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs action now. If the request it sends fails, action runs again when the network is back,
     * at most maxRetryCount times.
     */
    public void call(String requestKey, int maxRetryCount, Runnable action) {
        Retry retry = new Retry();
        retry.action = action;
        retry.leftCount = maxRetryCount;
        synchronized (this) {
            // A new call with a key already present replaces the old entry and resets its count.
            mRetries.put(requestKey, retry);
        }
        action.run();
    }

    /**
     * Whether the request failed and waits for the network to be sent again.
     */
    public synchronized boolean isRetry(String requestKey) {
        Retry retry = mRetries.get(requestKey);
        return retry != null && retry.waiting;
    }

    private void retryWaiting() {
        List<Runnable> actions = new ArrayList<>();
        synchronized (this) {
            for (Retry retry : mRetries.values()) {
                if (retry.waiting) {
                    retry.waiting = false;
                    // Example with maxRetryCount 2: fail, retry (1 left), fail, retry (0 left),
                    // fail, and the entry is dropped, so the action runs three times in all.
                    retry.leftCount--;
                    actions.add(retry.action);
                }
            }
        }
        // Actions run outside the lock, so one that sends a request or calls back into this class
        // does not hold the lock across it.
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests without the header pass straight through.
        String requestKey = chain.request().header(HEADER_KEY);
        try {
            Response response = chain.proceed(chain.request());
            // Any HTTP response, even an error status, ends retrying; only an IOException can lead
            // to a retry.
            if (requestKey != null) {
                synchronized (this) {
                    mRetries.remove(requestKey);
                }
            }
            return response;
        } catch (IOException e) {
            if (requestKey != null) {
                synchronized (this) {
                    Retry retry = mRetries.get(requestKey);
                    if (retry != null && retry.leftCount > 0) {
                        retry.waiting = true;
                    } else {
                        mRetries.remove(requestKey);
                    }
                }
            }
            // Rethrown so the caller still sees the failure; isRetry tells it whether another
            // attempt will follow.
            throw e;
        }
    }
}
