/*
 * Wraps an Admob native app-install ad as a type 36 source, which isNative reports as native;
 * destroy flags the source destroyed before destroying the wrapped ad.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdmobInstallAdSource extends AdSource {
	public AdmobInstallAdSource() {
		this.adType = 36;
	}
	
	public NativeAppInstallAd getInstallAd(){
		return adObj == null ? null: (NativeAppInstallAd) adObj;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		NativeAppInstallAd adView = getInstallAd();
		if(adView != null){
			adView.destroy();
		}
	}

	@Override
	public Object getAdObj() {
		return getInstallAd();
	}
}
