/*
 * Keeps per-key throttling state in the shared preference store: last-run timestamps, counters,
 * and a stored day-of-year. To throttle by time, callers pair recordTime with isIntervalElapsed.
 * To throttle by count, they pair incrementCount or incrementCapped with isLimitReached. Both
 * sides of a pair must use the same key.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import java.util.Calendar;

public class AdSdkUtils {

    /**
     * A key that was never recorded reads as 0, so the gap equals the whole epoch time and any
     * realistic interval counts as elapsed.
     */
    public static boolean isIntervalElapsed(String key, long interval) {
        long current = System.currentTimeMillis();
        long lastTime = SharedPreferenceManager.getInstance().getLong(key, 0);
        return current - lastTime > interval;
    }

    public static boolean isLimitReached(String key, int limit, int defaultCount) {
        int count = getCount(key, defaultCount);
        return count >= limit;
    }

    public static boolean checkLimit(String key, int limit, int defaultCount) {
        return isLimitReached(key, limit, defaultCount);
    }

    public static void recordTime(String key) {
        long current = System.currentTimeMillis();
        SharedPreferenceManager.getInstance().putLong(key, current);
    }

    public static void incrementCount(String key) {
        incrementCapped(key, 0, false);
    }

    /**
     * A missing key reads as limit. With reset, the first call therefore stores 0, while
     * incrementCount passes limit 0 so its first call stores 1. With reset and limit 3, a stored 3
     * becomes 4 and then wraps to 0.
     */
    public static void incrementCapped(String key, int limit, boolean reset) {
        int count = getCount(key, limit);
        count++;
        if (reset && count > limit) {
            count = 0;
        }
        setCount(key, count);
    }

    public static int getCount(String key, int defaultCount) {
        return SharedPreferenceManager.getInstance().getInt(key, defaultCount);
    }

    public static void setCount(String key, int count) {
        SharedPreferenceManager.getInstance().putInt(key, count);
    }

    private static String dayKeyPrefix = "day_key";

    /**
     * On the first call of a new day, this stores today's day-of-year under a prefixed key and
     * returns false. Later calls on that day return true. The default of -1 makes the very first
     * call return false.
     */
    public static boolean isSameDay(String key) {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int lastDay = getCount(dayKeyPrefix + key, -1);
        if (dayOfYear != lastDay) {
            setCount(dayKeyPrefix + key, dayOfYear);
            return false;
        }
        return true;
    }
}
