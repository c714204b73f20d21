/*
 * Carries one HTTP check's settings and outcome as HttpChecker fills them in. Method, URL, body
 * size and timeout are copied from the check. Status, response code, response length, exception
 * name and elapsed time come from the request callbacks.
 */
package com.base.health.plugin.http;

public class HttpCommandResult {
    //Cmd
    private String type = "cmd";
    //http
    private String method;
    private String url;
    private int bodyLength;
    /**
     * Defaults to the same 10000 as HttpCheck; HttpChecker overwrites it with the check's own
     * value.
     */
    private int timeout = 10000;
    //return code
    private int status;
    /**
     * Fields set only in onResponse keep 0 after a failure, and exceptionName stays null after a
     * success.
     */
    private int responseCode;
    private String exceptionName;
    private int responseLength;
    /**
     * Milliseconds from just before the call was created until the response arrived.
     */
    private int elapsedTime;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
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

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public int getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(int responseLength) {
        this.responseLength = responseLength;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
