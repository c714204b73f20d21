/*
 * Wraps a Facebook NativeAd as a type 17 native source; destroy unregisters any registered view
 * from the ad before destroying it.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.facebook.ads.NativeAd;

public class FbNativeAdSource extends AdSource {
	public FbNativeAdSource() {
		this.adType = 17;
	}
	
	public NativeAd getNativeAd(){
		return adObj == null ? null : (NativeAd) adObj;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		NativeAd nativeAd = getNativeAd();
		if(nativeAd != null){
			nativeAd.unregisterView();
			nativeAd.destroy();
		}
	}

	@Override
	public Object getAdObj() {
		return getNativeAd();
	}

}
