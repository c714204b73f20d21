/*
 * Remembers server error responses in ACache so that a later check can see whether one is still
 * active for a key. reportError stores the response's "message" under the key with a lifetime read
 * from datas.sdk_stat_<code>.cache_time, and hasCachedError reports whether an unexpired entry
 * exists. Both reopen the cache into the static field on each call and give up silently if it
 * cannot be opened.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCache {
    private static ACache cache;

    /**
     * store cache
     *
     * @param context   context
     * @param cacheKey  request labels
     * @param errorCode code in server
     * @param resp      response
     */
    public static void reportError(Context context, String cacheKey, String errorCode, String resp) throws JSONException {
        try {
            cache = ACache.open(context);
        } catch (FileNotFoundException e) {
            return;
        }
        // A response that is not JSON or has no "message" throws JSONException to the caller, and
        // nothing is stored.
        JSONObject json = new JSONObject(resp);
        String message = json.getString("message");
        String[] codes = errorCode.split(",");
        int cacheTime = 0;
        // A single code is stored even when its cache_time is 0, and such an entry expires as soon
        // as the clock moves past the store time.
        if (codes.length == 1) {
            cacheTime = getCacheTime(resp, errorCode);
            cache.putWithExpiry(cacheKey, message, cacheTime);
        } else {
            // For "401,403", where only sdk_stat_403 has cache_time 300, 300 is used. If no code
            // has a non-zero time, nothing is stored.
            for (String s : codes) {
                cacheTime = getCacheTime(resp, s);
                if (cacheTime != 0) break;
            }
            if (cacheTime != 0)
                cache.putWithExpiry(cacheKey, message, cacheTime);
        }
    }

    /**
     * check whether an unexpired error is cached for the key
     */
    public static boolean hasCachedError(Context context, String cacheKey) {
        try {
            cache = ACache.open(context);
        } catch (FileNotFoundException e) {
            return false;
        }
        return cache.get(cacheKey) != null;
    }

    /**
     * get cacheTime by errorCode
     */
    private static int getCacheTime(String res, String errorCode) {
        // Any missing level or a non-integer cache_time makes the result 0.
        int cacheTime = 0;
        try {
            JSONObject message = new JSONObject(res);
            JSONObject datas = message.getJSONObject("datas");
            JSONObject errorkey = datas.getJSONObject("sdk_stat_" + errorCode);
            cacheTime = errorkey.getInt("cache_time");
            return cacheTime;
        } catch (JSONException e) {
            return cacheTime;
        }
    }
}
