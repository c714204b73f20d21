package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;

/**
 * One private store named key_advertising_sdk holds every AdSdkUtils counter and timestamp. Each
 * key must keep a single type, or a typed get throws ClassCastException.
 */
public class SharedPreferenceManager {

    private static SharedPreferenceManager instance;

    private SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("key_advertising_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The first call binds the store to AdvertisingApi.getAppContext(), which must be available by
     * then.
     */
    public static synchronized SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class){
                if (instance == null){
                    instance = new SharedPreferenceManager(AdvertisingApi.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Save boolean value to local file
     *
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply() writes asynchronously. Getters see the value at once, but it may not be on disk
        // yet.
        editor.apply();
    }

    /**
     * Get boolean value from local file
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Save String value to local file
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Get String value from local file
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Save long value to local file
     *
     * @param key
     * @param value
     */
    public void putLong(String key, long value) {
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Get long value from local file
     *
     * @param key
     * @param defaultValue
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Save int value to local file
     *
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Get int value from local file
     *
     * @param key
     * @param defaultValue
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLastAbTestRequestTime() {
        // Returns 0 when no request time has been stored.
        return getLong("key_sdk_last_time_request_abtest_time", 0);
    }

    public void setAbTestServerId(String id) {
        putString("key_sdk_last_time_abtest_server_id", id);
    }

    public String getAbTestServerId() {
        // Returns an empty string when no id has been stored.
        return getString("key_sdk_last_time_abtest_server_id", "");
    }

    public void setFirstStartServerTime(long time) {
        // AppUtils.getInstallDays writes this when the configured first-start time is 0.
        putLong("key_first_time_start_sdk_server_time", time);
    }
}
