/*
 * Schedules the protocol 102 upload with the same timing and storage as the protocol 19 helper;
 * only the action name passed in differs, and since the stored key is built from that name the two
 * keep separate trigger times.
 */
package com.obmeren.superpro.utils.statistics.helper;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.base.StatisticAction;

/**
 * Alarm of the protocol 102 upload; it keeps its next trigger time as the protocol 19 one does,
 * under its own action name.
 */
public class Protocol102StatisticHelper extends Protocol19StatisticHelper {

    public Protocol102StatisticHelper(Context context, String actionName, long intervalInMs, StatisticAction statisticAction) {
        super(context, actionName, intervalInMs, statisticAction);
    }
}
