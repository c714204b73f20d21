/*
 * Holds one DNS property name and its value, which toString prints as "name=value"; a null part
 * prints as "null".
 */
package com.base.health.plugin.dns;

/**
 * One getprop entry about DNS, e.g. net.dns1 = 192.0.2.1.
 */
public class DnsBean {
    private String name;
    private String value;

    public DnsBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
