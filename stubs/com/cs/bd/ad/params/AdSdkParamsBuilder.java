// Stand-in for the maker's ad SDK: the parameters of one load.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.FacebookAdConfig;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {
    public final Context context;
    public final int virtualModuleId;
    public final String buyChannel;
    public final Integer userType;
    public final String tabCategory;
    public final AdSdkManager.ILoadAdvertDataListener listener;
    public final AdSdkManager.IAdControlInterceptor adControlInterceptor;
    public final int cdays;
    public final AdSet filterAdSourceArray;
    public final AdSet supportAdTypeArray;
    public final MoPubAdConfig moPubAdConfig;

    private AdSdkParamsBuilder(Builder builder) {
        context = builder.context;
        virtualModuleId = builder.virtualModuleId;
        buyChannel = builder.buyChannel;
        userType = builder.userType;
        tabCategory = builder.tabCategory;
        listener = builder.listener;
        adControlInterceptor = builder.adControlInterceptor;
        cdays = builder.cdays;
        filterAdSourceArray = builder.filterAdSourceArray;
        supportAdTypeArray = builder.supportAdTypeArray;
        moPubAdConfig = builder.moPubAdConfig;
    }

    public static class Builder {
        private final Context context;
        private final int virtualModuleId;
        private final String buyChannel;
        private final Integer userType;
        private final String tabCategory;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor adControlInterceptor;
        private int cdays;
        private AdSet filterAdSourceArray;
        private AdSet supportAdTypeArray;
        private MoPubAdConfig moPubAdConfig;

        public Builder(Context context, int virtualModuleId, String buyChannel, Integer userType,
                       String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.buyChannel = buyChannel;
            this.userType = userType;
            this.tabCategory = tabCategory;
            this.listener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            adControlInterceptor = interceptor;
            return this;
        }

        public Builder cdays(int cdays) {
            this.cdays = cdays;
            return this;
        }

        public Builder filterAdSourceArray(AdSet adSet) {
            filterAdSourceArray = adSet;
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            supportAdTypeArray = adSet;
            return this;
        }

        public Builder facebookAdConfig(FacebookAdConfig config) {
            return this;
        }

        public Builder admobAdConfig(AdmobAdConfig config) {
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            moPubAdConfig = config;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader loader) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
