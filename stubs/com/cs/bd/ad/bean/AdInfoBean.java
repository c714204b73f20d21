// Stand-in for the maker's ad SDK (com.cs.bd.ad; not served, its ad server can't be had): one of
// the SDK's own ads, its texts and image urls.
package com.cs.bd.ad.bean;

public class AdInfoBean {
    private final String name;
    private final String remdMsg;
    private final String icon;
    private final String banner;
    private final String bannerTitle;

    public AdInfoBean(String name, String remdMsg, String icon, String banner, String bannerTitle) {
        this.name = name;
        this.remdMsg = remdMsg;
        this.icon = icon;
        this.banner = banner;
        this.bannerTitle = bannerTitle;
    }

    public String getName() {
        return name;
    }

    public String getRemdMsg() {
        return remdMsg;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }
}
