// Stand-in for Google Mobile Ads' content native ad: a native ad with a logo.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    private final Image logo;

    protected NativeContentAd(String headline, String body, String callToAction, List<Image> images, Image logo) {
        super(headline, body, callToAction, images);
        this.logo = logo;
    }

    public Image getLogo() {
        return logo;
    }
}
