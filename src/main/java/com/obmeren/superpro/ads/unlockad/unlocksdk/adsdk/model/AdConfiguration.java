/*
 * Holds the ad settings for one position. The ad position and virtual ID are fixed in the
 * constructor; the other fields cover scheduling limits, ad-source filter and support sets, per-ID
 * overrides, network-specific configs (Facebook, AdMob, and a MoPub view binder) and an outer
 * loader. A few setters return this so calls can be chained, and the rest of the members are
 * getters. Because the fields are private, any field without a setter keeps its initial value.
 * SDKRequest reads the filter and support sets, the network configs, the view binder and the outer
 * loader inside applyConfig to fill its request builder.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model;

import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.FacebookAdConfig;

import java.util.HashMap;

/**
 * 广告配置类
 */
public class AdConfiguration {
    /**
     * The numeric limits start at -1 rather than 0, so toString shows -1 for any limit not
     * assigned inside this class.
     */
    private int adPosition = -1;
    private int apiVersion = -1;
    private int frequency = -1;
    private long intervalTime = -1;
    private int intervalCount = -1;
    private long firstInterval = -1;
    private long installInterval = -1;
    private boolean abOpen = false;
    private int virtualId;
    private int dilutionTimes;

    // 广告源配置
    private int requestType = 1;
    private boolean isPreloadImage = false;
    private long showTimeout = -1;
    private int priorityAdType = -1;
    private AdSet filterAdSet;
    private AdSet supportAdSet;
    // 特殊配置
    private HashMap<Integer, Long> overrideMap;
    // 是否对当前模块广告强制点击有效
    private boolean clickEnforceInvalid;
    private boolean showEnforceInvalid; // 是否对当前模块广告展示强制有效
    // 重试次数
    private int retryTimes = -1;
    private FacebookAdConfig facebookAdConfig;
    private AdmobAdConfig admobAdConfig;
    private String entranceId;
    /**
     * Printed by toString but has no getter here.
     */
    private long cacheTime; // 广告本地缓存时间
    // 广告最小内存配置
    private long minMemory;
    // 是否关闭定时刷新
    private boolean stopRefresh;
    // banner广告刷新时间
    private long bannerAdRefreshTime;
    // moPub
    private AdViewBinder adViewBinder = null;
    private OuterAdLoader outerAdLoader;

    /**
     * Only position and virtualId come in here; everything else keeps its field initialiser until
     * a setter runs.
     */
    public AdConfiguration(int position, int virtualId) {
        this.adPosition = position;
        this.virtualId = virtualId;
    }

    /**
     * Returns this so configuration can be chained, e.g. new AdConfiguration(p,
     * v).setSupportAdSet(s).setClickEnforceInvalid(true).
     */
    public AdConfiguration setSupportAdSet(AdSet adSet) {
        this.supportAdSet = adSet;
        return this;
    }

    public AdConfiguration setClickEnforceInvalid(boolean clickEnforceInvalid) {
        this.clickEnforceInvalid = clickEnforceInvalid;
        return this;
    }

    public boolean isClickEnforceInvalid() {
        return clickEnforceInvalid;
    }

    public AdConfiguration setShowEnforceInvalid(boolean showEnforceInvalid) {
        this.showEnforceInvalid = showEnforceInvalid;
        return this;
    }

    public long getBannerAdRefreshTime() {
        return bannerAdRefreshTime;
    }

    public boolean isShowEnforceInvalid() {
        return showEnforceInvalid;
    }

    public AdSet getFilterAdSet() {
        return filterAdSet;
    }

    public AdSet getSupportAdSet() {
        return supportAdSet;
    }

    /**
     * Uses the mapped value only when the map exists and holds a non-null entry for key. Example:
     * with overrideMap {3→5000}, getOverrideValue(3, 1000) returns 5000 and getOverrideValue(4,
     * 1000) returns 1000. With a null map it always returns the default.
     */
    public long getOverrideValue(int key, long defaultValue) {
        Long value = null;
        // The assignment inside the condition does the lookup once; the && stops it when
        // overrideMap is null, so no NullPointerException is thrown.
        if (overrideMap != null && (value = overrideMap.get(key)) != null) {
            defaultValue = value;
        }
        return defaultValue;
    }

    public long getMinMemory() {
        return minMemory;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getVirtualId() {
        return virtualId;
    }

    /**
     * Reads a field declared just below; Java allows this because field order does not limit
     * method access, and the value starts as false.
     */
    public boolean isNeedPreloadAd() {
        return this.needPreloadAd;
    }

    private boolean needPreloadAd = false;

    /**
     * Unlike the chained setters this returns void. SDKRequest turns a non-null binder into a
     * MoPub native config and leaves that config null otherwise.
     */
    public void setAdViewBinder(AdViewBinder adViewBinder) {
        this.adViewBinder = adViewBinder;
    }

    public AdViewBinder getAdViewBinder() {
        return adViewBinder;
    }

    public void setAbOpen(boolean abOpen) {
        this.abOpen = abOpen;
    }

    public boolean isAbOpen() {
        return abOpen;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public FacebookAdConfig getFacebookAdConfig() {
        return facebookAdConfig;
    }

    public AdmobAdConfig getAdmobAdConfig() {
        return admobAdConfig;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public boolean isStopRefresh() {
        return stopRefresh;
    }

    public OuterAdLoader getOuterAdLoader() {
        return outerAdLoader;
    }

    @Override
    public String toString() {
        // Prints every field, including ones without getters, so the whole configuration can be
        // logged in one line.
        return "AdConfiguration{" +
                "adPosition=" + adPosition +
                ", apiVersion=" + apiVersion +
                ", frequency=" + frequency +
                ", intervalTime=" + intervalTime +
                ", intervalCount=" + intervalCount +
                ", firstInterval=" + firstInterval +
                ", installInterval=" + installInterval +
                ", abOpen=" + abOpen +
                ", virtualId=" + virtualId +
                ", dilutionTimes=" + dilutionTimes +
                ", requestType=" + requestType +
                ", isPreloadImage=" + isPreloadImage +
                ", showTimeout=" + showTimeout +
                ", priorityAdType=" + priorityAdType +
                ", filterAdSet=" + filterAdSet +
                ", supportAdSet=" + supportAdSet +
                ", needPreloadAd=" + needPreloadAd +
                ", clickEnforeInvalid=" + clickEnforceInvalid +
                ", showEnforeInvalid=" + showEnforceInvalid +
                ", retryTimes=" + retryTimes +
                ", facebookAdConfig=" + facebookAdConfig +
                ", admobAdConfig=" + admobAdConfig +
                ", entranceId='" + entranceId + '\'' +
                ", cacheTime=" + cacheTime +
                ", minMemory=" + minMemory +
                ", stopRefrsh=" + stopRefresh +
                ", bannerAdRefreshTime=" + bannerAdRefreshTime +
                ", outerAdloader=" + outerAdLoader +
                '}';
    }
}
