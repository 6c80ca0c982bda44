/*
 * Receives Firebase Cloud Messaging callbacks and routes each incoming message by its data keys. A
 * message is handled as one of three things: an opt-in request that reports the push token and
 * engine identifiers, a wake-up that initialises and starts the engine service, or a visible
 * notification that opens the home screen. A notification can also carry a big picture downloaded
 * from its picture_url data entry. Notifications are posted on one fixed channel with one fixed
 * id, so each new one replaces the previous one. Refreshed tokens are handed to the app singleton.
 */
package com.bratenor.wefi.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.wefi.WeFi;

import fcm.WeFiSendOptInRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WeFiFirebaseMessagingService extends FirebaseMessagingService {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        final Map<String, String> data = remoteMessage.getData();
        LOG.i("FCM sendNotification " + data.toString());

        // Keys are checked in this order: opt_in, then wake_up, then the notification payload. A
        // message that carries both opt_in and wake_up only sends the opt-in. A data-only message
        // with neither key is logged and otherwise dropped.
        if(data.containsKey("opt_in")) {
            sendOptInRequest();
        } else if (data.containsKey("wake_up")) {
            wakeUpClient();
        } else if (notification != null) {
            sendNotification(notification, data);
        }
    }

    private void sendOptInRequest() {
        LOG.d("sendOptInRequest()");
        // Empty defaults let the request go out with blank fields when the token or prefs cannot
        // be read. A failure partway through keeps whatever was read before it.
        String confidentialCnc = "";
        String fcmToken = "";
        String aidw = "";
        try {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
            EnginePrefsItf prefsItf = EnginePrefs.getInstance();

            if (prefsItf!=null) {
                // Concatenating with "" turns the returned value into a string for the request.
                confidentialCnc = prefsItf.getWfConfidentialCnc() + "";
                aidw = prefsItf.getUuid();
            }
        } catch (Exception e) {
            LOG.w("Failed to send OptInRequest. 1 e- " + e);
        }

        // The request is sent even when the values above could not be read
        try {
            WeFiSendOptInRequest optInRequest = new WeFiSendOptInRequest();
            // Blocks this callback until the request finishes or 40000 ms pass. A timeout,
            // interruption or execution error lands in the catch and is only logged.
            optInRequest.execute(confidentialCnc, fcmToken, aidw).get(40000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LOG.w("Failed to send OptInRequest. 2 e- " + e);
        }
    }

    private void wakeUpClient() {
        LOG.d("wakeUpClient()");
        final boolean qaMode = true;

        try {
            // The order matters: the app singleton is initialised with the application context
            // before prefs are loaded and the engine service is started. Any exception skips the
            // remaining steps and is logged without its cause.
            SingleServiceContext ctx = new SingleServiceContext(qaMode);
            SingleWeFiApp.init(this.getApplicationContext(), ctx);
            EnginePrefs.getInstance().loadPrefs(this.getApplicationContext());
            SingleWeFiApp.startEngineService(false, getApplicationContext(), null);
        } catch (Exception e) {
            LOG.w("Failed wakeUpClient.");
        }
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        final String channelId = "channel_id";
        final String channelName = "channel_name";
        final String channelDescription = "channel description";
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        final Context context = WeFi.context;
        // The application's icon id serves as the small icon and, decoded into a bitmap, as the
        // large icon.
        final int iconResource = context.getApplicationInfo().icon;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconResource);

        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means the intent can be sent only once. FLAG_IMMUTABLE
        // stops the intent from being filled in or changed by the app that sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The builder names channelId on every API level; on levels below O, where channels do not
        // exist, NotificationCompat ignores it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo(notification.getTitle())
                        .setLargeIcon(bitmap)
                        .setColor(Color.RED)
                        .setLights(Color.RED, 1000, 300)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(iconResource);

        try {
            String picture_url = data.get("picture_url");
            // Big-picture style is added only for a non-empty picture_url. A malformed URL or a
            // failed download raises an IOException, which is printed and skipped, so the
            // notification still posts without the picture.
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = url.openConnection().getInputStream()) {
                    Bitmap picture_bitmap = BitmapFactory.decodeStream(in);
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture_bitmap).setSummaryText(notification.getBody()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. The channel is created on every notification;
        // creating it again with the same id keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationManagerCompat mgrCompat = NotificationManagerCompat.from(getApplicationContext());
        boolean areNotificationsEnabled = mgrCompat.areNotificationsEnabled();
        // When the user has turned off notifications for the app, the built notification is
        // dropped instead of being posted.
        if(areNotificationsEnabled) {
            // The fixed id 0 makes each new notification replace the one still shown.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LOG.d("fcm token: ", token);
        try {
            // Any failure while saving is printed, and the new token is then not stored.
            SingleWeFiApp.getInstance().setFcnToken(token);
            LOG.d("new token saved.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
