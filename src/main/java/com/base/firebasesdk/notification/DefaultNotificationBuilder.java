/*
 * Collects notification text, intents, icon choices and sound, vibration and LED switches through
 * setters, then turns them into a platform Notification in build. NotificationAgent fills it in
 * and calls build once the icon source is settled. On Lollipop and later the small icon comes from
 * manifest meta-data when both icon and color are set, otherwise from smallIconResId. The large
 * icon is either a downloaded file (id -101) or a resource (positive id).
 */
package com.base.firebasesdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.base.firebasesdk.http.DownloadIcon;
import com.base.firebasesdk.utils.AppUtil;

import java.io.File;

public class DefaultNotificationBuilder {

    /**
     * All three alert switches start off; when sound or vibration is off, build clears it from the
     * finished notification.
     */
    private boolean soundEnabled = false;

    private boolean vibrateEnabled = false;

    private boolean ledEnabled = false;

    private Context context;

    private CharSequence title;
    private CharSequence contentTitle;
    private CharSequence contentText;
    private PendingIntent contentIntent;
    private PendingIntent deleteIntent;
    /**
     * Selects the large icon: -101 means the file at DownloadIcon.iconPath, a positive value is a
     * drawable resource that also becomes the small icon, and 0 or any other value means no large
     * icon.
     */
    private int largeIconResId;
    private int smallIconResId;
    private String iconMetaKey = "com.google.firebase.messaging.default_notification_icon";
    private String colorMetaKey = "com.google.firebase.messaging.default_notification_color";

    public DefaultNotificationBuilder(Context context) {
        this.context = context;
    }

    public void setLargeIconResId(int largeIconResId) {
        this.largeIconResId = largeIconResId;
    }

    public int getLargeIconResId() {
        return largeIconResId;
    }

    public DefaultNotificationBuilder setSmallIconResId(int smallIconResId) {
        this.smallIconResId = smallIconResId;
        return this;
    }

    public void setLedEnabled(boolean ledEnabled) {
        this.ledEnabled = ledEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public DefaultNotificationBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DefaultNotificationBuilder setContentTitle(CharSequence contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public DefaultNotificationBuilder setContentText(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    public DefaultNotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public DefaultNotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    /**
     * The context passed here reads the manifest meta-data and resolves the color, while the large
     * icon's resources and display density come from the constructor's context.
     */
    public Notification build(Context context) {
        return buildNotification(context);
    }

    private Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setContentTitle(contentTitle)
                .setTicker(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int icon = AppUtil.getMetaDataInt(context, iconMetaKey);
            int color = AppUtil.getMetaDataInt(context, colorMetaKey);
            // Both meta-data entries must be non-zero; an icon set with no color falls back to
            // smallIconResId.
            if (icon != 0 && color != 0) {
                builder.setSmallIcon(icon);
                builder.setColor(context.getResources().getColor(color));
            } else {
                builder.setSmallIcon(smallIconResId);
            }
        } else {
            builder.setSmallIcon(smallIconResId);
        }

        // -101 marks a downloaded icon stored at DownloadIcon.iconPath
        if (getLargeIconResId() == -101) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && new File(DownloadIcon.iconPath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image's dimensions, so the sample size can be
                // chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(DownloadIcon.iconPath, options);
                DisplayMetrics outMetrics = new DisplayMetrics();
                int density = this.context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
                // The target is 64 dp converted to pixels: at densityDpi 480, 64 * 480 / 160 = 192
                // px on each side.
                options.inSampleSize = calculateInSampleSize(options, 64 * density / 160, 64 * density / 160);
                options.inJustDecodeBounds = false;
                builder.setLargeIcon(BitmapFactory.decodeFile(DownloadIcon.iconPath, options));
            }
        } else if (getLargeIconResId() > 0) {
            // A resource large icon replaces the small icon chosen above.
            builder.setSmallIcon(getLargeIconResId());
            builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), getLargeIconResId()));
        }
        Notification build = builder.build();
        if (soundEnabled) {
            build.defaults |= Notification.DEFAULT_SOUND;
        } else {
            // Nulling the field drops any sound on the built notification when sound is off.
            build.sound = null;
        }
        if (vibrateEnabled) {
            build.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            build.vibrate = null;
        }
        if (ledEnabled) {
            build.ledARGB = Color.BLUE;
            build.ledOnMS = 300;
            build.ledOffMS = 300;
            build.flags = build.flags | Notification.FLAG_SHOW_LIGHTS;
            build.defaults |= Notification.DEFAULT_LIGHTS;
        }
        return build;
    }

    /**
     * Raises the factor one step at a time until the width fits, then until the height fits. For
     * example, a 500 x 300 image against 192 x 192 gives 500/2 = 250 > 192, then 500/3 = 166, so
     * 3, and 300/3 = 100 already fits. If the bounds decode failed, outWidth and outHeight are -1
     * and the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        while (width / inSampleSize > reqWidth) {
            inSampleSize++;
        }
        while (height / inSampleSize > reqHeight) {
            inSampleSize++;
        }

        return inSampleSize;
    }

}
