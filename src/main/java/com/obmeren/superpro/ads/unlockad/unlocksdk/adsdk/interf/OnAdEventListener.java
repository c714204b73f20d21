package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

/**
 * @des 广告异步加载状态
 */
public interface OnAdEventListener {

    /**
     * 获取配置回调
     */
    void onSourceResult(boolean isAsyn, AdSource sourcePojo);

    /**
     * 请求广告源回调
     */
    void onSourceReady(AdSource sourcePojo);

    /**
     * 广告展示
     */
    void onAdShowed(Object adBean);

    /**
     * 数据加载失败回调
     */
    void onAdError(int code);

    /**
     * 广告点击
     */
    void onAdClicked(Object adBean);

    /**
     * 广告关闭
     */
    void onAdClosed(Object adBean);

    /**
     * 广告销毁
     */
    void onAdDestroyed(Object adBean);
}
