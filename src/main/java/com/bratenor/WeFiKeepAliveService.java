/*
 * Foreground service driven entirely by intents. A start action posts an ongoing notification,
 * titled and linked from the intent's extras, and a stop action removes it and stops the service.
 */
package com.bratenor;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * WeFiKeepAliveService - running as a foreground service, holds {link WeFiKeepAliveServiceNotification}
 */
public class WeFiKeepAliveService extends Service {

    static final String START_FOREGROUND_ACTION = "START_FOREGROUND_ACTION";
    static final String STOP_FOREGROUND_ACTION = "STOP_FOREGROUND_ACTION";
    static final String APP_PACKAGE_EXTRA = "APP_PACKAGE_EXTRA";
    static final String APP_NAME_EXTRA = "APP_NAME_EXTRA";
    /**
     * A single fixed id, so every start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 428303410;

    private final static String TAG = WeFiKeepAliveService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Null intents and unknown actions are ignored but still return the redeliver flag.
        if ( (intent != null) && (intent.getAction() != null)) {
            if (intent.getAction().equals(START_FOREGROUND_ACTION)) {
                String packagePath = null;
                String pushAppName = null;
                if (intent.hasExtra(APP_PACKAGE_EXTRA)) {
                    packagePath = intent.getStringExtra(APP_PACKAGE_EXTRA);
                }
                if (intent.hasExtra(APP_NAME_EXTRA)) {
                    pushAppName = intent.getStringExtra(APP_NAME_EXTRA);
                }
                startForegroundService(pushAppName, packagePath);
            } else if (intent.getAction().equals(STOP_FOREGROUND_ACTION)) {
                stopForegroundService();
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which re-posts or re-stops accordingly.
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void startForegroundService(String pushAppName, String pushAppPackage) {
        // API 26 and up need a notification channel, so the channel variant is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification notification = WeFiKeepAliveServiceNotification.createNotificationChannel(this, pushAppName, pushAppPackage);
            startForeground(NOTIFICATION_ID, notification);

        } else {
            Notification notification = WeFiKeepAliveServiceNotification.createNotification(this, pushAppName, pushAppPackage);
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void stopForegroundService() {
        // Removes the notification (true) before stopping. onDestroy repeats this, so a service
        // destroyed another way also drops its notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopForegroundService();
        super.onDestroy();
    }
}
