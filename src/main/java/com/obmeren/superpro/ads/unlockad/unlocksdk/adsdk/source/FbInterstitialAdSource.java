/*
 * Wraps a Facebook InterstitialAd as a type 19 source; isInterstitial is true for it, notifyLoaded
 * skips the listener for this type, and show asks the wrapped ad to display.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.facebook.ads.InterstitialAd;

public class FbInterstitialAdSource extends AdSource {
	public FbInterstitialAdSource() {
		this.adType = 19;
	}
	
	public InterstitialAd getInterstitialAd() {
		return adObj == null? null: (InterstitialAd)adObj;
	}
	
	@Override
	public void destroy() {
		super.destroy();
        InterstitialAd interstitialAd = getInterstitialAd();
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
        }
	}
	
	/**
	 * Returns false when no ad object is set; otherwise calls the ad's show and returns true
	 * without waiting for display.
	 */
	@Override
	public boolean show() {
		InterstitialAd interstitialAd = getInterstitialAd();
        if(interstitialAd == null){
            return false;
        }
        interstitialAd.show();
        return true;
	}

	@Override
	public Object getAdObj() {
		return getInterstitialAd();
	}

}
