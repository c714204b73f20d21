// Stand-in for Firebase Instance ID (firebase-iid at this API level is not served and its server
// can't be had): the token is made once per install and kept in the app's preferences; when it is
// made, the app's service for com.google.firebase.INSTANCE_ID_EVENT is told, as Firebase does.
// d() is the name the callers use for getToken().
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        // A new object on each call, where Firebase keeps one per app.
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Never null here, whereas Firebase's getToken() returns null until its server has issued a
     * token.
     */
    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token;
        synchronized (FirebaseInstanceId.class) {
            token = prefs.getString("token", null);
            if (token != null) {
                return token;
            }
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(refresh, 0);
        if (service != null) {
            context.startService(refresh.setClassName(context, service.serviceInfo.name));
        }
        return token;
    }

    public String d() {
        return getToken();
    }
}
