/*
 * Reacts to a token refresh by reading the current instance token, passing it to the subclass
 * through onToken when it is non-null, logging it, and then sending it on through uploadToken. A
 * subclass only has to implement onToken; this class handles both the upload and the statistics.
 */
package com.base.firebasesdk.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.statistic.Protocol28;
import com.base.firebasesdk.utils.HttpUtils;
import com.base.firebasesdk.utils.LogUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public abstract class FirebaseSdkInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().d();

        if(refreshedToken != null){
            onToken(refreshedToken);
        }

        LogUtil.logDebug("Refreshed token: " + refreshedToken);

        uploadToken(this,refreshedToken);
    }

    public abstract void onToken(String token);

    /**
     * Nothing is sent for a null or empty token. The HTTP upload also needs
     * FirebaseSdkApi.httpEnabled to be set. The Protocol28 record takes its value from
     * FirebaseSdkApi.getToken(), not from the token argument.
     */
    private void uploadToken(Context context,String token) {
        if(!TextUtils.isEmpty(token)){

            //发送token到app
            if(FirebaseSdkApi.httpEnabled){
                HttpUtils.uploadUserInfo(context,token);
            }
            //发送token的埋点
            Protocol28.upload(this, FirebaseSdkApi.getToken(),"");
        }
    }

}
