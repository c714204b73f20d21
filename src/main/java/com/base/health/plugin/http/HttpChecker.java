/*
 * Runs a batch of HTTP checks asynchronously and reports all results together. addCheck queues
 * each check and raises a shared pending counter. startCheck then builds one request per check,
 * records the check's settings in an HttpCommandResult, and enqueues the request on the shared
 * HttpClient. Each success or failure callback fills in its result and lowers the counter. The
 * callback that brings the counter to zero passes the whole results list to the caller's callback.
 */
package com.base.health.plugin.http;

import android.content.Context;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;
import com.base.http.common.Machine;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpChecker {

    private static HttpClient httpClient = HttpClient.getInstance();
    /**
     * Atomic so that concurrent callbacks each get a distinct decremented value; only one of them
     * sees zero and reports.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private List<HttpCheck> checks = new LinkedList<>();
    /**
     * Results are added in check order, so index n matches the nth added check.
     */
    private List<HttpCommandResult> results = new LinkedList<>();

    public HttpChecker addCheck(HttpCheck httpCheck) {
        // Null checks are skipped and never counted.
        if (httpCheck != null) {
            checks.add(httpCheck);
            pendingCount.addAndGet(1);
        }
        return this;
    }

    private Context context;

    public HttpChecker() {
    }

    public void startCheck(Context context, HttpCheckCallback callback) {
        // Stored for buildRequest, which reads it for the device id header. It is therefore set
        // before any request is built.
        this.context = context;
        // With no checks the callback is never invoked.
        if (checks == null || checks.size() <= 0) {
            return;
        }
        for (HttpCheck httpCheck : checks) {
            final Request request = buildRequest(httpCheck);
            final HttpCommandResult result = new HttpCommandResult();
            results.add(result);
            result.setUrl(httpCheck.getUrl());
            result.setMethod(httpCheck.getMethod() + "");
            result.setUrl(httpCheck.getUrl());
            result.setBodyLength(httpCheck.getBodyLength());
            result.setTimeout(httpCheck.getTimeout());
            // Elapsed time runs from just before the call is created until onResponse. A failed
            // check keeps elapsed time 0.
            final long startTime = System.currentTimeMillis();
            AsyncCall call = new AsyncCall(request, new HttpCallback() {
                @Override
                public void onResponse(Response response) {
                    long executeTime = System.currentTimeMillis() - startTime;
                    result.setElapsedTime((int) executeTime);
                    // Status 1 marks any response, whatever its status code; the code itself is
                    // stored separately.
                    result.setStatus(1);
                    result.setResponseCode(response.getStatusCode());
                    // Response length is the length of the body as text.
                    result.setResponseLength(response.getBody().length());
                    // Whichever callback, success or failure, brings the count to zero delivers
                    // the full list.
                    if (pendingCount.decrementAndGet() == 0) {
                        callback.onResults(results);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    result.setExceptionName(e.getClass().getSimpleName());
                    // Status 0 marks a failure. Only the exception's simple class name is kept,
                    // not its message.
                    result.setStatus(0);
                    if (pendingCount.decrementAndGet() == 0) {
                        callback.onResults(results);
                    }
                }
            });
            httpClient.enqueue(call);
        }
    }

    private Request buildRequest(HttpCheck httpCheck) {
        String payload = buildPayload(httpCheck.getBodyLength());
        // Each request carries a fresh random request id and the device and OS headers. It also
        // uses the check's URL, method and connect timeout, and a body of digits sized by
        // bodyLength.
        return new Request.Builder()
                .setUserAgent("health-plugin/1.0.1" + " " + Request.userAgent)
                .addHeader("X-Client-Did", Machine.getDeviceId(context))
                .addHeader("X-Client-Model", Machine.getDeviceModel())
                .addHeader("X-Request-Id", UUID.randomUUID().toString())
                .addHeader("X-System-Version", Machine.getOsVersion())
                .setUrl(httpCheck.getUrl())
                .setMethod(httpCheck.getMethod())
                .setConnectTimeout(httpCheck.getTimeout())
                .setBody(payload)
                .build();
    }

    private String buildPayload(int bodyLength) {
        StringBuilder payloadBuilder = new StringBuilder();
        String payloadSeed = "1234567890";
        // The payload is bodyLength times 1024, halved, rounded down to whole copies of the
        // 10-character seed. For example, bodyLength 2 gives 1024, which makes 102 copies and a
        // 1020-character body. bodyLength 0 gives an empty body.
        int payloadCharCount = bodyLength * 1024 / 2;
        int payloadCounts = payloadCharCount / payloadSeed.length();
        for (int i = 0; i < payloadCounts; i++) {
            payloadBuilder.append(payloadSeed);
        }
        return payloadBuilder.toString();
    }

}
