/*
 * Uploads one link-info record through the inherited uploadStatisticData, passing the icon, name,
 * banner, tracking and final urls, tagged with BaseSeq105OperationStatistic's current operation
 * code.
 */
package com.cs.bd.statistics.adinfo;

import android.content.Context;

import com.cs.bd.statistics.BaseSeq101OperationStatistic;
import com.cs.bd.statistics.BaseSeq105OperationStatistic;

public class ECommerceInfoStatistic extends BaseSeq101OperationStatistic {

    public static void sendLinkInfo(Context context, String iconUrl, String appName, String bannerUrl,
            String trackingUrl, String finalUrl) {
        uploadStatisticData(context, 1020, iconUrl,
                "link_info",
                1,
                "" + BaseSeq105OperationStatistic.sOperationCode,
                appName, bannerUrl, trackingUrl, finalUrl);
    }
}
