package com.bratenor.notifications;

import android.app.Notification;

/**
 * Display data of a notification.
 */
public class WeFiNotificationData extends WeFiChannelNotificationData {
    public static final int INVALID_NUMERIC_VALUE = -1;
    private int mDefaultNotificationOption; // one of the Notification.DEFAULT_X
    private int mPriority = -1;
    private int mSmallIconIdRes = -1;
    private int mLargeIconIdRes = -1;
    private int mColorPrimary = -1;
    private String mContentTitle;
    private String mContentText;

    public WeFiNotificationData() {
    }

    /**
     * add channelId and channelName only if you're targeting Build.VERSION_CODES.O.
     */
    public WeFiNotificationData(String contentTitle, String contentText, int priority,
                                String channelId, String channelName, String channelDescription,
                                int channelImportance, boolean isChannelEnableVibrate, int channelLockScreenVisibility,
                                int smallIconIdRes, int defaultNotificationOption, int largeIconIdRes, int colorPrimary) {
        mContentTitle = contentTitle;
        mContentText = contentText;
        mPriority = priority;
        setChannelId(channelId);
        setChannelName(channelName);
        setChannelDescription(channelDescription);
        setChannelImportance(channelImportance);
        setIsChannelEnableVibrate(isChannelEnableVibrate);
        setChannelLockScreenVisibility(channelLockScreenVisibility);
        setSmallIcon(smallIconIdRes);
        setLargeIconIdRes(largeIconIdRes);
        setDefaultNotificationOption(defaultNotificationOption);
        setColorPrimary(colorPrimary);
    }

    /**
     * This constructor does not set large icon and color primary and sets them to WeFiNotificationData.INVALID_NUMERIC_VALUE
     */
    public WeFiNotificationData(String contentTitle, String contentText, int priority,
                                String channelId, String channelName, String channelDescription,
                                int channelImportance, boolean isChannelEnableVibrate, int channelLockScreenVisibility,
                                int smallIconIdRes, int defaultNotificationOption) {
        this(contentTitle, contentText, priority, channelId, channelName, channelDescription, channelImportance,
                isChannelEnableVibrate, channelLockScreenVisibility, smallIconIdRes, defaultNotificationOption,
                INVALID_NUMERIC_VALUE, INVALID_NUMERIC_VALUE);
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.mContentTitle = contentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * The resource id of drawable that will be used as small icon in status bar & in notification
     * see Notification.setSmallIcon(int)
     */
    public int getSmallIconIdRes() {
        return mSmallIconIdRes;
    }

    /**
     * The resource id of drawable that will be used as small icon in status bar & in notification
     * see Notification.setSmallIcon(int)
     *
     */
    public void setSmallIcon(int smallIconIdRes) {
        if (smallIconIdRes <= 0)
            mSmallIconIdRes = INVALID_NUMERIC_VALUE;
        else
            mSmallIconIdRes = smallIconIdRes;
    }

    /**
     * The resource id of drawable that will be used as large icon in notification
     * see: Notification.Builder.setLargeIcon(Bitmap)
     */
    public int getLargeIconIdRes() {
        return mLargeIconIdRes;
    }

    /**
     * the default notification state of notifications that share this channel
     * The value may be one of:
     * Notification.DEFAULT_LIGHTS
     * Notification.DEFAULT_VIBRATE
     * Notification.DEFAULT_SOUND
     * @return INVALID_NUMERIC_VALUE if not set to one of the Notification.DEFAULT_* constants
     */
    public int getDefaultNotificationOption() {
        return mDefaultNotificationOption;
    }

    /**
     * see Notification.Builder.setColor
     **/
    public int getColorPrimary() {
        return mColorPrimary;
    }


    /**
     * The resource id of drawable that will be used as large icon in notification
     * see: Notification.Builder.setLargeIcon(Bitmap)
     */
    public void setLargeIconIdRes(int largeIconIdRes) {
        if (largeIconIdRes <= 0)
            mLargeIconIdRes = INVALID_NUMERIC_VALUE;
        else
            mLargeIconIdRes = largeIconIdRes;
    }

    /**
     * see Notification.Builder.setColor
     **/
    public void setColorPrimary(int colorPrimary) {
        if (colorPrimary == 0)
            mColorPrimary = INVALID_NUMERIC_VALUE;
        else
            mColorPrimary = colorPrimary;
    }

    /**
     * set the default notification state of notifications that share this channel
     * The value may be one of:
     * Notification.DEFAULT_ALL
     * Notification.DEFAULT_LIGHTS
     * Notification.DEFAULT_VIBRATE
     * Notification.DEFAULT_SOUND
     */
    public void setDefaultNotificationOption(int defaultNotificationOption) {
        if (!validateDefaultNotificationOption(defaultNotificationOption))
            mDefaultNotificationOption = INVALID_NUMERIC_VALUE;
        else
            mDefaultNotificationOption = defaultNotificationOption;
    }

    private boolean validateDefaultNotificationOption(int defaultNotificationOption) {
        return defaultNotificationOption == INVALID_NUMERIC_VALUE || defaultNotificationOption == Notification.DEFAULT_LIGHTS
                || defaultNotificationOption == Notification.DEFAULT_SOUND || defaultNotificationOption == Notification.DEFAULT_VIBRATE;
    }
}
