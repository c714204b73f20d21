/*
 * Picks a layout and a binder from the kind of ad in the module and returns the bound view. The
 * SDK's own ads use the first AdInfoBean; network ads are told apart by instanceof on
 * NativeAdsUtils.getAdObject's result: Facebook native, AdMob content or app-install, or MoPub
 * native.
 */
package com.obmeren.superpro.ads.base;

import android.content.Context;
import android.view.View;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.view.AdLayout;
import com.obmeren.superpro.ads.view.AdViewFactory;

/**
 * Builds the in-list view of a loaded ad module: an AdLayout in the layout of the ad's network,
 * filled by AdViewFactory.
 */
public class AdConfig {

    /**
     * Returns null when the module holds no ad this app can show.
     */
    public View buildAdView(Context context, AdModuleInfoBean adModuleInfo) {
        // Any type but 2 is one of the SDK's own ads, shown in the offline layout.
        if (adModuleInfo.getAdType() != 2) {
            // Needs at least one AdInfoBean in the list, and only the first one is shown.
            AdInfoBean adInfo = adModuleInfo.getAdInfoList().get(0);
            return AdViewFactory.bindAdInfo(adInfo, AdLayout.createWithAdType(context, R.layout.screen_ad_layout_admob, adInfo));
        }
        Object adObj = NativeAdsUtils.getAdObject(adModuleInfo);
        // The checks run in this order and the first match wins; a null or unknown object falls
        // through to the null at the end.
        if (adObj instanceof NativeAd) {
            return AdViewFactory.bindNativeAd((NativeAd) adObj,
                    AdLayout.createWithAdType(context, R.layout.screen_ad_layout_facebook, adObj));
        } else if (adObj instanceof NativeContentAd) {
            return AdViewFactory.bindContentAd((NativeContentAd) adObj,
                    AdLayout.createWithAdType(context, R.layout.screen_ad_layout_admob_content, adObj));
        } else if (adObj instanceof NativeAppInstallAd) {
            return AdViewFactory.bindInstallAd((NativeAppInstallAd) adObj,
                    AdLayout.createWithAdType(context, R.layout.screen_ad_layout_admob_install, adObj));
        } else if (adObj instanceof com.mopub.nativeads.NativeAd) {
            // MoPub ads go through AdViewFactory with this AdConfig and the whole module rather
            // than a prepared AdLayout.
            return AdViewFactory.createMopubAdLayout(context, this, adModuleInfo);
        }
        return null;
    }
}
