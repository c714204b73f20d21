/*
 * Static helpers for querying the package manager about installed apps, today's date as a number,
 * the device description, and opening links. The package lookups turn a missing package into 0 or
 * "" instead of throwing, so callers can compare the result with those values. openMarket relies
 * on openUrl's boolean result to decide whether to fall back from the store link to the web link.
 */
package com.obmeren.superpro.utils.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Calendar;

public class AppUtils {

    /**
     * Version code of the installed package, or 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Version name of the installed package, or "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // The manifest may omit versionName, so null is turned into "" like the not-installed
            // case.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersion(Context context, String packageName) {
        // Same value as getVersionCode, so it also gives 0 for a missing package.
        return getVersionCode(context, packageName);
    }

    /**
     * The package's label, or "" when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Today in local time as yyyyMMdd, for example 20180208.
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Device model and Android release, joined with "||".
     */
    public static String getExtraInfo(Context context) {
        // Example: a model "Pixel 3" on release 10 gives "Pixel 3||10".
        return Build.MODEL + "||" + Build.VERSION.RELEASE;
    }

    /**
     * Opens url in a viewer activity. Returns false for an empty url or when nothing can open it.
     */
    public static boolean openUrl(Context context, String url) {
        return com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils.openUrl(context, url);
    }

    /**
     * Tries the store uri first and falls back to the web url when no store app handles it.
     */
    public static void openMarket(Context context, String marketUri, String webUrl) {
        // The web url is tried only when the store uri fails; its own result is not reported, so
        // the caller can't tell whether either one opened.
        if (!openUrl(context, marketUri)) {
            openUrl(context, webUrl);
        }
    }

    /**
     * The activity that would handle intent, or null when none does.
     */
    public static ResolveInfo resolveActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the ones
        // a plain startActivity call could launch.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
