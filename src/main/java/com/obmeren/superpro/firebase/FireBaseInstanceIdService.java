/*
 * Logs the Firebase registration token at debug level whenever the base SDK service reports or
 * refreshes it; here the token is only logged.
 */
package com.obmeren.superpro.firebase;

import com.base.firebasesdk.firebase.FirebaseSdkInstanceIdService;
import com.base.firebasesdk.utils.LogUtil;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * firebase Token刷新接收 SDK
 *
 */

public class FireBaseInstanceIdService extends FirebaseSdkInstanceIdService {

    @Override
    public void onToken(String refreshToken) {
        LogUtil.logDebug("Firebase 刷新的token:" + refreshToken);
    }

    @Override
    public void onTokenRefresh() {
        // The base class handles the refresh before the new token is read back for logging.
        super.onTokenRefresh();
        LogUtil.logDebug("Firebase 刷新的token:" + FirebaseInstanceId.getInstance().getToken());
    }



}
