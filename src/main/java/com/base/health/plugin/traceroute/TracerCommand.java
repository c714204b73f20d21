/*
 * Holds the parameters of one traceroute run, fixed at construction and stored as given, with no
 * range checks on count or maxHop.
 */
package com.base.health.plugin.traceroute;

/**
 * A traceroute request: the target, the pings per hop and the last hop tried.
 */
public class TracerCommand {
    private String host;
    private int count;
    private int maxHop;

    public TracerCommand(String host, int count, int maxHop) {
        this.host = host;
        this.count = count;
        this.maxHop = maxHop;
    }

    public String getHost() {
        return host;
    }

    public int getCount() {
        return count;
    }

    public int getMaxHop() {
        return maxHop;
    }
}
