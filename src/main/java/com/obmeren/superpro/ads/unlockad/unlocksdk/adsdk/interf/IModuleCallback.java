package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;

/**
 * <br>功能简述: 广告模块加载回调内容
 */
public interface IModuleCallback {

    /**
     * Receives the AdModule whose load finished, whether it succeeded or failed.
     */
    void onModuleLoaded(AdModule module);

    void onModuleFailed(AdModule module);
}
