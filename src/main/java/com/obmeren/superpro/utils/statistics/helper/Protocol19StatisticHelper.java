/*
 * Stores the statistics alarm's next trigger time in shared preferences instead of memory,
 * overriding the two hooks that StatisticAlarm uses for timing. Both hooks build the same key from
 * the action name, so every instance created with that name reads and writes the same value.
 */
package com.obmeren.superpro.utils.statistics.helper;

import android.content.Context;

import com.obmeren.superpro.utils.statistics.base.StatisticAction;
import com.obmeren.superpro.utils.statistics.base.StatisticAlarm;
import com.obmeren.superpro.utils.tools.SpUtils;

/**
 * Alarm of the protocol 19 upload. The next trigger time is kept in the multi-process preferences
 * under the action name, so it survives restarts; 0 (never uploaded) is due at once.
 */
public class Protocol19StatisticHelper extends StatisticAlarm {
    private final String key;

    public Protocol19StatisticHelper(Context context, String actionName, long intervalInMs, StatisticAction statisticAction) {
        super(context, actionName, intervalInMs, statisticAction);
        // Example: an action named "upload" is stored under "next_trigger_time_upload"; distinct
        // action names never share a value.
        key = "next_trigger_time_" + actionName;
    }

    @Override
    protected void setNextTriggerTime(long time) {
        // commit writes synchronously, so the new time is on disk before this returns.
        SpUtils.getSharedPreferences("sp_default_multi_process").edit().putLong(key, time).commit();
    }

    @Override
    protected long getNextTriggerTime() {
        // A missing key reads as 0, the never-uploaded case that is due at once.
        return SpUtils.getSharedPreferences("sp_default_multi_process").getLong(key, 0);
    }
}
