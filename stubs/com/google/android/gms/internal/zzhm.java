// Stand-in for the runtime class of Google Mobile Ads' content ads (the ad mapping in the app
// names it).
package com.google.android.gms.internal;

import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class zzhm extends NativeContentAd {
    public zzhm(String headline, String body, String callToAction, List<Image> images, Image logo) {
        super(headline, body, callToAction, images, logo);
    }
}
