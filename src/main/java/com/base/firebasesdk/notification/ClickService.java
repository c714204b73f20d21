/*
 * Handles a notification click on an IntentService worker thread by starting the activity in the
 * "clickIntent" extra and then reporting the click as ClickReceiver does: over HTTP only when
 * FirebaseSdkApi.httpEnabled, and as a Protocol27 "firebase_click" upload whenever "messageId" is
 * non-empty. The report still runs when the target activity failed to start.
 */
package com.base.firebasesdk.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.statistic.Protocol27;
import com.base.firebasesdk.utils.HttpUtils;

public class ClickService extends IntentService {

    String messageId = "";

    public ClickService() {
        super("ClickService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Intent clickIntent = intent.getParcelableExtra("clickIntent");

            try {
                startActivity(clickIntent);
            } catch (Exception e) {
                // The fallback opens the app's launcher activity; the new-task flag is needed when
                // starting an activity from a Service context.
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            messageId = intent.getStringExtra("messageId");
            if (!TextUtils.isEmpty(messageId)) {
                if (FirebaseSdkApi.httpEnabled) {
                    HttpUtils.reportMessageClick(this,messageId);
                }
                Protocol27.upload(this, messageId, "firebase_click", "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
