/*
 * Tracks when the user first started the app, by a timestamp in the multi-process preferences
 * file, and reads install facts from PackageManager. getFirstStartTime writes the timestamp the
 * first time it is ever asked, and hasStartedBefore compares it with the moment this class loaded
 * in the current process. A stored 0 counts as no record.
 */
package com.obmeren.superpro.utils.userstart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.obmeren.superpro.utils.tools.SpUtils;

/**
 * The user's first start and install. The first start time is stored the first time it is asked
 * for; the app has started before when that time lies before this process loaded the class.
 */
public class UserStartManager {
    private static final String KEY_FIRST_START_TIME = "first_start_time";
    /**
     * Fixed when the class loads; a first start time written later in this same process is
     * normally not earlier, so hasStartedBefore gives false on a first run.
     */
    private static final long PROCESS_START_TIME = System.currentTimeMillis();

    public static synchronized long getFirstStartTime(Context context) {
        SharedPreferences sp = SpUtils.getSharedPreferences("sp_default_multi_process");
        long time = sp.getLong(KEY_FIRST_START_TIME, 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            // commit writes before returning, so other processes reading the multi-process file
            // see the time; synchronized stops two threads here from both writing.
            sp.edit().putLong(KEY_FIRST_START_TIME, time).commit();
        }
        return time;
    }

    public static boolean hasStartedBefore(Context context) {
        return getFirstStartTime(context) < PROCESS_START_TIME;
    }

    /**
     * A new user installed this version fresh; an update of an older install is not new.
     */
    public static boolean isNewUser(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Equal install and update times mean the package was never updated; missing package info
        // also counts as new.
        return info == null || info.firstInstallTime == info.lastUpdateTime;
    }

    public static long getInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.firstInstallTime : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
