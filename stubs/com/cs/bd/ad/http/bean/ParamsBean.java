// Stand-in for the maker's ad SDK: the options of a click-url resolution.
package com.cs.bd.ad.http.bean;

public class ParamsBean {
    private int uaSwitcher;
    private int finalGpJump;
    private int uaType;

    public void setUASwitcher(int uaSwitcher) {
        this.uaSwitcher = uaSwitcher;
    }

    public void setFinalGpJump(int finalGpJump) {
        this.finalGpJump = finalGpJump;
    }

    public void setUAType(int uaType) {
        this.uaType = uaType;
    }
}
