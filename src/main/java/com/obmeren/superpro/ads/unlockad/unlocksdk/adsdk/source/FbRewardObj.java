/*
 * Empty marker type that FbRewardAdSource casts its ad object to.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class FbRewardObj {
}
