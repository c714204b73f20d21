/*
 * Holds an FbRewardObj as a type 22 reward source, whose clicks notifyClicked forwards; destroy
 * only sets the flag.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class FbRewardAdSource extends AdSource {
    public FbRewardAdSource() {
        this.adType = 22;
    }

    public FbRewardObj getRewardObj(){
        return adObj == null? null: (FbRewardObj)adObj;
    }

    @Override
    public Object getAdObj() {
        return getRewardObj();
    }

}
