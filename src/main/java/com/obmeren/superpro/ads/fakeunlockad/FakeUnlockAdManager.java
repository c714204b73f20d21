/*
 * Singleton FakeAdManager for the unlock spot. Besides its ad id, it tells which network the held
 * ad came from by the class of its ad object, and it builds that ad's view through the ad config.
 */
package com.obmeren.superpro.ads.fakeunlockad;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.obmeren.superpro.ads.base.FakeAdManager;
import com.obmeren.superpro.ads.base.NativeAdsUtils;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.test.debug.DebugSwitchList;

/**
 * The ad disguised as an unlock ad, at the head of a document's page grid.
 */
public class FakeUnlockAdManager extends FakeAdManager {
    private static FakeUnlockAdManager instance;

    private FakeUnlockAdManager() {
        super("take_photo_count_for_un_lock_ad");
    }

    public static FakeUnlockAdManager getInstance() {
        if (instance == null) {
            instance = new FakeUnlockAdManager();
        }
        return instance;
    }

    @Override
    protected int getAdId() {
        // The primary id, or the debug test id when the switch is on.
        return DebugSwitchList.fakeAdUseTestId ? DebugSwitchList.fakeUnLockAdTestId : LockerEnv.Ads.primaryAdId;
    }

    public boolean isFacebookAd() {
        // False when no module or ad object is held, since instanceof is false for null.
        return NativeAdsUtils.getAdObject(getAdModuleInfo()) instanceof NativeAd;
    }

    public boolean isMoPubAd() {
        return NativeAdsUtils.getAdObject(getAdModuleInfo()) instanceof com.mopub.nativeads.NativeAd;
    }

    /**
     * The Facebook ad's view; it holds close_button.
     */
    public View createAdView(Context context) {
        // Both view methods call the same builder with the held module, so for one module they
        // give the same view.
        return getAdConfig().buildAdView(context, getAdModuleInfo());
    }

    /**
     * The MoPub ad's view; it holds close_button.
     */
    public View createMoPubView(Context context) {
        return getAdConfig().buildAdView(context, getAdModuleInfo());
    }
}
