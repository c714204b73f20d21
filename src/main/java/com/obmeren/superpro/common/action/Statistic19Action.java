/*
 * Reports the 19-protocol statistic with the channel and A/B user group, logs a Firebase install
 * event, and counts runs in the multi-process preferences. The user-type Firebase event is logged
 * only on the second run.
 */
package com.obmeren.superpro.common.action;

import android.content.Context;

import com.obmeren.superpro.firebase.FirebaseStatisticHelper;
import com.obmeren.superpro.test.TestManager;
import com.obmeren.superpro.test.abtest.ABTest;
import com.obmeren.superpro.utils.statistics.base.StatisticAction;
import com.obmeren.superpro.utils.statistics.bean.Protocol19Bean;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.SpUtils;

public class Statistic19Action extends StatisticAction {

    public Statistic19Action(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        LogUtils.log("firebase", "上传19协议时上传安装天数");
        Protocol19Bean bean = new Protocol19Bean();
        bean.setValue1(TestManager.channel);
        bean.setValue2(ABTest.getInstance().getUser());
        bean.report(context);
        FirebaseStatisticHelper.logInstallEvent();
        // Example: stored 1 becomes 2, so logUserType runs and 2 is committed; stored 2 becomes 3
        // and it is skipped. The counter keeps rising, so it never fires again.
        int upload19ActionCounts = SpUtils.getSharedPreferences("sp_default_multi_process").getInt("upload_19_action_counts", 0);
        upload19ActionCounts++;
        if (upload19ActionCounts == 2) {
            FirebaseStatisticHelper.logUserType();
        }
        SpUtils.getSharedPreferences("sp_default_multi_process").edit().putInt("upload_19_action_counts", upload19ActionCounts).commit();
    }
}
