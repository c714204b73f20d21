/*
 * Holds one process-wide Volley queue, created lazily under the class lock.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's shared Volley request queue, made once at the SDK's init.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    public static synchronized void init(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to the caller's activity.
            // Later init calls change nothing.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }
}
