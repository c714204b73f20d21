/*
 * Empty marker type that AdmobRewardAdSource casts its ad object to.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class AdmobRewardObj {
}
