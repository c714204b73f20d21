// Stand-in for Firebase Cloud Messaging topics (the push server can't be had): subscriptions are
// kept in the app's preferences so they can be read back.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        // Builds a new object on every call, where Firebase returns one shared instance.
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public void subscribeToTopic(String topic) {
        update(topic, true);
    }

    public void unsubscribeFromTopic(String topic) {
        update(topic, false);
    }

    public Set<String> getSubscribedTopics() {
        return new TreeSet<>(prefs.getStringSet("topics", new TreeSet<String>()));
    }

    private synchronized void update(String topic, boolean subscribe) {
        Set<String> topics = getSubscribedTopics();
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        // Saved locally at once; Firebase sends the subscription to its servers in the background.
        prefs.edit().putStringSet("topics", topics).commit();
    }
}
