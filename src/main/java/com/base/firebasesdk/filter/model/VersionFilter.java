/*
 * Extends the exact include and exclude lists with an optional minimum and maximum app version
 * code, both inclusive.
 */
package com.base.firebasesdk.filter.model;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.common.Machine;

public class VersionFilter extends BasicFilter {
    private String minVersion = "";
    private String maxVersion = "";

    public void setMinVersion(String str){
        this.minVersion = str;
    }
    public void setMaxVersion(String str){
        this.maxVersion = str;
    }
    /**
     * Reads the version code itself, so it does not depend on any value passed to isIncluded. Each
     * bound is used only when set: code 25 passes min "20" alone, fails max "24" alone, and passes
     * "20".."30"; a non-numeric bound throws NumberFormatException.
     */
    public boolean isVersionInRange(Context context){
        if (TextUtils.isEmpty(maxVersion) && TextUtils.isEmpty(minVersion)) {
            return true;
        }
        int versionCode = Machine.getVersionCode(context);
        if (!TextUtils.isEmpty(minVersion) && TextUtils.isEmpty(maxVersion)) {
            return (versionCode >= Integer.parseInt(minVersion));
        } else if (TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(maxVersion)) {
            return (versionCode <= Integer.parseInt(maxVersion));
        } else if (!TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(maxVersion)) {
            return (versionCode >= Integer.parseInt(minVersion) && versionCode <= Integer.parseInt(maxVersion));
        } else {
            return false;
        }
    }

    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".VersionFilter";

        return className;
    }
}
