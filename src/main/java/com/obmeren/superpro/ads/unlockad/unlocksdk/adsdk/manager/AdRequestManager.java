/*
 * Hands out shared request objects: type 2 gets a DirectRequest, every other type gets an
 * SDKRequest built with the app context from AdvertisingApi.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager;

import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.DirectRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.SDKRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

/**
 * <br>广告请求管理，用于获取请求
 */
public class AdRequestManager {

    private static SDKRequest sdkRequest;
    private static DirectRequest directRequest;
    private static final boolean logEnabled = !LogPrint.isDisabled();

    public static IAdRequest getRequest(int type) {
        // 2：直接请求，其余走 SDK 请求
        if (type == 2) {
            // Each request object is created on its first request and the same instance is
            // returned on every later call for that type.
            if (directRequest == null) {
                directRequest = new DirectRequest();
            }

            return directRequest;
        }
        if (sdkRequest == null) {
            sdkRequest = new SDKRequest(AdvertisingApi.getAppContext());
        }

        return sdkRequest;
    }
}
