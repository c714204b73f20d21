/*
 * Drives the page of one timing probe. It arms a timeout on the first page start, injects a script
 * after the load that calls the view's bridge, and sends load errors to that bridge too, which
 * keeps only the first report.
 */
package com.base.health.plugin.timing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reads performance.timing once the page has loaded and hands it to the view's AndroidObject; a
 * load error, or no timing within the timeout from the page's start, ends the check with an error.
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * Loaded as a URL so that it runs inside the page, where the bridge is known as
     * "AndroidObject".
     */
    private static final String TIMING_SCRIPT = "javascript:AndroidObject.onTiming(JSON.stringify(window.performance.timing));";

    private int timeout;
    private boolean started = false;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        // Only the first start arms the timer, so redirects don't extend the limit. The timer is
        // never cancelled; after a success, its late "timeout" is dropped by the bridge.
        if (!started) {
            started = true;
            // The delay is the value from setTimeout, or 0 if it was never called.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MyWebView) view).bridge.onError("timeout");
                }
            }, timeout);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl(TIMING_SCRIPT);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ((MyWebView) view).bridge.onError(description);
    }
}
