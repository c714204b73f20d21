/*
 * Parses ifconfig output in which each interface starts with a line containing "Link encap" and
 * the next line holds "inet addr:". For each such header it reads the interface name, link type
 * and hardware address. It then consumes the following line for the IPv4 address and appends a
 * NetworkCard to the result. Index errors from malformed lines propagate to the caller, with any
 * cards already added left in the result.
 */
package com.base.health.plugin.ifconfig;

import android.text.TextUtils;

import java.util.List;

public class IfconfigParse {

    public static IfconfigCommandResult parseInterfaces(List<String> rawDataList, IfconfigCommandResult ifconfigCommandResult) throws Exception {
        if (null != rawDataList && rawDataList.size() > 0) {
            if (null == ifconfigCommandResult) {
                ifconfigCommandResult = new IfconfigCommandResult();
            }
            for (int i = 0; i < rawDataList.size(); i++) {
                //dealwith name/linkEncap/mac
                String data = rawDataList.get(i);
                if (!TextUtils.isEmpty(data) && data.contains("Link encap")) {
                    NetworkCard networkCard = new NetworkCard();
                    String format = "";
                    String name = "";
                    String linkEncap = "";
                    String mac = "";
                    String ip = "";
                    //name
                    format = "Link encap";
                    // The name is everything before "Link encap", trimmed. For example, "eth0
                    // Link encap:Ethernet  HWaddr m" gives "eth0".
                    name = data.substring(0, data.indexOf(format)).trim();
                    //linkEncap
                    if (data.contains("Link encap:")) {
                        format = "Link encap";
                        // Start skips "Link encap" plus its colon. The end is at "HWaddr" if
                        // present, otherwise two characters before the line's end. The example
                        // gives "Ethernet" after trimming.
                        int start = data.indexOf("Link encap:") + format.length() + 1;
                        int end = data.length() - 1 - "\n".length();
                        if (data.contains("HWaddr")) {
                            end = data.indexOf("HWaddr");
                        }
                        linkEncap = data.substring(start, end).trim();
                    }
                    //macAddr
                    if (data.contains("HWaddr")) {
                        format = "HWaddr";
                        int start = data.indexOf(format) + format.length() + 1;
                        // The MAC runs from after "HWaddr " to two characters before the line's
                        // end, that is, length minus one minus the newline's length.
                        int end = data.length() - 1 - "\n".length();
                        mac = data.substring(start, end).trim();
                    }
                    //ip
                    if (i + 1 < rawDataList.size()) {
                        // The next line is consumed here even when it holds no address, so it is
                        // never examined as a header itself.
                        String dataNext = rawDataList.get(++i);
                        if (dataNext.contains("inet addr:")) {
                            format = "inet addr";
                            // Start skips "inet addr" and its colon. The address ends at "Bcast"
                            // or, failing that, at "Mask", and is trimmed.
                            int start = dataNext.indexOf(format) + format.length() + 1;
                            int end = dataNext.length() - 1 - "\n".length();
                            if (dataNext.contains("Bcast")) {
                                end = dataNext.indexOf("Bcast");
                            } else if (dataNext.contains("Mask")) {
                                end = dataNext.indexOf("Mask");
                            }
                            ip = dataNext.substring(start, end).trim();
                        }
                    }

                    // Parts that were not found stay empty strings, not null.
                    networkCard.setName(name);
                    networkCard.setLinkEncap(linkEncap);
                    networkCard.setMac(mac);
                    networkCard.setIp(ip);

                    ifconfigCommandResult.getNetworkCards().add(networkCard);
                }
            }
        }
        return ifconfigCommandResult;
    }
}
