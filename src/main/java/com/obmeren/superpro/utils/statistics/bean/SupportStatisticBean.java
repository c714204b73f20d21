/*
 * Builds a nineteen-field support record, with code 45 as the first field, and uploads it as one
 * raw string. The constructor captures the Android ID, SIM country, version code, version name and
 * user id once. report stamps the time just before building, so the same instance can be reported
 * more than once with a fresh time.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;
import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;
import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;
import com.obmeren.superpro.utils.tools.AppUtils;

public class SupportStatisticBean extends BaseStatisticBean {

    /**
     * 协议号为45
     */
    private String productCode = "45";
    private String androidId = "";          //Android ID
    private String beijingTime;             //北京时间
    private String appType = "978";
    private String value5 = "";
    private String keyCode = "k001";        //K001
    private String status = "1";
    private String simCountry = "";         //国家
    private String value9 = "";
    private String versionCode = "";        //内部版本号
    private String versionName = "";
    private String value10 = "";
    private String value11 = "";
    private String value12 = "";
    private String value15 = "";
    private String userId = "";
    private String value17 = "";
    private String value18 = "";
    private String value19 = "";

    /**
     * Device and app values are read here, so they reflect the moment of construction and not the
     * moment of each report.
     */
    public SupportStatisticBean(Context context) {
        androidId = Machine.getAndroidId(context);
        simCountry = Machine.getSimCountryIso(context, true);
        versionCode = String.valueOf(AppUtils.getVersionCode(context, context.getPackageName()));
        versionName = AppUtils.getVersionName(context, context.getPackageName());
        userId = StatisticsManagerProxy.getUserId(context);
    }

    @Deprecated
    @Override
    public int getProtocolId() {
        // report reads neither this method nor getModuleId; 45 reaches the content only through
        // productCode.
        return 45;
    }

    @Deprecated
    @Override
    public int getModuleId() {
        return 1187;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public void setValue9(String value9) {
        this.value9 = value9;
    }

    public void setValue15(String value15) {
        this.value15 = value15;
    }

    public void setValue18(String value18) {
        this.value18 = value18;
    }

    public void setValue19(String value19) {
        this.value19 = value19;
    }

    @Override
    public void report(Context context) {
        // The time must be set before buildContent runs; without it, StringBuilder would append
        // the text null as the third field.
        beijingTime = UtilTool.getBeiJinTime(System.currentTimeMillis());
        StatisticsManagerProxy.uploadStaticData(context, buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        // 20 is only the initial capacity, and the builder grows as needed. Fields are joined by
        // || with no trailing separator. value10, value11, value12 and value17 have no setters, so
        // they stay empty.
        StringBuilder sb = new StringBuilder(20);
        sb
                .append(productCode).append("||") //第1位
                .append(androidId).append("||") //第2位
                .append(beijingTime).append("||") //第3位
                .append(appType).append("||") //第4位
                .append(value5).append("||") //第5位
                .append(keyCode).append("||") //第6位
                .append(status).append("||") //第7位
                .append(simCountry).append("||") //第8位
                .append(value9).append("||") //第9位
                .append(versionCode).append("||") //第10位
                .append(versionName).append("||") //第11位
                .append(value10).append("||")
                .append(value11).append("||")
                .append(value12).append("||")
                .append(value15).append("||")
                .append(userId).append("||")
                .append(value17).append("||")
                .append(value18).append("||")
                .append(value19)
        ;
        return sb.toString();
    }

}
