/*
 * Parses a JSON command list into ping, HTTP and page-timing probes, starts them all, and uploads
 * the results once every probe group has reported. A shared counter holds the number of
 * outstanding callbacks: one per ping, one for all HTTP checks together and one for all timing
 * checks. Each callback stores its results and decrements the counter, and the callback that
 * brings it to zero uploads.
 */
package com.base.health.plugin.plugin;

import android.content.Context;

import com.base.health.plugin.command.Callback;
import com.base.health.plugin.command.CommandResponse;
import com.base.health.plugin.command.Executor;
import com.base.health.plugin.http.HttpCheck;
import com.base.health.plugin.http.HttpCheckCallback;
import com.base.health.plugin.http.HttpChecker;
import com.base.health.plugin.http.HttpCommandResult;
import com.base.health.plugin.ping.Ping;
import com.base.health.plugin.ping.PingCommandResult;
import com.base.health.plugin.timing.TimingCallback;
import com.base.health.plugin.timing.TimingCheck;
import com.base.health.plugin.timing.TimingCommandResult;
import com.base.health.plugin.timing.TimingExecutor;
import com.base.health.plugin.utils.HttpUtil;
import com.base.health.plugin.utils.Logger;
import com.base.http.HttpMethod;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the network checks that a diagnosis push names and uploads their results under its id.
 * The extra is a JSON array of commands in the form JSONUtil writes them:
 * {cmd:"ping", domain, count, ttl, interval ms, packet, timeout ms},
 * {cmd:"http", method, url, mock_size, timeout} and {cmd:"timing", url, timeout}.
 */
public class NetChecker {

    private Context context;
    private int id;
    private String extra;

    private List<PingCommandResult> pingResults = new LinkedList<>();
    private List<HttpCommandResult> httpResults = new LinkedList<>();
    private List<TimingCommandResult> timingResults = new LinkedList<>();
    /**
     * Set in check before any probe starts, so an early callback can't reach zero while other
     * probes are still being launched.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    public NetChecker(Context context, int id, String extra) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.extra = extra;
    }

    /**
     * Pings run on the plugin's pool, HTTP checks through the HTTP client and page timings on the
     * main thread; the upload starts when the last of them has ended.
     */
    public void check() throws JSONException {
        // Every command is parsed before any probe starts, so a missing field or a bad method
        // makes check throw before anything has run or been uploaded.
        JSONArray commands = new JSONArray(extra);
        List<Ping> pings = new LinkedList<>();
        HttpChecker httpChecker = new HttpChecker();
        TimingExecutor timingExecutor = new TimingExecutor();
        int httpCount = 0;
        int timingCount = 0;
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.getJSONObject(i);
            String cmd = command.getString("cmd");
            if ("ping".equals(cmd)) {
                // Interval and timeout arrive in ms, but the builder takes seconds: an interval of
                // 1000 becomes 1.0, and a timeout of 4000 becomes a deadline of 4.0.
                pings.add(new Ping.Builder().setHost(command.getString("domain"))
                        .setCount(command.optInt("count", 4))
                        .setTtl(command.optInt("ttl", 128))
                        .setInterval(command.optInt("interval", 1000) / 1000f)
                        .setPacketSize(command.optInt("packet", 56))
                        .setDeadline(command.optInt("timeout", 4000) / 1000f)
                        .build());
            } else if ("http".equals(cmd)) {
                // The method is upper-cased before the enum lookup, so "post" gives POST; a name
                // outside HttpMethod throws IllegalArgumentException.
                HttpCheck httpCheck = new HttpCheck(HttpMethod.valueOf(command.optString("method", "GET").toUpperCase()),
                        command.getString("url"), command.optInt("mock_size"));
                // Without a "timeout" the check keeps its own default.
                httpCheck.setTimeout(command.optInt("timeout", httpCheck.getTimeout()));
                httpChecker.addCheck(httpCheck);
                httpCount++;
            } else if ("timing".equals(cmd)) {
                timingExecutor.addCheck(new TimingCheck(command.getString("url"), command.optInt("timeout", 10000)));
                timingCount++;
            } else {
                // Unknown commands are logged and skipped, and they add nothing to the pending
                // count.
                Logger.log("未知的检测命令:" + cmd);
            }
        }

        // Example: three pings, two HTTP checks and no timing check give 3 + 1 + 0 = 4. With no
        // recognised command the count is 0, no callback runs and nothing is uploaded.
        pendingCount.set(pings.size() + (httpCount > 0 ? 1 : 0) + (timingCount > 0 ? 1 : 0));
        for (Ping ping : pings) {
            Executor.getInstance().execute(ping, new Callback<PingCommandResult>() {
                @Override
                public void onResult(CommandResponse<PingCommandResult> response) {
                    if (response.getResult() != null) {
                        // Ping callbacks can run concurrently on the pool, so adds to this list
                        // are locked.
                        synchronized (pingResults) {
                            pingResults.add(response.getResult());
                        }
                    }
                    // Called even when a ping gave no result, so a failed ping still counts down.
                    onCheckFinished();
                }
            });
        }
        if (httpCount > 0) {
            httpChecker.startCheck(context, new HttpCheckCallback() {
                @Override
                public void onResults(List<HttpCommandResult> resultList) {
                    // The count reserves one decrement for all HTTP checks, so this callback is
                    // expected once, with the whole list.
                    httpResults.addAll(resultList);
                    onCheckFinished();
                }
            });
        }
        if (timingCount > 0) {
            timingExecutor.start(context, new TimingCallback() {
                @Override
                public void onResult(List<TimingCommandResult> results) {
                    timingResults.addAll(results);
                    onCheckFinished();
                }
            });
        }
    }

    private void onCheckFinished() {
        // decrementAndGet lets exactly one caller see 0, so the upload runs once, on whichever
        // thread finished last.
        if (pendingCount.decrementAndGet() == 0) {
            HttpUtil.upload(context, id, pingResults, httpResults, timingResults);
        }
    }
}
