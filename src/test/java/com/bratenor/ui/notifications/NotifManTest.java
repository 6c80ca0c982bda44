package com.bratenor.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.NotificationIntentExecuter;
import com.bratenor.notifications.SoftwareUpdateNotificationIntenExecuter;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.UiTestRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The status notification state machine: which engine state shows which notification, and the
 * rules that hide it (monitor mode, "never", "only when action is needed", unchanged state).
 */
@RunWith(RobolectricTestRunner.class)
public class NotifManTest {

    private static final int NOTIF_ID = 1;
    private static final int UPDATE_NOTIF_ID = 2;

    private NotifMan m_notifMan;
    private ShadowNotificationManager m_shown;
    private EnginePrefsItf m_prefs;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.engineProcess();
        UiTestRig.engineConfig();
        m_prefs = EnginePrefs.getInstance();
        m_prefs.setWfAutomaticWiFiOnEnabled(true);
        m_prefs.setWfShowOpenNetworkNotif(11);
        m_prefs.setWfShowCaptiveNetworkNotif(11);
        m_prefs.setWfShowOpnNetworkNotif(11);
        m_prefs.setCurInetNotif("0");
        m_notifMan = NotifMan.getInstance();
        m_shown = shadowOf((NotificationManager) UiTestRig.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aStateShowsItsNotificationThatOpensTheClickHandler() {
        m_notifMan.onWiFiStateChanged(noNetworks());
        Notification shown = m_shown.getNotification(NOTIF_ID);
        assertNotNull(shown);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationIntentExecuter.class.getName(), click.getComponent().getClassName());
        assertEquals(WeFiNotifClickType.NCT_NOT_CONNECTED.getValue(), click.getIntExtra("notifTypeKey", -1));
        assertEquals("wefi.action.NotificationDeleteIntent", shadowOf(shown.deleteIntent).getSavedIntent().getAction());
        assertEquals(noNetworks().getWiFiState(), m_notifMan.getCurrentState().getWiFiState());
    }

    @Test
    public void anUnchangedStateIsNotPostedAgain() {
        m_notifMan.onWiFiStateChanged(noNetworks());
        ((NotificationManager) UiTestRig.context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        m_notifMan.onWiFiStateChanged(noNetworks());
        assertNull(m_shown.getNotification(NOTIF_ID));
    }

    @Test
    public void neverShowAndMonitorModeRemoveTheNotification() {
        m_notifMan.onWiFiStateChanged(noNetworks());
        m_prefs.setCurInetNotif("2");
        m_notifMan.onWiFiStateChanged(onCell());
        assertNull(m_shown.getNotification(NOTIF_ID));

        m_prefs.setCurInetNotif("0");
        m_notifMan.onWiFiStateChanged(onCell());
        assertNotNull(m_shown.getNotification(NOTIF_ID));
        WeFiExtendedState monitor = noNetworks();
        monitor.setConnectionMode(WeFiConnectionModeType.MONITOR);
        m_notifMan.onWiFiStateChanged(monitor);
        assertNull(m_shown.getNotification(NOTIF_ID));
    }

    @Test
    public void onlyActionNeededHidesInformationalStates() {
        m_prefs.setCurInetNotif("1");
        m_notifMan.onWiFiStateChanged(onCell());
        assertNull("internet over cellular needs no action", m_shown.getNotification(NOTIF_ID));
        m_notifMan.onWiFiStateChanged(noNetworks());
        assertNull("nor does having no network at all", m_shown.getNotification(NOTIF_ID));
        WeFiAPInfo recommended = new WeFiAPInfo();
        recommended.setSSID("CafeNet");
        WeFiExtendedState spoc = UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWiFiAvailabilities.SPOC);
        spoc.setWiFiAvailability(WeFiWiFiAvailabilities.SPOC, recommended);
        m_notifMan.onWiFiStateChanged(spoc);
        Notification shown = m_shown.getNotification(NOTIF_ID);
        assertNotNull("a recommended network without a connection needs the user", shown);
        assertEquals(WeFiNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED.getValue(),
                shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("notifTypeKey", -1));
    }

    @Test
    public void softwareUpdateNotificationInstallsTheDownloadedApk() {
        m_notifMan.onSoftwareUpdateReady("/data/update.apk", WeFiUpdateImportance.UPI_CRITICAL, 2, "2.0", "new", 100);
        Notification update = m_shown.getNotification(UPDATE_NOTIF_ID);
        assertNotNull(update);
        Intent click = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals(SoftwareUpdateNotificationIntenExecuter.class.getName(), click.getComponent().getClassName());
        assertEquals("/data/update.apk", click.getStringExtra("softwareUpdatePath"));
        assertEquals(WeFiNotifClickType.NCT_AUTO_UPDATE.getValue(), click.getIntExtra("notifTypeKey", -1));
    }

    private static WeFiExtendedState noNetworks() {
        return UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWiFiAvailabilities.NONE);
    }

    private static WeFiExtendedState onCell() {
        return UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE);
    }
}
