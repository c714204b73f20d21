/*
 * Opens the activity packed in the "clickIntent" extra of a notification-click broadcast. Then,
 * when a "messageId" extra is present, it reports the click over HTTP (only if
 * FirebaseSdkApi.httpEnabled) and always uploads a Protocol27 "firebase_click" event. Any
 * exception from starting the activity is caught and logged, and the report is then skipped.
 */
package com.base.firebasesdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.statistic.Protocol27;
import com.base.firebasesdk.utils.HttpUtils;
import com.base.firebasesdk.utils.LogUtil;

public class ClickReceiver extends BroadcastReceiver {
    String messageId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                Intent clickIntent = intent.getParcelableExtra("clickIntent");
                context.startActivity(clickIntent);
                messageId = intent.getStringExtra("messageId");
                if (!TextUtils.isEmpty(messageId)) {
                    if (FirebaseSdkApi.httpEnabled) {
                        HttpUtils.reportMessageClick(context,messageId);
                    }
                    Protocol27.upload(context, messageId, "firebase_click", "");
                }
            }catch (Exception e){
                LogUtil.logError("跳转异常");
            }
        }
    }
}
