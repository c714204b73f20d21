package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

/**
 * @description: 广告生命周期回调，记录广告的生命周期
 */
public interface IAdLifecycle {

    /**
     * 广告开始调用
     */
    void onAdStart();

    /**
     * 广告加载结果回调
     *
     * @param ret        加载结果
     * @param msg        结果描述
     * @param adInfoBean 广告配置
     */
    void onAdLoadResult(int ret, String msg, AdConfiguration adInfoBean);

    /**
     * 获取接口请求结果
     */
    void onAdInfoFinish(int returnCode, AdSource adSource, boolean hasCache, AdConfiguration adInfoBean);

    /**
     * 广告加载失败
     *
     * @param failReasonType 失败状态码（字符串形式）
     */
    void onAdFail(int statusCode, String failReasonType, AdConfiguration adinfoBean);

    /**
     * 广告展示
     */
    void onAdShowed(AdConfiguration configuration, AdSource adSource);

    /**
     * 广告点击
     */
    void onAdClicked(AdConfiguration configuration, AdSource adSource);

    /**
     * 广告关闭
     */
    void onAdClosed(AdConfiguration configuration, AdSource adSource);

    /**
     * 广告结束
     */
    void onAdEnd();
}
