/*
 * A lazily created singleton wrapping the statistics library. init sets up StatisticsManagerProxy
 * and stores two StatisticAlarm objects, one for regular uploads and one for forced uploads, which
 * the start and enable methods then drive. The log methods build the matching statistic bean and
 * report it. init must run before startUpload, startForceUpload or setForceUploadEnabled, because
 * both alarm fields stay null until then.
 */
package com.obmeren.superpro.statistics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.utiltool.Machine;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;
import com.obmeren.superpro.utils.statistics.base.StatisticAlarm;
import com.obmeren.superpro.utils.statistics.bean.BehaviorStatisticBean;
import com.obmeren.superpro.utils.statistics.bean.PaymentStatisticBean;
import com.obmeren.superpro.utils.statistics.bean.SupportStatisticBean;
import com.obmeren.superpro.utils.statistics.bean.ThemeStoreStatisticBean;

public class StatisticsProxyHelper {
    private static StatisticsProxyHelper instance;
    private StatisticAlarm forceAlarm;
    private StatisticAlarm uploadAlarm;
    public static synchronized StatisticsProxyHelper getInstance() {
        if(instance == null) {
            instance = new StatisticsProxyHelper();
        }
        return instance;
    }

    private StatisticsProxyHelper() {

    }

    public StatisticsProxyHelper init(StatisticAlarm forceAlarm, StatisticAlarm uploadAlarm, String mobclickAppKey, String channelId, String versionName, boolean isTestServer) {
        StatisticsManagerProxy.initialize(ApplicationHelper.getContext(), mobclickAppKey, versionName, channelId);
        // Library logging is switched on only when the test server flag is set.
        if(isTestServer) {
            StatisticsManagerProxy.enableLog(ApplicationHelper.getContext(), isTestServer);
        }
        this.forceAlarm = forceAlarm;
        this.uploadAlarm = uploadAlarm;
        return this;
    }

    public void startUpload() {
        uploadAlarm.startSchedule();
    }

    public void startForceUpload() {
        forceAlarm.startSchedule();
    }



    /**
     * This method and logBehaviorNow differ only in the boolean passed to
     * BehaviorStatisticBean.logBehavior: false here and true there.
     */
    public void logBehavior(String bhvId, String... value) {
        BehaviorStatisticBean.logBehavior(ApplicationHelper.getContext(), false, bhvId, value);
    }

    public void logBehaviorNow(String bhvId, String... value) {
        BehaviorStatisticBean.logBehavior(ApplicationHelper.getContext(), true, bhvId, value);
    }

    public void logSupport(String typeNum, String typeDetail, String message) {
        // The numbered value slots hold the message, the device IMEI, the library's user id, the
        // type number and the type detail.
        SupportStatisticBean bean = new SupportStatisticBean(ApplicationHelper.getContext());
        bean.setValue9(message);
        bean.setValue15(Machine.getIMEI(ApplicationHelper.getContext()));
        bean.setValue19(StatisticsManager.getUserId(ApplicationHelper.getContext()));
        bean.setValue5(typeNum);
        bean.setValue18(typeDetail);
        bean.report(ApplicationHelper.getContext());
    }

    /**
     * Unlike the other log methods, this one reports with the caller's context. It always fills
     * value2 with the same fixed code and value6 with an empty string.
     */
    public void logPayment(Context context, String paySource, String productId, String price, String orderId) {
        PaymentStatisticBean bean = new PaymentStatisticBean();
        bean.setValue2("j005");
        bean.setValue4(price);
        bean.setValue3(orderId);
        bean.setValue1(productId);
        bean.setValue5(paySource);
        bean.setValue6("");
        bean.report(context);
    }

    public void setForceUploadEnabled(boolean enabled) {
        // Passes the flag straight to the force alarm's upload method.
        forceAlarm.upload(enabled);
    }

    public void logThemeStore(String optionId, String... extras) {
        ThemeStoreStatisticBean.logThemeStore(ApplicationHelper.getContext(), optionId, extras);
    }


}
