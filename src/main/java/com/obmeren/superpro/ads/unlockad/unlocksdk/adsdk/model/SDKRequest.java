/*
 * Loads an ad for a module through AdSdkApi and turns the result into an AdSource. sendRequest
 * builds request parameters from the module's virtual ID, the buy channel and user type in
 * AdvertisingApi's config, and the install day count. It lets the module's configuration add
 * filters and network settings, then starts the load. Results arrive later through the builder's
 * load listener, which forwards them to the caller's OnAdEventListener. Each success callback uses
 * pickWrapper to choose one ad wrapper (the first usable SDK ad, or a random valid offline ad) and
 * createAdSource to wrap it and attach the listener and IDs.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.ConfigParams;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IConfigInfo;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.OnAdEventListener;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager.AdSourceManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *
 * SDK广告加载
 */
public class SDKRequest implements IAdRequest {

    /**
     * Evaluated once when the class loads, so changing LogPrint's state later does not turn this
     * class's logging on or off.
     */
    public static final boolean logEnabled = !LogPrint.isDisabled();
    private Context context;

    public SDKRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns false as soon as the load has been started. Success, failure, show, click and close
     * events all come later through listener, which may be null.
     */
    @Override
    public boolean sendRequest(AdModule module, final OnAdEventListener listener) {
        // Final so the anonymous callbacks can capture it. It is also passed as a string for the
        // builder's fifth argument.
        final int virtualId = module.getVituriId();
        String buyChannel = null;
        Integer themeRelatedUserType = null;
        // When no config is available, buyChannel and themeRelatedUserType stay null and are
        // passed to the builder as null.
        ConfigParams configParams = AdvertisingApi.getConfig();
        if(configParams != null){
            buyChannel = configParams.getBuyChannel();
            themeRelatedUserType = configParams.getUserType();
        }
        final AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder
                (context,
                virtualId,
                buyChannel,
                themeRelatedUserType,
                String.valueOf(virtualId),
                new AdSdkManager.ILoadAdvertDataListener() {
                    @Override
                    public void onAdInfoFinish(boolean isSuc, AdModuleInfoBean adModuleInfoBean) {
                        AdSource adSource = createAdSource(adModuleInfoBean, virtualId, listener);
                        if (listener != null) {
                            if (adSource != null) {
                                listener.onSourceResult(isSuc, adSource);
                            } else {
                                listener.onAdError(1);
                            }
                        }
                    }

                    @Override
                    public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
                        AdSource adSource = createAdSource(adModuleInfoBean, virtualId, listener);
                        if (listener != null) {
                            if (adSource != null) {
                                listener.onSourceReady(adSource);
                            } else {
                                listener.onAdError(1);
                            }
                        }
                    }

                    @Override
                    public void onAdFail(int i) {
                        if (listener != null) {
                            listener.onAdError(i);
                        }
                    }

                    @Override
                    public void onAdShowed(Object o) {
                        if (listener != null) {
                            listener.onAdShowed(o);
                        }
                    }

                    @Override
                    public void onAdClicked(Object o) {
                        if (listener != null) {
                            listener.onAdClicked(o);
                        }
                    }

                    @Override
                    public void onAdClosed(Object o) {
                        if (listener != null) {
                            listener.onAdClosed(o);
                        }
                    }
                })
                .adControlInterceptor(new AdSdkManager.IAdControlInterceptor() {
                    @Override
                    public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                        return true;
                    }
                })
                .cdays(AppUtils.getInstallDays());

        // applyConfig copies filter and support sets, network configs, the MoPub config and the
        // outer loader onto this same builder. They reach the request only if applied before
        // build() below.
        module.updateConfig(new IConfigInfo() {

            @Override
            public void applyConfig(AdConfiguration adConfigurationProxy) {
                builder.filterAdSourceArray(adConfigurationProxy.getFilterAdSet());
                builder.supportAdTypeArray(adConfigurationProxy.getSupportAdSet());
                builder.facebookAdConfig(adConfigurationProxy.getFacebookAdConfig());
                builder.admobAdConfig(adConfigurationProxy.getAdmobAdConfig());
                builder.moPubAdConfig(buildMoPubAdConfig(adConfigurationProxy
                        .getAdViewBinder()));
                builder.outerAdLoader(adConfigurationProxy.getOuterAdLoader());
            }
        });

        // Starts the asynchronous load; everything after this only logs.
        AdSdkApi.loadAdBean(builder.build());
        if (logEnabled) {
            LogPrint.debug("SDKRequest", "virtualId = " + virtualId + "，开始请求");
        }
        return false;
    }

    /**
     * Returns null when no view binder is configured, so the builder then gets a null MoPub
     * config.
     */
    private MoPubAdConfig buildMoPubAdConfig(AdViewBinder adViewBinder) {
        MoPubAdConfig moPubAdConfig = null;
        if (adViewBinder != null) {
            // Maps each view ID of the binder onto MoPub's ViewBinder so the static native
            // renderer can fill that layout.
            ViewBinder viewBinder = new ViewBinder.Builder(adViewBinder.layoutId)
                    .iconImageId(adViewBinder.iconImageId)
                    .mainImageId(adViewBinder.mainImageId)
                    .titleId(adViewBinder.titleId)
                    .textId(adViewBinder.textId)
                    .callToActionId(adViewBinder.callToActionId)
                    .privacyInformationIconImageId(adViewBinder.privacyInformationIconImageId)
                    .build();
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer
                    = new MoPubStaticNativeAdRenderer(viewBinder);
            MoPubNativeConfig moPubNativeConfig = new MoPubNativeConfig
                    (moPubStaticNativeAdRenderer, null);
            moPubAdConfig = new MoPubAdConfig().moPubNativeConfig(moPubNativeConfig);
        }

        return moPubAdConfig;
    }

    /**
     * Returns null when no wrapper can be picked or AdSourceManager cannot build a source for the
     * ad object. Otherwise the source carries the listener, the module bean as its extra object,
     * the virtual ID and a unit ID.
     */
    private AdSource createAdSource(AdModuleInfoBean adModuleInfoBean,
                                    int virtualId,
                                    OnAdEventListener listener) {
        SdkAdSourceAdWrapper adWrapper = pickWrapper(adModuleInfoBean);
        AdSource result = null;
        if (adWrapper != null) {
            if (logEnabled) {
                LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                "--success---[tureId:%s]",
                        adModuleInfoBean.getVirtualModuleId(), adWrapper.getAppKey()));
            }
            result = toAdSource(adWrapper);
            if (result != null) {
                result.setListener(listener);
                result.setExtraObj(adModuleInfoBean);
                result.setVirtualId(virtualId);
                // The unit ID comes from the module data item's statistics remark.
                result.setUnitId(adModuleInfoBean.getModuleDataItemBean()
                        .getStatistics105Remark());
            }
        }
        return result;
    }

    /**
     * 根据SDK广告包装对象，构建对应的AdSource对象
     *
     * @param adWrapper
     * @return
     */
    private AdSource toAdSource(SdkAdSourceAdWrapper adWrapper) {
        // AdSourceManager chooses the AdSource type from the raw ad object; the wrapper's app key
        // becomes the real ID.
        AdSource adSource = AdSourceManager.createSource(adWrapper.getAdObject());
        if (adSource != null) {
            adSource.setRealId(adWrapper.getAppKey());
            adSource.setAdWrapper(adWrapper);
        }
        return adSource;
    }

    private SdkAdSourceAdWrapper pickWrapper(AdModuleInfoBean adModule) {
        SdkAdSourceAdWrapper result = null;
        if (adModule == null) {
            if (logEnabled) {
                // The (Object) cast passes one null argument rather than a null varargs array, so
                // the %d placeholder formats as "null" instead of the call failing.
                LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                        "(error, ad module info is null.)", (Object) null));
            }
        } else {
            int virtureId = adModule.getVirtualModuleId();
            // Type 2 carries SDK ads in a list of wrappers. Any other type is handled below as
            // offline ads built from AdInfoBean entries.
            if (adModule.getAdType() == 2) {
                SdkAdSourceAdInfoBean ssAdBean = adModule.getSdkAdSourceAdInfoBean();
                if (ssAdBean == null) {
                    if (logEnabled) {
                        LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                "(error, sdk ad source info is null)", virtureId));
                    }
                } else {
                    List<SdkAdSourceAdWrapper> adViewList = ssAdBean.getAdViewList();
                    if (adViewList != null && !adViewList.isEmpty()) {
                        // Takes the first wrapper whose ad object is non-null, skipping null
                        // entries. For [null, wrapper with null ad, wrapper A], A is picked.
                        for (SdkAdSourceAdWrapper tempAdWrapper : adViewList) {
                            if (tempAdWrapper != null && tempAdWrapper.getAdObject() != null) {
                                result = tempAdWrapper;
                                break;
                            }
                        }
                    } else {
                        if (logEnabled) {
                            LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                            "(error, ad view list is null..)",
                                    virtureId));
                        }
                    }
                }
            } else {
                // The module data item is required here even though the wrappers come from
                // getAdInfoList.
                BaseModuleDataItemBean baseModule = adModule.getModuleDataItemBean();
                if(baseModule == null){
                    if (logEnabled) {
                        LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                "(error, sdk ad baseModule info is null.)",
                                virtureId));
                    }
                }else{
                    List<AdInfoBean> adInfoBeanList = adModule.getAdInfoList();
                    if (adInfoBeanList == null || adInfoBeanList.isEmpty()) {
                        if (logEnabled) {
                            LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                            "(error, sdk ad adInfoBeanList(离线广告) " +
                                            "info is null.)",
                                    virtureId));
                        }
                    } else {
                        List<SdkAdSourceAdWrapper> adWrapperList = filterAdInfos(adInfoBeanList);
                        if (adWrapperList == null || adWrapperList.isEmpty()) {
                            if (logEnabled) {
                                LogPrint.debug("SDKRequest", String.format("[vmId:%d] onAdInfoFinish" +
                                                "(error, sdk ad adLists（过滤后离线广告）" +
                                                " info is null.)",
                                        virtureId));
                            }
                        } else {
                            // Reached only with a non-empty list, which randomWrapper needs.
                            result = randomWrapper(adWrapperList, virtureId);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 对广告数据进行过滤
     *
     * @param adInfos
     */

    public static List<SdkAdSourceAdWrapper> filterAdInfos(List<AdInfoBean> adInfos) {
        // Always returns a list, never null; null or empty input gives an empty list and skips the
        // log.
        List<SdkAdSourceAdWrapper> adWrapperList = new ArrayList<>();
        if (adInfos != null && adInfos.size() > 0) {
            for (Object object : adInfos) {
                // adInfo可以为null数据
                if (object != null && object instanceof AdInfoBean) {
                    AdInfoBean adInfo = (AdInfoBean) object;
                    if (isValidAdInfo(adInfo)) {
                        // Offline ads get an empty app key, which toAdSource later stores as the
                        // real ID.
                        SdkAdSourceAdWrapper adWrapper =
                                new SdkAdSourceAdWrapper("", adInfo);
                        adWrapperList.add(adWrapper);
                    }
                }
            }
            if (logEnabled) {
                LogPrint.debug("SDKRequest", "通过过滤分发广告的个数为 " + adWrapperList.size() + " 个");
            }
        }
        return adWrapperList;
    }

    /**
     * 广告是否有效，防止出现null影像整个list
     *
     * @param adInfo
     * @return
     */
    public static boolean isValidAdInfo(AdInfoBean adInfo) {
        boolean isValid = false;
        if (adInfo != null) {
            // Banner, icon and name must all be non-empty. TextUtils.isEmpty treats both null and
            // "" as empty, so an entry missing any one of them is dropped.
            isValid = !TextUtils.isEmpty(adInfo.getBanner())
                    && !TextUtils.isEmpty(adInfo.getIcon())
                    && !TextUtils.isEmpty(adInfo.getName());
        }
        return isValid;
    }

    /**
     * 随机获取ad包装对象
     *
     * @param wrapperList 可用的数据集合
     * @param virtureId   模块ID
     * @return
     */
    public static SdkAdSourceAdWrapper randomWrapper(@NonNull List<SdkAdSourceAdWrapper> wrapperList,
                                                     int virtureId) {

        // A new Random is created on each call. nextInt(size) gives an index from 0 to size-1, so
        // a 3-item list yields index 0, 1 or 2 with equal odds, and an empty list would throw
        // IllegalArgumentException.
        Random random = new Random();
        int pickTime = random.nextInt(wrapperList.size());
        return wrapperList.get(pickTime);
    }

}
