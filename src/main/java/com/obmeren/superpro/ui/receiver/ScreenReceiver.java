/*
 * Listens for the screen unlock and, on each one, asks the unlock ad manager for an ad and shows
 * it when it loads. A static, synchronized register and unregister pair keeps at most one receiver
 * instance, so repeated calls do nothing.
 */
package com.obmeren.superpro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmeren.superpro.ads.unlockad.unlocksdk.DefaultAdEvent;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.unlockad.UnlockAdManager;
import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * The app's receiver of the screen unlock, registered at run time by StatisticsService. At most
 * one is registered at a time.
 */
public class ScreenReceiver extends BroadcastReceiver {
    /**
     * The one registered instance, or null when none is registered; both static methods guard it
     * with the class lock.
     */
    private static ScreenReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new ScreenReceiver();
            // Registers on the application context so the receiver outlives the calling component;
            // unregister uses the same context, as unregistering requires.
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("ScreenReceiver", intent.getAction());
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // On unlock the unlock ad is requested (UnlockAdManager checks its rules) and shown
            // once loaded.
            final Context appContext = context.getApplicationContext();
            UnlockAdManager.getInstance().requestAd(new DefaultAdEvent() {
                // The callback may run after onReceive has returned, so it uses the application
                // context captured above rather than the broadcast's context.
                @Override
                public void onAdLoaded(AdSource adSource, boolean fromCache) {
                    UnlockAdManager.getInstance().showAd(appContext);
                }
            }, 1);
        }
    }
}
