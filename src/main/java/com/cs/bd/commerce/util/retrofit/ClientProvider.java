/*
 * Builds the shared OkHttpClient lazily, once per process, and keeps the context of the first
 * getInstance call.
 */
package com.cs.bd.commerce.util.retrofit;

import android.content.Context;

import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;

import okhttp3.OkHttpClient;

/**
 * The OkHttpClient all commerce requests share; it reports each request's outcome to
 * RetryAfterNetOkCtrl.
 */
public class ClientProvider {

    private static ClientProvider sInstance;

    private final OkHttpClient mClient;

    private ClientProvider(Context context) {
        // Added as an application interceptor, so the retry control sees each call once, after
        // OkHttp's own retries and redirects.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(RetryAfterNetOkCtrl.getInstance(context))
                .build();
    }

    public static synchronized ClientProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public OkHttpClient get() {
        return mClient;
    }
}
