/*
 * A lazily created singleton that sends each behavior event two ways: straight to Firebase
 * Analytics, and as an Intent to StatisticsService. init should run first, so that
 * StatisticsManagerProxy is set up with the device id and the service is started. forceUpload uses
 * the same service with its own action and an updateTime flag.
 */
package com.obmeren.superpro.statistics;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmeren.superpro.statistics.service.StatisticsService;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.statistics.StatisticsManagerProxy;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.MachineUtils;

public class StatisticsHelper {
    private static StatisticsHelper instance;


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static StatisticsHelper getInstance() {
        if(instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    private StatisticsHelper() {

    }

    public StatisticsHelper init(String defaultUploadPeriod) {
        StatisticsManagerProxy.initialize(ApplicationHelper.getContext(), MachineUtils.getDeviceId(ApplicationHelper.getContext()),defaultUploadPeriod, "");
        ApplicationHelper.getContext().startService(new Intent(ApplicationHelper.getContext(), StatisticsService.class));
        return this;
    }

    public void uploadBehavior(String opCode, String... extras) {
        logFirebaseEvent(opCode, extras);
        Intent bhvIntent = new Intent(ApplicationHelper.getContext(), StatisticsService.class);
        // The action string and the extra keys below are what StatisticsService is sent; changing
        // them here alone would break the hand-off.
        bhvIntent.setAction("statistic_upload_behavior");
        bhvIntent.putExtra("opCode", opCode);
        bhvIntent.putExtra("extras", extras);
        ApplicationHelper.getContext().startService(bhvIntent);
    }

    public void logFirebaseEvent(String opCode, String... extras) {
        Bundle params = new Bundle();
        // Only extras[0] and extras[2] reach Firebase. For example, ("a", "b", "c") gives
        // statistics_obj "a" and entrance_id "c". An empty first string is left out, and extras[1]
        // is never sent.
        if (extras != null && extras.length > 0) {
            if (!extras[0].equals("")) {
                params.putString("statistics_obj", extras[0]);
            }
            if (extras.length >= 3) {
                params.putString("entrance_id", extras[2]);
                LogUtils.log("firebase", extras[2]);
            }
        }
        FirebaseAnalytics.getInstance(ApplicationHelper.getContext()).logEvent(opCode, params);
    }

    public void forceUpload(boolean updateTime) {
        Intent forceIntent = new Intent(ApplicationHelper.getContext(), StatisticsService.class);
        forceIntent.setAction("statistics_force_upload_19");
        forceIntent.putExtra("updateTime", updateTime);
        ApplicationHelper.getContext().startService(forceIntent);
    }
}
