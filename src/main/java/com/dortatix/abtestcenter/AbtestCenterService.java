/*
 * Builds a GET URL from the Builder's parameters and resolves it in a fixed order: a stored answer
 * from NetCache, then an error held by ErrorCache, then a Volley request on one shared queue. JSON
 * answers with success true are stored in NetCache under the URL; failed ones go to ErrorCache,
 * which may hold them, and are reported with their status. The static report sends the ids in use
 * through the same queue and only logs the outcome. Cached answers are posted to the main thread,
 * so every callback comes after request has returned.
 */
package com.dortatix.abtestcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortatix.abtestcenter.cache.ACache;
import com.dortatix.abtestcenter.cache.ErrorCache;
import com.dortatix.abtestcenter.cache.NetCache;
import com.dortatix.abtestcenter.exception.ParamException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * One request to the A/B server for the configurations of some entrance (module) ids, built by
 * {@link Builder}. An answer within 4 hours is served from NetCache, an error the server said to
 * hold (datas.sdk_stat_&lt;code&gt;.cache_time) from ErrorCache; otherwise the request goes out
 * through Volley. Answers always come on the main thread.
 */
public class AbtestCenterService {
    /**
     * The A/B server can't be had here: the system property "abtest.server" points the service at
     * another one (the tests' local server).
     */
    private static final String DEFAULT_SERVER = "https://abtest.example/api/v1/abtest";

    /**
     * Created on the first send and shared by every request and report; send's lock guards its
     * creation.
     */
    private static RequestQueue queue;
    /**
     * Static, so it turns logging on or off for every instance at once.
     */
    private static boolean debug;

    private final Builder params;
    private final Context context;

    private AbtestCenterService(Builder params, Context context) {
        this.params = params;
        // The application context is kept rather than the caller's, and it is what NetCache,
        // ErrorCache and ACache receive.
        this.context = context.getApplicationContext();
    }

    /** Logs each request and answer. */
    public static void setDebug(boolean enable) {
        debug = enable;
    }

    /** Reports the test and filter ids the app now applies for one entrance id. */
    public static void report(Context context, int productId, int typeId, int abtestId, int filterId) {
        // Wraps each id in a one-element array, so the URL reads for example
        // sid=5&abtest_id=7&filter_id=9.
        report(context, productId, new int[]{typeId}, new int[]{abtestId}, new int[]{filterId});
    }

    /** Reports the test and filter ids the app now applies, one of each per entrance id. */
    public static void report(Context context, int productId, int[] typeIds, int[] abtestIds, int[] filterIds) {
        // The three arrays are joined separately and not checked for equal length; join turns {1,
        // 2} into 1,2, giving sid=1,2.
        String url = server() + "/report?pid=" + productId + "&sid=" + join(typeIds)
                + "&abtest_id=" + join(abtestIds) + "&filter_id=" + join(filterIds);
        // The answer is neither parsed nor stored, and both outcomes are only logged, and only
        // when debug is on.
        send(context, url, response -> log("report " + url), error -> log("report failed " + error));
    }

    /** The request's URL. */
    public String getUrl() {
        // The full URL is also the key for NetCache and ErrorCache, so any changed parameter,
        // cdays included, makes a new entry; strings are URL-encoded with null as empty, while
        // ints and the entrance's enum name go in as they are.
        return server() + "/config?sid=" + join(params.ids) + "&cid=" + params.cid + "&pid=" + params.pid
                + "&cversion=" + params.versionCode + "&country=" + encode(params.country)
                + "&buychannel=" + encode(params.buyChannel) + "&user_type=" + params.userType
                + "&entrance=" + params.entrance + "&cdays=" + params.cdays + "&aid=" + encode(params.aid)
                + "&user_flag=" + params.userFlag;
    }

    /**
     * Sends the request. The callback gets onSuccess(answer) on success, onServerError(message, code)
     * when the server answers an error and onNetworkError(VolleyError) when it can't be reached.
     */
    public void request(final ResultCallback callback) throws ParamException {
        // Checked before any cache lookup, so an empty id list fails at once and no callback is
        // called.
        if (params.ids == null || params.ids.length == 0) {
            throw new ParamException("no entrance ids");
        }
        final String url = getUrl();
        Handler main = new Handler(Looper.getMainLooper());
        final String cached = NetCache.get(context, url);
        if (!cached.isEmpty()) {
            log("cached " + cached);
            // Posted rather than called directly, so a cached answer also reaches the callback on
            // the main thread after request has returned.
            main.post(() -> callback.onSuccess(cached));
            return;
        }
        // A held error is answered with code -1 and the text stored in ACache under the same URL;
        // heldError gives null when that file is missing.
        if (ErrorCache.hasCachedError(context, url)) {
            final String held = heldError(url);
            log("held error " + held);
            main.post(() -> callback.onServerError(held, -1));
            return;
        }
        log("request " + url);
        // Only an answer whose success field is true is stored; an answer that isn't JSON is
        // reported with code -1 and is not held.
        send(context, url, response -> {
            log("answer " + response);
            try {
                JSONObject json = new JSONObject(response);
                if (json.optBoolean("success")) {
                    NetCache.put(context, url, response, System.currentTimeMillis());
                    callback.onSuccess(response);
                } else {
                    // A missing status field gives -1.
                    serverError(url, response, json.optInt("status", -1), callback);
                }
            } catch (JSONException e) {
                callback.onServerError(response, -1);
            }
        }, error -> {
            log("error " + error);
            // A networkResponse means the server did answer, with an error status such as 500, so
            // its body and status go the same way as a success:false answer; without one, nothing
            // is held.
            if (error.networkResponse != null) {
                serverError(url, new String(error.networkResponse.data), error.networkResponse.statusCode, callback);
            } else {
                callback.onNetworkError(error);
            }
        });
    }

    /** Holds the error for the time the server gives, then answers it. */
    private void serverError(String url, String response, int code, ResultCallback callback) {
        // Whether or not the error is held, the callback gets it, so holding only changes what
        // later requests for this URL see.
        try {
            ErrorCache.reportError(context, url, String.valueOf(code), response);
        } catch (JSONException e) {
            // an answer without a message is not held
        }
        callback.onServerError(response, code);
    }

    private String heldError(String url) {
        try {
            // The held text is read from ACache under the URL key; a missing file gives null,
            // which onServerError then receives.
            return ACache.open(context).get(url);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Synchronized so that the lazy queue is created only once, even when request and report are
     * called from different threads.
     */
    private static synchronized void send(Context context, String url, Response.Listener<String> listener,
                                          Response.ErrorListener errorListener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(url, listener, errorListener);
        // Volley's own HTTP cache is turned off, leaving NetCache and ErrorCache as the only
        // caching.
        request.setShouldCache(false);
        queue.add(request);
    }

    private static String server() {
        // Read on every call, so setting the property takes effect for the next URL built.
        return System.getProperty("abtest.server", DEFAULT_SERVER);
    }

    /**
     * Arrays.toString gives "[1, 2, 3]"; the brackets are cut off and the spaces removed, leaving
     * "1,2,3", and an empty array gives "".
     */
    private static String join(int[] values) {
        String text = Arrays.toString(values);
        return text.substring(1, text.length() - 1).replace(" ", "");
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value; UTF-8 is a charset every Java platform must support, so
            // the catch is not reached in practice.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void log(String message) {
        if (debug) {
            Log.d("AbtestCenterService", message);
        }
    }

    public interface ResultCallback {
        void onSuccess(String result);

        void onNetworkError(VolleyError error);

        void onServerError(String message, int code);
    }

    /**
     * The request's parameters; build(Context) makes the request.
     */
    public static class Builder {
        /**
         * The constant's name, TEST or MAIN_PACKAGE, goes into the URL as it is.
         */
        public enum Entrance {TEST, MAIN_PACKAGE}

        private int[] ids;
        private int cid;
        private int pid;
        private int versionCode;
        private String country;
        private String buyChannel;
        private int userType;
        private Entrance entrance = Entrance.MAIN_PACKAGE;
        private int cdays;
        private String aid;
        private int userFlag;

        /** Entrance (module) ids. */
        public Builder ids(int[] ids) {
            this.ids = ids;
            return this;
        }

        /** Service id (cid). */
        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        /** Product id. */
        public Builder pid(int pid) {
            this.pid = pid;
            return this;
        }

        /** App version code. */
        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder buyChannel(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public Builder userType(int userType) {
            this.userType = userType;
            return this;
        }

        public Builder entrance(Entrance entrance) {
            this.entrance = entrance;
            return this;
        }

        /** Days since the first start. */
        public Builder cdays(int cdays) {
            this.cdays = cdays;
            return this;
        }

        /** ANDROID_ID. */
        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        /** New or old user. */
        public Builder userFlag(int userFlag) {
            this.userFlag = userFlag;
            return this;
        }

        /**
         * The builder itself is kept, not copied, so changing it afterwards changes the URL of the
         * service built from it.
         */
        public AbtestCenterService build(Context context) {
            return new AbtestCenterService(this, context);
        }
    }
}
