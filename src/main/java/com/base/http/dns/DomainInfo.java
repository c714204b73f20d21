/*
 * Holds the resolved A-record addresses of one host together with an expiry time in epoch
 * milliseconds. DNSUtils creates it from the first answer record through fromJson and appends
 * further addresses with addIp.
 */
package com.base.http.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 @class   域名信息
 */
public class DomainInfo {

    private String host;     //主机地址
    private int type;        //返回域名类型
    private long expiresAt;
    private List<String> ips;

    public long getExpiresAt() {
        return expiresAt;
    }

    public List<String> getIps() {
        return ips;
    }

    /**
     * Creates the list on first use, since the constructor accepts a null list.
     */
    public void addIp(String ip){
        if(ips == null)
            ips = new ArrayList<>();
        ips.add(ip);
    }

    public DomainInfo(String host, int type, long expiresAt, List<String> ips) {
        this.host = host;
        this.type = type;
        this.expiresAt = expiresAt;
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "DomainInfo{" +
                "host='" + host + '\'' +
                ", type=" + type +
                ", mExpiresin=" + expiresAt +
                ", ips='" + ips + '\'' +
                '}';
    }

    /**
     * Sets the expiry to one hour after parsing, whatever the record's TTL, and makes the data
     * field the first IP. Missing fields default to an empty string or zero.
     */
    public static DomainInfo fromJson(JSONObject object) {
        String host = object.optString("name");
        int type = object.optInt("type");
        long expiresin = object.optLong("TTL");
        String ipStr = object.optString("data");
        List<String> ips = new ArrayList<>();
        ips.add(ipStr);
        return new DomainInfo(host, type, System.currentTimeMillis() + 60 * 60 * 1000, ips);
    }
}
