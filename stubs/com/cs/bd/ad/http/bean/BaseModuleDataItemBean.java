// Stand-in for the maker's ad SDK: the ad module a load was made for.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private final int virtualModuleId;

    public BaseModuleDataItemBean(int virtualModuleId) {
        this.virtualModuleId = virtualModuleId;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    /** The remark the SDK's show statistics carry: here the module id. */
    public String getStatistics105Remark() {
        return String.valueOf(virtualModuleId);
    }
}
