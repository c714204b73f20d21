package com.base.firebasesdk;

import android.content.Context;

import com.base.firebasesdk.firebase.callback.SubscriberCallback;
import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.TopicBean;
import com.base.firebasesdk.statistic.Protocol28;
import com.base.firebasesdk.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as the getContext-based subscribe callback, but messages and reporting use this object's
 * own context field. Every match subscribes, calls onSuccess and, if a token exists, uploads.
 */
final class FirebaseSdkApi$3 implements TopicCallback {
    Context context;
    SubscriberCallback subscriberCallback;
    String topic;

    @Override
    public void onSuccess(List<TopicBean> topicBeans) {
        List<String> topics = new ArrayList<>();
        // An empty list reports topic_null and a non-empty list with no match reports
        // topic_not_match. Both are skipped when the callback is null.
        if (topicBeans.size() == 0) {
            if (subscriberCallback != null)
                subscriberCallback.onFailure(new Exception(context.getString(R.string.topic_null)));
            LogUtil.logError("后台主题为空");
        } else {

            for (TopicBean tp : topicBeans) {
                if (tp.getName().equals(topic)) { //服务器下发主题订阅
                    topics.add(tp.getName());
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    if (subscriberCallback != null) subscriberCallback.onSuccess("success");
                    if (FirebaseSdkApi.getToken() != null)
                        Protocol28.upload(context, FirebaseSdkApi.getToken(), topic);
                }
            }

            if (topics.size() == 0) {
                if (subscriberCallback != null)
                    subscriberCallback.onFailure(new Exception(context.getString(R.string.topic_not_match)));
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (subscriberCallback != null) subscriberCallback.onFailure(e);
    }
}
