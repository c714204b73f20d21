// Stand-in for the maker's ad SDK statistics (com.cs.bd.statistics; not served): a protocol-101
// operation line, its fields joined by "||", handed to the statistics SDK (which records it).
package com.cs.bd.statistics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;

public class BaseSeq101OperationStatistic {
    protected static void uploadStatisticData(Context context, int funId, String sender, String optionCode,
                                              int optionResults, String entrance, String tabCategory,
                                              String position, String relatedObject, String remark) {
        StatisticsManager.getInstance(context).uploadStaticData(101, funId, funId + "||" + sender + "||" + optionCode
                + "||" + optionResults + "||" + entrance + "||" + tabCategory + "||" + position + "||"
                + relatedObject + "||" + remark);
    }
}
