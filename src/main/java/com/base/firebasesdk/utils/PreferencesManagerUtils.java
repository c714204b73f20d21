/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed get and put
 * helpers, which MessageUtil and other callers reach through getInstance. The first getInstance
 * call fixes the Context the file is opened with, and later calls ignore their argument. Each put
 * commits its value at once as a separate edit.
 */
package com.base.firebasesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功 能：Preferences管理类
 */
public class PreferencesManagerUtils {

    private Context context;
    private SharedPreferences preferences;
    private static PreferencesManagerUtils instance;

    /**
     * Name of the preferences file; changing it would leave values stored under the old name
     * unread.
     */
    private static String PREFS_NAME = "PreferencesManagerUtils";
    /**
     * all topics registered by user
     */
    public static String topicsKey = "topics";
    /**
     * default topic
     */
    public static String defaultTopicKey = "defaultTopic";
    /**
     * update country subscribe status
     */
    public static String updateCountrySubscribeKey = "update_country_subscribe";

    private PreferencesManagerUtils(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls can't build two instances; the context kept is the first
     * caller's and is held for the life of the process.
     */
    public synchronized static PreferencesManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManagerUtils(context);
        }
        return instance;
    }

    /**
     * Only the first caller's context is used, so a short-lived one such as an Activity stays
     * referenced.
     */
    public void putInt(String key, int value) {
        // commit() writes synchronously and blocks the calling thread. All put methods share
        // this behaviour.
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds another type.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

}
