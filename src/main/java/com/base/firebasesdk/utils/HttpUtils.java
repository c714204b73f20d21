/*
 * Sends push statistics to the backend: user registration, topic subscription changes, message
 * arrival and message clicks. Every method builds a small JSON body, wraps it in a signed POST
 * carrying app_key, timestamp and encoded device info as parameters, and enqueues it on the shared
 * HttpClient. Status 200 counts as success; results are logged, and only updateTopicSubscription
 * reports back to a caller, through mainHandler. TopicListHttpCallback and TopicNamesHttpCallback
 * also post through mainHandler so their callbacks run on the main thread.
 */
package com.base.firebasesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.firebasesdk.CommonConfig;
import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.commom.DeviceBase64;
import com.base.firebasesdk.firebase.callback.SubscriberCallback;
import com.base.http.Http;
import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具类
 */
public class HttpUtils {

    /**
     * Assigned once when the class loads, so later changes to FirebaseSdkApi.statsEnabled are not
     * seen.
     */
    private static String baseUrl = "";
    static Handler mainHandler;

    static {
        if (FirebaseSdkApi.statsEnabled){
            baseUrl = "https://push-stats.example";
        }else{
            baseUrl = "https://push-stats.example";
        }
        // Bound to the main looper so posted runnables run on the UI thread whatever thread the
        // HTTP client reports on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void uploadUserInfo(Context context, String firebaseToken) {
        JSONObject object = new JSONObject();
        String json = "";
        LogUtil.logDebug("FirebaseSdkApi.mContext:" + FirebaseSdkApi.context);
        // Device info comes from FirebaseSdkApi.context, while the API key and secret come from
        // the context argument.
        String device = DeviceBase64.getEncodedDeviceInfo(FirebaseSdkApi.context);
        try {
            LogUtil.logInfo("最新提交服务器的token：" + firebaseToken);
            object.put("firebase_client_id", firebaseToken);
            object.put("activate", 1);
            // If put throws, json stays "" and the request still goes out with an empty body.
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Signed with the app's API secret under the X-Auth-Token header; app_key, the current
        // time in milliseconds and the device string go as parameters, the JSON as body.
        Request request = Http.post()
                .setUrl(baseUrl).setPath("/api/v1/userInfo")
                .setSignature(true, "X-Auth-Token", CommonConfig.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", CommonConfig.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", device)
                .setBody(json)
                .build();

        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getStatusCode() == 200) {
                    LogUtil.logInfo("向服务器提交用户信息成功");
                    // What is stored is FirebaseSdkApi's current token, not necessarily the
                    // firebaseToken argument; it and the commit time are saved only on status 200
                    // with a non-null token.
                    if (FirebaseSdkApi.getToken() != null) {
                        PreferencesManagerUtils.getInstance(FirebaseSdkApi.context).putString("token", FirebaseSdkApi.getToken());
                        PreferencesManagerUtils.getInstance(FirebaseSdkApi.context).putLong("commitUserinfoTime", System.currentTimeMillis());
                    }
                } else {
                    LogUtil.logError("请求网络返回状态码：" + response.getStatusCode());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Failures are only logged and not retried, so nothing is persisted and a later
                // call must resend the registration.
                LogUtil.logError(String.valueOf(exception));
            }
        });
        HttpClient.getInstance().enqueue(asyncCall);
    }


    /**
     * 更新主题订阅
     *
     * @param context    Context
     * @param topicNames 主题名称
     * @param type       本次操作的类型1:订阅 2:取消订阅
     * @param callback   结果回调
     */
    public static void updateTopicSubscription(Context context, final String topicNames, final String type, final SubscriberCallback callback) {
        JSONObject object = new JSONObject();
        String json = "";
        String device = DeviceBase64.getEncodedDeviceInfo(FirebaseSdkApi.context);
        try {
            object.put("topic_names", topicNames);
            object.put("type", type);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = Http.post()
                .setUrl(baseUrl).setPath("/api/v1/statistics/subscriber/topic")
                .setSignature(true, "X-Auth-Token", CommonConfig.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", CommonConfig.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", device)
                .setBody(json)
                .build();
        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(final Response response) {
                LogUtil.logDebug(response.getBody());
                if (response.getStatusCode() == 200) {
                    // Only "1" and "2" lead to onSuccess; a 200 response with any other type
                    // invokes no callback at all.
                    if (type.equals("1")) {
                        LogUtil.logInfo("主题：" + topicNames + ",订阅统计成功");
                        // Callbacks are posted to the main thread and null-checked there, so
                        // callback may be null.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("Statistics are successful");
                                }
                            }
                        });
                    }
                    if (type.equals("2")) {
                        LogUtil.logInfo("主题：" + topicNames + ",退订统计成功");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("Statistics are successful");
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.logError("请求网络返回状态码：" + response.getStatusCode());
                    // A non-200 status reaches the callback as an Exception whose message carries
                    // the status code.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(new Exception("状态码：" + response.getStatusCode()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                LogUtil.logError(String.valueOf(exception));
                // Transport errors are handed to the callback unchanged, also on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(exception);
                        }
                    }
                });

            }
        });
        HttpClient.getInstance().enqueue(asyncCall);
    }


    /**
     * Reports that the message with this id arrived; the outcome is only logged, with no callback
     * and no retry.
     */
    public static void reportMessageSent(Context context, final String messageId) {
        JSONObject object = new JSONObject();
        String json = "";
        String device = DeviceBase64.getEncodedDeviceInfo(FirebaseSdkApi.context);
        try {
            object.put("message_id", messageId);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = Http.post()
                .setUrl(baseUrl).setPath("/api/v1/statistics/message/send")
                .setSignature(true, "X-Auth-Token", CommonConfig.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", CommonConfig.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", device)
                .setBody(json)
                .build();
        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getStatusCode() == 200) {
                    LogUtil.logInfo("消息id：" + messageId + "向服务端统计到达成功");
                } else {
                    LogUtil.logError("请求网络返回状态码：" + response.getStatusCode());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.logError(String.valueOf(exception));
            }
        });
        HttpClient.getInstance().enqueue(asyncCall);
    }

    /**
     * Same flow as reportMessageSent with a different path, except that device info is encoded
     * from the context argument instead of FirebaseSdkApi.context.
     */
    public static void reportMessageClick(Context context, final String messageId) {
        JSONObject object = new JSONObject();
        String json = "";
        String device = DeviceBase64.getEncodedDeviceInfo(context);
        try {
            object.put("message_id", messageId);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logError(String.valueOf(e));
        }

        Request request = Http.post()
                .setUrl(baseUrl).setPath("/api/v1/statistics/message/click")
                .setSignature(true, "X-Auth-Token", CommonConfig.getApiSecret(context))
                .addHeader("Content-Type", "application/json")
                .addParam("app_key", CommonConfig.getApiKey(context))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("device", device)
                .setBody(json)
                .build();
        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getStatusCode() == 200) {
                    LogUtil.logInfo("消息id：" + messageId + ",向服务端统计点击成功");
                } else {
                    LogUtil.logError("请求网络返回状态码：" + response.getStatusCode());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtil.logError(String.valueOf(exception));
            }
        });
        HttpClient.getInstance().enqueue(asyncCall);
    }
}
