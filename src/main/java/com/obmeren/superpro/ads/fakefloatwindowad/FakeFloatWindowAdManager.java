/*
 * Singleton FakeAdManager for the float-window spot. It supplies this spot's ad id and reports the
 * held ad as shown, choosing between the SDK's own-ad call and the network-ad statistic by the
 * module's ad type. The module itself comes from FakeAdManager through getAdModuleInfo.
 */
package com.obmeren.superpro.ads.fakefloatwindowad;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.obmeren.superpro.ads.base.FakeAdManager;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;

/**
 * The ad disguised as a float-window ad, at the end of the home document list.
 */
public class FakeFloatWindowAdManager extends FakeAdManager {
    private static FakeFloatWindowAdManager instance;

    private FakeFloatWindowAdManager() {
        // The key handed to FakeAdManager differs from the one the unlock manager passes.
        super("take_photo_count_for_float_window_ad");
    }

    public static FakeFloatWindowAdManager getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new FakeFloatWindowAdManager();
        }
        return instance;
    }

    @Override
    protected int getAdId() {
        // The debug switch swaps in the test id; otherwise this spot uses the secondary id, while
        // the unlock manager uses the primary one.
        return DebugSwitchList.fakeAdUseTestId ? DebugSwitchList.fakeFloatWindowAdTestId : LockerEnv.Ads.secondaryAdId;
    }

    /**
     * Reports the held ad as shown: the SDK's own ads by their info, network ads by their module.
     */
    public void showAd() {
        AdModuleInfoBean adModuleInfo = getAdModuleInfo();
        // Nothing is reported before a module is held.
        if (adModuleInfo == null) {
            return;
        }
        String adId = String.valueOf(getAdId());
        // Type 2 takes the network-ad branch. Both branches read the first entry of their list, so
        // that list must hold at least one entry.
        if (adModuleInfo.getAdType() != 2) {
            AdSdkApi.showAdvert(ApplicationHelper.getContext(), adModuleInfo.getAdInfoList().get(0), adId, adId);
        } else {
            AdSdkApi.sdkAdShowStatistic(ApplicationHelper.getContext(), adModuleInfo.getModuleDataItemBean(),
                    adModuleInfo.getSdkAdSourceAdInfoBean().getAdViewList().get(0), adId);
        }
    }
}
