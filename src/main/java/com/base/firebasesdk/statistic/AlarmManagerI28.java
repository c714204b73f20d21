/*
 * Schedules a one-shot broadcast to AlarmStatisticReceiver that drives the periodic protocol-28
 * upload, at most once per eight-hour window counted from the last recorded upload. start()
 * creates the AlarmManager and PendingIntent and sets the first alarm. After each firing the
 * receiver calls saveLastUploadTime and then reschedule, which re-arms the alarm from the saved
 * time. The last upload time, kept in SharedPreferences, is the only state carried between runs.
 */
package com.base.firebasesdk.statistic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 计划任务管理类，发送统计数据到服务端
 */
public class AlarmManagerI28 {
    Intent alarmIntent;
    PendingIntent pendingIntent;
    AlarmManager alarmManager;
    private static AlarmManagerI28 instance = null;
    private Context context = null;
    /**
     * 1000*60*60*8 = 28,800,000 ms, i.e. eight hours between uploads.
     */
    long intervalMillis = 1000 * 60 * 60 * 8;

    private AlarmManagerI28(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily creates one instance per process; synchronized so concurrent first calls cannot build
     * two, and only the first caller's context is kept.
     */
    public static synchronized AlarmManagerI28 getInstance(Context context) {
        if(instance == null){
            instance = new AlarmManagerI28(context);
        }
        return instance;
    }

    public void start() {
        initAlarmManager();
        createPendingIntent();
    }

    private void initAlarmManager() {
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    private void createPendingIntent() {
        alarmIntent = new Intent("com.firebase.STATISTIC");
        alarmIntent.setClass(context.getApplicationContext(), AlarmStatisticReceiver.class);
        alarmIntent.putExtra("key_statistic_type",9999);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on later calls and
        // refreshes its extras instead of creating a second target.
        pendingIntent = PendingIntent.getBroadcast(context,0,alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(alarmManager,pendingIntent);
    }

    private void setAlarm(AlarmManager am,PendingIntent pi){
        long lastUploadTime = getLastUploadTime();
        long nextWakeUpTime = lastUploadTime + intervalMillis;
        long now = System.currentTimeMillis();
        // A stored time of 0 (never uploaded) gives 28,800,000, long past, so the alarm is clamped
        // to now and fires at once; an upload one hour ago gives a wake-up seven hours from now.
        nextWakeUpTime = nextWakeUpTime > now ? nextWakeUpTime : now;
        am.set(AlarmManager.RTC,nextWakeUpTime,pi);
    }

    private Long getLastUploadTime() {
        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        long lastUploadTime = sp.getLong("last_protocol28_upload_time", 0);
        return lastUploadTime;
    }

    void saveLastUploadTime(long currentTime) {
        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        sp.edit().putLong("last_protocol28_upload_time", currentTime).apply();
    }

    /**
     * Relies on start() having set alarmManager and pendingIntent; set() is one-shot, so without
     * this call after a firing the cycle stops.
     */
    public void reschedule() {
        setAlarm(alarmManager,pendingIntent);
    }
}
