/*
 * Pairs a click on a Facebook native ad with the link that click opens, and reports both together
 * as one link-info statistic. onNativeAdClicked stores the ad's title and image urls and sets the
 * clicked flag, while onAdLinkOpened stores the uri. Whichever of the two arrives second triggers
 * the report through statisticClick. A delayed main-thread reset clears the shared state 3 seconds
 * after a click, so a link opened later is not paired with it.
 */
package com.cs.bd.statistics.adinfo;

import android.content.Context;
import android.net.Uri;

import com.cs.bd.ad.http.bean.ParamsBean;
import com.cs.bd.ad.url.AdRedirectUrlUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.facebook.ads.NativeAd;

public class ECommerceInfoManager {
    private Context context;
    private static ECommerceInfoManager instance;

    private Uri clickUri;
    private boolean clicked;
    private String adTitle;
    private String coverImageUrl;
    private String iconUrl;

    /**
     * Lazy creation checked twice around the lock; only the application context is kept, so the
     * singleton holds no Activity.
     */
    public static ECommerceInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ECommerceInfoManager.class) {
                if (instance == null) {
                    instance = new ECommerceInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ECommerceInfoManager(Context context) {
        this.context = context;
        // Clears every piece of pending click state; it runs right after a report is taken and
        // again as the delayed timeout after a click.
        resetTask = new Runnable() {
            @Override
            public void run() {
                clickUri = null;
                clicked = false;
                adTitle = null;
                coverImageUrl = null;
                iconUrl = null;
            }
        };
    }

    private Runnable resetTask;

    private void statisticClick() {
        LogUtils.i("info_statistic", "statisticClickIfCan");
        // Both halves must be present; if only one has arrived, nothing happens and the state
        // waits for the other call.
        if (clickUri != null && clicked) {
            // Copied to locals before resetTask clears the fields, so the background task reports
            // this click even if new events overwrite them.
            final Uri clickUri = this.clickUri;
            final String adTitle = this.adTitle;
            final String coverImageUrl = this.coverImageUrl;
            final String iconUrl = this.iconUrl;
            resetTask.run();
            // Redirect resolution is done off the main thread before sending.
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    ParamsBean params = new ParamsBean();
                    params.setUASwitcher(1);
                    params.setFinalGpJump(0);
                    params.setUAType(2);
                    // Resolves where the click url redirects to, using the params set above.
                    String redirectUrl = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(context, params, "-1", "-1", "-1", clickUri.toString());
                    try {
                        // If parsing fails or the host is null, the catch keeps the first redirect
                        // url.
                        Uri redirectUri = Uri.parse(redirectUrl);
                        if (redirectUri.getHost().contains("facebook.com")) {//fb 跳转链接：继续解析 u 参数中的目标地址
                            String tempFacebookRedirectUrl = redirectUri.getQueryParameter("u");
                            if (tempFacebookRedirectUrl != null) {
                                LogUtils.i("info_statistic", "temp 302:" + tempFacebookRedirectUrl);
                                redirectUrl = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(context, params, "-1", "-1", "-1", tempFacebookRedirectUrl);
                            }
                        }

                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }

                    LogUtils.i("info_statistic", "302:" + redirectUrl);
                    // Sends both the original click url and the resolved destination.
                    ECommerceInfoStatistic.sendLinkInfo(context, iconUrl, adTitle, coverImageUrl, clickUri.toString(), redirectUrl);
                }
            });

        }
    }

    /**
     * The url the ad's click opened; the click is reported once its flag is set too.
     */
    public void onAdLinkOpened(Uri uri) {
        this.clickUri = uri;
        // Reports only if a click was already recorded.
        statisticClick();
    }

    public void onNativeAdClicked(Object ad) {
        LogUtils.i("info_statistic", "setHasClicked");
        // Other ad types are only logged, so no click state is set and a following link open is
        // not reported.
        if (ad instanceof NativeAd) {
            NativeAd fbNativeAd = (NativeAd) ad;
            String adTitle = fbNativeAd.getAdTitle();
            // Missing images become empty strings rather than null.
            String coverImageUrl = fbNativeAd.getAdCoverImage() != null ? fbNativeAd.getAdCoverImage().getUrl() : "";
            String iconUrl = fbNativeAd.getAdIcon() != null ? fbNativeAd.getAdIcon().getUrl() : "";

            this.adTitle = adTitle;
            this.coverImageUrl = coverImageUrl;
            this.iconUrl = iconUrl;
            this.clicked = true;
            CustomThreadExecutorProxy.getInstance().runOnMainThread(resetTask, 3000L);//3秒后重置点击状态
            statisticClick();
        }else{
            LogUtils.i("info_statistic", "not fb native");
        }
    }
}
