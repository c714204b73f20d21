/*
 * Rejects the ad when the configuration's AB switch is off and records a reason; otherwise the
 * decision passes to the next filter in the chain.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class ABAdFilter extends DecodeAdFilter{

    @Override
    public boolean isAllowed() {
        boolean result;
        // The configuration field is filled by configure, so configure has to run before
        // isAllowed.
        if (!configuration.isAbOpen()) {
            if (AdModule.logEnabled)
                LogPrint.debug("AdFilter", "ab开关为关");
            setReason("ab为关");
            result = false;
        } else {
            result = super.isAllowed();
        }
        return result;
    }

    protected ABAdFilter() {
        super(null);
    }
}
