/*
 * Holds comma-separated include and exclude lists and matches one value against them exactly; an
 * empty include list admits everything and an empty exclude list excludes nothing.
 */
package com.base.firebasesdk.filter.model;

import android.content.Context;
import android.text.TextUtils;

public class BasicFilter extends BaseFilter {
    protected String includeRules = "";
    protected String excludeRules = "";
    public void setIncludeRules(String str){
        this.includeRules = str;
    }
    public void setExcludeRules(String str){
        this.excludeRules = str;
    }
    public boolean isIncluded(Context context,String appValue){
        if (!TextUtils.isEmpty(includeRules)) {
            // Entries are not trimmed and matching is case-sensitive, so "US, CN" holds " CN",
            // which does not match "CN"; empty entries such as those from ",," are skipped.
            // appValue must be non-null once a non-empty entry is compared.
            String[] rules = includeRules.split(",");
            for (int i = 0; i < rules.length; i++) {
                if (!TextUtils.isEmpty(rules[i])) {
                    if (appValue.equals(rules[i]))
                        return true;
                }
            }
            return false;
        }else {
            return true;
        }
    }
    public boolean isExcluded(Context context,String appValue){
        if (!TextUtils.isEmpty(excludeRules)) {
            String[] rules = excludeRules.split(",");
            for (int i = 0; i < rules.length; i++) {
                if (!TextUtils.isEmpty(rules[i])) {
                    if (appValue.equals(rules[i]))
                        return true;
                }
            }
            return false;
        }else {
            return false;
        }
    }
}
