// Stand-in for the maker's ad SDK: how MoPub native ads of a load are rendered.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    public final MoPubStaticNativeAdRenderer renderer;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object adPositioning) {
        this.renderer = renderer;
    }
}
