/*
 * Traces the route to a host by pinging it with TTL 1, 2, 3 and so on, recording each hop as a
 * Node in one shared TracerResult. Each hop starts only from the previous ping's callback, so hops
 * run strictly one after another. The trace ends when a reply comes from the target's own address,
 * which marks the result finished. It also ends once the hop number passes the command's maximum,
 * and either way the callback then gets the result.
 */
package com.base.health.plugin.traceroute;

import android.text.TextUtils;

import com.base.health.plugin.command.Callback;
import com.base.health.plugin.command.CommandResponse;
import com.base.health.plugin.command.Executor;
import com.base.health.plugin.ping.Ping;
import com.base.health.plugin.ping.PingCommandResult;
import com.base.health.plugin.ping.PingResponse;
import com.base.health.plugin.utils.DecimalUtil;
import com.base.health.plugin.utils.Logger;

import java.util.LinkedList;

public class Tracerouter {


    private static Tracerouter instance = null;


    private Tracerouter() {

    }

    /**
     * Does nothing when the command or callback is null. The maximum is inclusive: with 30, hops 1
     * to 30 are pinged and the call for hop 31 reports the result unfinished.
     */
    private void traceHop(final TracerCommand command,final TracerCallBack callBack, final TracerResult result, final int hop) {

        if (command != null && callBack != null) {

            if (hop > command.getMaxHop()) {

                callBack.onResult(result);
            } else {

                final Node node = new Node();
                node.setHop(hop);

                // Setting the TTL to the hop count makes probes expire at that router, so replies
                // come from the hop's address until the target itself is within reach.
                final Ping ping = new Ping.Builder().setHost(command.getHost()).setCount(command.getCount()).setTtl(hop).build();

                // Taken before the ping is submitted, so the total time covers everything up to
                // its callback, not a single round trip.
                final long startTime = System.currentTimeMillis();

                Executor.getInstance().execute(ping, new Callback<PingCommandResult>() {
                    @Override
                    public void onResult(CommandResponse<PingCommandResult> response) {

                        if (response.getResult() != null && response.getResult() instanceof PingCommandResult) {

                            PingCommandResult pingResult = response.getResult();

                            long endTime = System.currentTimeMillis();

                            node.setTotalTime(DecimalUtil.round(endTime-startTime));
                            node.setCount(pingResult.getCount());
                            node.setDomain(pingResult.getTargetDomain());
                            node.setTargetIp(pingResult.getTargetIp());
                            node.setTimeout(DecimalUtil.round(pingResult.getInterval()));
                            node.setStatus(pingResult.getStatus());
                            node.setAvgTime(DecimalUtil.round(pingResult.getAvgTime()));
                            node.setMaxTime(DecimalUtil.round(pingResult.getMaxTime()));
                            node.setMinTime(DecimalUtil.round(pingResult.getMinTime()));
                            node.setMdev(DecimalUtil.round(pingResult.getMdev()));
                            node.setLossPercent(DecimalUtil.round(pingResult.getLossPercent()));
                            node.setException(pingResult.getException());
                            node.setPacketReceived(pingResult.getPacketsReceived());
                            node.setPacketSent(pingResult.getPacketsSent());
                            node.setTimeoutSeconds(DecimalUtil.round(pingResult.getDeadline()));
                            // Seconds to whole milliseconds, truncated: 0.2 becomes 200.
                            node.setInterval((int) (pingResult.getInterval() * 1000.0F));
                            node.setTtl(pingResult.getTtl());


                            LinkedList<PingResponse> responses = pingResult.getResponses();

                            if (responses != null && responses.size() > 0) {

                                LinkedList<Float> rttList = new LinkedList<>();

                                // Unanswered probes keep their place as -1.0, so list positions
                                // match probe order; each answered probe overwrites the node
                                // address, leaving the last replier.
                                for (PingResponse pingResponse : responses) {

                                    if (pingResponse.isReceived()) {

                                        rttList.add(DecimalUtil.round(pingResponse.getTime()));
                                    } else {
                                        rttList.add(DecimalUtil.round(-1.0F));
                                    }


                                    if (pingResponse.isReceived()) {

                                        node.setNodeIp(pingResponse.getFrom());
                                    }
                                }

                                // No probe answered, so the hop shows as "*" with total time 0.
                                // With an empty response list this branch is skipped and the
                                // address stays null.
                                if (TextUtils.isEmpty(node.getNodeIp())) {
                                    node.setNodeIp("*");
                                    node.setTotalTime(DecimalUtil.round(0.0F));
                                }

                                node.setRttList(rttList);

                            }

                            if(result.getNodes() != null) {
                                result.getNodes().add(node);
                            }

                            if (node != null) {
                                Logger.log(node.toString());
                            }

                            String nodeIp = node.getNodeIp();
                            // Only a reply from the target's resolved address ends the trace. An
                            // empty address, "*" or a router's address moves on to the next hop by
                            // recursing inside this callback.
                            if (!TextUtils.isEmpty(nodeIp) && nodeIp.equals(pingResult.getTargetIp())) {

                                result.setFinished(true);

                                callBack.onResult(result);
                            } else {
                                traceHop(command, callBack, result, hop + 1);

                            }
                        }

                    }
                });

            }

        }


    }


}
