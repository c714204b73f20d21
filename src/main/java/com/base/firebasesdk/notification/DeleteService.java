/*
 * Works as the IntentService counterpart of DeleteReceiver: for a dismissed notification it
 * uploads a Protocol27 "firebase_clear" event on a worker thread, keyed by the lowercase
 * "messageid" extra that NotificationAgent writes. Nothing is sent when that id is empty.
 */
package com.base.firebasesdk.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.base.firebasesdk.statistic.Protocol27;

public class DeleteService extends IntentService {


    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String messageId = intent.getStringExtra("messageid");
            if (!TextUtils.isEmpty(messageId)) {

                Protocol27.upload(this, messageId, "firebase_clear", "");

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
