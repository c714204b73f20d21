/*
 * Contract for objects that take their settings from one AdConfiguration.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;

public interface IConfigInfo {

    /**
     * 设置广告配置属性
     */
    void applyConfig(AdConfiguration adConfiguration);
}
