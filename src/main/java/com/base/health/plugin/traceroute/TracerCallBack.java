/*
 * Receives the TracerResult from Tracerouter when a trace ends.
 */
package com.base.health.plugin.traceroute;

public interface TracerCallBack {

    void onResult(TracerResult result);
}
