// Stand-in for Firebase's FirebaseMessagingService (the push server can't be had): a start with
// action com.google.firebase.MESSAGING_EVENT hands the intent's string extras, as the data map,
// to onMessageReceived on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Map<String, String> data = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            for (String key : extras.keySet()) {
                // Every extra becomes a data entry, a non-string one as null; Firebase keeps
                // reserved keys such as from out of getData.
                data.put(key, extras.getString(key));
            }
        }
        new Thread() {
            @Override
            public void run() {
                if (!data.isEmpty()) {
                    onMessageReceived(new RemoteMessage(data));
                }
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
