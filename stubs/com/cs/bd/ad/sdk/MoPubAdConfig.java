// Stand-in for the maker's ad SDK: MoPub options of a load.
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    public String mKeyWords;
    public MoPubNativeConfig nativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig nativeConfig) {
        this.nativeConfig = nativeConfig;
        return this;
    }
}
