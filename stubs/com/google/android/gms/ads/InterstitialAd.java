// Stand-in for Google Mobile Ads' InterstitialAd. No full-screen ad can be fetched: show() opens
// and, the screen having nothing to show, closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Runs even with no ad loaded; Google's show() does nothing until an ad has loaded.
     */
    public void show() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
