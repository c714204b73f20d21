/*
 * Keeps cached ads per ad position in insertion-ordered lists and holds a class-wide table of how
 * long each virtual id's ads may stay cached. addCache appends, getValidCache returns the first
 * entry whose isValid() is true, removeInvalid prunes from the front of the list, and findCache
 * matches by ad object. The duration table is filled once in the static block and read through
 * getCacheDuration, while the per-position lists belong to each instance.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.ICacheManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdCacheBean;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @description: 广告缓存管理
 */
public class AdCacheManager implements ICacheManager {

    /**
     * Virtual id to cache lifetime in milliseconds, shared by all instances; ids absent from it
     * give 0 through getCacheDuration.
     */
    private static HashMap<Integer, Long> cacheDurations = new HashMap<>();

    /**
     * Position to its cached entries, oldest first; a position's list is created on its first
     * addCache.
     */
    private HashMap<Integer, ArrayList<AdCacheBean>> caches;

    static {

        // Lifetimes come from AdSourceManager's id groups: 2 × 60 × 60 × 1000 = 7,200,000 ms for
        // the short groups and 86,400,000 ms for the long ones; a later put for the same id
        // overwrites an earlier one.
        setDurations(AdSourceManager.shortCacheIdsA, 2 * 60 * 60 * 1000L);
        setDurations(AdSourceManager.shortCacheIdsB, 2 * 60 * 60 * 1000L);
        setDurations(AdSourceManager.longCacheIdsA, 24 * 60 * 60 * 1000L);
        setDurations(AdSourceManager.longCacheIdsB, 24 * 60 * 60 * 1000L);

        cacheDurations.put(81, 24 * 60 * 60 * 1000L);
    }

    public AdCacheManager() {
        caches = new HashMap<Integer, ArrayList<AdCacheBean>>();
    }

    private static void setDurations(Integer[] ids, long duration) {
        for (int i = 0; i < ids.length; i++) {
            cacheDurations.put(ids[i], duration);
        }
    }

    /**
     * Example: getCacheDuration(36) yields 7,200,000 because 36 is in shortCacheIdsB; an unmapped
     * id yields 0, and the stored value is only unboxed once it is known to be non-null.
     */
    public static long getCacheDuration(int virtualId) {
        return cacheDurations.get(virtualId) == null ? 0 : cacheDurations.get(virtualId);
    }

    @Override
    public void addCache(int adPosition, AdCacheBean cacheBean) {
        ArrayList<AdCacheBean> cacheBeans = caches.get(adPosition);
        if (cacheBeans == null) {
            cacheBeans = new ArrayList<AdCacheBean>();
            caches.put(adPosition, cacheBeans);
        }
        // Duplicates are not checked, so the same bean added twice appears twice.
        cacheBeans.add(cacheBean);
    }

    @Override
    public AdCacheBean getValidCache(int adPosition) {
        // Entries are scanned in the order they were added, skipping nulls, so the oldest valid
        // entry wins; the result is null when the position has no list or no valid entry.
        ArrayList<AdCacheBean> cacheBeans = caches.get(adPosition);
        if (cacheBeans != null && !cacheBeans.isEmpty()) {
            for (AdCacheBean cacheBean : cacheBeans) {
                if (cacheBean == null) {
                    continue;
                }
                if (cacheBean.isValid()) {
                    return cacheBean;
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<AdCacheBean> getCacheList(int adPosition) {
        // Returns the stored list itself, or null for a position never added to, so changes a
        // caller makes to it change the cache.
        return caches.get(adPosition);
    }

    @Override
    public void removeInvalid(int adPosition) {
        ArrayList<AdCacheBean> cacheBeans = caches.get(adPosition);
        if (cacheBeans != null && !cacheBeans.isEmpty()) {
            Iterator<AdCacheBean> iterator = cacheBeans.iterator();
            while (iterator.hasNext()) {
                AdCacheBean cacheBean = iterator.next();
                boolean removeCache = false;
                if (cacheBean == null) {
                    removeCache = true;
                } else if (cacheBean.isValid()) {
                    // Pruning stops at the first valid entry: only leading nulls and invalid
                    // entries are dropped, invalid ones being destroyed first. Example: [invalid
                    // A, null, valid B, invalid C] becomes [B, C].
                    break;
                } else {
                    cacheBean.destroy();
                    removeCache = true;
                }
                if (removeCache) {
                    iterator.remove();
                    if (AdModule.logEnabled) {
                        LogPrint.debug("AdModule", String.format("[position:%d] removeInvalid--%s", adPosition, String.valueOf(cacheBean)));
                    }
                }
            }
        }
    }

    @Override
    public AdCacheBean findCache(Object advert, int adPosition) {
        ArrayList<AdCacheBean> cacheBeans = caches.get(adPosition);
        if (cacheBeans != null && !cacheBeans.isEmpty()) {
            for (AdCacheBean cacheBean : cacheBeans) {
                if (cacheBean == null) {
                    continue;
                }
                // The int argument selects the position's list; within it the first entry whose
                // source's ad object equals advert is returned, else null.
                if (cacheBean.getAdSource().getAdObj().equals(advert)) {
                    return cacheBean;
                }
            }
        }

        return null;
    }
}
