/*
 * Logs ad lifecycle events through LogPrint when logging is enabled, by overriding the
 * DefaultLifeCycle callbacks; load results and start events are ignored. Callbacks that carry a
 * source print AdSource.toString, which includes the ad object, ids, type and destroyed flag.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.test;

import android.os.Handler;
import android.os.Looper;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle.DefaultLifeCycle;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class AdLibraryTest extends DefaultLifeCycle {

    /**
     * Read once when the class loads, so later changes to LogPrint's disabled state do not affect
     * this listener.
     */
    public static final boolean debug = !LogPrint.isDisabled();

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread reports the
     * event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAdLoadResult(int result, String resultInfo, AdConfiguration config) {
    }

    @Override
    public void onAdFail(int result, String msg, AdConfiguration config) {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdFail---" + msg + "---" + result);
        }
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdShowed(AdConfiguration config, AdSource ad) {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdShow---" + ad.toString());
        }
    }


    @Override
    public void onAdInfoFinish(int typeId, AdSource source, boolean result, AdConfiguration config) {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdFinish---" + source.toString());
        }

        // Posts an empty task to the main thread after logging; it runs nothing.
        handler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onAdClicked(AdConfiguration config, AdSource ad) {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdClick---" + ad.toString());
        }
    }

    @Override
    public void onAdClosed(AdConfiguration config, AdSource ad) {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdClose---" + ad.toString());
        }
    }

    @Override
    public void onAdEnd() {
        if (debug) {
            LogPrint.info("AdLibraryTest", "onAdDestroy---");
        }
    }


}
