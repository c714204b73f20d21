/*
 * Gates an ad on device memory usage. configure reads the configuration's minimum memory as an
 * integer percent. isAllowed rejects while the current used-memory percentage is below that value;
 * otherwise it passes the decision to the next filter.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.MemoryUtil;

public class MemoryAdFilter extends DecodeAdFilter {
    private int maxPercent;

    @Override
    public boolean isAllowed() {
        boolean result;
        int percent = getMemoryUsagePercent();
        // For example, with a threshold of 70, a usage of 55 is rejected and a usage of 80
        // continues down the chain.
        if (percent < maxPercent) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "内存没超过==" + maxPercent
                        + "--当前使用==" + getMemoryUsagePercent());
            setReason("内存不满足需求");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    @Override
    public void configure(AdConfiguration configuration) {
        super.configure(configuration);
        // The cast drops any fractional part of the configured value.
        maxPercent = (int) configuration.getMinMemory();
    }

    public static int getMemoryUsagePercent() {
        long total = MemoryUtil.getTotalMemory();
        // This avoids dividing by zero, and a zero total reports 0 percent, which is rejected
        // under any positive threshold.
        if (total == 0) {
            return 0;
        }
        long used = MemoryUtil.getInstance(AdvertisingApi.getAppContext()).getUsedMemory();
        // Multiplying before dividing keeps precision; for example, 3 GB used of 4 GB total gives
        // 300/4 = 75.
        return (int) ((used * 100) / total);
    }

    protected MemoryAdFilter() {
        super(null);
    }
}
