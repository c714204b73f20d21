package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.OnAdEventListener;

/**
 * Base wrapper around one ad from an ad network. Subclasses fix adType in their constructor and
 * narrow getAdObj to that network's ad class, and the type checks below branch on that code.
 */
public abstract class AdSource {
    protected int virtualId;
    protected String realId;
    protected boolean destroyed;

    protected String unitId;
    protected Object extraObj;

    protected Object adObj;



    protected int adType;
    protected int priority = 1;
    protected OnAdEventListener listener;
    protected SdkAdSourceAdWrapper adWrapper;

    /**
     * The listener may be null, so check it before use.
     */
    public void setListener(OnAdEventListener listener) {
        this.listener = listener;
    }


    public String getUnitId() {
        return unitId;
    }


    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(int virtualId) {
        this.virtualId = virtualId;
    }

    /**
     * The ad instance object of the ad network, e.g. a Facebook, MoPub or Admob ad.
     */
    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    /**
     * The ad instance object of the ad network, e.g. a Facebook, MoPub or Admob ad.
     */
    public Object getAdObj() {
        return adObj;
    }

    /**
     * Set extra Object for different type of ad source
     */
    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    /**
     * Get the extra Object for different type of ad source
     */
    public Object getExtraObj() {
        return extraObj;
    }


    /**
     * The type of the ad.<br>
     * Just like <br>
     * FacebookBannerAdSource for 18,<br>
     * FacebookInterstialAdSource for 19,<br>
     * MoPubNativeAdSource for 49,<br>
     * MoPubBannerAdSource for 50,<br>
     * AdmobInstallAdSource for 36,<br>
     * AdmobContentAdSource for 37,<br>
     *
     * @see FbBannerAdSource
     * @see FbInterstitialAdSource
     * @see MopubNativeAdSource
     * @see MopubBannerAdSource
     * @see AdmobInstallAdSource
     * @see AdmobContentAdSource
     */
    public int getAdType() {
        // This class never assigns adType, so it stays 0 unless a subclass constructor sets it.
        return adType;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    /**
     * 广告源是否已经被销毁掉
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /**
     * 显示广告
     *
     * @return true 广告显示成功, false 广告显示失败
     */
    public boolean show() {
        return false;
    }


    /**
     * listener回调广告加载成功
     */
    public void notifyLoaded() {
        // MoPub native (49), Admob interstitial (35) and Facebook interstitial (19) are not notified here
        if (adType == 49
                || adType == 35
                || adType == 19) {
            return;
        }

        // Every other type, including 0, reaches the listener with the raw adObj field, not the
        // subclass getAdObj().
        if (listener != null) {
            listener.onAdShowed(adObj);
        }
    }

    // Admob interstitial (35), Facebook interstitial (19)
    public boolean isInterstitial() {
        return adType == 35
                || adType == 19;
    }

    // Facebook native (17), MoPub native (49), Admob install (36), Admob content (37)
    public boolean isNative() {
        return adType == 17
                || adType == 49
                || adType == 36
                || adType == 37;
    }

    // Unity (81), Facebook reward (22), Admob reward (38)
    public boolean isReward() {
        return adType == 81
                || adType == 22
                || adType == 38;
    }

    // GM (65), MoPub banner (50), Admob reward (38), Facebook reward (22)
    public void notifyClicked() {
        if ((adType == 65
                || adType == 50
                || adType == 38
                || adType == 22)
                && listener != null) {
            listener.onAdClicked(adObj);
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed(adObj);
        }
    }

    public void notifyDismissed() {
        if (listener != null) {
            listener.onAdDestroyed(adObj);
        }
    }

    /**
     * 销毁广告源
     */
    public void destroy() {
        setDestroyed(true);
    }


    public void setAdWrapper(SdkAdSourceAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }


    public SdkAdSourceAdWrapper getAdWrapper() {
        return adWrapper;
    }


    /**
     * Enables or disables auto refresh; does nothing by default.
     */
    public void setAutoRefresh(boolean autoRefresh) {
    }


    @Override
    public String toString() {
        // realId is printed inside quotes, so a null value appears as 'null'.
        return "AdSource{" +
                "adObj=" + adObj +
                ", virtualId=" + virtualId +
                ", realId='" + realId + '\'' +
                ", type=" + adType +
                ", destroyed=" + destroyed +
                '}';
    }
}
