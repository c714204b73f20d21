// Stand-in for Firebase Crash Reporting (firebase-crash is not served and its service can't be
// had): a reported error goes to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "reported", throwable);
    }
}
