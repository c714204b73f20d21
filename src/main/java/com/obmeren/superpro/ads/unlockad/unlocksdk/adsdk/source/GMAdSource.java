/*
 * Exposes an AdInfoBean as a type 65 source; notifyClicked forwards its clicks, and destroy only
 * sets the destroyed flag.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

import com.cs.bd.ad.bean.AdInfoBean;

public class GMAdSource extends AdSource {
    public GMAdSource() {
        this.adType = 65;
    }

    public AdInfoBean getAdInfo() {
        return adObj == null ? null : (AdInfoBean) adObj;
    }

    @Override
    public Object getAdObj() {
        return getAdInfo();
    }

}
