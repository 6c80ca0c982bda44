package com.bratenor.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratenor.notifications.NotificationDeleteIntent;
import com.bratenor.notifications.NotificationIntentExecuter;
import com.bratenor.notifications.SoftwareUpdateNotificationIntenExecuter;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.ui.UiTestRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A tap on a notification, its dismissal and its "try next" button, as they reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    private List<UiTestRig.Cmd> m_cmds;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        m_cmds = UiTestRig.engineReady();
    }

    @Test
    public void clickOpensTheHomeScreenAndReportsTheClick() {
        Intent click = new Intent(UiTestRig.context(), NotificationIntentExecuter.class)
                .putExtra("notifTypeKey", WeFiNotifClickType.NCT_CONNECTED_TO_CELLULAR.getValue())
                .putExtra("actionTypeKey", WeFiNotifActionType.ACTION_HOME_SCREEN.getValue());
        NotificationIntentExecuter executer = Robolectric.buildActivity(NotificationIntentExecuter.class, click).create().get();

        assertTrue(executer.isFinishing());
        Intent home = shadowOf(UiTestRig.context()).getNextStartedActivity();
        assertEquals("wefi.action.HomeActivity", home.getAction());
        assertEquals("sendStatisticsEvent", m_cmds.get(m_cmds.size() - 1).name);
    }

    @Test
    public void updateClickOpensTheInstallerOnTheDownloadedApk() throws Exception {
        java.io.File apk = new java.io.File(UiTestRig.context().getCacheDir(), "update.apk");
        apk.createNewFile();
        Intent click = new Intent("wefi.action.SoftwareUpdateNotificationIntenExecuter")
                .setClass(UiTestRig.context(), SoftwareUpdateNotificationIntenExecuter.class)
                .putExtra("notifTypeKey", WeFiNotifClickType.NCT_AUTO_UPDATE.getValue())
                .putExtra("softwareUpdatePath", apk.getPath());
        Robolectric.buildActivity(SoftwareUpdateNotificationIntenExecuter.class, click).create();

        Intent install = shadowOf(UiTestRig.context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("sendStatisticsEvent", m_cmds.get(m_cmds.size() - 1).name);
    }

    @Test
    public void dismissTellsTheEngineWhichNotificationWasCleared() {
        Robolectric.buildActivity(NotificationDeleteIntent.class, new Intent("wefi.action.NotificationDeleteIntent")).create();
        Robolectric.buildActivity(NotificationDeleteIntent.class,
                new Intent("wefi.action.NotificationDeleteIntent").putExtra("isOpnNotifKey", true)).create();
        assertEquals(Arrays.asList("notifyNotificationCleared", "onOpaNotifRemoved"), UiTestRig.names(m_cmds));
    }

    @Test
    public void tryNextTurnsAutoModeOnAndLeavesTheNetwork() {
        Robolectric.buildIntentService(TryNextNotificationActionService.class, new Intent()).create().handleIntent();
        assertEquals(Arrays.asList("setAutoMode", "disconnect"), UiTestRig.names(m_cmds));
        assertEquals(true, m_cmds.get(0).args.get(0));
    }
}
