package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import com.obmeren.superpro.utils.tools.TimeUtils;

/**
 * Turns a time from the NTP lookup into whole days since installTime and forwards the count to the
 * callback. Both package-private fields must be set before a result arrives, and a null callback
 * drops the result.
 */
final class InstallDaysNtpCallback implements TimeUtils.INtpTimeResultCallBack{

    long installTime;
    AppUtils.IInstallDaysResultCallBack callback;

    @Override
    public void onSuccess(long serverTime) {
        // Dividing by 86400000 truncates, so 47 hours gives 1. A server time earlier than
        // installTime is clamped to 0.
        int days = (int)((serverTime - installTime)/(1000*60*60*24));
        if (days <0){
            days = 0;
        }
        if (callback != null){
            callback.onSuccess(days);
        }
    }

    @Override
    public void onFailure(long lastSaveTime) {
        int days = 0;
        // -1 means no saved time was available. It is passed on unchanged, unlike the 0 used for a
        // clock that reads earlier than installTime.
        if (lastSaveTime == -1){
            days = -1;
        }else{
             days = (int)((lastSaveTime - installTime)/(1000*60*60*24));
            if (days <0){
                days = 0;
            }
        }
        if (callback != null){
            callback.onFailure(days);
        }
    }
}
