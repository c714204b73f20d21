/*
 * Runs the statistics upload machinery as an Android service and turns start intents into calls on
 * the StatisticsProxyHelper singleton. onCreate builds two scheduled helpers, passes them to the
 * proxy with the OEM name, TestManager.channel and the debug flag, starts both upload modes, and
 * registers ScreenReceiver. onDestroy unregisters ScreenReceiver. onStartCommand matches the
 * intent action against fixed strings, reads that action's extras and makes one proxy call;
 * unknown or missing actions are ignored. TestManager.init must have run before onCreate, because
 * channel is a plain static field that stays null until then.
 */
package com.obmeren.superpro.statistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obmeren.superpro.common.action.Statistic102Action;
import com.obmeren.superpro.common.action.Statistic19Action;
import com.obmeren.superpro.statistics.StatisticsProxyHelper;
import com.obmeren.superpro.test.TestManager;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.ui.receiver.ScreenReceiver;
import com.obmeren.superpro.utils.statistics.helper.Protocol102StatisticHelper;
import com.obmeren.superpro.utils.statistics.helper.Protocol19StatisticHelper;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.MachineUtils;

public class StatisticsService extends Service {

    /**
     * Binding is not supported, so the service can only be driven by the intents handled in
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A null or empty OEM name is replaced by a fixed package-style fallback, so init never
        // receives an empty name.
        String oemName = MachineUtils.getOemName(this);
        if (TextUtils.isEmpty(oemName)) {
            oemName = "com.android.statistics";
        }
        // The interval argument is 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours.
        Protocol19StatisticHelper protocol19StatisticHelper = new Protocol19StatisticHelper(this, "com" +
                ".tineetech.privacy.schedule_statistics_19", 3 * 60 * 60 * 1000, new Statistic19Action(this));
        // The interval here is 8 * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours.
        Protocol102StatisticHelper protocol102StatisticHelper = new Protocol102StatisticHelper(this, "com" +
                ".tineetech.privacy.schedule_statistics", 8 * 60 * 60 * 1000, new Statistic102Action(this));
        // init must come before startUpload and startForceUpload, because it is what hands the two
        // helpers to the proxy.
        StatisticsProxyHelper.getInstance().init(protocol19StatisticHelper, protocol102StatisticHelper, oemName,
                TestManager.channel, "", DebugSwitchList.isDebug);
        StatisticsProxyHelper.getInstance().startUpload();
        StatisticsProxyHelper.getInstance().startForceUpload();
        // Registered with this service's context and paired with the unregister call in onDestroy.
        ScreenReceiver.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart Android may deliver a null intent, so both the intent and
        // its action are checked before dispatch.
        if (null != intent) {
            String action = intent.getAction();
            if (null != action) {
                if ("statistics_force_upload_19".equals(action)) {
                    //触发统计19协议强制上传指令
                    boolean updateTime = intent.getBooleanExtra("updateTime", false);
                    // A missing "updateTime" extra defaults to false, and that value is what gets
                    // passed as the force-upload flag.
                    StatisticsProxyHelper.getInstance().setForceUploadEnabled(updateTime);
                    LogUtils.debug("action : " + action + ", forceUpload19Statistic");
                } else if ("statistic_upload_behavior".equals(action)) {
                    //触发统计102协议单个事件上传指令
                    String behaviorValue = intent.getStringExtra("opCode");
                    // getStringArrayExtra returns null when "extras" is absent, and that null is
                    // passed on unchanged.
                    String[] extraValue = intent.getStringArrayExtra("extras");
                    StatisticsProxyHelper.getInstance().logBehavior(behaviorValue, extraValue);
                    LogUtils.debug("action : " + action + ", uploadBehaviorStatistic");
                } else if ("statistic_upload_commerce".equals(action)) {
                    //触发单个商业化事件上传指令
                    String opCode = intent.getStringExtra("opCode");
                    String[] extraValue = intent.getStringArrayExtra("extras");
                    // Commerce events read the same "opCode" and "extras" keys as behavior events
                    // and differ only in the proxy method called.
                    StatisticsProxyHelper.getInstance().logThemeStore(opCode, extraValue);
                    LogUtils.debug("action : " + action + ", uploadCommerceStatistics");
                } else if ("statistics_force_upload_payment".equals(action)) {
                    //触发商业化统计协议强制上算指令
                    String orderId = intent.getStringExtra("orderId");
                    String statisticObj = intent.getStringExtra("statisticObj");
                    String entrance = intent.getStringExtra("entrance");
                    String opResult = intent.getStringExtra("opResult");
                    // The extras are read in one order and passed in another: context, entrance,
                    // statisticObj, opResult, orderId.
                    StatisticsProxyHelper.getInstance().logPayment(this, entrance, statisticObj, opResult, orderId);
                    LogUtils.debug("action : " + action + ", uploadPaymentStatistics");
                } else if ("statistics_upload_support".equals(action)) {
                    //触发support统计上传指令
                    String referrer = intent.getStringExtra("referrer");
                    String agency = intent.getStringExtra("agency");
                    String channel = intent.getStringExtra("channel");
                    StatisticsProxyHelper.getInstance().logSupport(referrer, agency, channel);
                    LogUtils.debug("action : " + action + ", uploadSupportStatistic");
                } else if ("statistic_upload_behavior_immediately".equals(action)) {
                    //触发统计102协议单个事件立即上传指令
                    String behaviorValue = intent.getStringExtra("opCode");
                    String[] extraValue = intent.getStringArrayExtra("extras");
                    // Takes the same extras as "statistic_upload_behavior" but calls
                    // logBehaviorNow instead of logBehavior.
                    StatisticsProxyHelper.getInstance().logBehaviorNow(behaviorValue, extraValue);
                    LogUtils.debug("action : " + action + ", uploadSupportStatistic");
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is possible above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenReceiver.unregister(this);
    }

}
