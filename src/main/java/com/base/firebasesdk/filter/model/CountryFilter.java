/*
 * Its name comes from VersionFilter's package, so both must share that package.
 */
package com.base.firebasesdk.filter.model;

public class CountryFilter extends BasicFilter {
    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".CountryFilter";

        return className;
    }
}
