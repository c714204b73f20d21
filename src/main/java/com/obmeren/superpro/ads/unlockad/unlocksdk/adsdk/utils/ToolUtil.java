/*
 * Static lookups that read both values afresh on every call: the version code for this app's own
 * package, and the secure-settings ANDROID_ID.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The app facts the A/B request sends: its version code and the device's ANDROID_ID.
 */
public class ToolUtil {

    public static int getToolInfo(Context context) {
        return com.obmeren.superpro.utils.tools.AppUtils.getVersionCode(context, context.getPackageName());
    }

    public static String getToolExtra(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
