/*
 * Lifecycle listener that writes debug log lines for load, info, failure and close events, and for
 * show and click events also reports statistics through AdSdkApi using the app context from
 * AdvertisingApi. It extends DefaultLifeCycle, so onAdStart and onAdEnd stay no-ops. Reporting
 * reads the source's extra object as an AdModuleInfoBean and passes its module data item, the
 * source's ad wrapper and the virtual id as a decimal string.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class CommonAdStatistic extends DefaultLifeCycle {

    /**
     * Computed once when the class loads, so a later change to LogPrint's disabled state does not
     * affect these log calls.
     */
    public static final boolean logEnabled = !LogPrint.isDisabled();

    @Override
    public void onAdLoadResult(int ret, String msg, AdConfiguration adInfoBean) {
        if (adInfoBean != null && logEnabled) {
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] loadAdBean--[ret:%s]", adInfoBean.getAdPosition(), ret + ""));
        }
    }

    @Override
    public void onAdInfoFinish(int returnCode, AdSource adSourcePojo, boolean hasCache, AdConfiguration adInfoBean) {
        if (adSourcePojo != null && adInfoBean != null && logEnabled) {
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] onAdInfoFinish--[vmId:%d]", adInfoBean.getAdPosition(), adSourcePojo.getVirtualId()));
        }
    }

    @Override
    public void onAdFail(int statusCode, String failReasonType, AdConfiguration adinfoBean) {
        if (logEnabled) {
            // Runs only when logging is on: failReasonType must hold a decimal integer, which is
            // mapped to a readable description; statusCode itself is never printed.
            String failReason = AdSdkLogUtils.getFailStatusDescription(Integer.parseInt(failReasonType));
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] onAdFail--statusCode:%s",
                    adinfoBean.getAdPosition(),
                    failReason));
        }
    }

    @Override
    public void onAdShowed(AdConfiguration adConfiguration, AdSource adSourcePojo) {
        if (adConfiguration == null || adSourcePojo == null) {
            return;
        }

        if (logEnabled) {
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] onAdShowed--上传展示统计--[entrace:%s]", adConfiguration.getAdPosition(), adConfiguration.getEntranceId()));
        }

        // Cast before the type branch, so the extra object must be an AdModuleInfoBean or null
        // even on the path that does not use it.
        AdModuleInfoBean adModuleInfoBean = (AdModuleInfoBean) adSourcePojo.getExtraObj();

        // On this path the ad object, cast to AdInfoBean, goes to showAdvert with the virtual id
        // string and unit id, and sdkAdShowStatistic is skipped.
        if (adSourcePojo.getAdType() == 65) { // AdInfoBean 类型的广告走 showAdvert 统计
            AdSdkApi.showAdvert(AdvertisingApi.getAppContext(), (AdInfoBean) adSourcePojo.getAdObj(),
                    adSourcePojo.getVirtualId() + "", adSourcePojo.getUnitId());
            return;
        }

        // 广告展示统计
        AdSdkApi.sdkAdShowStatistic(AdvertisingApi.getAppContext(),
                adModuleInfoBean.getModuleDataItemBean(),
                adSourcePojo.getAdWrapper(), adSourcePojo.getVirtualId() + "");
    }

    @Override
    public void onAdClicked(AdConfiguration adConfiguration, AdSource adSourcePojo) {
        if (adConfiguration == null || adSourcePojo == null) {
            return;
        }

        if (logEnabled) {
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] onAdClicked--上传点击统计--[entrace:%s]", adConfiguration.getAdPosition(), adConfiguration.getEntranceId()));
        }

        // 广告点击统计
        AdModuleInfoBean adModuleInfoBean = (AdModuleInfoBean) adSourcePojo.getExtraObj();

        // Unlike show, clicks take a single path for every ad type; the virtual id goes out as its
        // decimal string, e.g. 36 becomes "36".
        AdSdkApi.sdkAdClickStatistic(AdvertisingApi.getAppContext(), adModuleInfoBean.getModuleDataItemBean(),
                adSourcePojo.getAdWrapper(), adSourcePojo.getVirtualId() + "");
    }

    @Override
    public void onAdClosed(AdConfiguration adInfoBean, AdSource adSourcePojo) {
        if (adInfoBean != null && adSourcePojo != null && logEnabled) {
            // Logs the virtual id from the configuration rather than the source, yet the source
            // must also be non-null for anything to be logged.
            LogPrint.debug("CommonAdStatistic", String.format("[position:%d] onAdClosed--[vmId:%d]", adInfoBean.getAdPosition(), adInfoBean.getVirtualId()));
        }
    }
}
