/*
 * Callback that delivers a list of TopicBean entries on success, or the exception on failure.
 */
package com.base.firebasesdk.firebase.callback;

import com.base.firebasesdk.model.TopicBean;

import java.util.List;

public interface TopicCallback {
    void onSuccess(List<TopicBean> topicList);
    void onFailure(Exception failure);
}
