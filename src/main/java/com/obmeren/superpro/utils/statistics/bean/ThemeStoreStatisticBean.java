/*
 * Builds a theme-store event record with protocol 103 and module 433, as ten fields joined by ||,
 * and sends it through the base report. logThemeStore fills an instance from an event name and up
 * to five positional strings.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;

public class ThemeStoreStatisticBean extends BaseStatisticBean {
    private String value1 = "";
    private String eventId = "";
    /**
     * Fixed at 1 because no setter changes it, so the fourth field is always 1.
     */
    private String version = "1";
    private String value2 = "";
    private String value3 = "";
    private String value4 = "";
    private String value5 = "";
    private String value6 = "";
    private String value7 = "";

    @Override
    public int getModuleId() {
        return 433;
    }

    @Override
    public int getProtocolId() {
        return 103;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder sb = new StringBuilder();
        // value6 comes before value4 and value5, and value6 and value7 have no setters, so those
        // slots stay empty; logThemeStore(ctx, "e", "a") yields 433||a||e||1||||||||||||.
        sb
                .append(getModuleId()).append("||")
                .append(value1).append("||")
                .append(eventId).append("||")
                .append(version).append("||")
                .append(value2).append("||")
                .append(value3).append("||")
                .append(value6).append("||")
                .append(value4).append("||")
                .append(value5).append("||")
                .append(value7);
        return sb.toString();
    }

    public static void logThemeStore(Context context, String eventName, String... params) {
        ThemeStoreStatisticBean bean = new ThemeStoreStatisticBean();
        bean.setEventId(eventName);
        // Unlike logBehavior, params map in order to value1 through value5; nulls become empty
        // strings, and any params beyond five are ignored.
        if (params.length > 0) {
            bean.setValue1(params[0] == null ? "" : params[0]);
        }
        if (params.length > 1) {
            bean.setValue2(params[1] == null ? "" : params[1]);
        }
        if (params.length > 2) {
            bean.setValue3(params[2] == null ? "" : params[2]);
        }
        if (params.length > 3) {
            bean.setValue4(params[3] == null ? "" : params[3]);
        }
        if (params.length > 4) {
            bean.setValue5(params[4] == null ? "" : params[4]);
        }
        // The inherited report uploads protocol 103 and module 433 together with the built
        // content.
        bean.report(context);
    }

}
