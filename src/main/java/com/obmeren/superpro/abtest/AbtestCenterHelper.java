/*
 * Fetches abtest configuration for the app's ad placements from the abtest center service, caches
 * the parsed answer in a file, and serves per-placement configurations from that cache.
 * requestAbtest allows at most one fetch per eight hours, while the force methods skip that check.
 * When any of them finds no network, it registers a connectivity receiver that fetches once the
 * network returns, if nothing is cached yet. The result callback caches a successful answer, and
 * on errors retryRequest tries again under a counter. The request time and the retry count are
 * kept in the shared preferences named sp_default_multi_process.
 */
package com.obmeren.superpro.abtest;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.android.volley.VolleyError;
import com.dortatix.abtestcenter.AbtestCenterService;
import com.dortatix.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.CommerceConstants;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.MachineUtils;
import com.obmeren.superpro.utils.tools.NetUtils;
import com.obmeren.superpro.utils.tools.SpUtils;
import com.obmeren.superpro.utils.userstart.UserStartManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AbtestCenterHelper {

    /**
     * serviceId, channelId and entranceIds go to the service builder as cid, pid and ids.
     * channelId is also reported by AbtestInfoBean.
     */
    public static int serviceId = 202;

    public static int channelId = CommerceConstants.version;

    public static int mainEntranceId = 450;

    public static int testEntranceId = 451;

    /**
     * The order matters: AbtestDataBean builds its default and parsed entries in this order, and
     * each id forms the JSON key "infos_<id>".
     */
    public static int[] entranceIds = {mainEntranceId, testEntranceId};

    /**
     * saveResult writes the AbtestBean to this file and every cache check reads it back, treating
     * a null read as nothing cached.
     */
    public static String cacheFileName = "abtestinfo.dat";

    private static AbtestCenterHelper instance = null;

    /**
     * Tracks whether networkReceiver is registered, so it is registered at most once and the
     * success callback unregisters it only when it was registered.
     */
    private boolean hasRegistered = false;

    /**
     * Fetches on a connectivity change only when the network is available and no answer is cached.
     * It stays registered until a success callback removes it, so it can fetch on several changes.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                AbtestBean abtestBean = (AbtestBean) FileUtil.readObject(ApplicationHelper.getContext(), cacheFileName);
                if (abtestBean == null) {
                    LogUtils.d("网络变为可用，本地还没有abtest信息，请求abtest信息");
                    doRequest();
                }
            }
        }
    };

    public static AbtestCenterHelper getInstance() {
        if (instance == null) {
            instance = new AbtestCenterHelper();
        }
        return instance;
    }

    /**
     * Skips the fetch when the last one started less than eight hours ago, that is 28,800,000 ms.
     * The stored time defaults to -1, so the first call passes because now minus -1 is far above
     * the limit. doRequest saves the time when the request is sent, so a failed fetch also holds
     * off this method for eight hours.
     */
    public void requestAbtest(Context context) {
        long latestRequestTime = getLatestRequestTime();
        if ((System.currentTimeMillis() - latestRequestTime) < AlarmManager.INTERVAL_HOUR * 8) {
            LogUtils.d("请求abtest配置，不够八小时，返回");
            return;
        }
        boolean result = NetUtils.isNetworkAvailable(ApplicationHelper.getContext());
        if (!result) {
            LogUtils.d("请求abtest配置，没有网络，返回");
            registerNetworkReceiver();
            return;
        } else {
            doRequest();
        }
    }

    /**
     * Ignores the eight-hour limit but otherwise takes the same path as requestAbtest, including
     * saving the request time through doRequest.
     */
    public void forceRequest() {
        boolean result = NetUtils.isNetworkAvailable(ApplicationHelper.getContext());
        if (!result) {
            LogUtils.d("买量信息更新，强制获取ABtest信息，没有网络，返回");
            registerNetworkReceiver();
            return;
        }
        LogUtils.d("买量信息更新，强制获取ABtest信息");
        doRequest();
    }

    /**
     * Builds the same parameters as doRequest but calls requestService directly, so it neither
     * checks nor updates the stored request time.
     */
    public void forceRequestFirebase() {
        boolean result = NetUtils.isNetworkAvailable(ApplicationHelper.getContext());
        if (!result) {
            LogUtils.d("firebase，强制获取ABtest信息，没有网络，返回");
            registerNetworkReceiver();
            return;
        }
        LogUtils.d("firebase，强制获取ABtest信息");
        int versionCode = AppUtils.getVersionCode(ApplicationHelper.getContext(), LockerEnv.Package.appPackageName);
        int cDays = AdSdkApi.calculateCDays(ApplicationHelper.getContext(), UserStartManager.getFirstStartTime(ApplicationHelper.getContext()));
        BuyChannelBean bean = BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext());
        int buyChannelType = bean.a();
        String buyChannel = bean.d();
        String requestId = MachineUtils.getDeviceId(ApplicationHelper.getContext());
        String androidId = Settings.Secure.getString(ApplicationHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        int uChannel = UserStartManager.isNewUser(ApplicationHelper.getContext()) ? 1 : 2;
        requestService(serviceId, channelId, versionCode, requestId, buyChannel, buyChannelType, cDays, androidId, uChannel, ApplicationHelper.getContext());
    }

    /**
     * The user flag is 1 for a new user and 2 otherwise. The request time is saved right after
     * requestService returns, whatever the outcome of the request.
     */
    private void doRequest() {
        int versionCode = AppUtils.getVersionCode(ApplicationHelper.getContext(), LockerEnv.Package.appPackageName);
        int cDays = AdSdkApi.calculateCDays(ApplicationHelper.getContext(), UserStartManager.getFirstStartTime(ApplicationHelper.getContext()));
        BuyChannelBean bean = BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext());
        int buyChannelType = bean.a();
        String buyChannel = bean.d();
        String requestId = MachineUtils.getDeviceId(ApplicationHelper.getContext());
        String androidId = Settings.Secure.getString(ApplicationHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        int uChannel = UserStartManager.isNewUser(ApplicationHelper.getContext()) ? 1 : 2;
        requestService(serviceId, channelId, versionCode, requestId, buyChannel, buyChannelType, cDays, androidId, uChannel, ApplicationHelper.getContext());
        saveRequestTime();
    }

    /**
     * Picks the test entrance when the debug switch abTestUseTestEntrance is on and the main
     * package entrance otherwise. A ParamException is only logged and leads to no retry.
     */
    private void requestService(int serviceId, int channelId, int versionCode, String requestId, String buyChannel, int buyChannelType, int cDays, String androidId, int uChannel, Context context) {
        AbtestCenterService request = new AbtestCenterService.Builder()
                .ids(entranceIds)
                .cid(serviceId)
                .pid(channelId)
                .versionCode(versionCode)
                .country(requestId)
                .buyChannel(buyChannel)
                .userType(buyChannelType)
                .entrance(DebugSwitchList.abTestUseTestEntrance ?
                        AbtestCenterService.Builder.Entrance.TEST :
                        AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .cdays(cDays)
                .aid(androidId)
                .userFlag(uChannel)
                .build(context);
        LogUtils.d("正在请求abtest配置中  url= " + request.getUrl());

        try {
            request.request(new AbtestCenterService.ResultCallback() {
                @Override
                public void onSuccess(String s) {
                    // Caches the answer first, then removes the connectivity receiver because an
                    // answer now exists.
                    saveResult(s);
                    if (hasRegistered) {
                        ApplicationHelper.getContext().unregisterReceiver(networkReceiver);
                        LogUtils.d("Abtest取消注册网络监听器 mHasRegister= " + hasRegistered + " 当前进程= " + MachineUtils.getProcessName(ApplicationHelper.getContext()));
                        hasRegistered = false;
                    }
                }

                @Override
                public void onNetworkError(VolleyError volleyError) {
                    LogUtils.d("error", "VolleyError : " + volleyError);
                    retryRequest();
                }

                @Override
                public void onServerError(String s, int i) {
                    LogUtils.d("error", "s : " + s + " i= " + i);
                    retryRequest();
                }
            });
        } catch (ParamException e) {
            LogUtils.e("error", e.getReason());
        }
    }

    /**
     * Retries only when nothing is cached and the stored count is below 2. The count starts at -1,
     * so retries happen at -1, 0 and 1 and save 0, 1 and 2, allowing at most three.
     * saveRepeatTimes is private and called only here, so the count only grows.
     */
    private void retryRequest() {
        AbtestBean abtestBean = (AbtestBean) FileUtil.readObject(ApplicationHelper.getContext(), cacheFileName);
        if (abtestBean == null) {
            int needRepeatRequestTimes = getRepeatRequestTimes();
            if (needRepeatRequestTimes < 2) {
                LogUtils.d("符合重新请求Abtest条件，重新请求");
                doRequest();
                needRepeatRequestTimes++;
                saveRepeatTimes(needRepeatRequestTimes);
            }
        }
    }

    /**
     * Registers only when not already registered and nothing is cached, so an existing cache never
     * leaves the receiver running.
     */
    private void registerNetworkReceiver() {
        if (!hasRegistered) {
            AbtestBean abtestBean = (AbtestBean) FileUtil.readObject(ApplicationHelper.getContext(), cacheFileName);
            if (abtestBean == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ApplicationHelper.getContext().registerReceiver(networkReceiver, filter);
                LogUtils.d("Abtest注册网络监听器 mHasRegister= " + hasRegistered + " 当前进程= " + MachineUtils.getProcessName(ApplicationHelper.getContext()));
                hasRegistered = true;
            }
        }
    }

    /**
     * A JSON parse error, or an answer without its data block, leaves any earlier cached result in
     * place.
     */
    private void saveResult(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            AbtestBean abtestBean = AbtestBean.fromJson(json);
            if (abtestBean.getData() != null) {
                FileUtil.saveObject(ApplicationHelper.getContext(), cacheFileName, abtestBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据广告位的typeid来获取广告位的abtest数据
     *
     * @param adTypeId 广告位的typeid
     * @return abtest数据
     */
    public AdConfigurationBean getAdConfiguration(int adTypeId) {
        // With nothing cached it uses AbtestBean.createDefault, so ids 450 and 451 get default
        // configurations. The loop does not stop at a match, so the last entry with the id wins,
        // and an id without an entry, such as 452, returns null.
        AdConfigurationBean configurationBean = null;
        AbtestBean abtestBean = (AbtestBean) FileUtil.readObject(ApplicationHelper.getContext(), cacheFileName);
        if (abtestBean == null) {
            abtestBean = AbtestBean.createDefault();
        }
        AbtestInfoBean[] infoBeans = abtestBean.getData().getInfos();
        for (AbtestInfoBean infoBean : infoBeans) {
            if (infoBean.getTypeId() == adTypeId) {
                configurationBean = infoBean.getCfg();
            }
        }
        return configurationBean;
    }

    /**
     * Returns -1 when no fetch has been recorded.
     */
    public long getLatestRequestTime() {
        SharedPreferences sharedPreferences = SpUtils.getSharedPreferences("sp_default_multi_process");
        return sharedPreferences.getLong("latest_request_abtest_time", -1);
    }

    private void saveRequestTime() {
        SharedPreferences sharedPreferences = SpUtils.getSharedPreferences("sp_default_multi_process");
        sharedPreferences.edit().putLong("latest_request_abtest_time", System.currentTimeMillis()).apply();
    }

    /**
     * Returns -1 until retryRequest first stores a count.
     */
    public int getRepeatRequestTimes() {
        SharedPreferences sharedPreferences = SpUtils.getSharedPreferences("sp_default_multi_process");
        int needRepeatRequestTimes = sharedPreferences.getInt("repeat_request_abtest_times", -1);
        return needRepeatRequestTimes;
    }

    private void saveRepeatTimes(int needRepeatRequestTimes) {
        SharedPreferences sharedPreferences = SpUtils.getSharedPreferences("sp_default_multi_process");
        sharedPreferences.edit().putInt("repeat_request_abtest_times", needRepeatRequestTimes).apply();
    }
}
