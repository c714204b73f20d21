/*
 * Turns a MessagingBean into a posted notification. showNotification picks a notification id,
 * fills a DefaultNotificationBuilder, builds the tap target from the bean's intent data, and wires
 * click and dismiss through ClickService and DeleteService. When the layout asks for a remote
 * icon, posting waits for DownloadIcon's callback; otherwise it posts at once. postNotification
 * shows the notification under the shared static id and reports "firebase_show" or
 * "firebase_disable" via Protocol27, depending on whether the user allows notifications.
 */
package com.base.firebasesdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.base.firebasesdk.http.DownloadIcon;
import com.base.firebasesdk.http.callback.DownLoadListener;
import com.base.firebasesdk.model.MessagingBean;
import com.base.firebasesdk.statistic.Protocol27;
import com.base.firebasesdk.utils.AppUtil;
import com.base.firebasesdk.utils.FileUtil;
import com.base.firebasesdk.utils.LogUtil;
import com.base.firebasesdk.utils.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONObject;


public class NotificationAgent {

    //默认通知栏id从1234开始递增
    public static int notificationId = 1234;

    public static void showNotification(final Context context, final MessagingBean bean) {
        try {
            // A numeric message id becomes the notification id, so a repeat of the same message
            // replaces the earlier one; a non-numeric id takes the previous id plus one, e.g. 1234
            // then 1235.
            notificationId = Integer.parseInt(bean.getMessageId());
        } catch (NumberFormatException e) {
            notificationId++;
        }
        final DefaultNotificationBuilder notificationBuilder = new DefaultNotificationBuilder(context);

        notificationBuilder.setTitle(bean.getTitle());
        notificationBuilder.setContentTitle(bean.getTitle());
        notificationBuilder.setContentText(bean.getContent());
        notificationBuilder.setLedEnabled(bean.isLedEnabled());
        notificationBuilder.setSoundEnabled(bean.isSoundEnabled());
        notificationBuilder.setVibrateEnabled(bean.isVibrationEnabled());

        // Set when a download was started, so the final post is left to the download callback
        // instead of the end of this method.
        boolean iconDownloading = false;
        // Layout "1" uses the app icon with no large icon; any other layout keeps the builder's
        // defaults, so smallIconResId stays 0.
        if (bean.getLayout().equals("1")) {
            notificationBuilder.setLargeIconResId(0);
            notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
        } else if (bean.getLayout().equals("2") && bean.getIcon() != null) {
            if (bean.getIcon().contains("http://") || bean.getIcon().contains("https://")) {
                // Downloading needs mounted external storage and a network; without them only the
                // app icon is used.
                if (FileUtil.isExternalStorageMounted() && NetWorkUtil.isNetworkAvailable(context)) {
                    iconDownloading = true;
                    // Every outcome of the download posts the notification, using the downloaded
                    // file as the large icon only on success.
                    DownloadIcon.downloadIcon(bean.getIcon(), new DownLoadListener() {
                        @Override
                        public void onSuccess(int code) {
                            //下载logo成功且存在sd卡
                            notificationBuilder.setLargeIconResId(-101);
                            notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
                            postNotification(notificationBuilder, context, bean);
                            LogUtil.logError("downLoadFinish");
                        }

                        @Override
                        public void onFailure(int code) {
                            //下载失败或者为sd卡，用app icon 代替
                            notificationBuilder.setLargeIconResId(0);
                            notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
                            postNotification(notificationBuilder, context, bean);
                            LogUtil.logError("downLoadError,type");
                        }

                        @Override
                        public void onError(Exception e) {
                            //下载遭遇失败，用app icon 代替
                            notificationBuilder.setLargeIconResId(0);
                            notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
                            postNotification(notificationBuilder, context, bean);
                            LogUtil.logError("downLoadError,excepiton");
                        }
                    });
                } else {
                    notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
                }
            } else {
                //间接用app icon 代替
                notificationBuilder.setLargeIconResId(0);
                notificationBuilder.setSmallIconResId(AppUtil.getAppIcon(context));
            }
        }


        //启动程序
        Intent clickintent;
        // A push without an "intent" key opens the launcher.
        switch (bean.getIntentBean() == null ? 0 : bean.getIntentBean().getType()) {
            // Type 1 targets a class inside this app: the action is the class name, and the
            // optional bundle is a JSON array of key/value objects, e.g. [{"key":"a","value":"1"}]
            // adds the string extra a = "1". An empty action opens the launcher activity.
            case 1:
                if (TextUtils.isEmpty(bean.getIntentBean().getAction())) {
                    clickintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    break;
                }
                clickintent = new Intent();
                if (!TextUtils.isEmpty(bean.getIntentBean().getBundle())) {
                    Bundle mBundle = new Bundle();
                    try {
                        JSONArray jarray = new JSONArray(bean.getIntentBean().getBundle());
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject item = jarray.optJSONObject(i);
                            mBundle.putString(item.optString("key"), item.optString("value"));
                        }
                    } catch (Exception e) {
                        // A parse error keeps the entries read before it, and the bundle is still
                        // attached.
                        e.printStackTrace();
                    }
                    clickintent.putExtras(mBundle);
                }
                if (!TextUtils.isEmpty(bean.getIntentBean().getAction())) {
                    clickintent.setClassName(context.getPackageName(), bean.getIntentBean().getAction());
                }
                break;

            // Type 2 opens a URL; an empty action opens the launcher activity.
            case 2:
                if (TextUtils.isEmpty(bean.getIntentBean().getAction())) {
                    clickintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    break;
                }
                if (bean.getIntentBean().getAction().startsWith("https://play.google.com/store/apps/details?")) {
                    clickintent = new Intent("android.intent.action.VIEW");
                    clickintent.setData(Uri.parse(bean.getIntentBean().getAction().replace("https://play.google.com/store/apps/details", "market://details")));
                    if (clickintent.resolveActivity(context.getPackageManager()) == null) {
                        clickintent.setData(Uri.parse(bean.getIntentBean().getAction()));
                    }
                    break;
                }
                if (!bean.getIntentBean().getAction().contains("https://") && !bean.getIntentBean().getAction().contains("http://")) {
                    String target = "https://" + bean.getIntentBean().getAction();
                    bean.getIntentBean().setAction(target);

                }
                Uri uri = Uri.parse(bean.getIntentBean().getAction());
                clickintent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                break;

            default:
                clickintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                break;
        }
        // setFlags replaces any flags on the target intent; ClickService starts it outside an
        // activity, so a new task is required.
        clickintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // The tap goes through ClickService, which reports the click and then starts clickintent.
        Intent clickServiceIntent = new Intent(context, ClickService.class);
        clickServiceIntent.putExtra("messageId", bean.getMessageId());
        clickServiceIntent.putExtra("clickIntent", clickintent);
        // A time-based request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of notifications still showing.
        notificationBuilder.setContentIntent(PendingIntent.getService(context, (int) System.currentTimeMillis(), clickServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent deleteIntent = new Intent(context, DeleteService.class);
        deleteIntent.putExtra("messageid", bean.getMessageId());
        notificationBuilder.setDeleteIntent(PendingIntent.getService(context, (int) System.currentTimeMillis(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // a started icon download posts from its callback
        if (!iconDownloading) {
            postNotification(notificationBuilder, context, bean);
        }
    }


    /**
     * Reads the static notificationId when it runs, so a post delayed by a download uses whatever
     * id is current at that moment.
     */
    private static void postNotification(DefaultNotificationBuilder notificationBuilder, Context context, MessagingBean bean) {
        Notification notification = notificationBuilder.build(context);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        // notify runs regardless; the upload records whether the user had notifications turned on
        // at post time.
        boolean isSystemNotification = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (isSystemNotification) {
            Protocol27.upload(context, bean.getMessageId(), "firebase_show", "");
        } else {
            Protocol27.upload(context, bean.getMessageId(), "firebase_disable", "");
        }
    }
}
