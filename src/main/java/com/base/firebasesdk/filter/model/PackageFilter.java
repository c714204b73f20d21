/*
 * Decides whether a device qualifies by the packages installed on it. getPackageList reads the
 * names, and the two list checks pass each name to the single-package checks of BasicFilter,
 * stopping at the first match.
 */
package com.base.firebasesdk.filter.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules are comma-separated package names, matched against the packages installed on this device:
 * included when any include rule is installed, excluded when any exclude rule is.
 */
public class PackageFilter extends BasicFilter {

    /**
     * The name is the package name of VersionFilter with ".PackageFilter" appended.
     */
    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".PackageFilter";
        return className;
    }

    /**
     * The installed packages, read through the context the last setFilterType stored.
     */
    public static List<String> getPackageList() {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public boolean isIncluded(Context context, List<String> packages) {
        // With no include rules every device passes, even one whose package list is empty.
        if (includeRules.isEmpty()) {
            return true;
        }
        for (String pkg : packages) {
            if (isIncluded(context, pkg)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExcluded(Context context, List<String> packages) {
        // There is no shortcut for empty rules here, and an empty package list always gives false.
        for (String pkg : packages) {
            if (isExcluded(context, pkg)) {
                return true;
            }
        }
        return false;
    }
}
