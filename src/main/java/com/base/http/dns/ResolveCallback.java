/*
 * Turns a resolver HTTP response into HostParserCallback results. A successful response is parsed
 * with DNSUtils.parseResponse and reported as a success, or as a JSONException when no A record
 * could be parsed. A non-success status becomes an IOException carrying the status code. Nothing
 * is written to the DNS cache, and with no callback set every outcome is dropped.
 */
package com.base.http.dns;

import com.base.http.HttpCallback;
import com.base.http.response.Response;

import java.io.IOException;

import org.json.JSONException;

/**
 @class 解析域名回调
 */
final class ResolveCallback implements HttpCallback {

    HostParserCallback callback;

    @Override
    public void onResponse(Response response) {

        if(response.isSuccessful()){
            DomainInfo domainInfo = DNSUtils.parseResponse(response.getBody());
            if(callback != null){
                if(domainInfo != null){
                    callback.onSuccess(domainInfo);
                }else{
                    callback.onFailure(new JSONException("parser error"));
                }
            }
        }else{
            onFailure(new IOException("status code " + response.getStatusCode()));
        }

    }

    @Override
    public void onFailure(Exception e) {

        if(callback != null){
            callback.onFailure(e);
        }

    }
}
