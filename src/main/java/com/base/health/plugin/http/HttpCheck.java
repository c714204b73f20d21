/*
 * Describes one HTTP probe for HttpChecker: the method, the URL, the body size that HttpChecker
 * turns into a payload, and a connect timeout that defaults to 10000.
 */
package com.base.health.plugin.http;

import com.base.http.HttpMethod;

public class HttpCheck {
    private HttpMethod method;
    private String url;
    private int bodyLength = 0;
    private int timeout = 10000;

    public HttpCheck(HttpMethod method, String url, int bodyLength) {
        this.method = method;
        this.url = url;
        this.bodyLength = bodyLength;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    @Override
    public String toString() {
        return String.format("Method = %s , Url = %s , Timeout = %d , bodyLength = %d", method + "", url, timeout, bodyLength);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Call this before HttpChecker.startCheck, which reads the timeout while it builds the request
     * and copies it into the result.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
