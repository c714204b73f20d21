/*
 * Abstract task holding a Context; StatisticAlarm calls execute when an upload is due or forced.
 */
package com.obmeren.superpro.utils.statistics.base;

import android.content.Context;

/**
 * Statistic action.
 */
public abstract class StatisticAction {

    protected Context context;

    public StatisticAction(Context context) {
        this.context = context;
    }

    /**
     * Execute.
     */
    public abstract void execute();
}
