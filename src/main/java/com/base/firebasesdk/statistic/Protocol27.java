/*
 * Builds a protocol-27 statistics record for a push message event and hands it to
 * StatisticsManager for upload. Each upload call starts a new thread that gathers device, user,
 * channel, version and advertising-id values, joins them with "||" separators, logs the record and
 * passes it on. The two private helpers supply the timestamp and advertising id inside that
 * thread.
 */
package com.base.firebasesdk.statistic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.base.firebasesdk.utils.AppUtil;
import com.base.firebasesdk.utils.LogUtil;
import com.base.http.common.Machine;
import com.cs.statistic.StatisticsManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 27协议统计
 */
public class Protocol27 extends AbsBaseStatistic {

    /**
     * 在后台线程中上传27协议数据，各字段以 || 分隔
     */
    public static void upload(@NonNull final Context context,final String messageId,final String event,final String timezoneTopic){
        // The work runs off the caller's thread because getAdvertisingId makes a blocking Play
        // services call.
        new Thread(){
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // Fields are positional: 27, 0, device id, user id, SIM country, channel, version
                // name, package, local time, timezone topic, message id, an empty field, event, 1,
                // "2", advertising id, "4". Every field, the last included, is followed by "||". A
                // null argument such as event is appended as the text "null".
                sb.append(27)
                        .append("||")
                        .append(0).append("||")
                        .append(Machine.getDeviceId(context)).append("||")
                        .append(StatisticsManager.getUserId(context)).append("||")
                        .append(Machine.getSimCountryCode(context)).append("||")
                        .append(AppUtil.getChannel(context)).append("||")
                        .append(Machine.getVersionName(context)).append("||")
                        .append(context.getPackageName()).append("||")
                        .append(getCurrentTimestamp()).append("||")
                        .append(timezoneTopic).append("||")
                        .append(messageId).append("||")
                        .append("").append("||")
                        .append(event).append("||")
                        .append(1).append("||")
                        .append("2") .append("||")
                        .append(getAdvertisingId(context.getApplicationContext())).append("||")
                        .append("4").append("||");
                LogUtil.logInfo("27协议：" + sb);
                StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(sb));
            }
        }.start();
    }
    /**
     * Returns null when Play services are missing, need repair, or any other throwable occurs;
     * each is only printed, and the record then carries "null" in that slot.
     */
    private static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        String id = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (adInfo != null)
            id = adInfo.getId();
        return id;
    }
    private static String getCurrentTimestamp(){
        long millisecond = System.currentTimeMillis();
        // A new SimpleDateFormat per call, since instances are not thread-safe and several upload
        // threads may run at once; it uses the device's default time zone and yields a
        // 19-character string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(millisecond);

        return time;
    }
}
