/*
 * Builds topic name strings, each a fixed prefix followed by one device or app value: the GMT
 * offset, language, channel, SIM country or version code. Apart from the offset, the values come
 * from Machine and AppUtil.
 */
package com.base.firebasesdk.utils;

import android.content.Context;

import com.base.http.common.Machine;

import java.util.Calendar;
import java.util.Locale;

public class TopicUtil {

    /**
     * get timezone topic like GMT_9
     */
    public static String getTimezoneTopic() {
        String timezoneTopic = "GMT_" + getTimezoneOffsetHours();
        return timezoneTopic;
    }

    /**
     * timezone offset in hours of the default locale's calendar
     */
    public static int getTimezoneOffsetHours() {
        // ZONE_OFFSET is the raw zone offset and leaves out daylight saving time.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int offsetMillis = calendar.get(Calendar.ZONE_OFFSET);
        // Integer division truncates toward zero: +9:00 (32400000 ms) gives 9, +5:30 (19800000 ms)
        // gives 5 and -3:30 (-12600000 ms) gives -3, so the topics read GMT_9, GMT_5 and GMT_-3.
        int offsetHours = offsetMillis / 60 / 60 / 1000;
        return offsetHours;
    }

    /**
     * get language topic
     */
    public static String getLanguageTopic(Context context) {
        String languageTopic = "";
        // Unlike the other context-taking methods here, a null context returns an empty string
        // rather than the prefix plus a value.
        if (context == null) {
            return languageTopic;
        }
        languageTopic = "language_" + Machine.getLanguage(context);
        return languageTopic;
    }

    /**
     * get channel topic
     */
    public static String getChannelTopic(Context context) {
        String channelTopic = "channel_" + AppUtil.getChannel(context);
        return channelTopic;
    }

    /**
     * get country topic
     */
    public static String getCountryTopic(Context context) {
        String countryTopic = "country_" + Machine.getSimCountryCode(context);
        return countryTopic;
    }

    /**
     * get version topic
     */
    public static String getVersionTopic(Context context) {
        String versionTopic = "version_" + Machine.getVersionCode(context);
        return versionTopic;
    }

}
