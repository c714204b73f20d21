/*
 * Reports whether the device has an active network that is connected, by asking the system
 * ConnectivityManager.
 */
package com.base.firebasesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @功能描述 网络工具类
 */
public class NetWorkUtil {
    /**
     * 检查是否网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netSataus = false;
        // A null context, a missing service, no active network or an exception while querying all
        // leave the result false.
        if (context != null) {
            try {
                ConnectivityManager cwjManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cwjManager != null) {
                    NetworkInfo activeNetInfo = cwjManager.getActiveNetworkInfo();
                    // An active network that is not yet connected still counts as unavailable.
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        netSataus = true;
                    }
                }
            } catch (Exception e) {
                netSataus = false;
                e.printStackTrace();
            }
        }
        return netSataus;
    }


}
