/*
 * Wraps an Admob native content ad as an ad source of type 37, which isNative reports as native;
 * destroy flags the source destroyed and then destroys the wrapped ad.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobContentAdSource extends AdSource {
	public AdmobContentAdSource() {
		this.adType = 37;
	}

	public NativeContentAd getContentAd(){
		return adObj == null ? null: (NativeContentAd) adObj;
	}
	
	
	@Override
	public void destroy() {
		super.destroy();
		NativeContentAd contentAd = getContentAd();
		if(contentAd != null){
			contentAd.destroy();
		}
	}

	@Override
	public Object getAdObj() {
		return getContentAd();
	}
}
