package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager;

import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.internal.zzhk;
import com.google.android.gms.internal.zzhm;
import com.mopub.mobileads.MoPubView;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobBannerAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobContentAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobInstallAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobInterstitialAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobRewardAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdmobRewardObj;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.FbBannerAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.FbInterstitialAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.FbNativeAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.FbRewardAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.FbRewardObj;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.GMAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.MopubBannerAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.MopubNativeAdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.UnityAdObj;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.UnityAdSource;

import java.util.HashMap;

/**
 * Maps third-party ad objects and virtualIds to the AdSource class that handles them. All tables
 * are built once, when the class loads. The cache id arrays are also read by AdCacheManager's
 * static block, so loading that class initializes this one. Id 51 has a cache lifetime and a
 * show-statistic entry, but no handler registered by id.
 */
public class AdSourceManager {

    /**
     * 广告组件
     */
    public final static Class[] adClasses = new Class[]{
            NativeAd.class,                 // Facebook Native 原生广告
            InterstitialAd.class,           // Facebook Interstitial 插屏广告
            AdView.class,                   // Facebook Banner 横幅广告
            zzhk.class,                     // Admob NativeAppInstallAd 原生广告
            zzhm.class,                     // Admob NativeContentAd 原生广告
            com.google.android.gms.ads.InterstitialAd.class,           // Admob Interstitial 插屏广告
            com.google.android.gms.ads.AdView.class,                   // Admob Banner 横幅广告
            com.mopub.nativeads.NativeAd.class,            // Mopub Native 原生广告
            MoPubView.class,                // Mopub Banner 横幅广告
            AdInfoBean.class,               // 新版插屏广告
            UnityAdObj.class,               // unity Rewared Video 奖励广告
            AdmobRewardObj.class,           // Admob 奖励广告
            FbRewardObj.class,              // Facebook 奖励广告
    };

    /**
     * 广告组件与处理类对应关系
     */
    public final static Class[] adSourceClasses = new Class[]{
            FbNativeAdSource.class,         // Facebook Native 原生广告
            FbInterstitialAdSource.class,   // Facebook Interstitial 插屏广告
            FbBannerAdSource.class,         // Facebook Banner 横幅广告
            AdmobInstallAdSource.class,     // Admob NativeAppInstallAd 原生广告
            AdmobContentAdSource.class,     // Admob NativeContentAd 原生广告
            AdmobInterstitialAdSource.class,        // Admob Interstitial 插屏广告
            AdmobBannerAdSource.class,              // Admob Banner 横幅广告
            MopubNativeAdSource.class,      // Mopub Native 原生广告
            MopubBannerAdSource.class,      // Mopub Banner 横幅广告
            GMAdSource.class,               // 新版本插屏广告
            UnityAdSource.class,            // unity Rewared Video 奖励广告
            AdmobRewardAdSource.class,      // Admob 奖励广告
            FbRewardAdSource.class,         // Facebook 奖励广告
    };

    /**
     * 广告VIrtualId
     */
    public final static Integer[] sourceIds = new Integer[]{
            17,                 // Facebook Native 原生广告
            19,                 // Facebook Interstitial 插屏广告
            18,                 // Facebook Banner 横幅广告
            36,                 // Admob NativeAppInstallAd 原生广告
            37,                 // Admob  NativeContentAd 原生广告
            35,                 // Admob Interstitial 插屏广告
            34,                 // Admob Banner 横幅广告
            49,                 // Mopub NativeAd 原生广告
            50,                 // Mopub Banner 横幅广告
            65,                 // 新版插屏广告
            81,                 // Unity 奖励广告
            38,                 // Admob 奖励广告
            22,                 // Facebook 奖励广告
    };

    /**
     * 广告 virtualId 列表
     */
    public final static Integer[] showStatIds = new Integer[]{36, 37, 35, 34, 49, 50, 51, 65};

    /**---缓存时长-- short:2 小时 long:24 小时*/
    /** Facebook Native 原生广告   Facebook Interstitial 插屏广告   Facebook Banner 横幅广告   Facebook 奖励广告*/
    public final static Integer[] shortCacheIdsA = new Integer[]{17, 19, 18, 22};
    /** Admob NativeAppInstallAd 原生广告  Admob  NativeContentAd 原生广告  Admob Interstitial 插屏广告  Admob Banner 横幅广告  Admob 奖励广告*/
    public final static Integer[] shortCacheIdsB = new Integer[]{36, 37, 35, 34, 38};
    /** Mopub NativeAd 原生广告   Mopub Banner 横幅广告   */
    public final static Integer[] longCacheIdsA = new Integer[]{49, 50, 51};
    /** 新版插屏广告 */
    public final static Integer[] longCacheIdsB = new Integer[]{65};

    /**
     * <p>第三方广告组件VIrtualId与对应的处理类</p>
     */
    private static HashMap<Integer, Class> sourceClassesById = new HashMap<>();

    /**
     * <p>广告组件与处理类对应关系</p>
     */
    private static HashMap<Class, Class> sourceClassByAdClass = new HashMap<>();

    static {
        // adClasses, adSourceClasses and sourceIds are parallel arrays, so index i of each
        // describes the same ad type. For example, index 9 pairs AdInfoBean with GMAdSource and id
        // 65. The loop runs to adClasses.length, so the other two arrays must be at least as long.
        // Reordering one array without the others maps types to the wrong handler.
        int size = adClasses.length;
        for (int i = 0; i < size; i++) {
            // If a class or id appears twice, only the last mapping is kept.
            registerSourceClass(adClasses[i], adSourceClasses[i]);
            registerSourceById(sourceIds[i], adSourceClasses[i]);
        }
    }

    /**
     * <p>功能简述:注册第三方广告组件及其处理类</p>
     *
     * @param adClass sdk广告组件类类型
     * @param sourceClass 第三方广告组件信息传输对象
     */
    public static void registerSourceClass(Class adClass, Class sourceClass) {
        // Can be called after class load to add a mapping; registering a class again replaces its
        // handler.
        sourceClassByAdClass.put(adClass, sourceClass);
    }

    /**
     * <p>功能简述:注册第三方广告组件virtualId及其对应的处理类</p>
     *
     * @param id 广告virtualId
     * @param sourceClass 第三方广告组件信息传输对象
     */
    public static void registerSourceById(int id, Class sourceClass) {
        // Registering the same virtualId again replaces its handler.
        sourceClassesById.put(id, sourceClass);
    }

    /**
     * <p>功能简述:创建广告源处理类</p>
     *
     * @param adObj 第三方广告对象，Facebook Native 原生广告等
     * @return AdSource
     */
    public static AdSource createSource(Object adObj) {
        // The lookup uses the exact runtime class, so a subclass of a registered ad class is not
        // found and null is returned. A null adObj throws NullPointerException.
        Class clazz = sourceClassByAdClass.get(adObj.getClass());
        if (clazz == null) {
            return null;
        }

        AdSource source = null;
        try {
            // The handler class needs an accessible no-argument constructor. If instantiation
            // fails, the stack trace is printed and null is returned.
            source = (AdSource) clazz.newInstance();
            source.setAdObj(adObj);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return source;
    }
}
