/*
 * Receives A/B test result text or a failure message, together with the requested ids.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.abtest;

public interface IABTestNetResultCallback {

    void onSuccess( String result, int[] abTestIds);

    void onFailure(String message,int abTestIds[]);
}
