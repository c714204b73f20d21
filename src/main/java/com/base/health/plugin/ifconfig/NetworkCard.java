/*
 * Holds one interface's name, link type, MAC and IPv4 address as IfconfigParse fills them. It has
 * setters only and exposes its fields through toString.
 */
package com.base.health.plugin.ifconfig;

public class NetworkCard {
    private String name;
    private String linkEncap;
    private String mac;
    private String ip;

    public NetworkCard() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkEncap(String linkEncap) {
        this.linkEncap = linkEncap;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        // Appending "" makes null fields print as the text "null".
        return String.format("mName=%s,mLinkEncap=%s,mMac=%s,mIp=%s", name + "", linkEncap + "", mac + "", ip + "");
    }
}
