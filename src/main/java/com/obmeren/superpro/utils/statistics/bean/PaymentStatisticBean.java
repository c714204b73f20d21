/*
 * Builds a payment record of eighteen fields, mixing values set by the caller with device, time
 * and app version data read at build time, and uploads it as one raw string. Unlike the base path,
 * report sends no separate protocol or module codes; protocol id 59 and module id 623 are written
 * into the content itself.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;
import com.obmeren.superpro.utils.crash.CrashReportManager;
import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;
import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;
import com.obmeren.superpro.utils.tools.AppUtils;

public class PaymentStatisticBean extends BaseStatisticBean {
    private String value1 = "";
    private String value2 = "";
    private String value3 = "";
    private String value4 = "";
    private final String placeholder = "";
    private String value5 = "";
    private String extra = "";
    private String value6 = "";


    @Override
    public int getProtocolId() {
        return 59;
    }

    @Override
    public int getModuleId() {
        return 623;
    }

    /**
     * Every field set by the caller stays empty until its setter runs.
     */
    public PaymentStatisticBean() {
    }

    public void setValue1(String key) {
        this.value1 = key;
    }

    public void setValue2(String buyType) {
        this.value2 = buyType;
    }

    public void setValue3(String userId) {
        this.value3 = userId;
    }

    public void setValue4(String uniqueId) {
        this.value4 = uniqueId;
    }

    public void setValue5(String orderId) {
        this.value5 = orderId;
    }

    public void setValue6(String serviceName) {
        this.value6 = serviceName;
    }

    @Override
    public void report(Context context) {
        // Uses the content-only upload, so the ids appear only as the first and fourth fields of
        // the string.
        StatisticsManagerProxy.uploadStaticData(context, buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder sb = new StringBuilder();
        // Every field, the last one included, is followed by ||, so the string ends with a
        // separator; the thirteenth field is always empty, and extra has no setter, so it stays
        // empty too.
        sb
                .append(getProtocolId()).append("||")
                .append(Machine.getAndroidId(context)).append("||")
                .append(UtilTool.getBeiJinTime(System.currentTimeMillis())).append("||")
                .append(getModuleId()).append("||")
                .append(value1).append("||")
                .append(value2).append("||")
                .append(value3).append("||")
                .append(Machine.getCountry(context)).append("||")
                .append(CrashReportManager.getInstance().getVersion()).append("||")
                .append(String.valueOf(AppUtils.getVersionCode(context, context.getPackageName()))).append("||")
                .append(AppUtils.getVersionName(context, context.getPackageName())).append("||")
                .append(value4).append("||")
                .append("").append("||")
                .append(value5).append("||")
                .append(Machine.getIMEI(context)).append("||")            //imei
                .append(StatisticsManagerProxy.getUserId(context)).append("||")            //user id
                .append(extra).append("||")
                .append(value6).append("||");
        return sb.toString();
    }

}
