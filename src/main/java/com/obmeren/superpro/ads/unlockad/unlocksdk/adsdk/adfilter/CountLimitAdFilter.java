/*
 * Enforces a daily show limit for each ad position. isAllowed first zeroes the stored counter when
 * the key is not from the same day, then rejects once the limit is hit. recordShow adds one after
 * passing the show down the chain. configure must run first to set the key and the limit.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdSdkUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class CountLimitAdFilter extends DecodeAdFilter {
    private static String tag = CountLimitAdFilter.class.getSimpleName();
    private int limit;
    private String key;

    @Override
    public boolean isAllowed() {
        // This runs before the limit check, so a new day starts from a count of 0.
        if (!AdSdkUtils.isSameDay(key)) {
            AdSdkUtils.setCount(key, 0);
        }
        boolean reached = AdSdkUtils.checkLimit(key, limit, 0);
        boolean result;
        // A frequency of 0 blocks this position outright, whatever checkLimit returns.
        if (reached || limit == 0) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "已经超过当天限定次数了" + limit);
            setReason("超出当天展示次数");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    @Override
    public void recordShow() {
        super.recordShow();
        AdSdkUtils.incrementCount(key);
    }

    @Override
    public void configure(AdConfiguration configuration) {
        super.configure(configuration);
        key = tag + configuration.getAdPosition();
        limit = configuration.getFrequency();
    }

    protected CountLimitAdFilter() {
        super(null);
    }
}
