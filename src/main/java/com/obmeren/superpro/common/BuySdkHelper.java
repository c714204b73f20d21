/*
 * Wraps the buy-channel SDK behind three static calls. initBuySdk builds init parameters from
 * TestManager.channel, fixed values and a callback that forces a statistics upload, then passes
 * them to the SDK. Afterwards it reads back the channel bean through getBuyChannelInfo and logs
 * it. The other two methods only pass a context, plus an IBuyChannelUpdateListener for the first,
 * straight to the SDK and keep no state of their own.
 */
package com.obmeren.superpro.common;

import android.app.Application;
import android.content.Context;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.IBuyChannelUpdateListener;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.test.TestManager;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * BuySdk initialization and invocation support class.
 */

public class BuySdkHelper {
    public static void initBuySdk(Application application) {
        // The handler's single callback forces an immediate statistics upload, with forceUpload
        // given true.
        BuySdkInitParams.IProtocal19Handler protocal19Handler = new BuySdkInitParams.IProtocal19Handler() {
            @Override
            public void a() {
                StatisticsHelper.getInstance().forceUpload(true);
            }
        };
        // The result of builder.a() is what the initializing call below receives, so every
        // parameter must be set here first.
        BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder(TestManager.channel,
                1187, "202", protocal19Handler, false, "YOUR_SDK_KEY_1", "YOUR_SDK_KEY_2");

        // In debug mode this call is made before the initialization.
        if (DebugSwitchList.isDebug) {
            BuyChannelApi.a();
        }

        // Initialize.
        BuyChannelApi.a(application, builder.a());

        // get BuyChannel info.
        BuyChannelBean buyChannelInfo = getBuyChannelInfo(application);
        // With no bean returned, nothing is logged; the null check keeps toString from being
        // called on null.
        if (buyChannelInfo != null) {
            LogUtils.log("买量渠道信息 ：" + buyChannelInfo.toString());
        }
    }

    public static void registerBuyChannelListener(Context context, IBuyChannelUpdateListener listener) {
        BuyChannelApi.a(context, listener);
    }

    public static BuyChannelBean getBuyChannelInfo(Context context) {
        return BuyChannelApi.a(context);
    }
}
