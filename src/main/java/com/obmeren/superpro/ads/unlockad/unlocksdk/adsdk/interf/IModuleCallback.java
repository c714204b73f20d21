package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;

/**
 * <br>功能简述: 广告模块加载回调内容
 */
public interface IModuleCallback {

    /**
     * Receives the AdModule just created for the position.
     */
    void onModuleCreated(AdModule module);

    /**
     * Receives the AdModule the position already had.
     */
    void onModuleFound(AdModule module);
}
