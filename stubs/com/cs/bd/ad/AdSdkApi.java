// Stand-in for the maker's ad SDK com.cs.bd.ad (not served), members called only: here the
// client-days count of the A/B request.
package com.cs.bd.ad;

import android.content.Context;

public class AdSdkApi {

    /** Days since the given first start, counting that day as day 1. */
    public static int calculateCDays(Context context, long firstStartTime) {
        return (int) ((System.currentTimeMillis() - firstStartTime) / (24 * 60 * 60 * 1000L)) + 1;
    }
}
