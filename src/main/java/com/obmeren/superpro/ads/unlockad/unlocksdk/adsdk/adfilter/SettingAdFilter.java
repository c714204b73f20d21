/*
 * Gates an ad on a boolean stored in shared preferences under key, with defaultValue used when
 * nothing is stored. If requiredValue is true, a stored true rejects. If requiredValue is false, a
 * stored false rejects. Unless saveDefault is set, the stored value is reset to the default when
 * the key is not from the same day.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdSdkUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;

/**
 * 针对于过滤设置项的。
 */
public class SettingAdFilter extends DecodeAdFilter {
    private boolean requiredValue;
    //当没有存值时，默认值。
    private boolean defaultValue;
    //为 false 时写入默认值。
    private boolean saveDefault;
    //用来区别所属设置项
    private String key;

    @Override
    public boolean isAllowed() {
        boolean result;
        // Resetting before reading means a setting changed on an earlier day reverts to the
        // default first.
        if (!saveDefault && !AdSdkUtils.isSameDay(key)) {
            SharedPreferenceManager.getInstance().putBoolean(key, defaultValue);
        }
        // For example, with requiredValue false and defaultValue true, an unset key passes on to
        // the next filter.
        if (requiredValue) {
            boolean setState = SharedPreferenceManager.getInstance().getBoolean(key, defaultValue);
            if (setState) {
                if (AdModule.logEnabled)
                    LogPrint.debug("AdFilter", "已经设置过关闭" + key);
                setReason("不满足设置项");
                return false;
            }
        } else {
            boolean enabled = SharedPreferenceManager.getInstance().getBoolean(key, defaultValue);
            if (!enabled) {
                if (AdModule.logEnabled)
                    LogPrint.info("AdFilter", "不启动该功能" + key);
                setReason("不满足设置项");
                return false;
            }
        }
        result = super.isAllowed();
        return result;
    }

    protected SettingAdFilter() {
        super(null);
    }
}
