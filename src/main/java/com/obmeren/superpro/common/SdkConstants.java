/*
 * Exposes a fixed SDK version string, always "1".
 */
package com.obmeren.superpro.common;

public class SdkConstants {

    public static String getSdkVersion() {
        return "1";
    }
}
