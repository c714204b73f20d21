/*
 * Runs one request on a pool thread and routes the outcome to the callback. onResponse receives
 * the response; onFailure receives any exception thrown by the request or by onResponse itself.
 * The finally block reports the call through Reporter unless the server's X-Auth-Trace header said
 * otherwise. It then tells the shared Dispatcher the call is done so a waiting call can start.
 */
package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.report.Reporter;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class AsyncCall implements Call {

    private Request request;
    private HttpCallback callback;

    public AsyncCall(Request request,HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public Response execute(){
        Exception exception = null;
        Response response = null;
        // Defaults to true, so calls that fail before the header is read, and responses without
        // the header, are reported.
        boolean reportFlag = true;
        long timeStart = System.currentTimeMillis() , timeEnd;

        timeEnd = timeStart;
        try {
            try {
                response = request.execute();
                List<String> headers = response.getHeaders().get("X-Auth-Trace");
                if (headers != null && headers.size() > 0) {
                    // Only the first value counts. parseBoolean gives true only for "true" in any
                    // case, so any other value, such as "yes", turns reporting off.
                    reportFlag = Boolean.parseBoolean(headers.get(0));
                }
                ServicesLog.logDebug("base_http_report","X-Auth-Trace = " + reportFlag);
                // Taken before onResponse, so time spent in the callback is left out of the
                // reported duration when the callback succeeds.
                timeEnd = System.currentTimeMillis();
                callback.onResponse(response);
            } catch (Exception e) {
                if (ServicesLog.isEnabled()) logException(e);

                if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                    //域名解析异常，清除保持的dns服务器ip信息
                    DNSUtils.evict(request.getHeaders().get("host"));
                }
                exception = e;
                timeEnd = System.currentTimeMillis();
                callback.onFailure(e);
            }
        } finally {
            // 无论回调是否抛出异常，都上报并通知分发器请求结束
            if(reportFlag) Reporter.getInstance().report(request, response, timeEnd - timeStart, exception);
            // Runs on every path, including when onFailure throws. Without it the running slot is
            // never freed, and waiting calls stall once the cap is reached.
            HttpClient.getInstance().getDispatcher().finished(this);
        }
        // Null when request.execute threw.
        return response;
    }

    @Override
    public void run() {
        execute();
    }


    /**
     * Class-level lock keeps the four lines of one exception from interleaving with those logged
     * for another call.
     */
    private static synchronized void logException(Exception e){
        try {
            ServicesLog.logError("base_http","========response'error log===================");
            ServicesLog.logDebug("base_http","exception : " + e.getClass().getName());
            ServicesLog.logDebug("base_http", "message : " + e.getMessage());
            ServicesLog.logError("base_http","========response'error log=================end");

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
