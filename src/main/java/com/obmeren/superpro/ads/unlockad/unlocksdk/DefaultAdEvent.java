/*
 * Gives empty bodies for two ad callbacks; IAdSdkCallback declares no methods, so these are plain
 * methods, not overrides.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

public class DefaultAdEvent implements IAdSdkCallback {

    public void onAdLoaded(AdSource adSource, boolean fromCache) {

    }

    public void onAdEvent(String adEvent) {

    }

}
