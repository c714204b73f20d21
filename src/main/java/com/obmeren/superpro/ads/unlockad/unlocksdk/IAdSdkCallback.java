/*
 * Declares no methods; DefaultAdEvent is the shown implementation.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk;

public interface IAdSdkCallback {
}
