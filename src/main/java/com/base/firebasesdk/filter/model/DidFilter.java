/*
 * Range filter applied to the device id's remainder modulo the configured prime.
 */
package com.base.firebasesdk.filter.model;

public class DidFilter extends RandomFilter{
    public static String getFilterName() {
        String className = VersionFilter.class.getPackage().getName();
        className += ".DidFilter";
        return className;
    }
}
