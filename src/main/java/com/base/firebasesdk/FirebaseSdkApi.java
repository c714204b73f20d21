/*
 * Static entry point that starts Firebase in the app's main process and keeps its messaging topic
 * subscriptions in step with the device. init initializes FirebaseApp, stores the context that
 * getContext hands out, starts AlarmManagerI28 and subscribes the default topics once. It then
 * uploads a changed token, moves the version topic when the app version changes, loads config and
 * the HTTP client on a worker thread, and moves the country topic once. Stored preference flags
 * written by these steps decide which ones run on later launches. The nested TopicCallback classes
 * act on a requested topic only when a server-supplied list contains it.
 */
package com.base.firebasesdk;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.base.firebasesdk.exception.FirebaseSdkException;
import com.base.firebasesdk.firebase.callback.SubscriberCallback;
import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.TopicBean;
import com.base.firebasesdk.statistic.AlarmManagerI28;
import com.base.firebasesdk.statistic.Protocol28;
import com.base.firebasesdk.utils.AppUtil;
import com.base.firebasesdk.utils.ConvertUtil;
import com.base.firebasesdk.utils.HttpUtils;
import com.base.firebasesdk.utils.LogUtil;
import com.base.firebasesdk.utils.PreferencesManagerUtils;
import com.base.firebasesdk.utils.TopicUtil;
import com.base.http.HttpClient;
import com.base.http.common.Machine;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FirebaseSdkApi {

    public static boolean enabled = true;
    public static boolean debugEnabled = false;
    public static boolean statsEnabled = false;
    /**
     * When false, which is the default, checkAppVersion and syncToken skip their HttpUtils calls;
     * the Firebase and Protocol28 calls still run.
     */
    public static boolean httpEnabled  = false;    //开启网络请求和主题回传
    /**
     * Set by init only in the main process; getContext throws while it is null.
     */
    public static Context context;
    public static String cachedChannel = "";
    /**
     * Set only after the process check passes, so it stays false in other processes.
     */
    public static boolean initialized = false;

    /**
     * Runs its steps in order on the calling thread, apart from initInBackground. FirebaseApp is
     * initialized before the messaging and instance-ID calls that later steps make.
     * subscribeDefaultTopics runs before checkAppVersion, so on a first launch the stored version
     * equals the current one and no version topic is moved.
     */
    public static void init(@NonNull Application context) throws Exception {

        if (context == null) {
            FirebaseSdkException.throwFormatted("context can not be null");
        }

        // Any process whose name differs from the package name returns here before any state is
        // set.
        if (!AppUtil.getCurrentProcessName(context).equals(context.getPackageName())) return;

        initialized = true;

        //初始化
        FirebaseApp.initializeApp(context);
        FirebaseSdkApi.context = context;

        //开启后台服务
        startAlarm(context);

        //订阅默认主题
        if (!PreferencesManagerUtils.getInstance(context).getBoolean("defaultSubscribeTopic", false))
            subscribeDefaultTopics(context);

        //token同步
        syncToken(context);

        //检测app版本号
        checkAppVersion(context);

        //异步初始化
        initInBackground(context);

        //主题同步
        syncTopics(context);
    }

    //主题同步
    private static void syncTopics(final Application context) {
        try {

            // The body runs once, because the flag is written at the end whether or not the
            // country topic changed; an exception before that leaves the flag unset, so the next
            // init tries again.
            if (!PreferencesManagerUtils.getInstance(context).getBoolean(PreferencesManagerUtils.updateCountrySubscribeKey, false)) {
                if (PreferencesManagerUtils.getInstance(context).getBoolean("defaultSubscribeTopic", false)) {
                    // Example: if getCountry returns US and the SIM country differs, the topic
                    // from TopicUtil.getCountryTopic is added and country_US is removed.
                    if (!Machine.getSimCountryCode(context).equals(Machine.getCountry(context))) {
                        //Cn的国家代码修改到SIM卡国家代码
                        subscribeTopic(TopicUtil.getCountryTopic(context));
                        unsubscribeTopic("country_" + Machine.getCountry(context));
                    }
                }
                PreferencesManagerUtils.getInstance(context).putBoolean(PreferencesManagerUtils.updateCountrySubscribeKey, true);
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            e.printStackTrace();
        }
    }

    //异步初始化
    private static void initInBackground(final Context context) {
        // Runs on a new thread, so init can return before CommonConfig and HttpClient are ready;
        // any failure here, including a missing raw config, is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A firebasesdk entry at the root of external storage switches debug logging
                    // on.
                    if (AppUtil.isExternalFileExists(Environment.getExternalStorageDirectory() + "/firebasesdk")) {
                        LogUtil.setDebugEnabled(true);
                    }
                    CommonConfig.init(context);
                    HttpClient.init(context);
                } catch (Exception e) {
                    LogUtil.logError("异步初始化异常：" + e);
                }
            }
        }).start();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException("FirebaseSdk should be init first");
        }
        return context;
    }

    //开启后台服务
    private static void startAlarm(Context context) {
        AlarmManagerI28.getInstance(context).start();
    }

    //检测版本号
    private static void checkAppVersion(Context context) {
        // Zero means no version has been recorded yet, so nothing moves. Example: stored 12 and
        // current 13 unsubscribes version_12, reports it through HttpUtils if httpEnabled,
        // subscribes version_13 and stores 13.
        if (PreferencesManagerUtils.getInstance(context).getInt("verisoncode", 0) != 0) {
            int code = PreferencesManagerUtils.getInstance(context).getInt("verisoncode", 0);
            if (Machine.getVersionCode(context) != code) {  //用户版本号改变，更新服务端主题订阅
                LogUtil.logInfo("更新用户版本订阅主题");
                unsubscribeTopic("version_" + code);
                if (httpEnabled) HttpUtils.updateTopicSubscription(context, "version_" + code, "2", null);
                subscribeTopic("version_" + String.valueOf(Machine.getVersionCode(context)));
            }
            PreferencesManagerUtils.getInstance(context).putInt("verisoncode", Machine.getVersionCode(context));
        }
    }

    //同步token
    private static void syncToken(Context context) {
        if (context == null) {
            LogUtil.logError("context be null");
            return;
        }
        // Without a token there is nothing to compare; getToken is called again for each use
        // below, and each call queries FirebaseInstanceId.
        if(getToken() == null) return;
        final String lastToken = PreferencesManagerUtils.getInstance(context).getString("token", "");
        // Uploads only when a stored token exists and differs from the current one; an empty
        // stored token means nothing is sent.
        if (!TextUtils.isEmpty(lastToken)) {    //本地不为空
            if (!lastToken.equals(getToken())) {  //本地token 和 当前token 不一样，就传递到服务器

                //token not equal to local token, upload
                if (httpEnabled) HttpUtils.uploadUserInfo(context, getToken());

                //token上报
                if (context != null) Protocol28.upload(context, getToken(), "");
                LogUtil.logInfo("token 提交服务器");
            }
        }
    }

    /**
     * DEBUG模式
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        LogUtil.setDebugEnabled(debug);
    }

    //默认订阅主题
    public static void subscribeDefaultTopics(Context context) {
        // Each topic is subscribed and collected, and subscribeTopic skips invalid names although
        // they still enter the list. The joined list and the defaultSubscribeTopic flag are
        // written last, so the flag is set even if some names were rejected. A null context does
        // nothing.
        if (context != null) {
            List<String> defaultTopics = new ArrayList<>();
            //channel
            subscribeTopic(TopicUtil.getChannelTopic(context));
            defaultTopics.add(TopicUtil.getChannelTopic(context));
            //country
            subscribeTopic(TopicUtil.getCountryTopic(context));
            defaultTopics.add(TopicUtil.getCountryTopic(context));
            //language
            subscribeTopic(TopicUtil.getLanguageTopic(context));
            defaultTopics.add(TopicUtil.getLanguageTopic(context));
            //version
            subscribeTopic(TopicUtil.getVersionTopic(context));
            defaultTopics.add(TopicUtil.getVersionTopic(context));
            // Gives checkAppVersion its baseline for later version changes.
            PreferencesManagerUtils.getInstance(context).putInt("verisoncode", Machine.getVersionCode(context));
            //All
            String defaultTopic = "All";
            subscribeTopic(defaultTopic);
            defaultTopics.add(defaultTopic);

            //Timezone
            String timezoneTopic = TopicUtil.getTimezoneTopic();

            subscribeTopic(timezoneTopic);
            defaultTopics.add(timezoneTopic);

            String topic = ConvertUtil.join(defaultTopics);

            LogUtil.logDebug(String.valueOf(defaultTopics));

            PreferencesManagerUtils.getInstance(context).putString(PreferencesManagerUtils.defaultTopicKey, topic);

            //has subscribe default topic
            PreferencesManagerUtils.getInstance(context).putBoolean("defaultSubscribeTopic", true);


        }
    }

    //订阅主题
    private static void subscribeTopic(String topic) {
        // Accepts names of 1 to 900 characters from the pattern's class; anything else is logged
        // at debug level and never reaches Firebase.
        if (!Pattern.matches("[a-zA-Z0-9-_.~%]{1,900}", topic)) {
            LogUtil.logDebug("主题格式不匹配：" + topic);
        } else {
            LogUtil.logInfo("订阅主题：" + topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    //退订主题
    private static void unsubscribeTopic(String topic) {
        if (!Pattern.matches("[a-zA-Z0-9-_.~%]{1,900}", topic)) {
            LogUtil.logDebug("主题格式不匹配：" + topic);
        } else {
            LogUtil.logInfo("退阅主题：" + topic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * 获取token
     */
    public static String getToken() {
        // May be null or empty when no token is available; the empty case is only logged and the
        // value is returned as is, so callers check it.
        String firebaseClientId = FirebaseInstanceId.getInstance().getToken();

        if (TextUtils.isEmpty(firebaseClientId)) {
            LogUtil.logInfo("Check if there is Google service and connect vpn");
        }
        return firebaseClientId;
    }

    /**
     * @param e 捕获的异常
     */
    public static void reportError(Throwable e) {
        FirebaseCrash.report(e);
    }

    /**
     * Handles a server topic list for the requested topic. An empty list fails with topic_null,
     * and a list without an equal name fails with topic_not_match. Each matching entry subscribes,
     * reports success and uploads the token, so a duplicated name does this twice. Messages come
     * from getContext, which throws if init stored no context.
     */
    static final class SubscribeTopicCallback implements TopicCallback {
        SubscriberCallback subscriberCallback;
        String topic;

        @Override
        public void onSuccess(List<TopicBean> topicBeans) {
            List<String> topics = new ArrayList<>();
            if (topicBeans.size() == 0) {
                if (subscriberCallback != null)
                    subscriberCallback.onFailure(new Exception(FirebaseSdkApi.getContext().getString(com.base.firebasesdk.R.string.topic_null)));
                LogUtil.logError("后台主题为空");
            } else {

                for (TopicBean tp : topicBeans) {
                    if (tp.getName().equals(topic)) { //服务器下发主题订阅
                        topics.add(tp.getName());
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        if (subscriberCallback != null) subscriberCallback.onSuccess("success");
                        if (FirebaseSdkApi.getToken() != null)
                            Protocol28.upload(FirebaseSdkApi.getContext(), FirebaseSdkApi.getToken(), topic);
                    }
                }

                if (topics.size() == 0) {
                    if (subscriberCallback != null)
                        subscriberCallback.onFailure(new Exception(FirebaseSdkApi.getContext().getString(com.base.firebasesdk.R.string.topic_not_match)));
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (subscriberCallback != null) subscriberCallback.onFailure(e);
        }
    }

    /**
     * Same flow as SubscribeTopicCallback, but the messages and the Protocol28 upload use its own
     * context field instead of getContext.
     */
    static final class SubscribeTopicWithContextCallback implements TopicCallback {
        Context context;
        SubscriberCallback subscriberCallback;
        String topic;

        @Override
        public void onSuccess(List<TopicBean> topicBeans) {
            List<String> topics = new ArrayList<>();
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

    /**
     * The unsubscribe counterpart: each matching name is removed from Firebase and reported as
     * success, with no token upload.
     */
    static final class UnsubscribeTopicCallback implements TopicCallback {
        SubscriberCallback subscriberCallback;
        String topic;

        @Override
        public void onSuccess(List<TopicBean> topicBeans) {
            List<String> topics = new ArrayList<>();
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

    /**
     * Like UnsubscribeTopicCallback, but it reads its messages from its own context field.
     */
    static final class UnsubscribeTopicWithContextCallback implements TopicCallback {
        Context context;
        SubscriberCallback subscriberCallback;
        String topic;

        @Override
        public void onSuccess(List<TopicBean> topicBeans) {
            List<String> topics = new ArrayList<>();
            if (topicBeans.size() == 0) {
                if (subscriberCallback != null)
                    subscriberCallback.onFailure(new Exception(context.getString(R.string.topic_null)));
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
                        subscriberCallback.onFailure(new Exception(context.getString(R.string.topic_not_match)));
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (subscriberCallback != null) subscriberCallback.onFailure(e);
        }
    }
}
