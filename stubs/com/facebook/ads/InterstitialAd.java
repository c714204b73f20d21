// Stand-in for Facebook Audience Network's InterstitialAd. No full-screen ad can be fetched:
// show() counts as the impression and, the screen having nothing to show, as its dismissal.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true even with nothing loaded, whereas Audience Network's show() returns false when
     * no ad is loaded.
     */
    public boolean show() {
        if (listener != null) {
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
