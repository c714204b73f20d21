/*
 * Contract for an ad cache keyed by an int position: entries are added, listed, searched for a
 * valid one or by ad object, and pruned when invalid.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdCacheBean;

import java.util.ArrayList;

/**
 * @des 广告缓存管理
 */
public interface ICacheManager {

    AdCacheBean getValidCache(int adPosition);

    AdCacheBean findCache(Object advert, int virtualId);

    void addCache(int adPosition, AdCacheBean cacheBean);

    ArrayList<AdCacheBean> getCacheList(int adPosition);

    void removeInvalid(int adPosition);

}
