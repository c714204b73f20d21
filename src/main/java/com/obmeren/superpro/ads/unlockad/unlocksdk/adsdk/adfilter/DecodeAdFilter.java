/*
 * Forms one link in a chain of filters. Each subclass applies its own check and, if the check
 * passes, delegates isAllowed, recordShow and configure to nextFilter. A call therefore runs
 * through every link until one rejects or the chain ends.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import android.support.annotation.NonNull;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;

public class DecodeAdFilter implements IAdFilter {
    protected IAdFilter nextFilter;
    protected AdConfiguration configuration;
    protected String reason;

    public DecodeAdFilter(@NonNull IAdFilter nextFilter) {
        this.nextFilter = nextFilter;
    }

    @Override
    public boolean isAllowed() {
        return nextFilter.isAllowed();
    }

    @Override
    public void recordShow() {
        nextFilter.recordShow();
    }

    /**
     * Subclasses store why they rejected here, and getReason returns it.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void configure(AdConfiguration configuration) {
        this.configuration = configuration;
        nextFilter.configure(configuration);
    }
}
