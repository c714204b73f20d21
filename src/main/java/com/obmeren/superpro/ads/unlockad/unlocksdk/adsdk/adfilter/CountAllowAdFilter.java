/*
 * Caps the total number of shows for each ad position. isAllowed consults a stored counter under a
 * key built from the class name and the ad position. recordShow increments that counter after
 * passing the show down the chain. configure must run first because it builds the key and reads
 * the limit.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdSdkUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

/**
 * 总共显示次数
 */
public class CountAllowAdFilter extends DecodeAdFilter {
    private static String tag = CountAllowAdFilter.class.getSimpleName();
    private int limit;
    private String key;

    @Override
    public boolean isAllowed() {
        // Lifetime cap: unlike CountLimitAdFilter, nothing here resets the counter by day.
        boolean reached = AdSdkUtils.checkLimit(key, limit, 0);
        boolean result;
        if (reached) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "超过规定次数了" + limit);
            setReason("总展示次数超出限制");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    @Override
    public void recordShow() {
        super.recordShow();
        // The counter grows only when a show is recorded, not when isAllowed merely passes.
        AdSdkUtils.incrementCount(key);
    }

    @Override
    public void configure(AdConfiguration configuration) {
        super.configure(configuration);
        key = tag + configuration.getAdPosition();
        limit = configuration.getFrequency();
    }

    protected CountAllowAdFilter() {
        super(null);
    }
}
