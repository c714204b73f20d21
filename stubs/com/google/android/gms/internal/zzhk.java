// Stand-in for the runtime class of Google Mobile Ads' app-install ads (the ad mapping in the app
// names it).
package com.google.android.gms.internal;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.List;

public class zzhk extends NativeAppInstallAd {
    public zzhk(String headline, String body, String callToAction, List<Image> images, Image icon) {
        super(headline, body, callToAction, images, icon);
    }
}
