/*
 * Download listener: onSuccess and onFailure receive the HTTP status code, and onError receives an
 * exception.
 */
package com.base.firebasesdk.http.callback;

public interface DownLoadListener {
    void onSuccess(int code);
    void onError(Exception exception);
    void onFailure(int code);
}
