/*
 * Builds a protocol-28 statistics record describing the device's Firebase registration and passes
 * it to StatisticsManager for upload. upload returns at once for a null context; otherwise it
 * starts a new thread that sends only if FirebaseSdkApi.initialized is true when the thread runs,
 * with nothing queued or retried otherwise. AlarmStatisticReceiver calls it on each eight-hour
 * alarm.
 */
package com.base.firebasesdk.statistic;

import android.content.Context;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.utils.AppUtil;
import com.base.firebasesdk.utils.LogUtil;
import com.base.firebasesdk.utils.TopicUtil;
import com.base.http.common.Machine;
import com.cs.statistic.StatisticsManager;

import java.text.SimpleDateFormat;

/**
 * 28协议统计
 */
public class Protocol28 extends AbsBaseStatistic {

    public static void upload(final Context context, final String firebaseToken, final String topic) {
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (FirebaseSdkApi.initialized) {
                    StringBuffer sb = new StringBuffer();
                    // Positional layout: 28, package name, device id, timestamp, two empty fields,
                    // model, SIM country, channel, version code, version name, an empty field,
                    // user id, timezone topic, token, language topic, topic and a fixed literal,
                    // each followed by "||". The receiver passes "" as topic, leaving that slot
                    // empty.
                    sb.append(28)
                            .append("||")
                            .append(context.getPackageName()).append("||")//加一位产品包名
                            .append(Machine.getDeviceId(context)).append("||")
                            .append(getCurrentTimestamp()).append("||")
                            .append("").append("||")
                            .append("").append("||")
                            .append(Machine.getDeviceModel()).append("||")
                            .append(Machine.getSimCountryCode(context)).append("||")
                            .append(AppUtil.getChannel(context)).append("||")
                            .append(Machine.getVersionCode(context)).append("||")
                            .append(Machine.getVersionName(context)).append("||")
                            .append("").append("||")
                            .append(StatisticsManager.getUserId(context)).append("||")
                            .append(TopicUtil.getTimezoneTopic()).append("||")
                            .append(firebaseToken).append("||")
                            .append(TopicUtil.getLanguageTopic(context)).append("||")
                            .append(topic).append("||")
                            .append("1.0.3").append("||");
                    LogUtil.logInfo("28协议：" + sb);
                    try {
                        // Upload exceptions are caught and logged at debug level, so the thread
                        // ends quietly; errors while building the record fall outside this try.
                        StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(sb));
                    } catch (Exception e) {
                        LogUtil.logDebug(e.getClass() + ":" + e.getMessage());
                    }
                }
            }
        }.start();
    }

    private static String getCurrentTimestamp() {
        long millisecond = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(millisecond);
        return time;
    }

}
