// Stand-in for Firebase's RemoteMessage (the push server can't be had): a data message built from
// its data map, which is how a test or a run hands FirebaseMessagingService a message. a() and b()
// are the names the callers use for the notification's title and body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        // Keeps the caller's map itself; Firebase builds its messages from a Bundle.
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Data messages carry no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private String title;
        private String body;

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
