/*
 * Stores the raw timing marks of one load and derives phase durations from them on each call.
 * Nothing is cached, so setting a mark changes every span that uses it.
 */
package com.base.health.plugin.timing;

/**
 * Outcome of one page load. The marks are performance.timing values (epoch ms); each reported
 * time is the span between two of them. Status is 1 when the timing arrived, 0 on error or timeout.
 */
public class TimingCommandResult {
    private String url;
    private int timeout;
    private int status;
    private String exception;

    /**
     * Marks that are never set stay 0, so every span built from them comes out 0.
     */
    private long domainLookupStart;
    private long domainLookupEnd;
    private long connectStart;
    private long connectEnd;
    private long secureConnectionStart;
    private long requestStart;
    private long responseStart;
    private long responseEnd;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setDomainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
    }

    public void setDomainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setSecureConnectionStart(long secureConnectionStart) {
        this.secureConnectionStart = secureConnectionStart;
    }

    public void setRequestStart(long requestStart) {
        this.requestStart = requestStart;
    }

    public void setResponseStart(long responseStart) {
        this.responseStart = responseStart;
    }

    public void setResponseEnd(long responseEnd) {
        this.responseEnd = responseEnd;
    }

    public long getDnsLookupTime() {
        // Example: a lookup from 1000 to 1020 gives 20 ms; a reused connection gives equal marks
        // and 0.
        return domainLookupEnd - domainLookupStart;
    }

    public long getConnectTime() {
        // Includes the TLS handshake, which lies between connectStart and connectEnd.
        return connectEnd - connectStart;
    }

    /**
     * secureConnectionStart is 0 for plain http, which gives 0 here.
     */
    public long getSecureConnectTime() {
        // Example: connectStart 1020, secureConnectionStart 1035 and connectEnd 1080 give a
        // connect time of 60 ms and a secure time of 45 ms.
        return secureConnectionStart > 0 ? connectEnd - secureConnectionStart : 0;
    }

    public long getRequestTime() {
        // The time from sending the request to the first response byte.
        return responseStart - requestStart;
    }

    public long getResponseTime() {
        return responseEnd - responseStart;
    }

    public long getTotalTime() {
        // Runs from lookup start to the last response byte, so 1000 to 1250 gives 250 ms; anything
        // before the lookup is left out.
        return responseEnd - domainLookupStart;
    }
}
