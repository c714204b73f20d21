// Stand-in for the maker's statistics SDK com.cs.statistic (not served): time formatting.
package com.cs.statistic.utiltool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilTool {

    /** The time in Beijing (GMT+8) as yyyy-MM-dd HH:mm:ss. */
    public static String getBeiJinTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(timeMillis));
    }
}
