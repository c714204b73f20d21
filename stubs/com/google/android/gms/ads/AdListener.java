// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad gives its owner.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
