/*
 * Declares an empty interface with no constants or methods.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

public interface SharedPreferenceConstant {
}
