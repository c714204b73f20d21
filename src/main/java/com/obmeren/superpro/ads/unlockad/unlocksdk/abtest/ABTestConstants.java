/*
 * Declares no members; ABTestManager defines its separators and preference keys itself.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.abtest;

public class ABTestConstants {
}
