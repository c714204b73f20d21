/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.base.firebasesdk.firebase.callback;

public interface MessageCallback {
}
