/*
 * Static helpers that read app information from the Android system: launcher icon id,
 * external-file existence, current process name, distribution channel and integer manifest
 * meta-data. The methods are independent of each other; getChannel alone reads shared SDK state,
 * preferring FirebaseSdkApi.cachedChannel to the manifest value.
 */
package com.base.firebasesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;

import java.io.File;
import java.util.List;

public class AppUtil {

    /**
     * 获取app的启动图标
     *
     * @param context 应用上下文
     * @return 应用启动图标的资源id
     */
    public static int getAppIcon(Context context) {
        // -1 is returned when context is null or reading the application info throws.
        int iconId = -1;
        try {
            if (context != null) {
                ApplicationInfo appInfo;
                appInfo = context.getApplicationInfo();
                iconId = appInfo.icon;

            }
        } catch (Throwable localThrowable) {
        }
        return iconId;
    }
    public static boolean isExternalFileExists(String filePath) {
        // Returns false whenever external storage is not mounted, without looking at the path at
        // all.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
        if (runningAppList != null) {
            // Picks the entry whose pid matches this process; the result stays "" if the list is
            // null or nothing matches.
            for (ActivityManager.RunningAppProcessInfo process : runningAppList) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static String getChannel(Context context) {
        String channel = "";
        // A non-empty cached channel from FirebaseSdkApi is used ahead of the manifest meta-data.
        if (!TextUtils.isEmpty(FirebaseSdkApi.cachedChannel)) {
            channel = FirebaseSdkApi.cachedChannel;
        }else {
            PackageManager pm = context.getPackageManager();
            Object firebaseChannel = "";
            if (pm != null) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        firebaseChannel = ai.metaData.get("base_firebase_channel");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

            // A missing "base_firebase_channel" key yields null and throws here; if the package
            // lookup fails instead, firebaseChannel stays "" and the method returns "" without
            // throwing.
            if (firebaseChannel == null)
                throw new IllegalArgumentException("application base_firebase_channel can not be empty ");

            // Concatenation turns any meta-data type into text, e.g. an integer 123 becomes "123".
            channel = firebaseChannel + "";
        }
        return channel;
    }

    public static int getMetaDataInt(Context context,String key){

        // Bundle.getInt gives 0 for an absent key, and any exception also leaves 0, so callers
        // cannot tell a stored 0 from a missing or failed lookup.
        int result = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            result = bundle.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
