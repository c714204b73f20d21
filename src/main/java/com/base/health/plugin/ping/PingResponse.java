/*
 * Carries the parsed fields of one ping reply. A parser fills it through the setters, and only
 * received, from and time can be read back here.
 */
package com.base.health.plugin.ping;

/**
 * One icmp_seq line of ping's output; a not-received entry stands for a lost packet.
 */
public class PingResponse {
    /**
     * False for a lost packet; the other fields then keep their defaults unless they are set.
     */
    private boolean received;
    private int bytes;
    private String from;
    private int icmpSeq;
    private int ttl;
    private float time;

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIcmpSeq(int icmpSeq) {
        this.icmpSeq = icmpSeq;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
