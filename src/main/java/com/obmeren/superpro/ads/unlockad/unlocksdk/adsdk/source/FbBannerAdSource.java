/*
 * Wraps a Facebook banner AdView as a type 18 source; destroy flags the source destroyed, detaches
 * the view's ad listener, then destroys the view.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.facebook.ads.AdView;

public class FbBannerAdSource extends AdSource {
	public FbBannerAdSource() {
		this.adType = 18;
	}
	
	public AdView getBannerView() {
		return adObj == null? null: (AdView)adObj;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		AdView bannerAdView = getBannerView();
		if(bannerAdView != null) {
            bannerAdView.setAdListener(null);
			bannerAdView.destroy();
		}
	}

    @Override
    public Object getAdObj() {
        return getBannerView();
    }

}
