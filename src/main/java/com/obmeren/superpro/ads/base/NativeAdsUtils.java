/*
 * Pulls the ad network's own ad object out of a loaded ad module so callers can test its class. A
 * null module, missing source info or a missing view list all end in null.
 */
package com.obmeren.superpro.ads.base;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Reads the ad network objects out of a loaded ad module.
 */
public class NativeAdsUtils {

    /**
     * The first ad network object of the module (a Facebook, AdMob or MoPub ad), or null when the
     * module holds none, as for the SDK's own ads.
     */
    public static Object getAdObject(AdModuleInfoBean adModuleInfo) {
        SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfo != null ? adModuleInfo.getSdkAdSourceAdInfoBean() : null;
        if (sdkAdSourceAdInfoBean != null && sdkAdSourceAdInfoBean.getAdViewList() != null) {
            // Wrappers are tried in list order. Null wrappers and wrappers without an ad object
            // are skipped, so the first filled one wins.
            for (SdkAdSourceAdWrapper wrapper : sdkAdSourceAdInfoBean.getAdViewList()) {
                if (wrapper != null && wrapper.getAdObject() != null) {
                    return wrapper.getAdObject();
                }
            }
        }
        return null;
    }
}
