/*
 * Range filter applied to a fresh random number below the configured prime.
 */
package com.base.firebasesdk.filter.model;

public class RndFilter extends RandomFilter{
    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".RndFilter";

        return className;
    }
}
