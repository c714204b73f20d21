// Stand-in for the maker's ad SDK (com.cs.bd.ad; not served, its ad server can't be had). A load
// is answered on the main thread through the caller's listener, as the SDK's test mode does: with
// one test ad, its texts taken from the request, of the first type the request supports (ad source
// 2 Facebook, 8 AdMob, 39 MoPub; style 1 banner, 2 interstitial, any other native), or, when the
// request names no types, with one of the SDK's own ads. The ads' shows, clicks and closes reach
// the listener; the statistics calls are recorded (statistics SDK, protocol 105), not sent. A
// Facebook test ad's click opens its click url on the ad server (the system property
// "adsdk.server" points at another one, such as a test's local server), whose redirect the
// click statistic resolves.
package com.cs.bd.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.statistics.adinfo.ECommerceInfoManager;
import com.cs.statistic.StatisticsManager;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.zzhm;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Collections;

public class AdSdkApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String DEFAULT_SERVER = "https://adsdk.example";

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                answer(params);
            }
        });
    }

    private static void answer(AdSdkParamsBuilder params) {
        BaseModuleDataItemBean module = new BaseModuleDataItemBean(params.virtualModuleId);
        if (params.adControlInterceptor != null && !params.adControlInterceptor.isLoadAd(module)) {
            params.listener.onAdFail(AdSdkLogUtils.FAIL_NO_AD);
            return;
        }
        String title = "Test ad " + params.virtualModuleId;
        String body = "Test ad for " + params.buyChannel;
        if (params.supportAdTypeArray == null) {
            AdInfoBean adInfo = new AdInfoBean(title, body, null, null, "Open");
            params.listener.onAdInfoFinish(true, new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_OWN, module, null,
                    Collections.singletonList(adInfo)));
            return;
        }
        for (AdSet.AdType type : params.supportAdTypeArray.getTypes()) {
            if (isFiltered(params.filterAdSourceArray, type)) {
                continue;
            }
            Object ad = createAd(params, type, title, body);
            if (ad != null) {
                ArrayList<SdkAdSourceAdWrapper> wrappers = new ArrayList<>();
                wrappers.add(new SdkAdSourceAdWrapper(type.source + "_" + params.virtualModuleId, ad));
                params.listener.onAdInfoFinish(true, new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_SDK, module,
                        new SdkAdSourceAdInfoBean(wrappers), null));
                return;
            }
        }
        params.listener.onAdFail(AdSdkLogUtils.FAIL_NO_SUPPORTED_TYPE);
    }

    private static boolean isFiltered(AdSet filter, AdSet.AdType type) {
        if (filter != null) {
            for (AdSet.AdType filtered : filter.getTypes()) {
                if (filtered.source == type.source && (filtered.style == -1 || filtered.style == type.style)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object createAd(final AdSdkParamsBuilder params, AdSet.AdType type, String title, String body) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.listener;
        final Context context = params.context;
        String unitId = String.valueOf(params.virtualModuleId);
        switch (type.source) {
            case 2: // Facebook
                if (type.style == 2) {
                    com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(context, unitId);
                    interstitial.setAdListener(new InterstitialAdListener() {
                        public void onAdClicked(Ad ad) {
                            listener.onAdClicked(ad);
                        }

                        public void onLoggingImpression(Ad ad) {
                            listener.onAdShowed(ad);
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            listener.onAdClosed(ad);
                        }
                    });
                    return interstitial;
                } else if (type.style == 1) {
                    return new com.facebook.ads.AdView(context);
                }
                NativeAd nativeAd = new NativeAd(context, unitId, title, body, "Open",
                        new NativeAd.Image(null, 128, 128), new NativeAd.Image(null, 1200, 628));
                final Uri clickUri = Uri.parse(System.getProperty("adsdk.server", DEFAULT_SERVER) + "/click?vid=" + unitId);
                nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                    public void onAdClicked(Ad ad) {
                        ECommerceInfoManager.getInstance(context).onAdLinkOpened(clickUri);
                        ECommerceInfoManager.getInstance(context).onNativeAdClicked(ad);
                        listener.onAdClicked(ad);
                    }

                    public void onLoggingImpression(Ad ad) {
                        listener.onAdShowed(ad);
                    }
                });
                return nativeAd;
            case 8: // AdMob
                if (type.style == 2) {
                    final com.google.android.gms.ads.InterstitialAd interstitial =
                            new com.google.android.gms.ads.InterstitialAd(context);
                    interstitial.setAdListener(new AdListener() {
                        public void onAdOpened() {
                            listener.onAdShowed(interstitial);
                        }

                        public void onAdClosed() {
                            listener.onAdClosed(interstitial);
                        }
                    });
                    return interstitial;
                } else if (type.style == 1) {
                    return new com.google.android.gms.ads.AdView(context, AdSize.BANNER);
                }
                return new zzhm(title, body, "Open", null, null);
            case 39: // MoPub
                if (type.style == 1 || type.style == 5) {
                    MoPubView banner = new MoPubView(context);
                    banner.setAdUnitId(unitId);
                    banner.setBannerAdListener(new MoPubView.BannerAdListener() {
                        public void onBannerLoaded(MoPubView view) {
                        }

                        public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
                        }

                        public void onBannerClicked(MoPubView view) {
                            listener.onAdClicked(view);
                        }

                        public void onBannerExpanded(MoPubView view) {
                        }

                        public void onBannerCollapsed(MoPubView view) {
                        }
                    });
                    return banner;
                }
                if (params.moPubAdConfig == null || params.moPubAdConfig.nativeConfig == null) {
                    return null;
                }
                final com.mopub.nativeads.NativeAd mopubAd = new com.mopub.nativeads.NativeAd(
                        params.moPubAdConfig.nativeConfig.renderer, title, body, "Open");
                mopubAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                    public void onImpression(View view) {
                        listener.onAdShowed(mopubAd);
                    }

                    public void onClick(View view) {
                        listener.onAdClicked(mopubAd);
                    }
                });
                return mopubAd;
            default:
                return null;
        }
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module,
                                          SdkAdSourceAdWrapper wrapper, String tab) {
        record(context, "f000_show", module.getVirtualModuleId(), wrapper != null ? wrapper.getAppKey() : "", tab);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module,
                                           SdkAdSourceAdWrapper wrapper, String tab) {
        record(context, "a000_click", module.getVirtualModuleId(), wrapper != null ? wrapper.getAppKey() : "", tab);
    }

    public static void showAdvert(Context context, AdInfoBean adInfo, String virtualId, String unitId) {
        record(context, "f000_show", Integer.parseInt(virtualId), adInfo.getName(), unitId);
    }

    public static void clickAdvertWithToast(Context context, AdInfoBean adInfo, String virtualId, String tag,
                                            boolean showToast, boolean isDirectDownload) {
        if (adInfo != null) {
            record(context, "a000_click", Integer.parseInt(virtualId), adInfo.getName(), tag);
        }
    }

    /** No country list can be fetched: no country is an ad-free one. */
    public static boolean isNoad(Context context) {
        return false;
    }

    /** The day of use since the first start: 1 on that day, 2 on the next... */
    public static int calculateCDays(Context context, long firstStartTime) {
        if (firstStartTime <= 0) {
            return 1;
        }
        return (int) ((System.currentTimeMillis() - firstStartTime) / (24L * 60 * 60 * 1000)) + 1;
    }

    private static void record(Context context, String operation, int moduleId, String unitId, String tab) {
        StatisticsManager.getInstance(context).uploadStaticData(105, moduleId, operation + "||" + unitId + "||" + tab);
    }
}
