/*
 * Base for statistic records: subclasses supply a protocol id, a module id and a content string,
 * and report sends all three through StatisticsManagerProxy.
 */
package com.obmeren.superpro.utils.statistics.base;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;

import java.io.Serializable;

public abstract class BaseStatisticBean implements Serializable {

    @Override
    public String toString() {
        // Throws for any subclass that does not override toString.
        throw new IllegalStateException("You should NEVER call this method in the base class.");
    }

    public abstract int getProtocolId();

    public abstract int getModuleId();

    protected abstract String buildContent(Context context);

    public void report(Context context) {
        StatisticsManagerProxy.uploadStaticDataCodes(context, getProtocolId(), getModuleId(), buildContent(context));
    }
}
