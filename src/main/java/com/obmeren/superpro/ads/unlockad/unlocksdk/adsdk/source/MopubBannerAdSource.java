/*
 * Wraps a MoPubView banner as a type 50 source whose clicks notifyClicked forwards; of the sources
 * shown, it alone overrides setAutoRefresh.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.mopub.mobileads.MoPubView;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class MopubBannerAdSource extends AdSource {
	public MopubBannerAdSource() {
		this.adType = 50;
	}

	public MoPubView getBannerView(){
        return adObj == null? null: (MoPubView)adObj;
    }

    /**
     * Forwards the flag to the banner view, logging it with the virtual id when
     * AdModule.logEnabled is set; with no view set it does nothing.
     */
    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        MoPubView moPubView = getBannerView();
        if(moPubView != null) {
            if(AdModule.logEnabled){
                LogPrint.debug("AdSource", "设置是否开启刷新功能=setAutorefreshEnabled="
                                + autoRefresh + "---id==" + this.virtualId);
            }
            moPubView.setAutorefreshEnabled(autoRefresh);
        }
    }

    @Override
	public void destroy() {
		super.destroy();
		if(getBannerView() != null){
			getBannerView().setBannerAdListener(null);
			getBannerView().destroy();
		}
	}

    @Override
    public Object getAdObj() {
        return getBannerView();
    }
}
