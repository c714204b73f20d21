/*
 * Reads facts about the device and the running app: the ANDROID_ID setting, the maker, the current
 * process name and the debuggable flag. Each method asks the platform on every call and keeps no
 * state.
 */
package com.obmeren.superpro.utils.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class MachineUtils {

    /**
     * The device's ANDROID_ID, or "" when it cannot be read.
     */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null setting and any exception both become "", so this method never returns null.
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device maker, for example "samsung".
     */
    public static String getOemName(Context context) {
        return Build.MANUFACTURER;
    }

    /**
     * Name of the process this code runs in, or "" when no running process matches its pid.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matching the pid picks this process among the app's running processes, so code
                // in a second process of the app gets that process's own name.
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags; any other bits set in flags
        // do not affect the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
