/*
 * Decides whether an unlock-screen ad may be requested, loads it through ad module 1003 and shows
 * it, all through one lazily built instance. Construction reads the slot IDs, registers for A/B
 * changes, loads the switch, interval, limit and click-area values, then obtains the module with a
 * lifecycle listener and a default view binder. requestAd passes the gate in shouldShowAd, stores
 * the caller's event and layout, rebinds the module and requests an ad; showAd then either shows
 * an interstitial source directly or starts UnlockAdActivity. Show counts, failure counts and the
 * last-show time live in shared preferences, and the gate reads them back.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.unlockad;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.ad.AdSdkApi;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.DefaultAdEvent;
import com.obmeren.superpro.ads.unlockad.unlocksdk.abtest.ABTestManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdController;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter.NetworkAdFilter;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter.NonAdFilter;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IConfigInfo;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IModuleCallback;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle.CommonAdStatistic;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle.DefaultLifeCycle;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdViewBinder;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SupportFactory;

import java.util.Calendar;
import java.util.Map;

public class UnlockAdManager {

    /**
     * Built only by getInstance, with the context returned by AdvertisingApi.getAppContext().
     */
    private static UnlockAdManager instance;
    /**
     * Static listener that the lifecycle callbacks report to; replaced only when a request passes
     * the gate, and reused by showAd when nothing is loaded.
     */
    private static DefaultAdEvent adEvent;

    /**
     * Set at the end of init; requestAd and showAd only log when it is false and carry on.
     */
    private static boolean initialized;

    private Context context;

    /**
     * True only when the A/B value "ad_switch" parses to 1; forced false when any A/B read in
     * refreshAbTestConfig throws.
     */
    private boolean adSwitchEnabled;

    /**
     * Read from "ad_times"; the gate refuses once the stored count reaches it, so a value of 0
     * blocks every show.
     */
    private int maxTimes;// 每天显示解锁广告最大的次数
    /**
     * Read from "ad_split" and compared with whole hours since the stored last-show time.
     */
    private int splitHours;// 每隔多少小时显示一次
    /**
     * Read from "ad_click_area" and handed to UnlockAdActivity as the "ad_action_area" extra.
     */
    private int actionArea;// 广告点击区域

    /**
     * Static and read by initAdModule, so it must be final before the module is obtained.
     */
    private static int virtualId;// 虚拟广告位ID

    private static final String LOG_TAG = "UnlockAdManager";

    /**
     * Server key for every A/B lookup and for the listener registration.
     */
    private int serverId;

    /**
     * Chosen in requestAd from the style and also sent to UnlockAdActivity as "ad_layout_res".
     */
    private int layoutRes;//解锁广告布局

    /**
     * Kept so showAd can reissue requestAd with the same style when no source is loaded.
     */
    private int layoutStyle;// 解锁广告样式 1-3

    private static final String KEY_AD_LOAD_FAIL_TIMES = "key_sdk_unlock_load_fail_times_";
    private static final String KEY_AD_SHOW_TIMES = "key_sdk_unlock_show_times_";
    private static final String KEY_CLEAN_LAST_TIME = "key_sdk_unlock_clean_last_time";

    /**
     * The fifth failure under one date suffix is recorded as a show and the failure count restarts
     * at 0.
     */
    private static final int MAX_FAIL_TIMES = 5;

    /**
     * Runs init at once, so the instance is unusable unless AdvertisingApi was initialized first.
     */
    private UnlockAdManager(Context context) {
        this.context = context;
        init();
    }

    public static UnlockAdManager getInstance() {
        if (instance == null) {
            synchronized (UnlockAdManager.class) {
                if (instance == null) {
                    instance = new UnlockAdManager(AdvertisingApi.getAppContext());
                }
            }
        }
        return instance;
    }

    /***
     * 初始化广告模块
     * <p>
     * 1、加载解锁广告的配置信息
     * 2、注册AB监听回调
     * 3、初始化Ab测试开关数据
     * 4、初始化解锁广告模块的配置等
     */
    private void init() {

        // Thrown from inside getInstance, so the caller of getInstance receives this exception and
        // no instance is stored.
        if (!AdvertisingApi.isInitialized()) {
            throw new IllegalStateException("advertising sdk has not init");
        }

        //加载广告位信息
        loadServerConfig();

        //注册AB测试监听
        registerAbTestListener();

        //初始化Ab测试开关数据
        refreshAbTestConfig();

        //初始化广告模块
        initAdModule();

        initialized = true;

    }

    /***
     * 加载xml中的广告位配置信息
     */
    private void loadServerConfig() {

        // map.get returns Integer, and unboxing a missing entry into an int throws
        // NullPointerException, which is rethrown with a configuration hint.
        try {
            Map<String, Integer> map = AdvertisingApi.getSlotConfig("unlock");
            serverId = map.get("ad_server_id");
            virtualId = map.get("ad_virtual_id");

            // 测试用的解锁广告ID，如果unlockId.txt中存在，就会采用这个id来测试
            String unlockAdId = LogPrint.readLogFile("unlockId.txt");
            // When the file exists, its contents replace the configured virtual ID; this runs
            // before initAdModule, which passes virtualId to obtainModule.
            if (unlockAdId != null) {
                virtualId = Integer.valueOf(unlockAdId);
                LogPrint.debug(LOG_TAG, "解锁广告采用测试id = " + unlockAdId);
            }

        } catch (NullPointerException e) {
            throw new NullPointerException("Check your xml configuration, " +
                    "you need config the ad serverID and virtualID," +
                    "if you don't how to config this, please look over the develop documents.");
        }
        LogPrint.debug(LOG_TAG, "广告业务ID：" + serverId);
        LogPrint.debug(LOG_TAG, "广告虚拟ID：" + virtualId);

    }

    /***
     * 注册AB测试监听
     */
    private void registerAbTestListener() {
        // Any data change for this server refreshes all four A/B values, not only the "ad_switch"
        // key it was registered with.
        ABTestManager.getInstance(context).registerListener(
                serverId,
                "ad_switch",
                new ABTestManager.IABTestManagerListener() {

                    @Override
                    public void onDataChanged(int serverId, String abTestKey, boolean cached) {
                        refreshAbTestConfig();
                    }

                });
    }

    /***
     * 初始化广告模块
     */
    private void initAdModule() {

        // Shared by every module built here; it forwards results to whatever adEvent holds at
        // callback time.
        final DefaultLifeCycle lifeCycle = new DefaultLifeCycle() {

            @Override
            public void onAdInfoFinish(int returnCode, AdSource source, boolean fromCache, AdConfiguration config) {

                if (adEvent != null) {
                    adEvent.onAdLoaded(source, fromCache);
                }

            }

            @Override
            public void onAdFail(int statusCode, String errorDetail, AdConfiguration config) {

                if (adEvent != null) {
                    adEvent.onAdEvent(errorDetail);
                }

                // The failure count is kept per AppUtils.getDateString() suffix, the same as the show count.
                int failTimes = SharedPreferenceManager.getInstance().getInt(KEY_AD_LOAD_FAIL_TIMES + AppUtils.getDateString(), 0);
                // Example: a stored count of 4 becomes 5, recordAdShown runs and 0 is stored, so
                // the interval check then blocks requests for splitHours.
                failTimes = failTimes + 1;
                LogPrint.debug(
                        LOG_TAG, "onAdFail() 广告请求失败，原因：" + statusCode + "，当天已失败次数：" + failTimes);
                if (failTimes == MAX_FAIL_TIMES) {
                    recordAdShown();
                    failTimes = 0;
                }
                SharedPreferenceManager.getInstance().putInt(KEY_AD_LOAD_FAIL_TIMES + AppUtils.getDateString(), failTimes);
            }


            @Override
            public void onAdClicked(AdConfiguration config, AdSource source) {
                // A clicked source is marked destroyed.
                source.setDestroyed(true);
            }
        };

        // The callback configures a newly created module; onModuleFound leaves a found module
        // unchanged.
        AdController.getInstance().obtainModule(1003, virtualId, new IModuleCallback() {

            @Override
            public void onModuleCreated(AdModule module) {
                module.addLifecycleListener(new CommonAdStatistic());//广告上报统计
                module.addLifecycleListener(lifeCycle);//生命周期函数
                module.updateConfig(new IConfigInfo() {

                    @Override
                    public void applyConfig(AdConfiguration config) {
                        // adSwitchEnabled is read when applyConfig runs, not when the callback was
                        // created.
                        config.setAbOpen(adSwitchEnabled);
                        config.setClickEnforceInvalid(true);
                        config.setShowEnforceInvalid(true);
                        config.setSupportAdSet(SupportFactory.buildAdSet());

                        // Style 1 binder as the default; requestAd replaces it with the layout for
                        // the requested style.
                        AdViewBinder viewBinder = new AdViewBinder.Builder(R.layout.adsdk_unlock_style1_layout)
                                .iconImageId(R.id.icon)
                                .mainImageId(R.id.banner_image)
                                .titleId(R.id.Summary)
                                .textId(R.id.tips)
                                .privacyInformationIconImageId(R.id.choice)
                                .callToActionId(R.id.right_enter)
                                .build();

                        config.setAdViewBinder(viewBinder);
                    }

                });
                NonAdFilter adFilter = new NonAdFilter();
                // The network filter wraps a NonAdFilter before being set on the module.
                module.setFilter(new NetworkAdFilter(adFilter));//广告过滤
            }

            @Override
            public void onModuleFound(AdModule module) {
            }
        });

    }

    /***
     * 广告请求入口
     */
    public void requestAd(DefaultAdEvent event, int unlockLayoutStyle) {

        // Only logged; the request continues either way.
        if (!initialized) {
            LogPrint.debug(LOG_TAG, "UnlockAd初始化未完成");
        }

        // Checked before adEvent and layoutStyle are stored, so a refused request leaves the
        // previous event and style in place.
        if (!shouldShowAd()) {
            return;
        }

        adEvent = event;
        layoutStyle = unlockLayoutStyle;

        // 选择布局样式
        if (unlockLayoutStyle == 3) {
            this.layoutRes = R.layout.adsdk_unlock_style3_layout;
        } else if (unlockLayoutStyle == 2) {
            this.layoutRes = R.layout.adsdk_unlock_style2_layout;
        } else {
            this.layoutRes = R.layout.adsdk_unlock_style1_layout;
        }

        // With an existing module only the binder is swapped; without one initAdModule builds it
        // again with the style 1 binder, whatever layoutRes holds.
        AdModule adModule = AdController.getInstance().getModule(1003);
        if (adModule != null) {
            adModule.updateConfig(new IConfigInfo() {

                @Override
                public void applyConfig(AdConfiguration config) {
                    AdViewBinder viewBinder = new AdViewBinder.Builder(layoutRes)
                            .iconImageId(R.id.icon)
                            .mainImageId(R.id.banner_image)
                            .titleId(R.id.Summary)
                            .textId(R.id.tips)
                            .privacyInformationIconImageId(R.id.choice)
                            .callToActionId(R.id.right_enter)
                            .build();
                    config.setAdViewBinder(viewBinder);
                }

            });
        } else {
            initAdModule();
        }

        // Issued in both branches after the module's config is set.
        AdController.getInstance().requestModule(1003);
    }

    /***
     * 广告展示入口
     * @param context 用于启动广告界面的Context
     */

    public void showAd(Context context) {

        if (!initialized) {
            LogPrint.debug(LOG_TAG, "UnlockAd初始化未完成");
        }

        // Nothing loaded yet: a new request goes back through the gate with the last event and
        // style.
        AdSource adSource = AdController.getInstance().getAdSource(1003);
        if (null == adSource) {

            requestAd(adEvent, layoutStyle);

        } else {

            int adType = adSource.getAdType();

            // Counted and time-stamped before the type checks below decide how to show.
            recordAdShown();

            // Interstitial sources show themselves through show(). Only types 19 and 35 are accepted.
            if (adSource.isInterstitial()) {

                // 全屏广告跳转
                if (adType == 19) {
                    LogPrint.debug(LOG_TAG, "请求到的广告是FB全屏广告");
                    adSource.show();
                } else if (adType == 35) {
                    LogPrint.debug(LOG_TAG,"请求到的广告是Admob全屏广告");
                    adSource.show();
                } else {
                    throw new IllegalArgumentException("The unlock ad sdk does't support " +
                            "the interstitial ad type, please check the ad configuration. " +
                            "if you want support the interstitial ad type, please notify the sdk developer.");
                }

            } else {

                // 判断广告类型
                if (adType == 50 ||
                        adType == 17 ||
                        adType == 49) {

                    if (adType == 17) {
                        LogPrint.debug(LOG_TAG,"请求到的广告是FbNative广告");
                    } else if (adType == 50) {
                        LogPrint.debug(LOG_TAG,"请求到的广告是MopubBanner广告");
                    } else {
                        LogPrint.debug(LOG_TAG,"请求到的广告是MopubNative广告");
                    }

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not
                    // an Activity.
                    Intent intent = new Intent(context, UnlockAdActivity.class);
                    intent.putExtra("ad_layout_res", layoutRes);
                    intent.putExtra("ad_action_area", actionArea);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    throw new IllegalArgumentException("The unlock ad sdk does't support the ad type, please check the ad configuration." +
                            " if you want support the ad type, please notify the sdk developer.");
                }
            }
        }

    }

    /**
     * Increments the count under the current date suffix and stamps the time that the interval
     * check measures from.
     */
    private void recordAdShown() {
        int times = SharedPreferenceManager.getInstance().getInt(KEY_AD_SHOW_TIMES + AppUtils.getDateString(), 0);
        SharedPreferenceManager.getInstance().putInt(KEY_AD_SHOW_TIMES + AppUtils.getDateString(), times + 1);
        SharedPreferenceManager.getInstance().putLong(KEY_CLEAN_LAST_TIME, System.currentTimeMillis());
    }

    /***
     * 是否要显示AD
     */
    private boolean shouldShowAd() {

        // Checks run in order (no-ad region, A/B switch, show count, hour, interval) and the first
        // one that fails returns false.
        if (AdSdkApi.isNoad(context)) {

            LogPrint.debug(LOG_TAG, "sdk识别为屏蔽国家");

            return false;

        } else if (!adSwitchEnabled) {

            LogPrint.debug(LOG_TAG, "ab开关为关，不开启广告");

            return false;

        } else {

            // The show-count key ends with AppUtils.getDateString(), so each suffix value has its own count.
            // The last-time key has no suffix, so the interval carries across suffix values.
            int currTimes = SharedPreferenceManager.getInstance().getInt(KEY_AD_SHOW_TIMES + AppUtils.getDateString(), 0);
            if (currTimes >= maxTimes) {

                LogPrint.debug(
                        LOG_TAG
                        , "超出每天的展示次数，次数限制 ：" + maxTimes + "，已展示次数：" + currTimes);

                return false;

            } else {

                // HOUR_OF_DAY runs from 0 to 23, so only hours 12 through 23 pass; 11:59 gives 11
                // and is refused, while 12:00 passes.
                int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (currHour < 12 || currHour > 23) {

                    LogPrint.debug(LOG_TAG, "不在12点至23点范围内");

                    return false;

                } else {

                    long lastTime = SharedPreferenceManager.getInstance().getLong(KEY_CLEAN_LAST_TIME, 0L);
                    // Integer division truncates, so 2 h 59 min gives 2; with no stored time,
                    // lastTime is 0 and the gap is huge, so the check passes.
                    int splitTime = (int) ((System.currentTimeMillis() - lastTime) / (1000 * 60 * 60));
                    if (splitTime < splitHours) {

                        LogPrint.debug(
                                LOG_TAG
                                , "展示间隔时间不满足，当前间隔：" + splitTime + "小时，需要间隔：" + splitHours);

                        return false;

                    } else {

                        return true;

                    }
                }
            }
        }
    }

    /**
     * 根据AB开关刷新配置
     */
    private void refreshAbTestConfig() {
        // Fields are parsed in order, and the first failure skips the rest.
        try {
            adSwitchEnabled = 1 == Integer.parseInt(
                    ABTestManager.getInstance(context)
                    .getAbTestValue(serverId, "ad_switch"));

            splitHours = Integer.parseInt(ABTestManager.getInstance(context)
                    .getAbTestValue(serverId, "ad_split"));

            maxTimes = Integer.parseInt(ABTestManager.getInstance(context)
                    .getAbTestValue(serverId, "ad_times"));

            actionArea = Integer.parseInt(ABTestManager.getInstance(context)
                    .getAbTestValue(serverId, "ad_click_area"));

            LogPrint.debug(LOG_TAG, "广告开关状态：" + adSwitchEnabled);
            LogPrint.debug(LOG_TAG, "广告展示间隔：" + splitHours + "小时");
            LogPrint.debug(LOG_TAG, "广告展示次数限制：" + maxTimes + "次");
            LogPrint.debug(LOG_TAG, "广告点击区域是：" + actionArea);
        } catch (Exception e) {
            // Only the switch is reset; values parsed before the failure keep their new values and
            // later ones keep their old values, e.g. a bad "ad_times" leaves splitHours updated
            // and maxTimes unchanged.
            LogPrint.debug(LOG_TAG, "ab获取失败，采用默认配置");
            adSwitchEnabled = false;
        }
    }

}
