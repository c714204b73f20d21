/*
 * Declares the callback contract for a network-time request and formats timestamps as text.
 */
package com.obmeren.superpro.utils.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Result of asking for the current network time. onFailure gets the last saved time, or -1
     * when none was saved.
     */
    public interface INtpTimeResultCallBack {
        void onSuccess(long serverTime);

        void onFailure(long lastSaveTime);
    }

    /**
     * Formats epoch milliseconds in local time, for example "2018-02-08 13:05:00".
     */
    public static String formatTime(long timeMillis) {
        // A new SimpleDateFormat per call avoids sharing that class across threads; Locale.US
        // keeps digits ASCII, while the device's time zone still applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
