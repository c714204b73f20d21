package com.base.firebasesdk;

import com.base.firebasesdk.firebase.callback.SubscriberCallback;
import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.TopicBean;
import com.base.firebasesdk.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsubscribes only when the server list has a name equal to topic. Each match unsubscribes and
 * calls onSuccess, so duplicates repeat both. Nothing is reported upstream.
 */
final class FirebaseSdkApi$4 implements TopicCallback {
    SubscriberCallback subscriberCallback;
    String topic;

    @Override
    public void onSuccess(List<TopicBean> topicBeans) {
        List<String> topics = new ArrayList<>();
        // An empty list or no match reports failure through getContext, which throws before init
        // stores a context.
        if (topicBeans.size() == 0) {
            if (subscriberCallback != null)
                subscriberCallback.onFailure(new Exception(FirebaseSdkApi.getContext().getString(R.string.topic_null)));
            LogUtil.logError("后台主题为空");
        } else {

            for (TopicBean tp : topicBeans) {
                if (tp.getName().equals(topic)) { //服务器下发主题订阅
                    topics.add(tp.getName());
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                    if (subscriberCallback != null) subscriberCallback.onSuccess("success");
                }
            }

            if (topics.size() == 0) {
                if (subscriberCallback != null)
                    subscriberCallback.onFailure(new Exception(FirebaseSdkApi.getContext().getString(R.string.topic_not_match)));
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (subscriberCallback != null) subscriberCallback.onFailure(e);
    }
}
