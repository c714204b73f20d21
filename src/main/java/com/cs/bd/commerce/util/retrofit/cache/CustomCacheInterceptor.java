/*
 * Puts an OkHttp interceptor in front of requests that keeps a copy of each successful response in
 * an MCache and, for the validity type, may answer from that copy without calling the chain. The
 * Builder collects the type, CacheControl, key and cache, and the constructor falls back to one
 * process-wide MCache. In intercept the key is the set key or else the request URL, and OkHttp's
 * CacheStrategy decides whether the stored copy may be used. After a network call the body is read
 * fully into memory, so that one copy can be stored and another returned.
 */
package com.cs.bd.commerce.util.retrofit.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MCache;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheStrategy;

/**
 * The response cache of one request, kept in an MCache under the request's cache key.
 * cache_period_of_validity answers from the cache while the CacheControl accepts the stored
 * response (which is kept with that CacheControl as its own, so max-age is the period it stays
 * valid) and else asks the network; cache_only_net always asks the network. Successful network
 * responses are stored.
 */
public class CustomCacheInterceptor implements Interceptor {

    public enum CacheType {
        cache_period_of_validity, cache_only_net
    }

    /**
     * Created on first need and then shared by every interceptor built without setCache, so all of
     * them read and write the same directory.
     */
    private static MCache sDefaultCache;

    private final CacheType mCacheType;
    private final CacheControl mCacheControl;
    private final String mCacheKey;
    private final MCache mCache;

    private CustomCacheInterceptor(Builder builder) {
        mCacheType = builder.mCacheType;
        mCacheControl = builder.mCacheControl;
        mCacheKey = builder.mCacheKey;
        // builder.mContext is only read here, and only when no cache was set; in that case it must
        // be non-null for getCacheDir to be reached.
        mCache = builder.mCache != null ? builder.mCache : getDefaultCache(builder.mContext);
    }

    /**
     * Synchronized so that two interceptors built at once on different threads don't each create
     * an MCache over the same directory; the cap 10 * 1024 * 1024 is 10 MiB.
     */
    private static synchronized MCache getDefaultCache(Context context) {
        if (sDefaultCache == null) {
            sDefaultCache = new MCache(new File(context.getCacheDir(), "retrofit_cache"), 10 * 1024 * 1024);
        }
        return sDefaultCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no key set, every URL gets its own entry, so two URLs that differ only in one query
        // parameter are stored apart.
        String cacheKey = mCacheKey != null ? mCacheKey : request.url().toString();
        if (mCacheType == CacheType.cache_period_of_validity) {
            // The CacheControl is put only on the request given to CacheStrategy, so its rules
            // decide freshness; the request sent down the chain keeps its own headers.
            Request cacheRequest = mCacheControl != null ? request.newBuilder().cacheControl(mCacheControl).build() : request;
            Response cached = mCache.get(cacheKey);
            CacheStrategy strategy = new CacheStrategy.Factory(System.currentTimeMillis(), cacheRequest, cached).get();
            // Both conditions together mean the stored copy may be used: it is returned with the
            // caller's request, and a body-less copy of itself is set as cacheResponse.
            if (strategy.networkRequest == null && strategy.cacheResponse != null) {
                return cached.newBuilder().request(request)
                        .cacheResponse(cached.newBuilder().body(null).build()).build();
            }
            // From here on the stored copy is not used, so its body is closed to release its
            // source.
            if (cached != null) {
                Util.closeQuietly(cached.body());
            }
            // A null networkRequest with no usable cacheResponse means the request forbids the
            // network, so a 504 is built here and the chain is never called.
            if (strategy.networkRequest == null) {
                // only-if-cached, and nothing stored that may be used
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(504)
                        .message("Unsatisfiable Request (only-if-cached)").body(Util.EMPTY_RESPONSE)
                        .sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
            }
        }
        // Reached on every call for cache_only_net, and for the validity type when the stored copy
        // is missing or stale.
        Response response = chain.proceed(request);
        // Failed or body-less responses are passed on untouched and not stored, so an older stored
        // copy stays in place.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType contentType = response.body().contentType();
        // bytes() consumes the body, so the response can't be returned as it is; the same bytes
        // back both the stored copy and the returned one, and a large body is held wholly in
        // memory.
        byte[] bytes = response.body().bytes();
        Response.Builder stored = response.newBuilder().body(ResponseBody.create(contentType, bytes));
        if (mCacheType == CacheType.cache_period_of_validity && mCacheControl != null) {
            stored.header("Cache-Control", mCacheControl.toString()).removeHeader("Pragma");
        }
        mCache.put(cacheKey, stored.build());
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    /**
     * Only the context and the type are required; the key, CacheControl and cache stay null unless
     * set, and then intercept uses the URL, no CacheControl and the shared cache.
     */
    public static class Builder {
        private Context mContext;
        private CacheType mCacheType;
        private CacheControl mCacheControl;
        private String mCacheKey;
        private MCache mCache;

        public Builder(Context context, CacheType cacheType) {
            mContext = context;
            mCacheType = cacheType;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            mCacheControl = cacheControl;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            mCacheKey = cacheKey;
            return this;
        }

        /**
         * Without one, the requests share a cache in the app's cache dir.
         */
        public Builder setCache(MCache cache) {
            mCache = cache;
            return this;
        }

        public Interceptor build() {
            return new CustomCacheInterceptor(this);
        }
    }
}
