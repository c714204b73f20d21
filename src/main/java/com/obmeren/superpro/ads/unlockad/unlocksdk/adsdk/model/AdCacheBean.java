/*
 * Wraps one AdSource with its creation time and a validity window so a cached ad can be checked
 * before use. It can also be invalidated by hand, destroyed through its source, or have
 * auto-refresh switched on the source.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

/**
 *
 * 广告缓存bean
 */
public class AdCacheBean {

    private AdSource adSource;
    /**
     * Set from System.currentTimeMillis() in the constructor, so a bean's age counts from when it
     * was wrapped, not from when the ad loaded.
     */
    private long createTime;
    private long validTime;
    private boolean invalidated;

    public AdCacheBean(AdSource adSource, long validTime) {
        this.adSource = adSource;
        this.createTime = System.currentTimeMillis();
        this.validTime = validTime;
    }

    public void invalidate() {
        invalidated = true;
    }

    public boolean isValid() {
        // All three must hold: age within validTime, invalidate() never called, source not
        // destroyed. With validTime 60000, a bean is still valid 60000 ms after creation and
        // expires at 60001 ms.
        return System.currentTimeMillis() - createTime <= validTime
                && !invalidated && !adSource.isDestroyed();
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public boolean destroy() {
        adSource.destroy();
        return true;
    }

    @Override
    public String toString() {
        return "AdCacheBean-isValid:"+isValid()+",Object:"+adSource
                +",createTime:"+createTime+",validTime"+validTime;
    }

    public void setAutoRefresh(boolean flag) {
        adSource.setAutoRefresh(flag);
    }

}
