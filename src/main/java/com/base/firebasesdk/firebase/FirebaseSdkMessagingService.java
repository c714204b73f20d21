/*
 * Receives push messages, turns a non-empty data payload into a MessagingBean and routes it. After
 * parsing, the message id is checked against a persisted history so that a repeated id is dropped.
 * The receipt is then reported, and messages that fail their filters stop there. Messages that
 * pass are dispatched by type: they are shown as a notification, handed to the subclass through
 * onCustomData and onCustomMessage, or run as a network check.
 */
package com.base.firebasesdk.firebase;

import android.text.TextUtils;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.model.MessagingBean;
import com.base.firebasesdk.notification.NotificationAgent;
import com.base.firebasesdk.statistic.Protocol27;
import com.base.firebasesdk.utils.HttpUtils;
import com.base.firebasesdk.utils.LogUtil;
import com.base.firebasesdk.utils.MessageUtil;
import com.base.health.plugin.plugin.NetChecker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

public abstract class FirebaseSdkMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only a data payload with at least one entry is processed; a notification-only message
        // skips straight to the logging at the end.
        if (remoteMessage.getData().size() > 0) {
            try {
                LogUtil.logDebug("MessageBean data payload: " + remoteMessage.getData());
                MessagingBean messagingBean = null;
                try{
                    // A parse failure is logged and leaves messagingBean null, which ends handling
                    // at the early return below.
                    messagingBean = new MessagingBean(remoteMessage.getData(),this);

                } catch (Exception e){
                    LogUtil.logError("MessagingBean Parsing:"+e.getClass().getName()+"message:"+e.getMessage());
                    e.printStackTrace();
                }

                if(null == messagingBean){
                    return;
                }

                if(null != messagingBean){
                    // The history is a list of recent message ids. An id already in it means the
                    // message was handled before, so it is dropped here, before any reporting or
                    // display.
                    ArrayList<String> historyMessageList = MessageUtil.getMessageList(FirebaseSdkMessagingService.this);
                    if(historyMessageList.contains(messagingBean.getMessageId())){
                        return;
                    }else if(historyMessageList.size() > 100){
                        historyMessageList.remove(0);
                    }
                    historyMessageList.add(messagingBean.getMessageId());

                    // The ids are persisted as one comma-joined string, and empty ids are left
                    // out. For example, ["a", "", "b"] is saved as "a,b".
                    StringBuffer sb = new StringBuffer();
                    for(String id :historyMessageList){
                        if(!TextUtils.isEmpty(id)){
                            if(sb.length() > 0){
                                sb.append(",");
                            }
                            sb.append(id);
                        }
                    }
                    MessageUtil.saveMessageList(FirebaseSdkMessagingService.this,sb.toString());
                }


                // The receipt report needs a non-empty id, a non-null FirebaseSdkApi.context and
                // httpEnabled. The Protocol27 statistic is recorded only for messages that match
                // their filters.
                if (messagingBean != null && !TextUtils.isEmpty(messagingBean.getMessageId())) {
                    //发送消息的埋点：消息统计
                    if(FirebaseSdkApi.context != null&&FirebaseSdkApi.httpEnabled){
                        HttpUtils.reportMessageSent(FirebaseSdkMessagingService.this,messagingBean.getMessageId());
                    }

                    if(messagingBean.isMatchesFilter()){
                        Protocol27.upload(FirebaseSdkMessagingService.this,
                                messagingBean.getMessageId(),"firebase_push","");
                    }
                }

                // A message that fails its filters has already been added to the history and
                // reported, but it is never displayed or dispatched.
                if(!messagingBean.isMatchesFilter()){
                    return;
                }


                // The type strings are "1" for notification, "2" for custom and "3" for ping. Any
                // other type falls through with no action. Notifications are also suppressed
                // unless FirebaseSdkApi.enabled is set.
                if(messagingBean.getMessageType().equals(messagingBean.MESSAGE_TYPE_NOTIFICATION)){   //1:系统消息；2:应用内消息
                    if(FirebaseSdkApi.enabled){
                        NotificationAgent.showNotification(FirebaseSdkMessagingService.this, messagingBean);
                    }
                }else if(messagingBean.getMessageType().equals(messagingBean.MESSAGE_TYPE_CUSTOM)){  //应用内消息
                    // Custom messages reach the subclass twice: first as the raw data map, then as
                    // the parsed bean.
                    onCustomData(remoteMessage.getData());
                    if(null != messagingBean){
                        onCustomMessage(messagingBean);
                    }
                }else if(messagingBean.getMessageType().equals(messagingBean.MESSAGE_TYPE_PING)){  //网络检测
                    int pingId;
                    try {
                        // The ping id is the message id read as an int. A non-numeric id falls
                        // back to 1234.
                        pingId = Integer.parseInt(messagingBean.getMessageId());
                    } catch (NumberFormatException e) {
                        pingId = 1234;
                    }
                    try {
                        NetChecker netChecker = new NetChecker(this, pingId, messagingBean.getExtra());
                        netChecker.check();
                        LogUtil.logInfo("消息id:" + pingId);
                        LogUtil.logInfo("消息内容：" + messagingBean.getExtra());
                    }catch (Exception e){
                        LogUtil.logError("网络检测插件异常:"+e);
                    }
                }



            }catch (Exception e){

                // Any exception thrown while handling the data payload is logged together with the
                // payload, so it does not propagate out of the service.
                LogUtil.logError("check if server field exception:"+e.getClass().getName()+"message:"+e.getMessage());
                LogUtil.logDebug("MessageBean data payload: " + remoteMessage.getData());
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification part is only logged here and takes no part in the data-payload
            // handling above.
            LogUtil.logDebug("MessageBean Notification Body: " + remoteMessage.getNotification().b());
            LogUtil.logDebug("接收到的通知标题：" + remoteMessage.getNotification().a());
        }

    }
    /**
     * Implemented by subclasses. Both methods are called only for type "2" messages that are not
     * duplicates and that pass their filters.
     */
    public abstract void onCustomData(Map<String, String> data);
    public abstract void onCustomMessage(MessagingBean message);

}
