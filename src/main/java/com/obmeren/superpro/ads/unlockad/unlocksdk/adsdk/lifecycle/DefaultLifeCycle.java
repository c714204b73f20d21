/*
 * Implements every IAdLifecycle callback as an empty method, so a subclass such as
 * CommonAdStatistic overrides only the events it handles and inherits no-ops for the rest,
 * including onAdStart and onAdEnd.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdLifecycle;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

/**
 * Not abstract, so it can also be used directly as a listener that ignores every event.
 */
public class DefaultLifeCycle implements IAdLifecycle {

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdLoadResult(int ret, String msg, AdConfiguration adInfoBean) {
    }

    @Override
    public void onAdInfoFinish(int returnCode, AdSource adSourcePojo, boolean hasCache, AdConfiguration adInfoBean) {
    }

    @Override
    public void onAdFail(int statusCode, String failReasonType, AdConfiguration adinfoBean) {
    }

    @Override
    public void onAdShowed(AdConfiguration adInfoBean, AdSource adSourcePojo) {
    }

    @Override
    public void onAdClicked(AdConfiguration adInfoBean, AdSource adSourcePojo) {
    }

    @Override
    public void onAdClosed(AdConfiguration adInfoBean, AdSource adSourcePojo) {
    }

    @Override
    public void onAdEnd() {
    }
}
