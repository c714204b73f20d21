/*
 * Holds six ad type names in a fixed order; the final modifier fixes only the array reference, so
 * its entries can still be reassigned.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

public class AdConstants {

    public static final String[] adTypes = new String[]{
            "unlock",
            "reward",
            "banner",
            "scene",
            "float",
            "extra"
    };
}
