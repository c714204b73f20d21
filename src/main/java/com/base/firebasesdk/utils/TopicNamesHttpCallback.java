/*
 * Turns a response that is a JSON array of topic names into TopicBean objects that carry only a
 * name, then reports to a TopicCallback on the main thread through HttpUtils.mainHandler. The
 * creator sets the package-private callback field; a fresh list is built for each response, so
 * nothing carries over between calls.
 */
package com.base.firebasesdk.utils;

import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.TopicBean;
import com.base.http.HttpCallback;
import com.base.http.response.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class TopicNamesHttpCallback implements HttpCallback {
    TopicCallback callback;
    @Override
    public void onResponse(final Response response) {
        // Each element passes through String.valueOf, so numbers become text and JSON null becomes
        // "null". The names go to the callback as topics, a JSONException as a failure.
        final List<TopicBean> topics = new ArrayList<>();
        if (response.getStatusCode() == 200) {
            try {
                JSONArray jsonArray = new JSONArray(response.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopicBean topic = new TopicBean();
                    topic.setName(String.valueOf(jsonArray.get(i)));
                    topics.add(topic);
                }
                // There is no emptiness check here: "[]" yields onSuccess with an empty list.
                HttpUtils.mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (callback != null) {
                            callback.onSuccess(topics);
                        }
                    }
                });
            } catch (final JSONException e) {
                e.printStackTrace();
                HttpUtils.mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
            }
        } else {
            // A non-200 status becomes an Exception naming the code and, unlike transport
            // failures, is not logged here.
            HttpUtils.mainHandler.post(new Runnable() {
                @Override public void run() {
                    if (callback != null) {
                        callback.onFailure(new Exception("状态码：" + response.getStatusCode()));
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(final Exception exception) {
        // Transport errors are logged at debug level and passed on unchanged.
        LogUtil.logDebug(String.valueOf(exception));
        HttpUtils.mainHandler.post(new Runnable() {
            @Override public void run() {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }
}
