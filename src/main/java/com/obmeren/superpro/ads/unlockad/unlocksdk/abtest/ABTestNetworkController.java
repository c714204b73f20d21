/*
 * Requests A/B test experiment data for a set of module ids and passes the outcome to the
 * IABTestNetResultCallback given at construction. requestAbTest builds an AbtestCenterService
 * request from the country, product, channel and user settings. It then maps the three possible
 * outcomes onto onSuccess or onFailure, and each call returns the original id array. A successful
 * response also stores the current time in shared preferences, even when the body is empty.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dortatix.abtestcenter.AbtestCenterService;
import com.dortatix.abtestcenter.exception.ParamException;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.ConfigParams;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.ToolUtil;

/**
 * 获取AbTest的控制类
 */
public class ABTestNetworkController {

    private static final boolean logEnabled = !LogPrint.isDisabled();

    private IABTestNetResultCallback resultCallback;
    private Context context;

    public ABTestNetworkController(Context context, IABTestNetResultCallback resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    /**
     * 获取ABTest实验信息数据，根据国家、渠道信息请求实验数据，结果通过回调返回
     */
    public void requestAbTest(final int abTestIds[], int entrance) {
        // 获取国家，如果为空，设置为us
        String countryCode = AppUtils.getCountryCode(context);
        // An empty or null country falls back to "us". It is uppercased below, so the request
        // always sends a non-empty code such as "US".
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        final ConfigParams config = AdvertisingApi.getConfig();
        // Entrance is TEST when LogPrint reports an AB test server file, otherwise MAIN_PACKAGE.
        // The method's entrance argument goes to cdays instead. userFlag is 2 for a new user and 1
        // otherwise.
        AbtestCenterService service = new AbtestCenterService.Builder()
                .ids(abTestIds)//模块id数列码
                .cid(config.getCid())//产品cid;
                .pid(config.getProductId())//产品productid;
                .versionCode(ToolUtil.getToolInfo(context))
                .country(countryCode.toUpperCase())//国家代码
                .buyChannel(config.getBuyChannel())
                .userType(config.getUserType())//用户类型
                .entrance(LogPrint.hasAbTestServerFile() ? AbtestCenterService.Builder.Entrance.TEST : AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)//请求的渠道
                .cdays(entrance)
                .aid(ToolUtil.getToolExtra(context))
                .userFlag(config.isNewUser() ? 2 : 1)
                .build(context);
        try {
            service.request(new AbtestCenterService.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // The timestamp is written before the body is checked, so an empty result
                    // still counts as a completed request.
                    SharedPreferenceManager.getInstance().putLong(
                            "key_sdk_last_time_request_abtest_time",
                            System.currentTimeMillis());
                    if (!TextUtils.isEmpty(result)) {
                        resultCallback.onSuccess(result, abTestIds);
                    } else {
                        resultCallback.onFailure("网络获取数据为空", abTestIds);
                    }
                }

                @Override
                public void onNetworkError(VolleyError error) {
                    resultCallback.onFailure(error != null ? error.getMessage() : "请求失败", abTestIds);
                }

                @Override
                public void onServerError(String content, int code) {
                    resultCallback.onFailure("请求失败" + content, abTestIds);
                }
            });
        } catch (ParamException e) {
            // A ParamException is at most logged, and the callback gets neither onSuccess nor
            // onFailure.
            if (logEnabled) {
                LogPrint.debug("ABTestNetworkController", e.getReason());
            }
        }
    }
}
