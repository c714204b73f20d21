/*
 * Runs repeating wake-up alarms for one module through a single private broadcast action. Each
 * alarm is a PendingIntent carrying its id, and the receiver looks that id up in a listener map.
 * alarmRepeat and cancelAlarm keep the map and AlarmManager in step.
 */
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.SparseArray;

/**
 * Repeating alarms of one module, told apart by alarm id, and the time each last went off (kept
 * by the caller in its SharedPreferences, so it outlives a restart).
 */
public class CustomAlarm {

    private static final String EXTRA_ALARM_ID = "alarm_id";
    /**
     * The preference key is this prefix plus the id, so alarm 3 uses
     * "custom_alarm_trigger_time_3".
     */
    private static final String KEY_TRIGGER_TIME = "custom_alarm_trigger_time_";

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private final Context mContext;
    private final String mAction;
    /**
     * Written from callers' threads and read on the receiver's thread, hence the lock around every
     * access.
     */
    private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();

    public CustomAlarm(Context context, String moduleName) {
        mContext = context.getApplicationContext();
        // The module name makes the action, and with it the receiver, distinct for each instance.
        mAction = mContext.getPackageName() + ".custom_alarm." + moduleName;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the id gives -1, which matches only a listener stored under
                // -1.
                int alarmId = intent.getIntExtra(EXTRA_ALARM_ID, -1);
                OnAlarmListener listener;
                synchronized (mListeners) {
                    listener = mListeners.get(alarmId);
                }
                // An alarm with no listener, such as one AlarmManager still fires after the
                // process restarted, is ignored.
                if (listener != null) {
                    listener.onAlarm(alarmId);
                }
            }
        }, new IntentFilter(mAction), mContext.getPackageName() + ".permission.ALARM", null);
    }

    /**
     * Goes off first after triggerDelay ms, then every interval ms, until cancelAlarm.
     */
    public void alarmRepeat(int alarmId, long triggerDelay, long interval, OnAlarmListener listener) {
        synchronized (mListeners) {
            mListeners.put(alarmId, listener);
        }
        // RTC_WAKEUP counts the first trigger on the wall clock and wakes the device; from API 19
        // repeating alarms are inexact.
        getAlarmManager().setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerDelay, interval,
                getPendingIntent(alarmId));
    }

    public void cancelAlarm(int alarmId) {
        synchronized (mListeners) {
            mListeners.remove(alarmId);
        }
        getAlarmManager().cancel(getPendingIntent(alarmId));
    }

    public void saveTriggerTime(SharedPreferences sp, int alarmId) {
        sp.edit().putLong(KEY_TRIGGER_TIME + alarmId, System.currentTimeMillis()).apply();
    }

    /**
     * 0 when the alarm never went off.
     */
    public long getTriggerTime(SharedPreferences sp, int alarmId) {
        return sp.getLong(KEY_TRIGGER_TIME + alarmId, 0);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntent(int alarmId) {
        Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ALARM_ID, alarmId);
        // Intents that differ only in extras count as the same PendingIntent, so the id doubles as
        // the request code to keep one per alarm. cancelAlarm rebuilds the same PendingIntent to
        // match it, and FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getBroadcast(mContext, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
