// Stand-in for Google Mobile Ads' banner AdView (a plain frame of the banner's size).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdSize adSize;

    public AdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void destroy() {
        removeAllViews();
    }
}
