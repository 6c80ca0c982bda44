/*
 * Posts and cancels notifications through the system NotificationManager and logs each call. Calls
 * that take only an id go straight to the manager, and calls that take a tag go through
 * NotificationUtils. The WeFiNotificationItf variant with an id first creates a low-importance
 * notification channel on Android 8.0 and later, then posts only if the app's notifications are
 * enabled. Failures while posting by id are reported with key notification fields instead of being
 * thrown.
 */
package com.bratenor.infra.os.factories;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.NotificationUtils;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.notifications.WeFiChannelNotificationData;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.lang.ref.WeakReference;

public class WeFiNotificationMgr implements NotificationManagerItf {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.LOW_LVL_NtfMngr);
    private NotificationManager notfMng = null;
    private final NotificationManagerCompat mNotificationManagerCompat;
    /**
     * Holds the application context only weakly, and it is read solely to create the notification
     * channel.
     */
    private WeakReference<Context> mContextWeakReference;

    public WeFiNotificationMgr(Context context){
        mNotificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        notfMng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The compat manager and the weak reference are both built from the application context,
        // not the passed one, so a short-lived context such as an activity is not held by these
        // fields.
        mContextWeakReference = new WeakReference<>(context.getApplicationContext());
        LOG.ds("WeFiNotificationMgr created ");
    }

    public void cancel(int id){
        LOG.ds("Calling cancel for ", id, " ");
        // There is no try/catch here, so an exception from the system manager reaches the caller.
        notfMng.cancel(id);
    }

    public void notify(int id, Notification notification) {
        try {
            LOG.ds("Calling notify for ",id,", ",notification," ");
            notfMng.notify(id, notification);
        } catch (Exception e) {
            // The exception is not rethrown, and the report lists contentView, tickerText,
            // contentIntent, icon and flags so a failed post can be diagnosed from the report
            // alone.
            ErrorReportsMngr.errorReport(e, BaseUtilExt.buildStr("notif: ", "contentView=",notification.contentView,",tickerText=",notification.tickerText,",contentIntent=",notification.contentIntent,",icon=",String.valueOf(notification.icon),",flags=",String.valueOf(notification.flags)));
        }
    }

    public void cancel(String tag, int id){
        LOG.ds("Calling cncel api>=7 for ", tag, ", ",id," ");
        NotificationUtils.cancel(notfMng,tag, id);
    }

    public void cancelAll(){
        LOG.ds("Calling cancelAll ");
        notfMng.cancelAll();
    }

    public void notify(String tag, int id, WeFiNotificationItf wefiNotification){
        LOG.ds("Calling notify api>=7 for ",tag,", ",id,", ",wefiNotification," ");
        // This method has no try/catch, so any exception thrown by getNotification or
        // NotificationUtils propagates to the caller.
        NotificationUtils.notify(notfMng, tag, id, wefiNotification.getNotification());
    }

    public void notify(int id, WeFiNotificationItf wefiNotification){
        Notification notification = wefiNotification.getNotification();
        try {
            LOG.ds("Calling notify for ", id, ", ", wefiNotification," ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Once the weak reference is enqueued the method returns at once, so no channel is
                // created and the notification is not posted.
                if (mContextWeakReference.isEnqueued()) return;
                WeFiChannelNotificationData weFichannelNotificationData = new WeFiChannelNotificationData();
                // The channel takes its id from the notification itself so the post goes to a
                // matching channel. The name, description, low importance, no vibration and
                // lock-screen visibility 0 are fixed for every channel made here.
                weFichannelNotificationData.setChannelId(notification.getChannelId());
                weFichannelNotificationData.setChannelName("Connectivity notifications");
                weFichannelNotificationData.setChannelDescription("Provide information on wifi connectivity");
                weFichannelNotificationData.setChannelImportance(NotificationManager.IMPORTANCE_LOW);
                weFichannelNotificationData.setIsChannelEnableVibrate(false);
                weFichannelNotificationData.setChannelLockScreenVisibility(0);
                WeFiChannelNotificationData.createNotificationChannel(mContextWeakReference.get(), weFichannelNotificationData);
            }

            // When the user has turned off notifications for the app, the post is skipped
            // silently, though on Android 8.0 and later the channel has already been created.
            if (mNotificationManagerCompat.areNotificationsEnabled()) {
                notfMng.notify(id, notification);
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e, BaseUtilExt.buildStr("notif: ", "contentView=", notification.contentView, ",tickerText=", notification.tickerText,
                    ",contentIntent=", notification.contentIntent, ",icon=", String.valueOf(notification.icon), ",flags=", String.valueOf(notification.flags)));
        }
    }

    public void notify(String tag, int id, Notification notification){
        LOG.ds("Calling notify api>=7 for ",tag,", ",id,", ",notification," ");
        NotificationUtils.notify(notfMng, tag, id, notification);
    }
}
