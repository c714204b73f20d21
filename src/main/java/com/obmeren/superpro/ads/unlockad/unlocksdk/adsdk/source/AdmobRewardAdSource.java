/*
 * Holds an AdmobRewardObj as a type 38 reward source, whose clicks notifyClicked forwards; destroy
 * only sets the flag.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class AdmobRewardAdSource extends AdSource {
    public AdmobRewardAdSource() {
        this.adType = 38;
    }

    public AdmobRewardObj getRewardObj(){
        return adObj == null? null: (AdmobRewardObj)adObj;
    }

    @Override
    public Object getAdObj() {
        return getRewardObj();
    }
}
