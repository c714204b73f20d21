/*
 * Defines the contract for an ad gate: configure it, ask isAllowed, call recordShow after a show,
 * and read getReason after a rejection.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;

public interface IAdFilter {
    boolean isAllowed();
    void recordShow();
    String getReason();
    void configure(AdConfiguration configuration);
}
