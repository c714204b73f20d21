/*
 * Turns ping, HTTP and timing results into the upload payload: one flat JSON array in which each
 * entry pairs a "command" object describing what was run with a "result" object describing what
 * happened. Each list is converted by its own *ResultsToJson method, which calls a command builder
 * and a result builder per item. toJsonArray then copies the entries in order: ping first, then
 * HTTP, then timing. JSON errors are printed and skipped, leaving a partial object or a missing
 * entry instead of stopping the upload.
 */
package com.base.health.plugin.utils;

import com.base.health.plugin.http.HttpCommandResult;
import com.base.health.plugin.ping.PingCommandResult;
import com.base.health.plugin.timing.TimingCommandResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Always returns an array, empty when all three lists are null or empty; with two ping results
     * and one timing result the output is [ping, ping, timing].
     */
    public static JSONArray toJsonArray(List<PingCommandResult> pingCommandResults, List<HttpCommandResult> httpCommandResults, List<TimingCommandResult> timingCommandResults) {
        JSONArray array = new JSONArray();
        if (pingCommandResults != null && pingCommandResults.size() > 0) {
            JSONArray pingJsonArray = pingResultsToJson(pingCommandResults);
            if (pingJsonArray != null && pingJsonArray.length() > 0) {
                for (int i = 0; i < pingJsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        // Each copy has its own guard, so one unreadable element is left out while
                        // the rest are kept.
                        jsonObject = pingJsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            array.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (httpCommandResults != null && httpCommandResults.size() > 0) {
            JSONArray httpJsonArray = httpResultsToJson(httpCommandResults);
            if (httpJsonArray != null && httpJsonArray.length() > 0) {
                for (int i = 0; i < httpJsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = httpJsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            array.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (timingCommandResults != null && timingCommandResults.size() > 0) {
            JSONArray timingJsonArray = timingResultsToJson(timingCommandResults);
            if (timingJsonArray != null && timingJsonArray.length() > 0) {
                for (int i = 0; i < timingJsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = timingJsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            array.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return array;
    }

    public static JSONArray pingResultsToJson(List<PingCommandResult> pingCommandResults) {
        // Stays null for a null or empty list, so callers must check for null, as toJsonArray
        // does.
        JSONArray array = null;
        if (pingCommandResults != null && pingCommandResults.size() > 0) {
            array = new JSONArray();
            for (PingCommandResult pingCommandResult : pingCommandResults) {
                JSONObject pingCmdObj = pingCommandToJson(pingCommandResult);
                JSONObject pingResultObj = pingResultToJson(pingCommandResult);
                JSONObject pingObj = new JSONObject();
                // The command and result objects are built before this try, so a failure here
                // drops only this one entry.
                try {
                    pingObj.put("command", pingCmdObj);
                    pingObj.put("result", pingResultObj);
                    array.put(pingObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public static JSONArray httpResultsToJson(List<HttpCommandResult> httpCommandResults) {
        // Same shape and null rule as the ping version, using the HTTP builders.
        JSONArray array = null;
        if (httpCommandResults != null && httpCommandResults.size() > 0) {
            array = new JSONArray();
            for (HttpCommandResult httpCommandResult : httpCommandResults) {
                JSONObject httpCmdObj = httpCommandToJson(httpCommandResult);
                JSONObject httpResultObj = httpResultToJson(httpCommandResult);
                JSONObject httpObj = new JSONObject();
                try {
                    httpObj.put("command", httpCmdObj);
                    httpObj.put("result", httpResultObj);
                    array.put(httpObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public static JSONArray timingResultsToJson(List<TimingCommandResult> timingCommandResults) {
        // Same shape and null rule as the ping version, using the timing builders.
        JSONArray array = null;
        if (timingCommandResults != null && timingCommandResults.size() > 0) {
            array = new JSONArray();
            for (TimingCommandResult timingCommandResult : timingCommandResults) {
                JSONObject timingCmdObj = timingCommandToJson(timingCommandResult);
                JSONObject timingResultObj = timingResultToJson(timingCommandResult);
                JSONObject timingObj = new JSONObject();
                try {
                    timingObj.put("command", timingCmdObj);
                    timingObj.put("result", timingResultObj);
                    array.put(timingObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Seconds become whole milliseconds by truncation: an interval of 0.2 gives 200 and a deadline
     * of 10 gives 10000, the deadline being written under "timeout".
     */
    public static JSONObject pingCommandToJson(PingCommandResult pingCommandResult) {
        JSONObject cmdObj = new JSONObject();
        try {
            cmdObj.put("cmd", "ping");
            cmdObj.put("domain", pingCommandResult.getTargetDomain());
            cmdObj.put("count", pingCommandResult.getCount());
            cmdObj.put("ttl", pingCommandResult.getTtl());
            cmdObj.put("interval", (int) (pingCommandResult.getInterval() * 1000.0F));//单位：毫秒
            cmdObj.put("packet", pingCommandResult.getPacketSize());
            cmdObj.put("timeout", (int) (pingCommandResult.getDeadline() * 1000.0F));//单位：毫秒
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmdObj;
    }

    /**
     * Loss and RTT figures pass through roundToDouble, so they carry at most two decimals: 12.3456
     * becomes 12.35. org.json drops a key whose value is null, so a null exception or resolved
     * address leaves that key out.
     */
    public static JSONObject pingResultToJson(PingCommandResult pingCommandResult) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("status", pingCommandResult.getStatus());
            resultObj.put("exception", pingCommandResult.getException());
            resultObj.put("resolve_ip", pingCommandResult.getTargetIp());
            resultObj.put("loss", DecimalUtil.roundToDouble(pingCommandResult.getLossPercent()));
            resultObj.put("min_rtt", DecimalUtil.roundToDouble(pingCommandResult.getMinTime()));
            resultObj.put("max_rtt", DecimalUtil.roundToDouble(pingCommandResult.getMaxTime()));
            resultObj.put("avg_rtt", DecimalUtil.roundToDouble(pingCommandResult.getAvgTime()));
            resultObj.put("mdev_rtt", DecimalUtil.roundToDouble(pingCommandResult.getMdev()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * Values are copied as the result holds them, with no unit conversion, unlike the ping
     * interval and deadline.
     */
    public static JSONObject httpCommandToJson(HttpCommandResult httpCommandResult) {
        JSONObject cmdObj = new JSONObject();
        try {
            cmdObj.put("cmd", "http");
            cmdObj.put("method", httpCommandResult.getMethod());
            cmdObj.put("url", httpCommandResult.getUrl());
            cmdObj.put("mock_size", httpCommandResult.getBodyLength());
            cmdObj.put("timeout", httpCommandResult.getTimeout());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmdObj;
    }

    /**
     * A null exception name leaves the "exception" key out of the object.
     */
    public static JSONObject httpResultToJson(HttpCommandResult httpCommandResult) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("status", httpCommandResult.getStatus());
            resultObj.put("status_code", httpCommandResult.getResponseCode());
            resultObj.put("exception", httpCommandResult.getExceptionName());
            resultObj.put("response_body_size", httpCommandResult.getResponseLength());
            resultObj.put("response_time", httpCommandResult.getElapsedTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * The timeout is copied unchanged, without the seconds-to-milliseconds conversion that the
     * ping command gets.
     */
    public static JSONObject timingCommandToJson(TimingCommandResult timingCommandResult) {
        JSONObject cmdObj = new JSONObject();
        try {
            cmdObj.put("cmd", "timing");
            cmdObj.put("url", timingCommandResult.getUrl());//待检测的URL
            cmdObj.put("timeout", timingCommandResult.getTimeout());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmdObj;
    }

    /**
     * Each duration comes straight from a TimingCommandResult getter and is only renamed to its
     * upload key; a null exception again leaves its key out.
     */
    public static JSONObject timingResultToJson(TimingCommandResult timingCommandResult) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("status", timingCommandResult.getStatus());
            resultObj.put("exception", timingCommandResult.getException());
            resultObj.put("dns_lookup_time", timingCommandResult.getDnsLookupTime());
            resultObj.put("connect_time", timingCommandResult.getConnectTime());
            resultObj.put("secure_connect_time", timingCommandResult.getSecureConnectTime());
            resultObj.put("request_time", timingCommandResult.getRequestTime());
            resultObj.put("response_time", timingCommandResult.getResponseTime());
            resultObj.put("total_time", timingCommandResult.getTotalTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }
}
