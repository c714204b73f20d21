/*
 * Rejects when the app context reports no network connection and sets a reason; otherwise the next
 * filter decides. Unlike the other filters here, it takes its successor in the constructor.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import android.support.annotation.NonNull;

import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class NetworkAdFilter extends DecodeAdFilter {
    public NetworkAdFilter(@NonNull IAdFilter nextFilter) {
        super(nextFilter);
    }

    @Override
    public boolean isAllowed() {
        // Connectivity is read fresh on every call, not cached.
        if (!AppUtils.isNetworkConnected(AdvertisingApi.getAppContext())) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "网络有问题");
            setReason("网络存在问题");
            return false;
        } else {
            return super.isAllowed();
        }
    }
}
