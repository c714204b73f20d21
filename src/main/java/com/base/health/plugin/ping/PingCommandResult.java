/*
 * Collects one ping run: the settings Ping copied in, the status and error text, the target
 * address, the packet and round-trip statistics, and one PingResponse per sequence slot. PingParse
 * writes it line by line. Fields whose lines never appear keep Java's default of 0 or null. Fields
 * whose line was found but failed to parse hold -1.
 */
package com.base.health.plugin.ping;

import com.base.health.plugin.command.AbstractCommandResult;

import java.util.LinkedList;

public class PingCommandResult extends AbstractCommandResult {
    /**
     * Set to 1 when ping wrote no error lines, and 0 otherwise.
     */
    private int status;
    /**
     * The error lines as the list's toString text; null when there were none.
     */
    private String exception;
    private String targetDomain;
    /**
     * Text between the first parentheses of the PING header line, or "-1" when that slice fails.
     */
    private String targetIp;
    private int count;
    private int ttl;
    private float interval;
    private int packetSize;
    /**
     * Copied from Ping before rounding, so 2.5 stays 2.5 even though the command used -w3.
     */
    private float deadline;
    // 发送数据包数
    private int packetsSent;
    // 接收到数据包数目
    private int packetsReceived;
    // 丢包率
    private float lossPercent;
    /**
     * Whole milliseconds from the statistics line's "time" value; it has no getter and appears
     * only in toString.
     */
    private float totalTime;
    // 平均时间
    private float avgTime;
    // 最短时间
    private float minTime;
    // 最长时间
    private float maxTime;
    /**
     * Like min, avg and max, it comes from the rtt summary line, which gives times in
     * milliseconds.
     */
    private float mdev;

    /**
     * Index n holds the reply with icmp_seq n+1; gaps hold placeholders marked not received.
     */
    private LinkedList<PingResponse> responses = new LinkedList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public float getDeadline() {
        return deadline;
    }

    public void setDeadline(float deadline) {
        this.deadline = deadline;
    }

    public int getPacketsSent() {
        return packetsSent;
    }

    public void setPacketsSent(int packetsSent) {
        this.packetsSent = packetsSent;
    }

    public int getPacketsReceived() {
        return packetsReceived;
    }

    public void setPacketsReceived(int packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    /**
     * Stored as a fraction, so 25% arrives as 0.25 and 100% as 1.0.
     */
    public float getLossPercent() {
        return lossPercent;
    }

    public void setLossPercent(float lossPercent) {
        this.lossPercent = lossPercent;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public float getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }

    public float getMinTime() {
        return minTime;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    public float getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
    }

    public float getMdev() {
        return mdev;
    }

    public void setMdev(float mdev) {
        this.mdev = mdev;
    }

    /**
     * Returns the live list, which PingParse changes in place.
     */
    public LinkedList<PingResponse> getResponses() {
        return responses;
    }

    public void setResponses(LinkedList<PingResponse> responses) {
        this.responses = responses;
    }

    @Override
    public String toString() {
        // Null text fields print as "null". Float fields use %f, so -1 prints as -1.000000.
        return String.format("{ mTargetDomain = %s , mTargetIp = %s ,mStatus = %d , mException = %s , mPacketSend = %d , packetReceived = %d , loosPercent = %f , mTotalTime = %f , mMinTime = %f , mAvgTime = %f , mMaxTime = %f , mMdev = %f }", targetDomain + "", targetIp + "", status, exception + "", packetsSent, packetsReceived, lossPercent, totalTime, minTime, avgTime, maxTime, mdev);
    }
}
