/*
 * Receives the result of an asynchronous lookup: either a parsed DomainInfo or the exception that
 * caused the failure.
 */
package com.base.http.dns;

/**
 @interface   异步获取host信息，返回DomainInfo
 */
public interface HostParserCallback {
    public void onSuccess(DomainInfo domainInfo);
    public void onFailure(Exception exception);
}
