package com.bratenor.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel a notification is posted on (Android O and later).
 */
public class WeFiChannelNotificationData {
    private String mChannelId;
    private String mChannelName;
    private String mChannelDescription;
    private int mChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    private boolean mIsChannelEnableVibrate;
    private int mChannelLockScreenVisibility;
    private boolean mEnableLights;

    public WeFiChannelNotificationData() {
    }

    /**
     * Creates (or updates) the channel on API 26 and later; does nothing below.
     */
    public static void createNotificationChannel(Context context, WeFiChannelNotificationData data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null || data == null || data.getChannelId() == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(data.getChannelId(), data.getChannelName(), data.getChannelImportance());
        channel.setDescription(data.getChannelDescription());
        channel.enableVibration(data.isChannelEnableVibrate());
        channel.setLockscreenVisibility(data.getChannelLockScreenVisibility());
        channel.enableLights(data.getEnableLights());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelDescription() {
        return mChannelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        mChannelDescription = channelDescription;
    }

    public int getChannelImportance() {
        return mChannelImportance;
    }

    public void setChannelImportance(int channelImportance) {
        mChannelImportance = channelImportance;
    }

    public boolean isChannelEnableVibrate() {
        return mIsChannelEnableVibrate;
    }

    public void setIsChannelEnableVibrate(boolean isChannelEnableVibrate) {
        mIsChannelEnableVibrate = isChannelEnableVibrate;
    }

    public int getChannelLockScreenVisibility() {
        return mChannelLockScreenVisibility;
    }

    public void setChannelLockScreenVisibility(int channelLockScreenVisibility) {
        mChannelLockScreenVisibility = channelLockScreenVisibility;
    }

    public boolean getEnableLights() {
        return mEnableLights;
    }

    public void setEnableLights(boolean enableLights) {
        mEnableLights = enableLights;
    }
}
