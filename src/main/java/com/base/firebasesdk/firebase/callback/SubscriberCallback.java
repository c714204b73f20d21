/*
 * Callback pair: onSuccess receives a string result, and onFailure receives the exception that
 * ended the operation.
 */
package com.base.firebasesdk.firebase.callback;

public interface SubscriberCallback {
    void onSuccess(String result);
    void onFailure(Exception failure);
}
