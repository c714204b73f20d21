/*
 * Wraps an Admob banner AdView as an ad source of type 34; destroy marks the source destroyed,
 * then destroys the held view if one is set.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.google.android.gms.ads.AdView;

public class AdmobBannerAdSource extends AdSource {
	public AdmobBannerAdSource() {
		this.adType = 34;
	}
	
	public AdView getBannerView(){
		return adObj == null ? null: (AdView) adObj;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		AdView adView = getBannerView();
		if(adView != null){
			adView.destroy();
		}
	}

	@Override
	public Object getAdObj() {
		return getBannerView();
	}
}
