/*
 * Uploads collected ping, HTTP and timing results as one JSON array posted to a list of hosts,
 * moving to the next host after a failed attempt. upload resets the shared retry counter and calls
 * doUpload. A failed call or a non-200 status goes to retryUpload, which tries again up to
 * maxRetries times. Success and final failure both empty the caller's three lists, so the same
 * results are not sent again.
 */
package com.base.health.plugin.utils;

import android.content.Context;

import com.base.health.plugin.commom.DeviceBase64;
import com.base.health.plugin.http.HttpCommandResult;
import com.base.health.plugin.ping.PingCommandResult;
import com.base.health.plugin.timing.TimingCommandResult;
import com.base.http.Http;
import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class HttpUtil {

    private static HttpClient client = HttpClient.getInstance();
    /**
     * Tried in order, one host per attempt; addHosts puts extra hosts ahead of these.
     */
    private static LinkedList<String> hosts = new LinkedList<>();

    static {
        hosts.add("api.example");
        hosts.add("203.0.113.20");
        hosts.add("203.0.113.216");
    }

    private static String path = "/ins";
    private static int maxRetries = 2;
    /**
     * One static counter for every upload; it also picks the host in currentHostUrl.
     */
    private static int retryCount = 0;//上传失败的重试次数计数

    public static void upload(final Context context, final int userId, final List<PingCommandResult> pingResults, final List<HttpCommandResult> httpResults, final List<TimingCommandResult> timingResults) {
        retryCount = 0;
        doUpload(context, userId, pingResults, httpResults, timingResults);
    }

    public static void addHosts(LinkedList<String> list) {
        if (list != null && list.size() != 0) {
            // Walking backwards with addFirst keeps the given order: adding [a, b] to [x, y] gives
            // [a, b, x, y].
            for (int i = list.size() - 1; i >= 0; i--) {
                hosts.addFirst(list.get(i));
            }
        }
    }

    private static void doUpload(final Context context, final int userId, final List<PingCommandResult> pingResults, final List<HttpCommandResult> httpResults, final List<TimingCommandResult> timingResults) {

        JSONArray array = JSONUtil.toJsonArray(pingResults, httpResults, timingResults);
        if (array != null) {
            Logger.log("上传的数据:" + array.toString());
        }

        String device = DeviceBase64.getEncodedDeviceInfo(context);

        // The body is the JSON array; the user id, encoded device info and current time in
        // milliseconds go as request parameters.
        Request request = Http.post().setUrl(currentHostUrl()).setPath(path)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .setUserAgent("health-plugin/1.0.1 " + Request.userAgent)
                .addParam("id", String.valueOf(userId))
                .addParam("device", device)
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .setBody(array.toString()).build();


        Logger.log("开始上传数据");

        client.enqueue(new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getStatusCode() != 200) {
                    Logger.log("上传数据失败，状态码:" + response.getStatusCode());
                    retryUpload(context, userId, pingResults, httpResults, timingResults);
                } else {
                    Logger.log("上传数据成功");
                    // Clearing here empties the caller's own lists, since they were never copied.
                    clearResults(pingResults, httpResults, timingResults);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                Logger.log("上传数据出错：" + ex.getClass().getSimpleName());
                retryUpload(context, userId, pingResults, httpResults, timingResults);
            }
        }));
    }

    private static void clearResults(List<PingCommandResult> pingResults, List<HttpCommandResult> httpResults, List<TimingCommandResult> timingResults) {
        CollectionUtil.clearAll(pingResults, httpResults, timingResults);
    }

    private static void retryUpload(Context context, int userId, List<PingCommandResult> pingResults, List<HttpCommandResult> httpResults, List<TimingCommandResult> timingResults) {
        // With maxRetries 2 there are at most three attempts, at hosts 0, 1 and 2; after the last
        // failure the results are dropped.
        if (retryCount < maxRetries) {
            retryCount++;
            Logger.log("重新上传数据");
            doUpload(context, userId, pingResults, httpResults, timingResults);
        } else {
            clearResults(pingResults, httpResults, timingResults);
        }
    }

    private static String currentHostUrl() {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        // The retry count picks the host; once it runs past the list, host 0 is used again.
        String currentHost = hosts.size() >= (retryCount + 1) ? hosts.get(retryCount) : hosts.get(0);
        return String.format("https://%s", currentHost);
    }

}
