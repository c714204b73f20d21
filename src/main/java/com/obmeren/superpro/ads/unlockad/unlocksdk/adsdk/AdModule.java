/*
 * Drives ad loading for one ad position. startRequest either serves a valid cached ad or sends a
 * request, and as the OnAdEventListener of that request the module caches results, retries
 * failures and turns ad events into IAdLifecycle callbacks. Settings live in one AdConfiguration,
 * which updateConfig lets an IConfigInfo change in place. An optional IAdFilter can refuse
 * requests and counts shows. A Handler on the constructing thread's looper posts success callbacks
 * and, after the banner refresh time, turns off auto refresh on this position's cached ads, while
 * all other notifications run synchronously on the calling thread.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.cs.bd.ad.AdSdkLogUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter.IAdFilter;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdLifecycle;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.ICacheManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IConfigInfo;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.OnAdEventListener;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager.AdCacheManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager.AdRequestManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdCacheBean;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

import java.util.ArrayList;

/**
 * 广告请求内容模块
 */
public class AdModule implements OnAdEventListener {
    //<editor-fold desc="日志控制">

    public static final boolean logEnabled = !LogPrint.isDisabled();
    //</editor-fold>
    /**
     * 模块状态:空闲状态
     */
    private static final int STATUS_AVALIABLE = 2;
    /**
     * 正在请求广告
     */
    private static final int STATUS_REQUESTING = 1;
    /**
     * 广告已完成请求
     */
    private static final int STATUS_LOADED = 3;

    /**
     * Holds the position, virtual id and all tunables. This same object is passed to
     * filter.configure and to every listener callback.
     */
    private AdConfiguration configuration;
    private ICacheManager cacheManager;

    /**
     * State starts at 2 (idle). Only requestAd sets 1 and only markLoaded sets 3. The module
     * never returns to 2, and isRequesting checks only for 1.
     */
    private int state = STATUS_AVALIABLE;
    /**
     * Reset to 0 only when startRequest sends a fresh request. onAdError compares it with
     * getRetryTimes before each retry.
     */
    private int retryCount;
    /**
     * Cleared on every startRequest call, including refused ones. It makes onAdShowed take
     * effect once per request.
     */
    private boolean adShowed;
    /**
     * Optional. When null, every request passes and shows are not recorded.
     */
    private IAdFilter filter;

    /**
     * 广告回调接口列表
     */
    private ArrayList<IAdLifecycle> lifecycleListeners;

    // 消息8：延时停止自动刷新
    private Handler handler = new Handler() {
        // Only message 8 is handled, and delayStopAutoRefresh queues it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    stopAutoRefresh();
                    break;
            }
        }
    };

    public AdModule(int pos, int viturlId, ICacheManager cacheManager) {
        this.configuration = new AdConfiguration(pos, viturlId);
        this.cacheManager = cacheManager;
        lifecycleListeners = new ArrayList<IAdLifecycle>();
    }

    /**
     * 停止缓存广告的自动刷新
     */
    private void stopAutoRefresh() {
        // Auto refresh is switched off on every cache entry of this position, not only the latest
        // one. A null list leaves nothing to stop.
        ArrayList<AdCacheBean> cacheList = cacheManager.getCacheList(getPosition());
        if (cacheList != null) {
            for (AdCacheBean cacheBean : cacheList) {
                if (logEnabled) {
                    LogPrint.debug("AdModule", String.format("[position:%d] stopAdAutoRefresh", getPosition()));
                }
                cacheBean.setAutoRefresh(false);
            }
        }
    }

    public void addLifecycleListener(@NonNull IAdLifecycle listener) {
        lifecycleListeners.add(listener);

        if (logEnabled) {
            LogPrint.debug("AdModule", String.format("[position:%d] addLifecycleListener--[size:%d]",
                    configuration.getAdPosition(), lifecycleListeners.size()));
        }
    }

    public void delayStopAutoRefresh() {
        // Removing a pending message first restarts the countdown, so repeated successes postpone
        // the stop instead of queuing several. The delay is in milliseconds and is logged in
        // minutes, e.g. 1800000 ms logs as 30 min.
        if (handler.hasMessages(8)) {
            handler.removeMessages(8);
        }
        handler.sendEmptyMessageDelayed(8, configuration.getBannerAdRefreshTime());
        if (logEnabled) {
            LogPrint.debug("AdModule", String.format("[position:%d] stopAdAutoRefreshDelay--[delay:%d min]", getPosition(), configuration.getBannerAdRefreshTime() / 1000L / 60L));
        }
    }


    public AdConfiguration updateConfig(IConfigInfo config) {
        if (config != null) {
            // The IConfigInfo changes the existing configuration in place. The same object is
            // returned, also when config is null.
            config.applyConfig(configuration);
            if (logEnabled) {
                LogPrint.debug("AdModule", String.format("[position:%d] updateConfig--[config:%s]", configuration.getAdPosition(), configuration.toString()));
            }
        }
        return configuration;
    }

    public void setFilter(IAdFilter filter) {
        this.filter = filter;
    }

    public int getPosition() {
        return configuration.getAdPosition();
    }

    public int getVituriId() {
        return configuration.getVirtualId();
    }

    /**
     * 请求新广告
     *
     * @return 如果发起请求成功，返回true，否则返回false
     */
    public boolean startRequest() {
        // A request already running gives false and status 0 "isrequesting". A filter refusal
        // gives false with status 0 and the filter's reason. A valid cache gives true and posts
        // onAdInfoFinish with cache=true, with no network call. Otherwise retries reset, a request
        // is sent and status 1 is reported.
        boolean requesting = false;
        adShowed = false;
        if (isRequesting()) {
            if (logEnabled) {
                LogPrint.debug("AdModule", String.format("[position:%d] 正在请求", getPosition()));
            }
            notifyLifecycleRequest(0, "isrequesting");
        } else {
            // The filter is configured before isAllowed, so its decision uses the current
            // configuration.
            applyConfiguration(configuration);
            if (filter != null && !filter.isAllowed()) {
                notifyLifecycleRequest(0, filter.getReason());
                if (logEnabled) {
                    LogPrint.info("AdModule", String.format("[position:%d] startRequest fail--[msg:%s]", getPosition(), filter.getReason()));
                }
            } else {
                AdCacheBean cache = cacheManager.getValidCache(getPosition());
                if (cache != null) {
                    if (logEnabled) {
                        LogPrint.debug("AdModule", String.format("[position:%d] 存在缓存--[%s]", getPosition(), cache.toString()));
                    }
                    notifyLifecycleSuccess(1, cache.getAdSource(), true);

                } else {
                    retryCount = 0;
                    // requestAd sets the requesting state, so later startRequest calls are refused
                    // until a result or a final error calls markLoaded.
                    requestAd();
                    notifyLifecycleRequest(1, null);
                }
                requesting = true;
            }
        }
        return requesting;
    }

    private void applyConfiguration(AdConfiguration config) {
        if (filter != null) {
            filter.configure(config);
        }
    }

    private void requestAd() {
        if (logEnabled) {
            LogPrint.info("AdModule", String.format("[position:%d] startRequest--[vituriId:%d]", getPosition(), getVituriId()));
        }
        // State is set before sending so that isRequesting is already true if the request calls
        // back during sendRequest.
        state = STATUS_REQUESTING;
        getAdRequest().sendRequest(this, this);
    }

    private void markLoaded() {
        state = STATUS_LOADED;
    }

    private IAdRequest getAdRequest() {
        return AdRequestManager.getRequest(configuration.getRequestType());
    }

    /**
     * 获取缓存时长
     */
    private long getCacheTime(AdSource source) {
        // No source means a cache time of 0. Otherwise the ad type's default duration from
        // AdCacheManager goes through getOverrideValue, which may replace it for that type.
        if (source == null) {
            return 0L;
        }
        long cacheTime = AdCacheManager.getCacheDuration(source.getAdType());
        cacheTime = configuration.getOverrideValue(source.getAdType(), cacheTime);
        return cacheTime;
    }

    /**
     * 是否限制重试次数
     */
    private boolean hasRetryLimit() {
        // A negative getRetryTimes makes this false, and canRetry is then false too, so e.g. -1
        // means no retries at all.
        return configuration.getRetryTimes() >= 0;
    }

    /**
     * 检测是否可以重试
     */
    private boolean canRetry() {
        // With getRetryTimes 2, the first error retries (0<2, count becomes 1) and so does the
        // second (1<2, count 2). The third fails (2<2 is false).
        return hasRetryLimit() && retryCount < configuration.getRetryTimes();
    }

    private boolean isRequesting() {
        return state == STATUS_REQUESTING;
    }

    /**
     * 底层SDk结果回调
     */
    @Override
    public void onSourceResult(boolean success, AdSource source) {
        if (logEnabled) {
            LogPrint.info("AdModule", String.format("[position:%d] onAdSuccess--[%s]", getPosition(), source.toString()));
        }
        // The result is cached under this position with its type's cache time. The module is then
        // marked loaded so the next startRequest can proceed.
        AdCacheBean cacheBean = new AdCacheBean(source, getCacheTime(source));
        cacheManager.addCache(getPosition(), cacheBean);
        markLoaded();
        notifyLifecycleSuccess(1, source, false);
        // When stop-refresh is configured, the stop is scheduled after the banner refresh time
        // rather than applied at once.
        if (configuration.isStopRefresh()) {
            delayStopAutoRefresh();
        }

    }

    @Override
    public void onAdError(int code) {
        if (canRetry()) {
            if (logEnabled) {
                LogPrint.info("AdModule", String.format("[position:%d] onAdFail，自动重连第%d次，reason:%s",
                        getPosition(), retryCount, code));
            }
            requestAd();
            retryCount++;
        } else {
            // Giving up also marks the module loaded, which unblocks startRequest. Listeners get
            // status 0 with the numeric code as text.
            markLoaded();
            notifyLifecycleFail(0, String.valueOf(code));
            if (logEnabled) {
                LogPrint.info("AdModule", String.format("[position:%d] onAdFail，reason:%s",
                        getPosition(), AdSdkLogUtils.getFailStatusDescription(code)));
            }
        }
    }

    @Override
    public void onSourceReady(AdSource source) {
        if (logEnabled) {
            LogPrint.debug("AdModule", String.format("[position:%d] onImageFinish--[%s]", getPosition(), source.toString()));
        }
        notifyImageFinished();
    }

    @Override
    public void onAdShowed(Object nativeAd) {
        if (!adShowed) {
            adShowed = true;
            if (logEnabled) {
                LogPrint.info("AdModule", String.format("[position:%d] onAdShowed--[%s]", getPosition(), nativeAd.toString()));
            }
            if (filter != null) {
                filter.recordShow();
            }
            // Interstitial sources are always invalidated once shown, and others only when
            // isShowEnforceInvalid is set. A show without a matching cache entry notifies no
            // listener.
            AdCacheBean cacheBean = cacheManager.findCache(nativeAd, configuration.getAdPosition());
            if (cacheBean != null) {
                AdSource source = cacheBean.getAdSource();
                if (source.isInterstitial() || configuration.isShowEnforceInvalid()) {
                    cacheBean.invalidate();
                }
                notifyLifecycleShowed(source);
            }
            // The preload request bypasses startRequest's cache check and filter, and retryCount
            // keeps its previous value.
            if (configuration.isNeedPreloadAd()) {
                requestAd();
                notifyLifecycleRequest(1, null);
            }
        }
    }

    @Override
    public void onAdClicked(Object nativeAd) {
        if (logEnabled) {
            LogPrint.info("AdModule", String.format("[position:%d] onAdClicked--[%s]", getPosition(), nativeAd.toString()));
        }
        //广告点击后，按配置将缓存失效
        AdCacheBean cacheBean = cacheManager.findCache(nativeAd, configuration.getAdPosition());
        // A click without a matching cache entry produces no listener call.
        if (cacheBean != null) {
            if (configuration.isClickEnforceInvalid()) {
                cacheBean.invalidate();
            }
            notifyLifecycleClicked(cacheBean.getAdSource());
        }
    }

    @Override
    public void onAdClosed(Object nativeAd) {
        if (logEnabled) {
            LogPrint.info("AdModule", String.format("[position:%d] onAdClosed--[%s]", getPosition(), nativeAd.toString()));
        }
        AdCacheBean cache = cacheManager.findCache(nativeAd, configuration.getAdPosition());
        if (cache != null) {
            AdSource source = cache.getAdSource();
            if (source != null) {
                notifyLifecycleClosed(source);
                // For interstitial and reward sources, this also runs onAdDestroyed, which prunes
                // invalid caches and sends onAdEnd.
                if (source.isInterstitial() || source.isReward()) {
                    onAdDestroyed(nativeAd);
                }
            }
        }
    }

    @Override
    public void onAdDestroyed(Object nativeAd) {
        if (logEnabled) {
            LogPrint.info("AdModule", String.format("[position:%d] onAdDestroy--[%s]", getPosition(), nativeAd.toString()));
        }
        // Invalid entries of this position are pruned before listeners receive onAdEnd.
        cacheManager.removeInvalid(getPosition());
        notifyLifecycleDestroyed();
    }

    private void notifyLifecycleRequest(int status, String result) {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdLoadResult(status, result, configuration);
        }
    }

    private void notifyLifecycleSuccess(final int status, final AdSource source, final boolean cache) {

        // Success is the only notification posted to the handler. onAdInfoFinish therefore runs
        // later on the handler's thread, even for a cache hit whose startRequest has already
        // returned true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IAdLifecycle listener : lifecycleListeners) {
                    listener.onAdInfoFinish(status, source, cache, configuration);
                }
            }
        });
    }

    private void notifyLifecycleFail(int status, String code) {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdFail(status, code, configuration);
        }
    }

    private void notifyLifecycleShowed(AdSource source) {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdShowed(configuration, source);
        }
    }

    private void notifyLifecycleClicked(AdSource source) {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdClicked(configuration, source);
        }
    }

    private void notifyLifecycleClosed(AdSource source) {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdClosed(configuration, source);
        }
    }

    private void notifyImageFinished() {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdStart();
        }
    }

    private void notifyLifecycleDestroyed() {
        for (IAdLifecycle listener : lifecycleListeners) {
            listener.onAdEnd();
        }
    }
}
