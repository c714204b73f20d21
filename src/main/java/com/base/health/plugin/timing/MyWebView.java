/*
 * Funnels every end-of-load report, whether it comes from page script, a load error or the
 * timeout, through one bridge. The bridge posts each report to the main thread and lets only the
 * first one reach the listener.
 */
package com.base.health.plugin.timing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView that hands the end of its page load to an AndroidObject. The page's script reaches it
 * as "AndroidObject"; its client reports errors and the timeout the same way. Only the first
 * report is passed on, always on the main thread.
 */
public class MyWebView extends WebView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AndroidObject androidObject;
    /**
     * Read and written only inside main-thread runnables, so the first-report check needs no lock.
     */
    private boolean reported = false;

    final AndroidObject bridge = new AndroidObject() {
        @JavascriptInterface
        @Override
        public void onError(final String errorMessage) {
            // Calls on a JavascriptInterface method arrive on a WebView background thread, hence
            // the hop to the main looper before reporting.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (report()) {
                        androidObject.onError(errorMessage);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void onTiming(final String timingResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (report()) {
                        androidObject.onTiming(timingResult);
                    }
                }
            });
        }
    };

    public MyWebView(Context context) {
        super(context);
        // Added in the constructor so that it is in place before the first page is loaded.
        addJavascriptInterface(bridge, "AndroidObject");
    }

    public void setAndroidObject(AndroidObject androidObject) {
        this.androidObject = androidObject;
    }

    private boolean report() {
        // With no listener set yet, the report is dropped and reported stays false, so a later
        // report can still pass once a listener is set.
        if (reported || androidObject == null) {
            return false;
        }
        reported = true;
        return true;
    }
}
