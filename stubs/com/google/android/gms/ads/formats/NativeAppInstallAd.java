// Stand-in for Google Mobile Ads' app-install native ad: a native ad with an icon.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    private final Image icon;

    protected NativeAppInstallAd(String headline, String body, String callToAction, List<Image> images, Image icon) {
        super(headline, body, callToAction, images);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }
}
