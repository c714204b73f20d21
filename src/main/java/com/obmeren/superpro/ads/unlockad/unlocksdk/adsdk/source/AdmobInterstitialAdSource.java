/*
 * Wraps an Admob InterstitialAd as a type 35 source; isInterstitial is true for it, notifyLoaded
 * skips the listener for this type, and show hands display to the wrapped ad.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdSource extends AdSource {
	public AdmobInterstitialAdSource() {
		this.adType = 35;
	}
	
	public InterstitialAd getInterstitialAd(){
        return adObj == null? null: (InterstitialAd)adObj;
    }
	
	@Override
	public void destroy() {
		super.destroy();
		InterstitialAd interstitialAd = getInterstitialAd();
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        // 这个渠道不需要destroy
	}
	
	/**
	 * Returns false only when no ad object is set; otherwise it calls the ad's show and returns
	 * true without waiting for the ad to appear.
	 */
	@Override
	public boolean show(){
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
