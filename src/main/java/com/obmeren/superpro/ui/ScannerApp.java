package com.obmeren.superpro.ui;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.utils.base.BaseApp;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.AppUtils;

/**
 * The application: sets up the shared context and handlers, then loads the settings.
 */
public class ScannerApp extends BaseApp {
    private static ScannerApp instance;

    public static ScannerApp getInstance() {
        return instance;
    }

    public static int getVersionCode() {
        return AppUtils.getVersionCode(instance, instance.getPackageName());
    }

    public static void post(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationHelper.setUp(this, BaseApp.getWorkerHandler(), BaseApp.getMainHandler());
        ScannerSetting.loadSettings();
    }
}
