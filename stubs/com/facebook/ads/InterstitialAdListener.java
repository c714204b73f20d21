// Stand-in for Facebook Audience Network: an interstitial's callbacks, with its dismissal.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);
}
