/*
 * Builds and sends one HTTP request whose URL and method are fixed at construction. Fluent setters
 * fill headers, query, form fields, body, callbacks and three optional policies: a cache setting,
 * retry after the network comes back, and timed repeat. enqueue picks a dispatch path from the
 * policies that are set. Each path ends in enqueueRaw, which sends the Retrofit call that
 * buildCall assembles from the shared client. The enqueue paths add headers and swap policies on
 * the same object before re-enqueueing it, so the order of those steps matters.
 */
package com.cs.bd.commerce.util.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MCache;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 多功能封装的retrofit
 * 这是一次性的retrofit对象，路径+方法已经确定。
 */
public class RetrofitRequest {
    String mUrl;
    Method mMethod;
    Map<String, String> mHeaderMap;
    Map<String, String> mQueryMap;
    Map<String, String> mFieldMap;
    RequestBody mRequestBody;
    /**
     * Native Retrofit callback; when both callbacks are set, enqueueRaw uses this one and ignores
     * mHttpCallback.
     */
    Callback<ResponseBody> mCallback;
    RequestRetryAfterNetOk mRequestRetryAfterNetOk;
    RequestRepeat mRequestRepeat;
    RequestCache mRequestCache;
    /**
     * Cleared by enqueueCacheFirstThenRepeat before the object is enqueued again, so the second
     * pass takes the repeat route instead of looping into the cache-first route.
     */
    boolean mIsCacheFirstThenRepeat;
    RetrofitProxy.HttpCallback mHttpCallback;

    public RetrofitRequest(String url, Method method) {
        this.mUrl = url;
        this.mMethod = method;
    }

    /**
     * Copies field references rather than contents, so the copy and this object share the same
     * header, query and field maps and the same body. A later addHeader on either one shows up in
     * both when the map already existed.
     */
    public RetrofitRequest newBuilder() {
        RetrofitRequest result = new RetrofitRequest(mUrl, mMethod);
        result.mHeaderMap = this.mHeaderMap;
        result.mQueryMap = this.mQueryMap;
        result.mFieldMap = this.mFieldMap;
        result.mRequestBody = this.mRequestBody;
        result.mCallback = this.mCallback;
        result.mHttpCallback = this.mHttpCallback;
        result.mRequestCache = this.mRequestCache;
        result.mRequestRetryAfterNetOk = this.mRequestRetryAfterNetOk;
        result.mRequestRepeat = this.mRequestRepeat;
        result.mIsCacheFirstThenRepeat = this.mIsCacheFirstThenRepeat;
        return result;
    }

    /**
     * Check parameter validity.
     */
    private void checkValid() {
        // check
        if (mIsCacheFirstThenRepeat && mRequestRepeat == null) {
            // enqueueCacheFirstThenRepeat reads the key, alarm and preferences from
            // mRequestRepeat, so the flag cannot work without it.
            throw new IllegalArgumentException("mIsCacheFirstThenRepeat为true时，必须设置mRequestRepeat!");
        }
    }

    /**
     * Only one callback is used, use it with caution.
     *
     * @param callback 请求回调
     */
    public RetrofitRequest setCallback(Callback<ResponseBody> callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Only one callback is used, use it with caution.
     * <p>
     * http回调的优先级要比原生callback回调的优先级低。
     */
    public RetrofitRequest setCallback(RetrofitProxy.HttpCallback<ResponseBody> callback) {
        this.mHttpCallback = callback;
        return this;
    }

    public RetrofitRequest addHeader(String key, String value) {
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }
        mHeaderMap.put(key, value);
        return this;
    }

    /**
     * Stores the caller's map itself; later addHeader calls and enqueue paths put entries into it,
     * such as the repeat and retry key headers.
     */
    public RetrofitRequest setHeaders(Map<String, String> headerMap) {
        this.mHeaderMap = headerMap;
        return this;
    }

    public RetrofitRequest addQuery(String key, String value) {
        if (mQueryMap == null) {
            mQueryMap = new HashMap<>();
        }
        mQueryMap.put(key, value);
        return this;
    }

    public RetrofitRequest setQueryMap(Map<String, String> queryMap) {
        this.mQueryMap = queryMap;
        return this;
    }

    public RetrofitRequest addField(String key, String value) {
        if (mFieldMap == null) {
            mFieldMap = new HashMap<>();
        }
        mFieldMap.put(key, value);
        return this;
    }

    public RetrofitRequest setFieldMap(Map<String, String> fieldMap) {
        this.mFieldMap = fieldMap;
        return this;
    }

    public RetrofitRequest setRequestBody(RequestBody requestBody) {
        this.mRequestBody = requestBody;
        return this;
    }

    /**
     * 设置了缓存之后，由外部设置网络策略，防止多次调用设错网络策略。
     * 请求过程中加缓存或取缓存。
     *
     * @param requestCache 包含缓存配置和key
     */
    public RetrofitRequest setRequestCache(RequestCache requestCache) {
        this.mRequestCache = requestCache;
        return this;
    }

    /**
     * 断网，切换后网络正常后，重新请求。
     */
    public RetrofitRequest setRequestRetryAfterNetOk(RequestRetryAfterNetOk requestRetryAfterNetOk) {
        this.mRequestRetryAfterNetOk = requestRetryAfterNetOk;
        return this;
    }

    /**
     * 关于重复重连的请求，会按一定时间间隔来重复触发。
     * 比如：首次启动，重置时间计算，如果当前时间大于重置时间则立即触发请求。
     * 比如：关机后重启，重置时间已超时，则立即请求。
     */
    public RetrofitRequest setRequestRepeat(RequestRepeat requestRepeat) {
        this.mRequestRepeat = requestRepeat;
        return this;
    }

    /**
     * Does nothing when no repeat config is set. Otherwise it cancels by key in the singleton
     * controller, so it affects every repeat scheduled under the same key.
     */
    public void cancelRepeatCall() {
        if (mRequestRepeat != null) {
            String requestKey = mRequestRepeat.mRequestKey;
            RepeatRequestCtrl.getInstance().cancelRepeatCall(requestKey);
        }
    }

    /**
     * 首先优先请求缓存，然后不管有无缓存都会请求网络。
     * 缓存和网络请求的结果都会进行回调。
     * 如果网络请求失败，网络恢复后最多重试一次。
     *
     * @param isCacheFirstThenRepeat 是否使用缓存优先然后重新请求的策略。
     */
    public RetrofitRequest setCacheFirstThenRepeat(boolean isCacheFirstThenRepeat) {
        this.mIsCacheFirstThenRepeat = isCacheFirstThenRepeat;
        return this;
    }

    /**
     * Dispatch table: the cache-first flag leads to enqueueCacheFirstThenRepeat; no repeat and no
     * retry sends the request at once; retry alone goes through the network-recovery controller;
     * repeat alone schedules plain sends; and both together schedule sends that are each wrapped
     * in the retry controller.
     */
    public void enqueue(Context context) {
        // check.
        checkValid();

        if (mIsCacheFirstThenRepeat && mRequestRepeat != null) {
            enqueueCacheFirstThenRepeat(context);
        } else if (mRequestRepeat == null && mRequestRetryAfterNetOk == null) {
            enqueueRaw(context);
        } else if (mRequestRepeat == null && mRequestRetryAfterNetOk != null) {
            enqueueRetryAfterNetOk(context);
        } else if (mRequestRepeat != null && mRequestRetryAfterNetOk == null) {
            enqueueRepeat(context, new Runnable() {
                @Override
                public void run() {
                    enqueueRaw(context);
                }
            });
        } else {
            // Both policies are set here, so each scheduled run goes through the retry controller
            // instead of sending directly.
            enqueueRepeat(context, new Runnable() {
                @Override
                public void run() {
                    enqueueRetryAfterNetOk(context);
                }
            });
        }
    }

    /**
     * First reads the cache through a copy of this request, then uses this object for the
     * repeating network request. The retry policy (at most one retry) is set before newBuilder, so
     * the copy inherits it. With repeat removed, the copy's enqueue goes through
     * enqueueRetryAfterNetOk.
     */
    void enqueueCacheFirstThenRepeat(final Context context) {
        // 设置开关。
        setCacheFirstThenRepeat(false);
        final String requestKey = mRequestRepeat.mRequestKey;
        Callback resultCallback;
        if (mCallback != null) {
            resultCallback = mCallback;
        } else {
            resultCallback = new RetrofitProxy.RetrofitCallback(mHttpCallback);
        }
        // 网络恢复后最多重试一次。
        setRequestRetryAfterNetOk(new RequestRetryAfterNetOk(requestKey, 1));
        // Wraps either mCallback or the http callback, so business code gets one result from the
        // cache read and another from the network request.
        final Callback callback = resultCallback;
        newBuilder()
                .setRequestCache(RequestCache.forceCache(requestKey))// 强制使用缓存。
                .setRequestRepeat(null)// 去除设置。
                .setCallback((RetrofitProxy.HttpCallback) null)// 清除http回调。
                .setCallback(new Callback<ResponseBody>() {
                    // networkResponse is non-null only when this response reached the network
                    // instead of being served purely from cache. Only then is the repeat trigger
                    // time saved. Afterwards this outer object, whose flag is now false and which
                    // has both policies, is switched to network-only and enqueued down the
                    // repeat-plus-retry path.
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // 判断任务结果。
                        if (response.raw().networkResponse() != null) {
                            // 网络请求成功，保存重设定时的重置时间。
                            mRequestRepeat.mAlarm.saveTriggerTime(mRequestRepeat.mSp, mRequestRepeat.mAlarmId);
                        }
                        // 业务回调。
                        callback.onResponse(call, response);
                        // 再次网络请求。
                        setRequestCache(RequestCache.forceNetworkOnly(requestKey))// 强制/仅请求网络。
                                .enqueue(context);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailure(call, t);
                        // When the controller does not report this key as a retry, the outer
                        // request is enqueued directly. It keeps the cache setting it had before,
                        // because forceNetworkOnly is only applied on success.
                        boolean isRetry = RetryAfterNetOkCtrl.getInstance(context).isRetry(requestKey);
                        if (!isRetry) {
                            // enqueue重复请求。
                            enqueue(context);
                        }
                    }
                })
                .enqueue(context);
    }

    /**
     * The call is built before the callback check, so a request with no callback still builds its
     * client and Retrofit instance before it throws.
     */
    void enqueueRaw(Context context) {
        // Build call.
        Call<ResponseBody> iCall = buildCall(context);

        // callback
        if (mCallback != null) {
            iCall.enqueue(mCallback);
        } else if (mHttpCallback != null) {
            iCall.enqueue(new RetrofitProxy.RetrofitCallback(mHttpCallback));
        } else {
            throw new IllegalArgumentException("执行enqueue方法，callback不能为空！");
        }
    }

    /**
     * The runnable goes to the singleton controller, which decides when enqueueRaw actually runs,
     * for up to maxRetryCount attempts for this key.
     */
    void enqueueRetryAfterNetOk(final Context context) {
        String requestKey = mRequestRetryAfterNetOk.mRequestKey;
        int maxRetryCount = mRequestRetryAfterNetOk.mMaxRetryCount;
        // Stored in mHeaderMap with put, so enqueuing the same object again replaces this entry
        // instead of adding a duplicate.
        addHeader("retry_after_net_ok_key", requestKey);
        RetryAfterNetOkCtrl.getInstance(context).call(requestKey, maxRetryCount, new Runnable() {
            @Override
            public void run() {
                enqueueRaw(context);
            }
        });
    }

    void enqueueRepeat(final Context context, final Runnable action) {
        SharedPreferences sp = mRequestRepeat.mSp;
        CustomAlarm alarm = mRequestRepeat.mAlarm;
        int alarmId = mRequestRepeat.mAlarmId;
        long delay = mRequestRepeat.mDelay;
        long interval = mRequestRepeat.mInterval;
        String requestKey = mRequestRepeat.mRequestKey;

        addHeader("repeat_request_key", requestKey);
        // The controller receives the delay, interval, alarm id and preferences along with the
        // action; the action is enqueueRaw or enqueueRetryAfterNetOk, as chosen by enqueue.
        RepeatRequestCtrl.getInstance().callRepeat(sp, alarm, alarmId, delay, interval, requestKey, action);
    }

    /**
     * 同步请求不支持{@link RequestRetryAfterNetOk}和{@link  RequestRepeat}
     */
    public Response execute(Context context) throws IOException {
        // check.
        checkValid();
        // Synchronous calls accept only a cache setting; retry and repeat both need deferred runs,
        // so they are rejected here.
        if (mRequestRetryAfterNetOk != null) {
            throw new IllegalArgumentException("execute方法不支持RequestFailRetry");
        }
        if (mRequestRepeat != null) {
            throw new IllegalArgumentException("execute方法不支持RequestRepeat");
        }

        // Build call.
        Call<ResponseBody> iCall = buildCall(context);

        return iCall.execute();
    }

    Call<ResponseBody> buildCall(Context context) {
        Call<ResponseBody> iCall;
        // Build client.
        OkHttpClient client = ClientProvider.getInstance(context).get();

        OkHttpClient rightClient;
        // A cache setting builds a derived client with the cache interceptor added; without one,
        // the shared client from ClientProvider is used unchanged.
        if (mRequestCache != null) {
            CustomCacheInterceptor.Builder iBuilder = new CustomCacheInterceptor.Builder(context, mRequestCache.mCacheType)
                    .setCacheControl(mRequestCache.mCacheControl)
                    .setCacheKey(mRequestCache.mCacheKey)
                    .setCache(mRequestCache.mCache);
            rightClient = client.newBuilder()
                    .addInterceptor(iBuilder.build())
                    .build();
        } else {
            // use normal client.
            rightClient = client;
        }
        //region build retrofit.
        Retrofit retrofit = new Retrofit.Builder()
                .client(rightClient)
                .baseUrl(mUrl.substring(0, mUrl.lastIndexOf("/") + 1))// host为非key的前部分。
                .build();
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }
        // Only GET sends the query map; it ignores the form fields and the body.
        if (mMethod == Method.get) {
            if (mQueryMap == null) {
                mQueryMap = new HashMap<>();
            }
            iCall = retrofit.create(CommonService.class).get(mUrl, mHeaderMap, mQueryMap);
        } else if (mMethod == Method.post) {
            // For POST, PUT and DELETE, a set body wins and the form field map is not sent;
            // without a body, the fields are sent as a form.
            if (mRequestBody != null) {
                iCall = retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mRequestBody);
            } else {
                // form.
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                iCall = retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mFieldMap);
            }
        } else if (mMethod == Method.put) {
            if (mRequestBody != null) {
                iCall = retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mRequestBody);
            } else {
                // form.
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                iCall = retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mFieldMap);
            }
        } else {
            // Reached only by delete, the one Method value left after get, post and put.
            if (mRequestBody != null) {
                iCall = retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mRequestBody);
            } else {
                // form.
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                iCall = retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mFieldMap);
            }
        }
        //endregion
        return iCall;
    }

    public enum Method {
        get, post, put, delete
    }

    /**
     * Scheduling config for timed repeats. mRequestKey identifies the repeat for cancelRepeatCall
     * and is sent in the repeat_request_key header. mAlarmId and mSp are also used to save the
     * trigger time after a network success in the cache-first path.
     */
    public static class RequestRepeat {
        SharedPreferences mSp;
        CustomAlarm mAlarm;
        int mAlarmId;
        long mDelay;
        long mInterval;
        String mRequestKey;

        public RequestRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval, String requestKey) {
            this.mSp = sp;
            this.mAlarm = alarm;
            this.mAlarmId = alarmId;
            this.mDelay = delay;
            this.mInterval = interval;
            this.mRequestKey = requestKey;
        }
    }

    /**
     * mMaxRetryCount is passed unchanged to RetryAfterNetOkCtrl; the cache-first path always uses
     * 1.
     */
    public static class RequestRetryAfterNetOk {
        String mRequestKey;
        int mMaxRetryCount;

        public RequestRetryAfterNetOk(String requestKey, int maxRetryCount) {
            this.mRequestKey = requestKey;
            this.mMaxRetryCount = maxRetryCount;
        }
    }

    public static class RequestCache {
        CustomCacheInterceptor.CacheType mCacheType;
        CacheControl mCacheControl;
        String mCacheKey;
        MCache mCache;

        public RequestCache(CustomCacheInterceptor.CacheType cacheType, CacheControl cacheControl, String cacheKey) {
            this.mCacheType = cacheType;
            this.mCacheControl = cacheControl;
            this.mCacheKey = cacheKey;
        }

        /**
         * Optional cache store passed to the interceptor builder; it stays null unless set.
         */
        public RequestCache setCache(MCache cache) {
            this.mCache = cache;
            return this;
        }

        /**
         * 强制从缓存读取，无论多久的缓存都使用。
         */
        public static RequestCache forceCache(String cacheKey) {
            // max-stale of Integer.MAX_VALUE seconds lets a cached response of any age be
            // accepted.
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity,
                    new CacheControl.Builder().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS).build(), cacheKey);
        }

        /**
         * 仅仅在本地读取缓存，连网络也不访问。
         */
        public static RequestCache forceCacheOnly(String cacheKey) {
            // CacheControl.FORCE_CACHE is OkHttp's only-if-cached setting; in OkHttp, a request
            // with it that finds no cached response gets an unsatisfiable 504 instead of a network
            // call.
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity,
                    CacheControl.FORCE_CACHE, cacheKey);
        }

        /**
         * 仅仅服务器读取数据，然后写入到缓存。
         */
        public static RequestCache forceNetworkOnly(String cacheKey) {
            // Passes no CacheControl; the cache_only_net type alone tells the interceptor how to
            // act.
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_only_net, null, cacheKey);
        }
    }
}
