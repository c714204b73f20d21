/*
 * Holds the process-wide client, a lazily created singleton that owns one Dispatcher and hands
 * async calls to it through enqueue. Static init stores the application context and switches
 * Reporter on, or switches it off when given null. setReportEnabled refuses to enable reporting
 * before a context is stored, so init with a real context must come first.
 */
package com.base.http;

import android.content.Context;

import com.base.http.call.AsyncCall;
import com.base.http.report.Reporter;

/**
 * 网络请求客户端,用于管理http请求队列
 */
public class HttpClient {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile HttpClient instance = null;
    private static Context appContext = null;

    private Dispatcher dispatcher = new Dispatcher();

    private HttpClient() {
    }

    /**
     * 初始化http客户端
     * @param context 上下文
     */
    public static void init(Context context) {
        if (context == null) {
            setReportEnabled(false);
        } else {
            // The application context is stored instead of the caller's context, so it is not tied
            // to that component's lifetime.
            appContext = context.getApplicationContext();
            setReportEnabled(true);
        }
    }

    /**
     * 获取网络请求客户端单例
     * @return HttpClient单例
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * 入队请求
     *
     * @param request 异步请求
     */
    public void enqueue(AsyncCall request) {
        dispatcher.enqueue(request);
    }

    public static void setReportEnabled(boolean enabled) {

        if (enabled && appContext == null) {
            // Thrown when no context has been stored yet, for example if only init(null) has run.
            throw new RuntimeException("开启Http日志上报服务之前未进行初始化");
        }

        Reporter.setEnabled(enabled);

    }

    public static Context getContext() {
        return appContext;
    }

}
