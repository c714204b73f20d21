/*
 * Wraps a MoPub NativeAd as a type 49 native source; notifyLoaded skips it, and destroy clears the
 * native event listener before destroying the ad.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.mopub.nativeads.NativeAd;

public class MopubNativeAdSource extends AdSource {
	public MopubNativeAdSource() {
		this.adType = 49;
	}

    public NativeAd getNativeAd(){
        return adObj == null? null: (NativeAd)adObj;
    }
	
	@Override
	public void destroy() {
		super.destroy();
		NativeAd nativeAd = getNativeAd();
		if(nativeAd != null){
			nativeAd.setMoPubNativeEventListener(null);
			nativeAd.destroy();
		}
	}

    @Override
    public Object getAdObj() {
        return getNativeAd();
    }
}
