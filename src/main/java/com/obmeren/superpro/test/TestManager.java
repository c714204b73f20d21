/*
 * Initialises the debug-related modules at startup. In debuggable builds it first loads the switch
 * overrides from file, then turns logging on or off, optionally enables StrictMode, reads the
 * "svn" and "channel" manifest meta-data into static fields, and hands both values to crash
 * reporting. Other code reads channel and svnVersion directly, so init must run before that code
 * (StatisticsService, for one).
 */
package com.obmeren.superpro.test;

import android.content.pm.PackageManager;
import android.os.StrictMode;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.test.debug.DebugSwitchManager;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.crash.CrashReportManager;
import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * <pre>
 *     desc   : 测试管理，用于初始化测试相关模块
 * </pre>
 */

public class TestManager {
    public static String svnVersion;
    public static String channel;

    public static void init(boolean isMainProcess) {
        // Creating the manager loads the switch file into DebugSwitchList, so this must happen
        // before strictMode is read in enableStrictMode.
        if (DebugSwitchList.isDebug) {
            DebugSwitchManager.getInstance();
        }

        LogUtils.setEnabled(DebugSwitchList.isDebug);

        enableStrictMode();
        try {
            // A missing meta-data bundle or a missing "svn" key throws a NullPointerException, and
            // the catch below handles it.
            svnVersion = ApplicationHelper.getContext().getPackageManager().getApplicationInfo(
                    ApplicationHelper.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get
                    ("svn").toString();
        } catch (Exception e) {
            if (DebugSwitchList.isDebug) {
                // Debug builds crash at once on missing meta-data, while release builds log it and
                // fall back to "0" here or "200" for channel.
                throw new RuntimeException(e);
            } else {
                e.printStackTrace();
                svnVersion = "0";
            }
        }
        try {
            channel = ApplicationHelper.getContext().getPackageManager().getApplicationInfo
                    (ApplicationHelper.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get
                    ("channel").toString();
        } catch (Exception e) {
            if (DebugSwitchList.isDebug) {
                throw new RuntimeException(e);
            } else {
                e.printStackTrace();
                channel = "200";
            }
        }
        // Runs last so that the crash reporter receives the channel and svnVersion values resolved
        // above, fallbacks included.
        CrashReportManager.getInstance(DebugSwitchList.isDebug).init(ApplicationHelper.getContext(), isMainProcess,
                LockerEnv.Path.logsPath, channel, svnVersion);
    }

    private static void enableStrictMode() {
        // When the switch is on, all thread and VM checks are enabled, and violations are logged
        // and sent to the drop box rather than crashing.
        if (DebugSwitchList.strictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
        }
    }
}
