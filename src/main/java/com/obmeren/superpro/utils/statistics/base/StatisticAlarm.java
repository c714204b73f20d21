/*
 * Runs a StatisticAction on a repeating schedule driven by a broadcast alarm whose action string
 * is actionName. startSchedule registers a receiver for that action and sets the first alarm. Each
 * delivery checks the next trigger time stored by the subclass, runs the action when it is due,
 * and arms the next alarm. Subclasses persist that time through the two abstract accessors, and
 * upload runs the action at once.
 */
package com.obmeren.superpro.utils.statistics.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * Alarm a statistics task.
 */
public abstract class StatisticAlarm {

    /**
     * Initialize manager.
     */
    protected void initAlarmManager() {
        // Called lazily through ensureAlarmManager, so startSchedule or upload must run before
        // scheduleNext uses the field.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Set next trigger time.
     */
    protected abstract void setNextTriggerTime(long time);

    /**
     * Get next trigger time.
     */
    protected abstract long getNextTriggerTime();

    protected Context context;

    /**
     * Interval.
     */
    protected final long interval;

    private StatisticAction statisticAction;
    private final String actionName;

    private AlarmManager alarmManager;

    protected StatisticAlarm(Context context, String actionName, long intervalInMs, StatisticAction statisticAction) {
        this.context = context;
        this.actionName = actionName;
        this.interval = intervalInMs;
        this.statisticAction = statisticAction;
    }

    private void ensureAlarmManager() {
        if (alarmManager == null) {
            initAlarmManager();
        }
    }

    /**
     * 启动闹钟。
     */
    public void startSchedule() {
        LogUtils.info("StatisticAlarm", "startSchedule: mAction " + actionName);
        ensureAlarmManager();
        // 注册Receiver，来启动Action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionName);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && actionName.equals(intent.getAction())) {
                    final boolean result = tryUploadStatistic();
                    // When the action ran, the next alarm is armed. When the upload was not due,
                    // tryUploadStatistic has already rescheduled. When no action is set, nothing
                    // further is armed.
                    if (result) {
                        scheduleNext();
                    }
                }
            }
        }, intentFilter);
        // Arms the first alarm at the stored trigger time; if that time has already passed, the
        // alarm fires at once and the receiver runs the due check.
        scheduleNext();
    }

    private void scheduleNext() {
        try {
            long triggerTime = getNextTriggerTime();
            LogUtils.info("StatisticAlarm", "scheduleNext: triggerTime " + triggerTime + "   now " + System.currentTimeMillis());
            // RTC uses wall-clock time and does not wake a sleeping device; any failure here is
            // caught and only printed, leaving no alarm set.
            alarmManager.set(AlarmManager.RTC, triggerTime, createPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean tryUploadStatistic() {
        LogUtils.debug("StatisticAlarm", "=======================> tryUploadStatistic , Action:" + actionName);
        long time = System.currentTimeMillis();

        if (isUploadDue(time)) {
            // The next due time is stored before the action runs: an interval of 3600000 at now
            // 1000 stores 3601000.
            setNextTriggerTime(time + interval);
            LogUtils.debug("StatisticAlarm", "=======================> start upload , Action:" + actionName);
            return runAction();
        } else {
            LogUtils.debug("StatisticAlarm", "=======================> no need to upload" +
                    " , now: " + time +
                    " next: " + getNextTriggerTime() +
                    " next - now: " + (getNextTriggerTime() - time));
            scheduleNext();
            return false;
        }
    }

    /**
     * Shared by every instance and incremented for each PendingIntent, so each alarm gets a
     * distinct request code.
     */
    public static int requestCode = 0;

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(actionName);
        return PendingIntent.getBroadcast(context, ++requestCode, intent, 0);
    }

    /**
     * Due when the stored time is at or before now: a stored 5000 with now 5000 is due, a stored
     * 5001 is not.
     */
    boolean isUploadDue(long now) {
        return getNextTriggerTime() <= now;
    }

    /**
     * 立刻上传。
     */
    public void upload(boolean setNextTrigger) {
        ensureAlarmManager();
        if (setNextTrigger) {
            setNextTriggerTime(System.currentTimeMillis() + interval);
        }
        runAction();
    }

    /**
     * Returns true only when an action exists and execute returned without throwing.
     */
    protected boolean runAction() {
        boolean result = false;
        if (statisticAction != null) {
            statisticAction.execute();
            result = true;
        }
        return result;
    }

}
