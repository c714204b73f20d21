/*
 * Holds a UnityAdObj as a type 81 reward source; destroy only sets the destroyed flag.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class UnityAdSource extends AdSource {
    public UnityAdSource() {
        this.adType = 81;
    }

    public UnityAdObj getUnityAdObj(){
        return adObj == null? null: (UnityAdObj)adObj;
    }

    @Override
    public Object getAdObj() {
        return getUnityAdObj();
    }
}
