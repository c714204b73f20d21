/*
 * Call whose run method does nothing; it carries no request or callback.
 */
package com.base.http.call;

public class SyncCall implements Call {

    @Override
    public void run() {

    }
}
