/*
 * Include and exclude lists matched exactly against the device language string.
 */
package com.base.firebasesdk.filter.model;

public class LangFilter extends BasicFilter {
    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".LangFilter";

        return className;
    }
}
