package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf;

/**
 * 广告控件标记接口
 */
public interface IAdView {
}
