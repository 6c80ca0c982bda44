/*
 * Decides, for a given trigger, whether to start the engine service or to post a license agreement
 * reminder notification. startServiceIfNeeded initializes the app singleton and loads engine
 * prefs. It then reads the startup setting and the license state, and either starts the engine,
 * shows the reminder through showNotification, or does nothing. Along the way it builds one log
 * line of its inputs and decision, which is written through FlowLogger when it ends.
 * EulaReminderReceiver sends its broadcast into the same path with the reminder flag set to true.
 */
package com.bratenor.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.libs.R;
import com.bratenor.notifications.WeFiChannelNotificationData;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeFiPeriodicStartService {
    /**
     * Single shared instance, returned by getInstance.
     */
    private static final WeFiPeriodicStartService WE_FI_PERIODIC_START_SERVICE = new WeFiPeriodicStartService();
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    public static WeFiPeriodicStartService getInstance() {
        return WE_FI_PERIODIC_START_SERVICE;
    }

    /**
     * The title is only a label for the log line. shouldShowEulaNot is the caller's permission to
     * post the reminder, and it is needed in addition to the reminder pref.
     */
    public void startServiceIfNeeded(Context context, Intent intent, String title, boolean shouldShowEulaNot) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(title + " called");
        logBuilder.append("============================================");
        logBuilder.append("============================================");
        logBuilder.append("============================================");
        // The intent's action is logged only when an intent is given.
        if (intent != null) {
            logBuilder.append(intent.getAction());
        }

        try {
            // Initialization and pref loading run before the reads below, which go through
            // SingleWeFiApp and the prefs singletons.
            SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
            EnginePrefs.getInstance().loadPrefs(context.getApplicationContext());
            boolean getWeFiOnStartup;
            IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
            // Without a setting changer the startup flag defaults to true, so the engine can still
            // start.
            if (settingChanger != null) {
                getWeFiOnStartup = settingChanger.getWeFiOnStartup();
                logBuilder.append(", getWeFiOnStartup= " + getWeFiOnStartup);
            } else {
                logBuilder.append(", getWeFiOnStartup= " + "in null");
                getWeFiOnStartup = true;
            }
            boolean showEulaReminder = WeFiPrefsDefaults.getInstance().ui_ShowEulaReminder();
            final boolean isEulaRequired = WeFiPrefsDefaults.getInstance().ui_getIsEulaRequired();
            final boolean isEulaApproved = SingleWeFiApp.isEulaAlreadyApproved(context);
            // A reminder is needed only when the agreement is required and not yet approved. For
            // example, required true and approved true gives false, so the engine is started.
            final boolean shouldShowEulaNotification = isEulaRequired && !isEulaApproved;

            logBuilder.append(", showEulaReminder= " + showEulaReminder);
            logBuilder.append(", isEulaApproved= " + isEulaApproved);
            logBuilder.append(", isEulaRequired= " + isEulaRequired);
            // The value logged here is the caller's parameter.
            logBuilder.append(", shouldShowEulaNotification= " + shouldShowEulaNot);
            logBuilder.append(" ==> ");

            Context applicationContext = context.getApplicationContext();

            // With startup off, nothing happens. With a reminder needed, the reminder is posted
            // only if both the reminder pref and the caller flag are true, and otherwise it is
            // logged as aborted. With no reminder needed, the engine service is started.
            if (getWeFiOnStartup) {
                if (shouldShowEulaNotification) {
                    if (showEulaReminder && shouldShowEulaNot) {
                        logBuilder.append(" Sending notification");
                        showNotification(applicationContext);
                    } else {
                        logBuilder.append(" Sending notification aborted ");
                    }
                } else {
                    logBuilder.append(" Starting service");
                    // Gets the caller's context, not the application context that was used for the
                    // notification.
                    SingleWeFiApp.startEngineService(true, context, null);
                }
            }
        } catch (Throwable t) {
            // On any throwable, the log gathered so far is written and the error is reported. The
            // finally block then appends the closing separators and writes the log again. The
            // return skips the normal closing below.
            try {
                FlowLogger.i(logBuilder);
                ErrorReportsMngr.errorReport(t);
            } finally {
                logBuilder.append("============================================");
                logBuilder.append("============================================");
                logBuilder.append("============================================");
                FlowLogger.i(logBuilder);
            }

            return;
        }

        // Normal path: closing separators, then one log write.
        logBuilder.append("============================================");
        logBuilder.append("============================================");
        logBuilder.append("============================================");
        FlowLogger.i(logBuilder);
    }

    /**
     * Builds a reminder whose tap starts an activity for the action named in the string resource
     * default_eula_action_to_use.
     */
    private void showNotification(Context context) {
        Intent intent = new Intent(context.getString(R.string.default_eula_action_to_use));

        // Request code 0 with FLAG_IMMUTABLE, so the pending intent cannot be altered by whoever
        // fires it.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // build notification
        final NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // The title, text and icon are fixed strings here, not resources.
        android.app.Notification.Builder notification = new android.app.Notification.Builder(context)
                .setContentTitle("You just installed WeFi")
                .setContentText("Please accept our User License Agreement")
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentIntent(pendIntent);

        // On API 26 and above a notification needs a channel, so the channel is created under
        // EULA_CHANNEL_ID and attached to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WeFiChannelNotificationData channelNotificationData = new WeFiChannelNotificationData();
            channelNotificationData.setChannelId(EULA_CHANNEL_ID);
            channelNotificationData.setChannelName("Connectivity notifications");
            channelNotificationData.setChannelDescription("Provide information on wifi connectivity");
            channelNotificationData.setChannelImportance(NotificationManager.IMPORTANCE_HIGH);
            channelNotificationData.setIsChannelEnableVibrate(false);
            channelNotificationData.setChannelLockScreenVisibility(Notification.VISIBILITY_PRIVATE);
            channelNotificationData.setEnableLights(true);

            WeFiChannelNotificationData.createNotificationChannel(context, channelNotificationData);
            notification.setChannelId(EULA_CHANNEL_ID);
        }

        // only notify when the app's notifications are enabled
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // If the user has disabled the app's notifications, the reminder is silently dropped.
        final boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        if (areNotificationsEnabled) {
            // A fixed id of 1 means a repeated reminder replaces the one already shown instead of
            // stacking.
            mNotification.notify(EULA_NOTIF_ID, notification.build());
        }
    }

    /**
     * The watchdog's EULA reminder broadcast ("eulaReminderAction"): shows the reminder, or starts
     * the engine once the EULA is accepted.
     */
    public static class EulaReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always passes true, so the reminder pref alone decides whether the notification is
            // posted.
            getInstance().startServiceIfNeeded(context, intent, "EulaReminderReceiver", true);
        }
    }

    /**
     * Used both to create the channel and to tag the notification with it.
     */
    public static final String EULA_CHANNEL_ID = "wefi_software_update_ready_notification_channel";
    public static final int EULA_NOTIF_ID = 1;
}
