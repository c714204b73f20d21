/*
 * Keeps at most one repeating alarm per request key. It schedules each alarm from the trigger time
 * saved in preferences, so runs stay an interval apart across restarts.
 */
package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeats requests on an alarm, one per request key.
 */
public class RepeatRequestCtrl {

    private static RepeatRequestCtrl sInstance;

    private static class Repeat {
        CustomAlarm alarm;
        int alarmId;
    }

    /**
     * Maps each request key to the alarm it started, so that cancelRepeatCall can find and cancel
     * it.
     */
    private final Map<String, Repeat> mRepeats = new HashMap<>();

    public static synchronized RepeatRequestCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new RepeatRequestCtrl();
        }
        return sInstance;
    }

    /**
     * Runs action an interval after the trigger time saved last, at once when that has passed
     * (also after a restart), and after delay when it never ran; then every interval. Each run
     * saves its trigger time. A second call for the same key replaces the first.
     */
    public synchronized void callRepeat(final SharedPreferences sp, final CustomAlarm alarm, final int alarmId,
                                        long delay, long interval, String requestKey, final Runnable action) {
        cancelRepeatCall(requestKey);
        Repeat repeat = new Repeat();
        repeat.alarm = alarm;
        repeat.alarmId = alarmId;
        mRepeats.put(requestKey, repeat);
        CustomAlarm.OnAlarmListener listener = new CustomAlarm.OnAlarmListener() {
            @Override
            public void onAlarm(int id) {
                // The time is saved before action runs, so the next schedule counts from the start
                // of this run even if action throws.
                alarm.saveTriggerTime(sp, alarmId);
                action.run();
            }
        };
        long lastTriggerTime = alarm.getTriggerTime(sp, alarmId);
        // Example: saved 1,000,000, interval 600,000 and now 1,300,000 give a 300,000 ms wait; now
        // 1,700,000 gives -100,000, so the action runs at once and then waits a full interval.
        long firstDelay = lastTriggerTime == 0 ? delay : lastTriggerTime + interval - System.currentTimeMillis();
        if (firstDelay <= 0) {
            // This immediate run happens on the caller's thread while the lock is held.
            listener.onAlarm(alarmId);
            firstDelay = interval;
        }
        alarm.alarmRepeat(alarmId, firstDelay, interval, listener);
    }

    public synchronized void cancelRepeatCall(String requestKey) {
        Repeat repeat = mRepeats.remove(requestKey);
        if (repeat != null) {
            repeat.alarm.cancelAlarm(repeat.alarmId);
        }
    }
}
