package com.base.http;

import com.base.http.response.Response;

/**
 * callback of http async call
 */
public interface HttpCallback {

    /**
     * callback of server response successfully
     * @param response parsable response
     */
    void onResponse(Response response);

    /**
     * callback of some error has occurred
     * @param e the error exception info
     */
    void onFailure(Exception e);
}
