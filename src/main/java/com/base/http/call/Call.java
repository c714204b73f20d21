/*
 * Marks a request task that an executor can run as a Runnable.
 */
package com.base.http.call;

public interface Call extends Runnable {
}
