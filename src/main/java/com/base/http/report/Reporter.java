/*
 * Records one result per HTTP call and uploads the saved results in batches. report() drops the
 * call when reporting is off, the context is missing, the network is down or the URL contains an
 * entry of ReportConstants.reportUrls. Otherwise it saves an HttpResult from buildResult through
 * ReportUtil and, when no upload is pending, schedules one on the shared Timer five minutes later.
 * The timer task uploads the cached results under the class lock and then clears reportScheduled,
 * so the next report opens a new round.
 */
package com.base.http.report;

import android.support.annotation.Nullable;

import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.base.http.common.Machine;
import com.base.http.dns.DNSUtils;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Reporter {
    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * instance.
     */
    private static volatile Reporter instance = null;

    private static volatile boolean enabled = true;

    /**
     * True from the moment an upload is scheduled until its task has uploaded, so calls in between
     * only save their results.
     */
    private volatile boolean reportScheduled = false;

    private TimerTask reportTask = null;

    private Timer timer;

    private Reporter() {
        timer = new Timer();
    }


    public static Reporter getInstance() {
        if (instance == null) {
            synchronized (Reporter.class) {
                if (instance == null) {
                    instance = new Reporter();
                }
            }
        }
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        Reporter.enabled = enabled;
    }

    public void report(Request request, @Nullable Response response, long elapsed, @Nullable Exception e) {
        // 关闭上报 or request为null 时不上报
        if (!enabled || request == null)
            return;

        // 未初始化上下文，不上报
        if (HttpClient.getContext() == null) {
            ServicesLog.logDebug("base_report", "HttpClient未初始化，取消Http日志上报功能");
            return;
        }

        // 无网络情况，不上报
        if (!Machine.isNetworkAvailable(HttpClient.getContext())) {
            ServicesLog.logDebug("base_report", "无网络，不上报");
            return;
        }

        // 不需要上报的url
        for (String skipUrl : ReportConstants.reportUrls) {
            // Plain substring match: any URL that contains a skip entry anywhere is not saved.
            if (request.getUrl().contains(skipUrl)) {
                // 不需要上报
                return;
            }
        }

        // 保存上报结果
        ReportUtil.saveResult(buildResult(request, response, elapsed, e));

        if (!reportScheduled) {
            reportScheduled = true;
            reportTask = new TimerTask() {
                public void run() {
                    ServicesLog.logDebug("base_report", "计时结束，开始上报Http日志");
                    synchronized (Reporter.class) {
                        ReportUtil.uploadCachedResults();
                        // 上报完成之后设置reportScheduled状态，一轮计时完成，允许开始下一轮计时
                        reportScheduled = false;
                    }
                }
            };
            try {
                // 300000 ms is five minutes; schedule throws if the timer was cancelled, and the
                // catch keeps that from reaching the caller.
                timer.schedule(reportTask, 300000L); // delay 5 分钟
            } catch (Exception ex) {
                ServicesLog.logError(ex.getMessage());
            }
        }

    }

    /**
     * Status is 1 when a response exists and 0 otherwise; the elapsed time is narrowed to int.
     */
    private HttpResult buildResult(Request request, @Nullable Response response, long elapsed, @Nullable Exception e) {
        HttpResult result = new HttpResult();
        result.setMethod(String.valueOf(request.getMethod()));
        String uri = request.getUrl();
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }

        result.setResponseTime((int) elapsed);
        if (response != null) {
            result.setStatus(1);
            result.setStatusCode(response.getStatusCode());
            result.setResponseBodySize(response.getContentLength());

            // For a non-200 response the full URL, query included, is kept.
            if(response.getStatusCode() != 200) {
                uri = request.getUrl();
            }
            // Integer division lets bodies of up to 3071 characters through, e.g. 3071/1024 is 2
            // but 3072/1024 is 3.
            if(response.getBody().length() / 1024 <= 2) {
                result.setResponseBody(response.getBody());
            }
        } else {
            result.setStatus(0);
        }

        // Request.execute stores the original host name under "host"; when DNSUtils has cached
        // info for it, the URL's current host, an IP after substitution, is recorded as resolveIp
        // and replaced by that name.
        String host = request.getHeaders().get("host");
        if (DNSUtils.getCachedInfo(host) != null) {
            try {
                URL url = new URL(uri);
                String ip = url.getHost();
                uri = uri.replace(ip, host);
                result.setResolveIp(ip);
            } catch (MalformedURLException ex) {
            }
        }

        result.setUri(uri);

        // An exception overrides the status to 0 even when a response was read.
        if (e != null) {
            result.setStatus(0);
            result.setException(e.getClass().getSimpleName());
        }

        return result;
    }
}
