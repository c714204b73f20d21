/*
 * Implements IAdRequest without loading anything: sendRequest ignores its arguments and always
 * returns false, the value SDKRequest also returns.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdRequest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.OnAdEventListener;

public class DirectRequest implements IAdRequest {

    @Override
    public boolean sendRequest(AdModule module, OnAdEventListener listener) {
        return false;
    }
}
