/*
 * Allows everything, records nothing, ignores configuration and reports the string "null" as its
 * reason, so it can end a chain.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;

public class NonAdFilter implements IAdFilter {
    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public void recordShow() {

    }

    @Override
    public String getReason() {
        return "null";
    }

    @Override
    public void configure(AdConfiguration configuration) {

    }
}
