/*
 * Empty marker type that UnityAdSource casts its ad object to.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source;

public class UnityAdObj {
}
