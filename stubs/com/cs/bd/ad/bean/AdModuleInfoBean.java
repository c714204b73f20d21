// Stand-in for the maker's ad SDK: the answer to one load, either an ad network's ad (type 2, in
// the SDK ad source bean) or the SDK's own ads (the ad info list).
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
    public static final int AD_TYPE_SDK = 2;
    public static final int AD_TYPE_OWN = 1;

    private final int adType;
    private final BaseModuleDataItemBean moduleDataItemBean;
    private final SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;
    private final List<AdInfoBean> adInfoList;

    public AdModuleInfoBean(int adType, BaseModuleDataItemBean moduleDataItemBean,
                            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean, List<AdInfoBean> adInfoList) {
        this.adType = adType;
        this.moduleDataItemBean = moduleDataItemBean;
        this.sdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
        this.adInfoList = adInfoList;
    }

    public int getAdType() {
        return adType;
    }

    public int getVirtualModuleId() {
        return moduleDataItemBean.getVirtualModuleId();
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return adInfoList;
    }
}
