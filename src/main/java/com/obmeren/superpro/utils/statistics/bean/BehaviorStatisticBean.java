/*
 * Builds a behavior event record with protocol 101 and module 1186, as fields joined by double
 * bars, and sends it through the base report. logBehavior fills an instance from an event name and
 * up to five positional strings, then reports it immediately.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;

public class BehaviorStatisticBean extends BaseStatisticBean {
    private String value1 = "";
    private String eventId = "";
    private String version = "1";
    private String value2 = "";
    private String value3 = "";
    private String value4 = "";
    private String value5 = "";
    private String value6 = "";

    @Override
    public int getModuleId() {
        return 1186;
    }

    @Override
    public int getProtocolId() {
        return 101;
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

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder sb = new StringBuilder();
        // This order places value5, which has no setter and stays empty, before value4;
        // logBehavior(ctx, true, "evt", "a", "b") yields 1186||a||evt||1||||b||||||.
        sb
                .append(getModuleId()).append("||")
                .append(value1).append("||")
                .append(eventId).append("||")
                .append(version).append("||")
                .append(value2).append("||")
                .append(value3).append("||")
                .append(value5).append("||")
                .append(value4).append("||")
                .append(value6);
        return sb.toString();
    }

    public static void logBehavior(Context context, boolean needLog, String eventName, String... params) {
        BehaviorStatisticBean bean = new BehaviorStatisticBean();
        bean.setEventId(eventName);
        // Positional params map as 0 to value1, 1 to value3, 2 to value2, 3 to value4 and 4 to
        // value6; nulls become empty strings, and any params beyond five are ignored.
        if (params.length > 0) {
            bean.setValue1(params[0] == null ? "" : params[0]);
            if (params.length > 1) {
                bean.setValue3(params[1] == null ? "" : params[1]);
            }
            if (params.length > 2) {
                bean.setValue2(params[2] == null ? "" : params[2]);
            }
            if (params.length > 3) {
                bean.setValue4(params[3] == null ? "" : params[3]);
            }
            if (params.length > 4) {
                bean.setValue6(params[4] == null ? "" : params[4]);
            }
        }
        // The inherited report uploads protocol 101 and module 1186 together with this content.
        bean.report(context);
    }

}
