/*
 * Maps a rule type string to a filter's fully qualified class name and loads that class by
 * reflection; setFilterType must be called before loadFilterClass, since className starts empty.
 */
package com.base.firebasesdk.filter.model;

import android.content.Context;

import com.base.firebasesdk.utils.LogUtil;

public class BaseFilter {
    /**
     * Static, so it is shared by every filter instance and replaced on each setFilterType call.
     */
    protected static Context appContext;
    protected String className = "";

    public Class<?> loadFilterClass() {
        Class<?> filterClass = null;
        LogUtil.logInfo("类名："+className);
        try {
            // An unmatched type leaves className empty, so no class is found, the error is logged
            // and null is returned.
            filterClass = Class.forName(this.className);
        } catch (ClassNotFoundException e) {
            LogUtil.logError(e.getMessage());
            e.printStackTrace();
        }
        return filterClass;
    }
    /**
     * 根据 Type 类型设置过滤器类名
     * 
     */
    public void setFilterType(String filterType,Context context) {

        this.appContext = context;
        // Matching is exact and case-sensitive, so "Version" selects nothing; a null filterType
        // throws NullPointerException.
        if (filterType.equals("version")) {
            this.className = com.base.firebasesdk.filter.model.VersionFilter.getFilterName();

        } else if (filterType.equals("country")) {
            this.className = com.base.firebasesdk.filter.model.CountryFilter.getFilterName();

        } else if (filterType.equals("lang")) {
            this.className = com.base.firebasesdk.filter.model.LangFilter.getFilterName();

        } else if (filterType.equals("did")) {
            this.className = com.base.firebasesdk.filter.model.DidFilter.getFilterName();

        } else if (filterType.equals("rnd")) {
            this.className = com.base.firebasesdk.filter.model.RndFilter.getFilterName();
        }else if (filterType.equals("package")){
            this.className = PackageFilter.getFilterName(); 
        }
    }
}
