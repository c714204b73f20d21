/*
 * Fills a PingCommandResult from ping's output lines. Every non-empty line is offered to four
 * parsers in turn, and each acts only when its key words match. They handle the PING header for
 * the target address, reply lines with icmp_seq, the packet statistics line and the rtt summary
 * line. Afterwards the reply list is padded with unreceived entries up to the requested count.
 * Parse errors are printed and leave the affected values at -1, so one bad line does not stop the
 * others.
 */
package com.base.health.plugin.ping;

import android.text.TextUtils;

import com.base.health.plugin.utils.DecimalUtil;

import java.util.LinkedList;
import java.util.List;

public class PingParse {

    /**
     * The result must not be null, since it is used without a check. Null or empty output returns
     * it untouched, without any padding.
     */
    public static PingCommandResult parseOutput(List<String> rawDataList, PingCommandResult pingCommandResult) {
        if (null != rawDataList && rawDataList.size() > 0) {
            for (int i = 0; i < rawDataList.size(); i++) {
                String data = rawDataList.get(i);
                // Empty lines are skipped. Every other line goes through all four parsers, whose
                // key-word checks decide which ones act.
                if (!TextUtils.isEmpty(data)) {
                    //parse target
                    parseTarget(data, pingCommandResult);

                    //parse per-reply icmp_seq lines
                    parseIcmpSeq(data, pingCommandResult);

                    //parse packet statistics
                    parseStatistics(data, pingCommandResult);

                    //parse rtt statistics
                    parseRtt(data, pingCommandResult);
                }
            }

            //填空
            LinkedList<PingResponse> pingResponses = pingCommandResult.getResponses();
            if (null == pingResponses) {
                pingResponses = new LinkedList<>();
            }
            // Padding runs after all lines, so placeholders only fill slots after the highest
            // sequence seen. For example, count 4 with replies for seq 1 and 2 adds two unreceived
            // entries at indexes 2 and 3. A list already longer than count is not trimmed.
            if (pingResponses.size() < pingCommandResult.getCount()) {
                for (int i = pingResponses.size(); i < pingCommandResult.getCount(); i++) {
                    PingResponse pingResponse = new PingResponse();
                    pingResponse.setReceived(false);
                    pingResponses.add(pingResponse);
                }
            }
        }
        return pingCommandResult;
    }

    /**
     * 解析:数据包和目标信息,如
     * PING 10.0.0.172 (10.0.0.172) 56(84) 数据包大小:56(84)
     * PING www.baidu.com (203.0.113.10) 56(84) 数据处大小:56(84)
     * PING bing.com (203.0.113.11): 56 数据包大小:56
     */
    private static void parseTarget(String rawData, PingCommandResult pingCommandResult) {
        String format;
        // "-1" is stored if the slice fails, for example when the first ")" comes before the first
        // "(".
        String targetIp = "-1";
        if (rawData.contains("PING") && rawData.contains("(") && rawData.contains(")")) {
            format = "(";
            // The first parenthesised text is taken, so "PING example.com (a.b.c.d) 56(84)" gives
            // "a.b.c.d" rather than the size in the later parentheses.
            int start = rawData.indexOf(format) + format.length();
            int end = rawData.indexOf(")");
            try {
                targetIp = rawData.substring(start, end);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            pingCommandResult.setTargetIp(targetIp);
        }
    }

    /**
     * 解析:发送和接收丢包及事件信息,如
     * 4 packets transmitted, 4 received, 0% packet loss, time 0ms
     */
    private static void parseStatistics(String rawData, PingCommandResult pingCommandResult) {
        int packetPosition = -1;
        int receivedPacketCount = -1;
        int sendedPacketCount = -1;
        // Each value starts at -1 and keeps it if parsing stops before reaching it. Values parsed
        // earlier on the line are still stored.
        float lossPercent = -1;
        int time = -1;
        if (rawData.contains("packets") && rawData.contains("received") && rawData.contains("loss") && rawData.contains("time") && rawData.contains("%")) {
            try {
                packetPosition = rawData.indexOf("packets");
                // Sent is the text before "packets", minus the space. For example, "4 packets
                // transmitted, 3 received, 25% packet loss, time 3004ms" gives 4.
                sendedPacketCount = Integer.valueOf(rawData.substring(0, packetPosition - 1));

                packetPosition = rawData.indexOf("received");
                String receivedString = rawData.substring(0, packetPosition);
                // Received is the text from two characters after the first comma up to the space
                // before "received", which gives 3.
                receivedPacketCount = Integer.valueOf(receivedString.substring(receivedString.indexOf(",") + 2, receivedString.length() - 1));

                packetPosition = rawData.indexOf("%");
                String losString = rawData.substring(0, packetPosition);
                // Loss is the text after the last comma before "%", divided by 100, so " 25"
                // becomes 0.25. In "+4 errors, 100%" the last comma still picks " 100", which
                // gives 1.0.
                lossPercent = Float.valueOf(losString.substring(losString.lastIndexOf(",") + 1, losString.length())) / 100;

                // Time is the text after "time " up to "ms", which gives 3004. Without "ms" it
                // stays -1.
                String timeString = rawData.substring(rawData.indexOf("time") + "time".length() + 1);
                if (timeString.contains("ms")) {
                    time = Integer.valueOf(timeString.substring(0, timeString.indexOf("ms")));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pingCommandResult.setPacketsSent(sendedPacketCount);
            pingCommandResult.setPacketsReceived(receivedPacketCount);
            pingCommandResult.setLossPercent(lossPercent);
            pingCommandResult.setTotalTime(time);
        }
    }

    /**
     * rtt min/avg/max/mdev = 10.119/10.119/10.119/0.000 ms
     */
    private static void parseRtt(String rawData, PingCommandResult pingCommandResult) {
        float min = -1;
        float avg = -1;
        float max = -1;
        float mdev = -1;
        // The line "rtt min/avg/max/mdev = ..." matches here. Cutting at "=" removes the header's
        // own slashes before the split.
        if (rawData.contains("min") && rawData.contains("avg") && rawData.contains("max") && rawData.contains("mdev")) {
            if (rawData.contains("=")) {
                try {
                    rawData = rawData.substring(rawData.indexOf("=") + 1);
                    if (rawData.contains("/")) {
                        // " 10.119/10.119/10.119/0.000 ms" splits into four parts. min is trimmed,
                        // avg and max parse as they are, and mdev is the fourth part up to its
                        // first space, which is 0.000.
                        String[] raws = rawData.split("/");
                        if (null != raws && raws.length >= 4) {
                            min = Float.valueOf(raws[0].trim());
                            avg = Float.valueOf(raws[1]);
                            max = Float.valueOf(raws[2]);
                            // If the fourth part has no space, mdev alone stays -1.
                            if (raws[3].contains(" ")) {
                                mdev = Float.valueOf(raws[3].substring(0, raws[3].indexOf(" ")));
                            }
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The four values are stored even after a failure, leaving -1 in any that were not
            // reached.
            pingCommandResult.setMinTime(min);
            pingCommandResult.setMaxTime(max);
            pingCommandResult.setAvgTime(avg);
            pingCommandResult.setMdev(mdev);
        }
    }

    /**
     * 解析:多包发送并有回应的IP&序号信息,如:
     * 64 bytes from server22.sjc03.blogger.gslb.google.com (203.0.113.12): icmp_seq=1 ttl=50 time=9.82 ms
     * 来自 203.0.113.13 的回复：icmp_seq=1 ttl=50 time=281 ms
     * 解析:单包发送且丢失的IP&序号信息,如：
     * From 192.168.10.1 icmp_seq=1 Time to live exceeded
     * From 203.0.113.14 (203.0.113.14) icmp_seq=1 Time to live exceeded
     * From 203.0.113.15 (203.0.113.15): icmp_seq=1 Time to live exceeded
     */
    private static void parseIcmpSeq(String rawData, PingCommandResult pingCommandResult) {
        //dealwith from
        String from;
        int bytes = -1;
        int ttl = -1;
        int icmp_seq = -1;
        float time = -1;
        String format;
        int start;
        // A line containing icmp_seq becomes a reply entry marked received. It is stored only if
        // its sequence number parses to 1 or more.
        if (rawData.contains("icmp_seq")) {
            from = "-1";
            PingResponse pingResponse = new PingResponse();
            if ((rawData.contains("from") || rawData.contains("From"))) {
                // The sender is the text after "from " (or "From ") up to the first colon. For
                // example, "64 bytes from host (a.b.c.d): icmp_seq=1 ttl=50 time=9.82 ms" gives
                // "host (a.b.c.d)". Lines without an ASCII colon, such as the Chinese form or the
                // first two exceeded forms above, keep "-1".
                if (rawData.contains(":")) {
                    format = "from";
                    start = rawData.contains(format) ? (rawData.indexOf(format) + format.length() + 1) : (rawData.indexOf("From") + "From".length() + 1);
                    from = rawData.substring(start, rawData.indexOf(":"));
                }
            }
            //dealwith bytes
            if (!rawData.contains("Time to live exceeded")) {
                // Each field is cut from its own key to the next key, using the first occurrence
                // of each. An exception skips the fields after it, which stay -1.
                try {
                    // In the example line, bytes is the text before " bytes", which gives 64.
                    if (rawData.contains("bytes")) {
                        format = "bytes";
                        start = 0;
                        bytes = Integer.valueOf(rawData.substring(start, rawData.indexOf(format) - 1).trim());
                    }
                    if (rawData.contains("icmp_seq=") && rawData.contains("ttl")) {
                        format = "icmp_seq";
                        start = rawData.indexOf(format) + format.length() + 1;
                        // icmp_seq runs from after "icmp_seq=" to the space before "ttl", which
                        // gives 1.
                        icmp_seq = Integer.valueOf(rawData.substring(start, rawData.indexOf("ttl") - 1).trim());
                    }
                    if (rawData.contains("ttl=") && rawData.contains("time")) {
                        format = "ttl";
                        start = rawData.indexOf(format) + format.length() + 1;
                        // ttl runs from after "ttl=" to the space before the first "time", which
                        // gives 50.
                        ttl = Integer.valueOf(rawData.substring(start, rawData.indexOf("time") - 1).trim());
                    }
                    if (rawData.contains("time=") && rawData.contains("ms")) {
                        format = "time";
                        start = rawData.indexOf(format) + format.length() + 1;
                        // time runs from after "time=" to the character before "ms", which gives
                        // 9.82.
                        time = Float.valueOf(rawData.substring(start, rawData.indexOf("ms") - 1).trim());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // For exceeded lines only the sequence and sender are read; bytes, ttl and
                    // time stay -1. "icmp_seq=1 Time to live exceeded" gives sequence 1.
                    if (rawData.contains("icmp_seq=") && rawData.contains("Time to live exceeded")) {
                        format = "icmp_seq";
                        start = rawData.indexOf(format) + format.length() + 1;
                        icmp_seq = Integer.valueOf(rawData.substring(start, rawData.indexOf("Time to live exceeded") - 1).trim());
                    }
                    // A sender such as "a.b.c.d (a.b.c.d)" is reduced to the text inside the
                    // parentheses.
                    if (from.contains("(") && from.contains(")")) {
                        format = "(";
                        start = from.indexOf(format) + format.length();
                        from = from.substring(start, from.indexOf(")"));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pingResponse.setBytes(bytes);
            pingResponse.setFrom(from);
            pingResponse.setIcmpSeq(icmp_seq);
            pingResponse.setTtl(ttl);
            // time is passed through DecimalUtil.round, including the -1 left when no time was
            // read.
            pingResponse.setTime(DecimalUtil.round(time));
            pingResponse.setReceived(true);
            LinkedList<PingResponse> pingResponses = pingCommandResult.getResponses();
            // Sequence numbers map to index icmp_seq - 1. Unparsed or non-positive numbers drop
            // the entry.
            if (icmp_seq > 0) {
                if (null != pingResponses) {
                    if (icmp_seq <= pingResponses.size()) {
                        // A sequence already covered replaces its slot, so a placeholder or an
                        // earlier reply with the same number is overwritten.
                        pingResponses.set(icmp_seq - 1, pingResponse);
                    } else {
                        // Missing earlier slots are first filled with unreceived placeholders.
                        // With two entries and icmp_seq 5, indexes 2 and 3 get placeholders and
                        // the reply lands at index 4.
                        for (int i = pingResponses.size(); i < icmp_seq - 1; i++) {
                            PingResponse responseAhead = new PingResponse();
                            responseAhead.setReceived(false);
                            pingResponses.add(responseAhead);
                        }
                        pingResponses.add(pingResponse);
                    }
                } else {
                    // The same padding applies when the result had no list yet.
                    pingResponses = new LinkedList<PingResponse>();
                    for (int i = pingResponses.size(); i < icmp_seq - 1; i++) {
                        PingResponse responseAhead = new PingResponse();
                        responseAhead.setReceived(false);
                        pingResponses.add(responseAhead);
                    }
                    pingResponses.add(pingResponse);
                }
                // Setting the list back keeps the result holding the list that was just changed or
                // created.
                pingCommandResult.setResponses(pingResponses);
            }
        }
    }
}
