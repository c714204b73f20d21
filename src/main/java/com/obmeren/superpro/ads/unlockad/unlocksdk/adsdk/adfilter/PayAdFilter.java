/*
 * Adds no check of its own and simply forwards isAllowed to the next filter.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

public class PayAdFilter extends DecodeAdFilter {
    @Override
    public boolean isAllowed() {
        return super.isAllowed();
    }

    protected PayAdFilter() {
        super(null);
    }
}
