/*
 * Opens SharedPreferences through the application Context that ApplicationHelper holds, either
 * directly by file name or wrapped in an SpUtils with int reads and writes. getInstance and getSp
 * build a new wrapper on every call, while the platform hands all of them the same preferences
 * object for one name.
 */
package com.obmeren.superpro.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmeren.superpro.utils.common.ApplicationHelper;

/**
 * Access to the app's SharedPreferences by file name. A name containing "multi_process" is opened
 * with MODE_MULTI_PROCESS so other processes see its changes; any other name is private.
 */
public class SpUtils {
    private final SharedPreferences preferences;

    private SpUtils(String name) {
        preferences = getSharedPreferences(name);
    }

    public static SpUtils getInstance(String name) {
        return new SpUtils(name);
    }

    public static SpUtils getSp(String name) {
        return new SpUtils(name);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        // The mode comes from a substring test, so "sp_default_multi_process" opens multi-process;
        // a null name throws here.
        int mode = name.contains("multi_process") ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return ApplicationHelper.getContext().getSharedPreferences(name, mode);
    }

    public static SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but getInt on the same preferences sees the
        // value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
