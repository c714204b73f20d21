/*
 * Parses the backend's topic-list response into TopicBean objects and reports the result to a
 * TopicCallback on the main thread via HttpUtils.mainHandler. The creator sets the package-private
 * callback and topics fields before the request runs; topics must be a non-null list, because
 * parsed beans are appended to it rather than replacing it. An empty body, a non-200 status,
 * malformed JSON or a transport failure each ends in callback.onFailure.
 */
package com.base.firebasesdk.utils;

import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.R;
import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.TopicBean;
import com.base.http.HttpCallback;
import com.base.http.response.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TopicListHttpCallback implements HttpCallback {

  TopicCallback callback;
  /**
   * Raw caller-supplied list; entries from earlier responses are never cleared, so reusing an
   * instance accumulates topics.
   */
  List topics;

  @Override
  public void onResponse(final Response response) {
    if (response.getStatusCode() == 200) {
      if (TextUtils.isEmpty(response.getBody())) {
        LogUtil.logInfo("自定义主题内容为空");
        HttpUtils.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onFailure(
                  new Exception(FirebaseSdkApi.context.getString(R.string.topic_null)));
            }
          }
        });
      } else {
        try {
          // Each array element must be an object; missing keys become 0 or "" through
          // optInt/optString, and the bean's position comes from "id" and its weight from
          // "productId".
          JSONArray jsonArray = new JSONArray(response.getBody());
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int id = jsonObject.optInt("id");
            String topicName = jsonObject.optString("topicName");
            int weight = jsonObject.optInt("productId");
            TopicBean topicbean = new TopicBean();
            topicbean.setPosition(id);
            topicbean.setName(topicName);
            topicbean.setWeight(weight);
            topics.add(topicbean);
          }
          // Parsing still fills topics when callback is null; only delivery is skipped.
          if(callback != null){
            HttpUtils.mainHandler.post(new Runnable() {
              @Override public void run() {
                // The size check runs later on the main thread and counts entries already in the
                // list, so an empty array still succeeds if topics was non-empty.
                if (topics.size() > 0) {
                  callback.onSuccess(topics);
                } else {
                  callback.onFailure(
                      new Exception(FirebaseSdkApi.context.getString(R.string.topic_null)));
                }
              }
            });
          }
        } catch (final JSONException e) {
          // A parse error partway through leaves the beans parsed so far in topics while the
          // failure is reported.
          e.printStackTrace();
          LogUtil.logError(String.valueOf(e));
          HttpUtils.mainHandler.post(new Runnable() {
            @Override public void run() {
              if(callback != null){
                callback.onFailure(e);
              }
            }
          });
        }
      }
    } else {
      LogUtil.logError("请求网络返回状态码：" + response.getStatusCode());
      HttpUtils.mainHandler.post(new Runnable() {
        @Override public void run() {
          if(callback != null){
            callback.onFailure(new Exception("状态码：" + response.getStatusCode()));
          }
        }
      });
    }
  }

  @Override
  public void onFailure(final Exception exception) {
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
