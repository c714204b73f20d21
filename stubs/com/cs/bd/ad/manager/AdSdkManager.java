// Stand-in for the maker's ad SDK: the callbacks of a load.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public class AdSdkManager {
    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);
    }

    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean moduleDataItemBean);
    }
}
