// Stand-in for the maker's statistics SDK com.cs.statistic (not served; its server can't be had):
// every line handed to it is recorded, one line per upload, in the file statistics.log under the
// app's files dir as "<protocol id>\t<module id>\t<content>" (the module is empty where the call
// gives none).
package com.cs.statistic;

import android.content.Context;
import android.util.Log;

import com.cs.statistic.utiltool.Machine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StatisticsManager {
    public static final String LOG_FILE = "statistics.log";
    private static StatisticsManager instance;
    private static String productId;
    private static String productVerCode;
    private static String channelId;

    private Context context;
    private boolean logEnabled;

    public static void initBasicInfo(String productId, String productVerCode, String channelId,
                                     String providerAuthority) {
        StatisticsManager.productId = productId;
        StatisticsManager.productVerCode = productVerCode;
        StatisticsManager.channelId = channelId;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static String getUserId(Context context) {
        return Machine.getAndroidId(context);
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** The protocol id is the content's first field. */
    public void upLoadStaticData(String content) {
        int end = content.indexOf("||");
        record(end < 0 ? content : content.substring(0, end), "", content);
    }

    public void uploadStaticData(int protocolId, int moduleId, String content) {
        record(String.valueOf(protocolId), String.valueOf(moduleId), content);
    }

    /** Protocol 19, the basic info line: the product set by initBasicInfo, then the arguments. */
    public void upLoadBasicInfoStaticData(String channel, boolean isFirstUser, boolean isInstalled,
                                          String abUser, boolean isActiveStart, String extra) {
        record("19", "", productId + "||" + productVerCode + "||" + channelId + "||" + channel + "||"
                + isFirstUser + "||" + isInstalled + "||" + abUser + "||" + isActiveStart + extra);
    }

    private synchronized void record(String protocolId, String moduleId, String content) {
        if (logEnabled) {
            Log.d("StatisticsManager", protocolId + " " + moduleId + " " + content);
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            writer.write(protocolId + "\t" + moduleId + "\t" + content.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
