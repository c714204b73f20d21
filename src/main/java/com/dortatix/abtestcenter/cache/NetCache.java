/*
 * Caches string values in the "ab_net_cache" SharedPreferences, each as JSON holding the value and
 * a caller-supplied millisecond time. get returns the value only while that time is less than four
 * hours old, and an empty string otherwise. put first removes every entry that get would report as
 * empty.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NetCache {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ab_net_cache", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value, Long time) {
        // Entries whose stored value is itself empty are removed here too, because get cannot tell
        // them apart from expired ones.
        evictExpired(context);

        try {
            JSONObject item = new JSONObject();
            item.put("VALUE_KEY", value);
            item.put("TIME_KEY", time);
            // apply saves asynchronously, and the in-memory preferences change immediately.
            getPrefs(context).edit().putString(key, item.toString()).apply();
        } catch (JSONException ex) {
        }
    }

    /**
     * get cache; if the cache expired or is missing return an empty string
     */
    public static String get(Context context, String key) {
        String value = "";
        try {
            // A missing key gives "", which JSONObject rejects, so the method returns an empty
            // string.
            String valueStr = getPrefs(context).getString(key, "");
            JSONObject jsonObject = new JSONObject(valueStr);
            // optLong yields 0 when TIME_KEY is absent, which is always older than four hours.
            boolean isCacheSuc = isFresh(jsonObject.optLong("TIME_KEY"));
            return isCacheSuc ? jsonObject.optString("VALUE_KEY") : value;
        } catch (JSONException ex) {

        }
        return value;
    }

    /**
     * delete expired cache
     */
    private static void evictExpired(Context context) {
        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> all = prefs.getAll();
        Set<String> strings = all.keySet();
        for (String key : strings) {
            String s = get(context, key);
            if (TextUtils.isEmpty(s)) {
                prefs.edit().remove(key).apply();
            }
        }
    }

    /**
     * determine whether the cache is still valid by its age, 4 hours
     */
    private static boolean isFresh(Long timestamp) {
        long now = System.currentTimeMillis();
        // The limit is 14,400,000 ms: a time T is fresh until T+14,399,999 and stale from
        // T+14,400,000. A time in the future counts as fresh.
        return (now - timestamp) < 4 * 3600 * 1000;
    }
}
