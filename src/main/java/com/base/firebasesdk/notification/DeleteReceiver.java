/*
 * On a notification-dismissal broadcast, uploads a Protocol27 "firebase_clear" event for the
 * lowercase "messageid" extra (the key NotificationAgent puts on delete intents) and logs it; an
 * empty or missing id is ignored.
 */
package com.base.firebasesdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.firebasesdk.statistic.Protocol27;
import com.base.firebasesdk.utils.LogUtil;

public class DeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String messageId = intent.getStringExtra("messageid");
            if (!TextUtils.isEmpty(messageId)) {
                Protocol27.upload(context, messageId, "firebase_clear", "");
                LogUtil.logInfo("通知栏消息被清除上传27协议");
            }
        }
    }
}
