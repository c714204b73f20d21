/*
 * Bean describing one finished HTTP request for the report cache. ReportUtil converts it to and
 * from JSON, and two results count as the same when they share uri and statusCode.
 */
package com.base.http.report;

/**
 @class   记录http请求结果的类
 */
public class HttpResult {
    private int status;             //状态信息
    private String method;          //请求方法
    private String uri;             //请求url
    private int statusCode;         //http返回的状态码
    private String exception;       //exception信息
    private int responseTime;       //请求时间
    /**
     * Held in bytes here, but written to JSON as bytes / 1024 and multiplied by 1024 when read
     * back. Example: 3000 bytes returns as 2048.
     */
    private int responseBodySize;       //http返回的内容大小 字节
    /**
     * Written to JSON only when the size is non-zero and at most 2 in whole kilobytes.
     */
    private String responseBody;    //请求返回的内容
    private String resolveIp;       //域名解析后的ip

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public int getResponseBodySize() {
        return responseBodySize;
    }

    public void setResponseBodySize(int responseBodySize) {
        this.responseBodySize = responseBodySize;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResolveIp() {
        return resolveIp;
    }

    public void setResolveIp(String resolveIp) {
        this.resolveIp = resolveIp;
    }

    @Override
    public String toString() {
        return String.format("status=%d,method=%s,statusCode=%d,responseTime=%d,responseBodySize=%d,exception=%s,uri=%s,resolveIp=%s",status,"" + method,statusCode,responseTime,responseBodySize,""+exception,""+uri,""+resolveIp);
    }

    @Override
    public int hashCode() {
        // Hashes the same joined string that equals compares, so hash-based collections agree with
        // equals.
        return (uri + " " + statusCode).hashCode();
    }

    //uri和statusCode唯一确定一个HttpResult
    @Override
    public boolean equals(Object o) {
        // ReportUtil relies on this to treat two results with the same uri and status code as one
        // entry.
        return o instanceof HttpResult && (((HttpResult) o).uri + " " + ((HttpResult) o).statusCode).equals(uri + " " + statusCode);
    }
}
