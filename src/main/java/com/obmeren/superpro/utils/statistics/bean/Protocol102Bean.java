/*
 * Builds a record with protocol 102 and module 1188, made of five fields joined by ||, and sends
 * it through the base report.
 */
package com.obmeren.superpro.utils.statistics.bean;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.base.BaseStatisticBean;

public class Protocol102Bean extends BaseStatisticBean {
    protected String value1 = "";
    protected String value2 = "";
    private String value3 = "";
    private String value4 = "";

    @Override
    public int getModuleId() {
        return 1188;
    }

    @Override
    public int getProtocolId() {
        return 102;
    }

    /**
     * Setters return this for chaining: new Protocol102Bean().setValue1("a").setValue2("b") builds
     * 1188||a||b||||, because value3 and value4 have no setters and stay empty.
     */
    public Protocol102Bean setValue1(String value1) {
        this.value1 = value1;
        return this;
    }

    public Protocol102Bean setValue2(String value2) {
        this.value2 = value2;
        return this;
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder sb = new StringBuilder();
        sb
                .append(getModuleId()).append("||")
                .append(value1).append("||")
                .append(value2).append("||")
                .append(value3).append("||")
                .append(value4);
        return sb.toString();
    }
}
