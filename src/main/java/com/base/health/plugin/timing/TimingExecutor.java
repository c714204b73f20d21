/*
 * Measures page-load timing for a queue of URLs by loading each one in a hidden WebView and
 * collecting one TimingCommandResult per check. addCheck queues checks and raises pendingCount.
 * start stores the context and callback, then posts one main-thread message per check index. Each
 * message runs runCheck, whose JavaScript bridge reports either timing JSON or an error. The first
 * report for a check records its result and calls onCheckFinished; at zero pending the callback
 * gets all results, so every addCheck call must come before start.
 */
package com.base.health.plugin.timing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;

import com.base.health.plugin.utils.CollectionUtil;
import com.base.health.plugin.utils.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingExecutor {

    /**
     * Bound to the main looper so every WebView is created, configured and loaded on the main
     * thread, which WebView requires. Code 3 with the "run_index" key is exactly what
     * scheduleCheck sends; any other code falls through to the default handling.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 3:
                    Bundle bundle = message.getData();
                    int index = bundle.getInt("run_index");
                    runCheck(index);
                    break;

                default:
                    super.handleMessage(message);
                    break;
            }
        }
    };

    private Context context;
    private TimingCallback callback;

    /**
     * Read by index when each message is handled, so it must not change between start and the last
     * runCheck; onCheckFinished empties it once every check has reported.
     */
    private List<TimingCheck> checks = new LinkedList<>();
    /**
     * Filled in completion order, not queue order, and handed to the callback as this same list.
     */
    private List<TimingCommandResult> results = new LinkedList<>();

    /**
     * Counts checks still waiting for a report; it grows by one per non-null addCheck, and the
     * callback fires when it drops back to zero.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    public TimingExecutor addCheck(TimingCheck check) {
        if (check != null) {
            checks.add(check);
            pendingCount.addAndGet(1);
        }
        return this;
    }

    /**
     * The context and callback are stored before any message is posted because runCheck and
     * onCheckFinished read them later on the main thread. With an empty list nothing is scheduled
     * and the callback is never called.
     */
    public void start(Context context, TimingCallback callback) {
        this.context = context;
        this.callback = callback;
        if (checks != null && checks.size() > 0) {
            for (int i = 0; i < checks.size(); i++) {
                TimingCheck check = checks.get(i);
                if (check != null) {
                    scheduleCheck(i);
                }
            }
        }
    }

    /**
     * Only the index travels in the message; the check is looked up again in runCheck.
     */
    private void scheduleCheck(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("run_index", index);
        Message message = new Message();
        message.what = 3;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void runCheck(int index) {
        // The bounds check makes a message whose index no longer fits the list do nothing, for
        // example after onCheckFinished has cleared it.
        if (checks != null && checks.size() > 0 && index < checks.size()) {
            TimingCheck check = checks.get(index);
            if (check != null) {

                final MyWebView webView = new MyWebView(context);
                Logger.log("初始化的WebView: hashcode=" + webView.hashCode() + "\ttoString()=" + webView.toString());
                webView.setVisibility(View.GONE);

                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                // No cache, so each load is a fresh network fetch rather than cached content, and
                // images are not fetched automatically.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setLoadsImagesAutomatically(false);

                MyWebViewClient client = new MyWebViewClient();
                client.setTimeout(check.getTimeout());
                webView.setWebViewClient(client);

                final TimingCommandResult result = new TimingCommandResult();
                result.setTimeout(check.getTimeout());
                result.setUrl(check.getUrl());

                // Both bridge callbacks share one result object per check. The contains check lets
                // only the first report add the result and count down, so a second report still
                // changes the stored result's fields but never decrements pendingCount again.
                webView.setAndroidObject(new AndroidObject() {
                    @Override
                    public void onError(String errorMessage) {
                        Logger.log("AndroidObject,错误信息:" + errorMessage);
                        result.setStatus(0);
                        result.setException(errorMessage);
                        if (!results.contains(result)) {
                            results.add(result);
                            onCheckFinished();
                        }
                    }

                    @Override
                    public void onTiming(String timingResult) {
                        Logger.log("AndroidObject,Timing信息:" + timingResult);
                        parseTiming(timingResult, result);
                        if (!results.contains(result)) {
                            Logger.log("mTimingCommandResult不包含result , mTimingCommandResult.size()=" + results.size() + "\tAtomicInteger=" + pendingCount.get());
                            results.add(result);
                            onCheckFinished();
                        } else {
                            Logger.log("mTimingCommandResult包含result");
                        }
                    }
                });

                webView.loadUrl(check.getUrl());
            }
        }
    }

    private void onCheckFinished() {
        // Called once per reporting check: with three checks the counter goes 3, 2, 1, 0, and only
        // the call that reaches 0 clears the checks and fires the callback.
        pendingCount.decrementAndGet();
        Logger.log("减小AtomicInteger , AtomicInteger=" + pendingCount.get());
        if (pendingCount.get() == 0) {
            Logger.log("AtomicInteger==0 , 全部TimingCheck执行结束，回调TimingCallback");
            CollectionUtil.clear(checks);
            callback.onResult(results);
        }
    }

    /**
     * Status 1 is set before the eight fields are read as longs, so a missing or non-numeric key
     * switches it to 0 with the exception's simple class name, while fields read before the
     * failure keep their values.
     */
    private void parseTiming(String timingResult, TimingCommandResult result) {
        try {
            JSONObject root = new JSONObject(timingResult);
            if (root != null) {
                result.setStatus(1);
                result.setDomainLookupStart(root.getLong("domainLookupStart"));
                result.setDomainLookupEnd(root.getLong("domainLookupEnd"));
                result.setConnectStart(root.getLong("connectStart"));
                result.setConnectEnd(root.getLong("connectEnd"));
                result.setSecureConnectionStart(root.getLong("secureConnectionStart"));
                result.setRequestStart(root.getLong("requestStart"));
                result.setResponseStart(root.getLong("responseStart"));
                result.setResponseEnd(root.getLong("responseEnd"));
            }
        } catch (JSONException e) {
            result.setStatus(0);
            result.setException(e.getClass().getSimpleName());
            e.printStackTrace();
        }
    }
}
