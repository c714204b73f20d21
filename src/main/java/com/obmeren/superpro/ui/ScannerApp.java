/*
 * Application subclass that publishes itself as a static instance and wires ApplicationHelper to
 * BaseApp's handlers. In the main process only, it then starts the buy channel, A/B, ad,
 * statistics and push SDKs in a fixed order.
 */
package com.obmeren.superpro.ui;

import com.base.firebasesdk.FirebaseSdkApi;
import com.cs.bd.buychannel.IBuyChannelUpdateListener;
import com.obmeren.superpro.abtest.AbtestCenterHelper;
import com.obmeren.superpro.ads.floatwindowad.FloatWindowAdHelper;
import com.obmeren.superpro.ads.unlockad.UnlockAdHelper;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.test.TestManager;
import com.obmeren.superpro.utils.base.BaseApp;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.MachineUtils;

/**
 * The application: sets up the shared context and handlers, then loads the settings.
 */
public class ScannerApp extends BaseApp {
    private static ScannerApp instance;

    public static ScannerApp getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public static int getVersionCode() {
        // Reads through instance, so it works only after onCreate.
        return AppUtils.getVersionCode(instance, instance.getPackageName());
    }

    public static void post(Runnable runnable) {
        // Hands the runnable to BaseApp's main-thread runner.
        runOnMainThread(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from here on can call getInstance.
        instance = this;
        // The shared context and handlers are set before any of the setup below runs.
        ApplicationHelper.setUp(this, BaseApp.getWorkerHandler(), BaseApp.getMainHandler());
        // Other processes of the app stop after loading the settings and get none of the SDKs.
        boolean isMainProcess = getPackageName().equals(MachineUtils.getProcessName(this));
        // The debug switches and the channel come first: the settings (A/B user), the buy
        // channel and the statistics service read them.
        TestManager.init(isMainProcess);
        ScannerSetting.loadSettings();
        if (isMainProcess) {
            BuySdkHelper.initBuySdk(this);
            // The A/B request sends the buy channel: it is fetched again when that changes.
            BuySdkHelper.registerBuyChannelListener(this, new IBuyChannelUpdateListener() {
                @Override
                public void onBuyChannelUpdate(String buyChannel) {
                    AbtestCenterHelper.getInstance().forceRequest();
                }
            });
            // The first request goes out after the listener is registered, so a channel update
            // arriving later still triggers a new request.
            AbtestCenterHelper.getInstance().requestAbtest(this);
            // The ad SDKs take the buy channel and user type; the unlock ad SDK is ready before
            // StatisticsService registers the receiver that asks it for the unlock ad.
            FloatWindowAdHelper.init();
            UnlockAdHelper.init();
            // Starts StatisticsService; the period is the one of the scheduled 102 upload (hours).
            StatisticsHelper.getInstance().init("8");
            // The push SDK: Firebase is set up before the system hands the push services a message
            // or a token; its protocol 27/28 lines go to the statistics started above.
            try {
                FirebaseSdkApi.init(this);
            } catch (Exception e) {
                // A push SDK failure is logged and swallowed so the app still starts.
                LogUtils.warn("FirebaseSdkApi.init: " + e);
            }
        }
    }
}
