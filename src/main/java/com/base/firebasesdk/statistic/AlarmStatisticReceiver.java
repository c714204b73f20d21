/*
 * Handles the scheduled "com.firebase.STATISTIC" broadcast: uploads protocol 28 when a Firebase
 * token exists, then records the time and re-arms the eight-hour alarm through AlarmManagerI28.
 */
package com.base.firebasesdk.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.firebasesdk.FirebaseSdkApi;

/**
 * 用于接收本地定时广播
 */
public class AlarmStatisticReceiver extends BroadcastReceiver {
    private volatile boolean processing = false;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // processing is set while a broadcast is handled and cleared afterward; a broadcast seen
        // while it is set is dropped.
        if (processing) {
            return ;
        }
        String specialAction = "com.firebase.STATISTIC";
        String action = intent.getAction();
        if (specialAction.equals(action)) {
            // 0 is the default for a missing extra; 9999 is the value AlarmManagerI28 puts in its
            // intent.
            int type = intent.getIntExtra("key_statistic_type", 0);
            if (type == 0) {
                return ;
            }
            processing = true;
            if (type == 9999) {
                //上传协议28
                try {
                    if(FirebaseSdkApi.getToken() != null){
                        Protocol28.upload(context,FirebaseSdkApi.getToken(),"");
                    }
                    // Time is saved and the alarm re-armed even without a token, so the cycle
                    // keeps running; Protocol28.upload runs on its own thread, so this does not
                    // wait for the upload.
                    AlarmManagerI28.getInstance(context).saveLastUploadTime(System.currentTimeMillis());
                    AlarmManagerI28.getInstance(context).reschedule();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            processing = false;
        }

    }
}
