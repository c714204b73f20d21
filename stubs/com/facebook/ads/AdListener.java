// Stand-in for Facebook Audience Network: the callbacks an ad gives its owner.
package com.facebook.ads;

public interface AdListener {
    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
