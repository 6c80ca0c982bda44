/*
 * Builds the ongoing notification for WeFiKeepAliveService in two variants: a plain one at minimum
 * priority, and, for API 26 and up, one tied to a minimum-importance channel that is created on
 * each call. Both use the same title rule, taking the caller's name or else the app_name resource.
 * Both also share the same optional tap action that opens the given package.
 */
package com.bratenor;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * WeFiKeepAliveServiceNotification - builds the foreground notification; the NotificationChannel
 * variant is for API 26 and above, called from {@link WeFiKeepAliveService}
 */
class WeFiKeepAliveServiceNotification {

    private final static String CHANNEL_ID = "wefi_keep_alive_service_notification_channel";
    private final static String CHANNEL_NAME = "wefi_keep_alive_service";

    static Notification createNotification(final Context context, String pushAppName, String pushAppPackage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setPriority(NotificationCompat.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_foreground);
        setContentTitle(context, pushAppName, builder);
        addPendingIntent(context, pushAppPackage, builder);

        return builder.build();
    }

    private static void addPendingIntent(Context context, String pushAppPackage, NotificationCompat.Builder builder) {
        try {
            if (!TextUtils.isEmpty(pushAppPackage))
            {
                // Returns null when the package has no launcher activity or is not installed, and
                // then the notification gets no tap action. Any failure is printed and ignored.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pushAppPackage);
                if (launchIntent != null){
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity
                    // forward instead of stacking a new one.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // FLAG_IMMUTABLE keeps the launch intent from being altered by whoever fires
                    // it.
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    static Notification createNotificationChannel(Context context, String pushAppName, String pushAppPackage) {

        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);

        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        if(notificationManager != null) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every start keeps the first settings.
            notificationManager.createNotificationChannel(channel);
        }

        // On API 26 and up the channel's minimum importance governs, so the builder's high
        // priority has no effect there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_foreground);
        setContentTitle(context, pushAppName, builder);
        addPendingIntent(context, pushAppPackage, builder);
        return builder.build();
    }

    private static void setContentTitle(Context context, String pushAppName, NotificationCompat.Builder builder) {
        if (!TextUtils.isEmpty(pushAppName)){
            builder.setContentTitle(pushAppName);
        }  else {
            builder.setContentTitle(context.getString(R.string.app_name));

        }
    }
}
