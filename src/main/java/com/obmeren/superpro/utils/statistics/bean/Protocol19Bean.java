/*
 * Reports a basic-info record through the SDK's dedicated basic-info upload rather than the coded
 * path, so report does not use the protocol and module getters.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.CommerceConstants;
import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;
import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.userstart.UserStartManager;

import java.util.Locale;

public class Protocol19Bean extends BaseStatisticBean {
    private String value1 = "";
    private boolean flag1 = false;
    private boolean flag2 = false;
    private String value2 = "";
    private boolean flag3;

    /**
     * flag3 is true only when at most eight hours have passed since the first start and no earlier
     * start is recorded; a first start one hour ago on a never-started install gives true.
     */
    public Protocol19Bean() {
        // 28800000 ms = 8 hours
        if (System.currentTimeMillis() - UserStartManager.getFirstStartTime(ApplicationHelper.getContext()) > 28800000L
                || UserStartManager.hasStartedBefore(ApplicationHelper.getContext())) {
            flag3 = false;
        } else {
            flag3 = true;
        }
    }

    @Deprecated
    @Override
    public int getProtocolId() {
        return 19;
    }

    @Deprecated
    @Override
    public int getModuleId() {
        return CommerceConstants.version;
    }

    @Override
    public void report(Context context) {
        // Arguments follow the proxy's order: value1, flag1, flag2, value2, flag3, then the built
        // content in the package-name slot; flag1 and flag2 have no setters and stay false.
        StatisticsManagerProxy.uploadBasicInfoStaticData(context,
                value1,
                flag1,
                flag2,
                value2,
                flag3,
                buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        // Starts with a separator, giving for example ||en|| followed by the app's extra info.
        return "||" +
                Locale.getDefault().getLanguage() +
                "||" +
                AppUtils.getExtraInfo(context);
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

}
