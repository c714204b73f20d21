/*
 * Gives this package its own entry point for the connectivity check and passes the Context
 * straight to NetWorkUtil, adding no logic.
 */
package com.obmeren.superpro.utils.tools;

import android.content.Context;

import com.base.firebasesdk.utils.NetWorkUtil;

public class NetUtils {

    /**
     * True when there is an active network that is connected. Any failure gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }
}
