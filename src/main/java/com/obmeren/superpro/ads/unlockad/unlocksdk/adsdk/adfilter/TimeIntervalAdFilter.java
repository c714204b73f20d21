/*
 * Enforces a minimum time between shows for an ad position. isAllowed asks AdSdkUtils whether
 * intervalMillis has elapsed for the key. recordShow stores the show time under that key after
 * passing the call down the chain.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdSdkUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class TimeIntervalAdFilter extends DecodeAdFilter {
    private static String tag = TimeIntervalAdFilter.class.getSimpleName();
    private long intervalMillis;
    private String key;

    @Override
    public boolean isAllowed() {
        boolean elapsed = AdSdkUtils.isIntervalElapsed(key, intervalMillis);
        boolean result;
        if (!elapsed) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "没超过时间==" + intervalMillis);
            setReason("不满足时间间隔");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    @Override
    public void recordShow() {
        super.recordShow();
        // Later isIntervalElapsed checks compare against this stored time, so it is written only
        // for shows that actually happen.
        AdSdkUtils.recordTime(key);
    }

    @Override
    public void configure(AdConfiguration configuration) {
        super.configure(configuration);
        // Keying by ad position gives each position its own timestamp.
        key = tag + configuration.getAdPosition();
    }

    protected TimeIntervalAdFilter() {
        super(null);
    }
}
