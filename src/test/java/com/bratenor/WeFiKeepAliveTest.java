package com.bratenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

/**
 * The keep-alive runs the foreground service (with its notification) only when its
 * configuration asks for it, and the service leaves the foreground on the stop action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeFiKeepAliveTest {

    @Test
    public void keepAliveStartsTheForegroundServiceOnlyWhenConfiguredTo() {
        Application app = RuntimeEnvironment.getApplication();

        // Screen on, not forever: nothing to keep alive.
        WeFiKeepAlive.KeepAliveData data = new WeFiKeepAlive.KeepAliveData();
        data.mEnableWhenScreenStateOff = true;
        data.mAppName = "Host app";
        data.mPackageToLaunch = app.getPackageName();
        WeFiKeepAlive.sINSTANCE.init(app, data);
        assertNull(shadowOf(app).getNextStartedService());

        // Forever: the changed configuration starts the service in the foreground.
        data.mEnableForever = true;
        WeFiKeepAlive.sINSTANCE.init(app, data);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(WeFiKeepAliveService.class.getName(), start.getComponent().getClassName());
        assertEquals(WeFiKeepAliveService.START_FOREGROUND_ACTION, start.getAction());

        ServiceController<WeFiKeepAliveService> service =
                Robolectric.buildService(WeFiKeepAliveService.class, start).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        Notification n = shadow.getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(428303410, shadow.getLastForegroundNotificationId());
        assertEquals("wefi_keep_alive_service_notification_channel", n.getChannelId());
        assertEquals("Host app", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("tapping the notification opens the app", n.contentIntent);

        // The stop action takes it out of the foreground and ends it.
        service.withIntent(new Intent(WeFiKeepAliveService.STOP_FOREGROUND_ACTION)).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.isStoppedBySelf());
    }
}
