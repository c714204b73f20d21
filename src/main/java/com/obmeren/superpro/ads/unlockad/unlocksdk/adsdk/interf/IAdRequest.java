package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;

/**
 * <br>广告请求接口
 */
public interface IAdRequest {

    /**
     * 发送请求获取广告内容
     */
    boolean sendRequest(AdModule adModule, OnAdEventListener listener);
}
