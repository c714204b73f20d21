/*
 * Lets an ad through only after a set number of opportunities for a position. The opportunities
 * are tracked by a stored counter keyed by class name plus ad position. Each refused isAllowed
 * call bumps the counter itself. recordShow advances it through incrementCapped with the
 * configured interval.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdSdkUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class CountIntervalAdFilter extends DecodeAdFilter {
    private static String tag = CountIntervalAdFilter.class.getSimpleName();
    private static int defaultCount = 1;
    private String key;
    private int interval;

    @Override
    public boolean isAllowed() {
        // The interval is passed as both limit arguments, and a false result means the gap has not
        // yet been reached.
        boolean reached = AdSdkUtils.isLimitReached(key, interval, interval);
        boolean result;
        if (!reached) {
            if (AdModule.logEnabled) {
                int count = AdSdkUtils.getCount(key, interval);
                LogPrint.debug("AdFilter", "次数限制为==" + interval + "这次展示的是第" + count + "次");
            }
            // Each refused check counts as one opportunity, so the counter climbs toward the
            // interval even when nothing is shown.
            AdSdkUtils.incrementCount(key);
            setReason("不满足展示次数间隔");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    @Override
    public void recordShow() {
        super.recordShow();
        AdSdkUtils.incrementCapped(key, interval, true);
    }

    @Override
    public void configure(AdConfiguration configuration) {
        super.configure(configuration);
        key = tag + configuration.getAdPosition();
        interval = configuration.getIntervalCount();
    }

    protected CountIntervalAdFilter() {
        super(null);
    }
}
