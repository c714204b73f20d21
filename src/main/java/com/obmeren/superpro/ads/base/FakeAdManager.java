/*
 * Subclasses supply the ad id and the key, under which the photo count is both stored in shared
 * preferences and looked up in the A/B configuration. requestAd compares the two and calls loadAd,
 * which asks the ad SDK for one module using the current buy channel and cdays. The result stays
 * in adModuleInfo until clearAdModuleInfo, and callers read it through hasAd, getAdModuleInfo and
 * getAdConfig.
 */
package com.obmeren.superpro.ads.base;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.obmeren.superpro.abtest.AbtestCenterHelper;
import com.obmeren.superpro.abtest.AdConfigurationBean;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.SpUtils;
import com.obmeren.superpro.utils.userstart.UserStartManager;

/**
 * A disguised ad shown inside the app's lists. MainActivity counts the photos taken under
 * photoCountKey; once the count reaches the number the A/B configuration gives under the same key,
 * one ad module is loaded from the ad SDK and held until it is cleared.
 */
public abstract class FakeAdManager {
    private final String photoCountKey;
    private final AdConfig adConfig = new AdConfig();
    /**
     * Non-null while a loaded module is held, and that blocks further loads.
     */
    private AdModuleInfoBean adModuleInfo;
    /**
     * True from the SDK call until onAdInfoFinish or onAdFail, so a second loadAd in the meantime
     * does nothing.
     */
    private boolean loading;

    protected FakeAdManager(String photoCountKey) {
        this.photoCountKey = photoCountKey;
    }

    /**
     * The ad module id to load.
     */
    protected abstract int getAdId();

    /**
     * Loads an ad when the photos counted reach the A/B configuration's number. Without that
     * number (no configuration yet) nothing is loaded.
     */
    public void requestAd() {
        // The debug switch decides which entrance's configuration is read.
        int entranceId = DebugSwitchList.useTestEntranceId ? AbtestCenterHelper.testEntranceId : AbtestCenterHelper.mainEntranceId;
        AdConfigurationBean configuration = AbtestCenterHelper.getInstance().getAdConfiguration(entranceId);
        String photoCount = configuration != null ? configuration.getValue(photoCountKey) : null;
        // For example, with the configured value "3" and a stored count of 3, loadAd runs; with a
        // count of 2 it doesn't.
        if (photoCount != null && SpUtils.getSp("sp_default_main_process").getInt(photoCountKey, 0) >= Integer.parseInt(photoCount)) {
            loadAd();
        }
    }

    /**
     * Loads one ad module unless one is held or loading.
     */
    public void loadAd() {
        if (adModuleInfo != null || loading) {
            return;
        }
        loading = true;
        Context context = ApplicationHelper.getContext();
        BuyChannelBean buyChannel = BuySdkHelper.getBuyChannelInfo(context);
        int adId = getAdId();
        // The ad id is passed both as an int and as its text, and cdays is worked out from the
        // first start time on every load.
        AdSdkApi.loadAdBean(new AdSdkParamsBuilder.Builder(context, adId, buyChannel.getBuyChannel(), buyChannel.getUserType(),
                String.valueOf(adId), new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adModuleInfoBean) {
                // The flag is cleared on both outcomes so that a later call can try again; a
                // failed load leaves adModuleInfo null.
                loading = false;
                if (isSuccess) {
                    adModuleInfo = adModuleInfoBean;
                }
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
            }

            @Override
            public void onAdFail(int statusCode) {
                loading = false;
            }

            @Override
            public void onAdShowed(Object ad) {
            }

            @Override
            public void onAdClicked(Object ad) {
            }

            @Override
            public void onAdClosed(Object ad) {
            }
        }).cdays(AdSdkApi.calculateCDays(context, UserStartManager.getFirstStartTime(context))).build());
    }

    public boolean hasAd() {
        return adModuleInfo != null;
    }

    public AdModuleInfoBean getAdModuleInfo() {
        return adModuleInfo;
    }

    public void clearAdModuleInfo() {
        // After clearing, the next loadAd or requestAd can fetch a new module.
        adModuleInfo = null;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Counting starts again after the ad has been shown.
     */
    public void resetTakePhotoCount() {
        // Writes 0 under the same key that MainActivity increments, so requestAd loads nothing
        // until enough photos have been counted again.
        SpUtils.getSp("sp_default_main_process").putInt(photoCountKey, 0);
    }
}
