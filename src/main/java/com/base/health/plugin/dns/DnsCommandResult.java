/*
 * Holds the DNS entries that DnsParse collects, in the order their lines appeared, and prints them
 * joined by commas.
 */
package com.base.health.plugin.dns;

import com.base.health.plugin.command.AbstractCommandResult;

import java.util.LinkedList;
import java.util.List;

public class DnsCommandResult extends AbstractCommandResult {
    private List<DnsBean> dnsBeans = new LinkedList<>();

    public List<DnsBean> getDnsBeans() {
        return dnsBeans;
    }

    public void setDnsBeans(List<DnsBean> dnsBeans) {
        this.dnsBeans = dnsBeans;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Each entry is followed by a comma, so two beans print as "a,b,". A null or empty list
        // prints as an empty string.
        if (dnsBeans != null && dnsBeans.size() > 0) {
            for (DnsBean dnsBean : dnsBeans) {
                sb.append(dnsBean.toString() + ",");
            }
        }
        return sb.toString();
    }
}
