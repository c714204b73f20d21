/*
 * Holds the input of one page-timing probe, fixed at construction; NetChecker gives it 10000 ms
 * when the command names no timeout.
 */
package com.base.health.plugin.timing;

/**
 * One page-load probe: the page and the time in ms it may take.
 */
public class TimingCheck {
    private String url;
    private int timeout;

    public TimingCheck(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }
}
