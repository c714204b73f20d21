/*
 * Wraps the static statistics SDK so callers pass only a Context plus event data. Each method
 * after initialize fetches the SDK singleton with the given Context and forwards the call to it.
 * initialize must run first, so the basic product info is set before the first getInstance call.
 */
package com.obmeren.superpro.utils.statistics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * Statistics manager proxy class.
 */
public class StatisticsManagerProxy {

    /**
     * Initialize.
     */
    public static void initialize(Context context, String productId,
                                  String productVerCode, String channelId) {
        StatisticsManager.initBasicInfo(productId, productVerCode, channelId, "com.scan.superpro.staticsdkprovider");// 初始化基本信息
        StatisticsManager.getInstance(context);// 获取统计的实例
    }

    /**
     * Enable / disable log.
     */
    public static void enableLog(Context context, boolean status) {
        StatisticsManager.getInstance(context).enableLog(status);
    }

    /**
     * Upload statistic data.
     */
    public static void uploadStaticData(Context context, String content) {
        StatisticsManager.getInstance(context).upLoadStaticData(content);
    }

    /**
     * Sends a record tagged by protocol and module id; BaseStatisticBean.report uses this path, so
     * a behavior event, for example, goes out as 101 and 1186.
     */
    public static void uploadStaticDataCodes(Context context, int protocolId, int moduleId, String msg) {
        StatisticsManager.getInstance(context).uploadStaticData(protocolId, moduleId, msg);
        // Logs the same three values after the upload call, for example "101, 1186, " followed by
        // the content.
        LogUtils.debug("StatisticsManager", protocolId + ", " + moduleId + ", " + msg);
    }

    /**
     * Upload the basic statistics information
     */
    public static void uploadBasicInfoStaticData(Context context, String msg, boolean isFirstUser,
                                                 boolean isInstalled, String installReferrerClick,
                                                 boolean isActiveStart, String packageName) {
        StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(msg, isFirstUser, isInstalled,
                installReferrerClick, isActiveStart, packageName);
    }

    /**
     * Reads the user id from the static SDK method without fetching the instance.
     */
    public static String getUserId(Context context) {
        return StatisticsManager.getUserId(context);
    }

}
