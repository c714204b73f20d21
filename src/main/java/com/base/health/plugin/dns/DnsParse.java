/*
 * Scans getprop-style lines for DNS entries and appends one DnsBean per matching line to the given
 * result, creating that result if it is null. Null or empty input returns the result argument as
 * given, which may itself be null.
 */
package com.base.health.plugin.dns;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class DnsParse {
    public static DnsCommandResult parseDnsOutput(List<String> rawDataList, DnsCommandResult dnsCommandResult) {
        if (null != rawDataList && rawDataList.size() > 0) {
            if (null == dnsCommandResult) {
                dnsCommandResult = new DnsCommandResult();
            }
            for (int i = 0; i < rawDataList.size(); i++) {
                String data = rawDataList.get(i);
                // A line counts only if it contains "dns" and both brackets. For "[net.dns1]: [x]"
                // the first bracket pair gives the name "net.dns1".
                if (!TextUtils.isEmpty(data) && data.contains("dns") && data.contains("[") && data.contains("]")) {
                    int format = "[".length();

                    int start = data.indexOf("[") + format;
                    int end = data.indexOf("]");
                    String name = "";
                    String value = "";
                    if (start != -1 && end != -1) {
                        name = data.substring(start, end);
                    }
                    // With a colon, the last bracket pair gives the value, so "[net.dns1]: [x]"
                    // yields "x". Without a colon the value stays an empty string.
                    if (data.contains(":")) {
                        start = data.lastIndexOf("[") + format;
                        end = data.lastIndexOf("]");
                        if (start != -1 && end != -1) {
                            value = data.substring(start, end);
                        }
                    }
                    DnsBean dnsBean = new DnsBean(name, value);
                    // The list is set back after adding, so a result whose list was null ends up
                    // holding the new one.
                    List<DnsBean> dnsBeans = dnsCommandResult.getDnsBeans();
                    if (null == dnsBeans) {
                        dnsBeans = new LinkedList<>();
                    }
                    dnsBeans.add(dnsBean);
                    dnsCommandResult.setDnsBeans(dnsBeans);
                }
            }
        }
        return dnsCommandResult;
    }
}
