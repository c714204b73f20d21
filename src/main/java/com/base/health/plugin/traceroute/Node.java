/*
 * Holds one traceroute hop as Tracerouter fills it from a ping sent with that hop as TTL: the
 * replying address, per-probe round-trip times and the ping's summary figures. Only the hop
 * address has a getter. The other fields are read back through toString, which Tracerouter logs
 * and TracerResult joins.
 */
package com.base.health.plugin.traceroute;

import java.util.LinkedList;

public class Node {



    private int hop;
    /**
     * Address of the last probe that got a reply; Tracerouter sets "*" when no probe replied.
     */
    private String nodeIp;
    /**
     * One entry per probe in send order, rounded to two decimals, with -1.0 for a probe that got
     * no reply.
     */
    private LinkedList<Float> rttList = new LinkedList<>();

    private int status;
    private String domain;
    private String targetIp;
    private float timeout;
    /**
     * Wall-clock milliseconds for the whole ping command at this hop, set to 0 when no probe
     * replied.
     */
    private float totalTime;
    private String exception;
    private float timeoutSeconds;
    private int packetSent;
    private int packetReceived;
    private float lossPercent;
    private int ttl;
    private int count;
    /**
     * Milliseconds, taken from the ping interval in seconds times 1000.
     */
    private int interval;


    private float minTime;
    private float avgTime;
    private float maxTime;
    private float mdev;


    public void setHop(int hop) {
        this.hop = hop;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setRttList(LinkedList<Float> rttList) {
        this.rttList = rttList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setTimeoutSeconds(float timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setLossPercent(float lossPercent) {
        this.lossPercent = lossPercent;
    }

    public void setPacketSent(int packetSent) {
        this.packetSent = packetSent;
    }

    public void setPacketReceived(int packetReceived) {
        this.packetReceived = packetReceived;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
    }

    public void setMdev(float mdev) {
        this.mdev = mdev;
    }



    @Override
    public String toString() {
        // The hop number comes first, then each field; null strings print as null and floats show
        // two decimal places.
        return String.format("%d , mTargetIp = %s , mNodeIp=%s , mTotalTime = %.2f , mStatus = %d , mException = %s , mTimeList = %s ,mCount = %d , mPacketSend = %d , mPacketReceived = %d , mLoosPercent = %.2f ,  mMinTime = %.2f , mAvgTime = %.2f , mMaxTime = %.2f , mMdev = %.2f ", hop, targetIp + "", nodeIp+"", totalTime, status, exception + "", rttList.toString(),
                count, packetSent, packetReceived, lossPercent, minTime, avgTime, maxTime, mdev);
    }
}
