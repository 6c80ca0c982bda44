package com.bratenor.ui.main.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.widget.TextView;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.main.findwifi.WeFiWiFiMapActivity;
import com.bratenor.ui.main.settings.SettingsActivity;
import com.bratenor.ui.main.settings.TempSettingPrefs;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The home screen: status panel and tabs fed by engine events, the menu, the quit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class HomeScreenActivityTest {

    private HomeScreenActivity m_home;
    private List<UiTestRig.Cmd> m_cmds;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        shadowOf(UiTestRig.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        UiTestRig.gui();
        m_cmds = UiTestRig.engineReady();
        m_home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    @Test
    public void showsTheStatusAndTheTabsOfTheEngineState() {
        assertNotNull(m_home.getSupportFragmentManager().findFragmentById(R.id.connectionStatusFragment));
        assertNotNull(m_home.getSupportFragmentManager().findFragmentById(R.id.findWifiFragment));

        UiTestRig.gui().getGuiEventsHandler().init(
                UiTestRig.state(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWiFiAvailabilities.NONE));
        shadowOf(Looper.getMainLooper()).idle();

        TextView status = m_home.findViewById(R.id.statusTextView);
        assertTrue(status.getText().length() > 0);
        assertEquals(m_home.getString(R.string.hotspotsMap), ((TextView) m_home.findViewById(R.id.tvTabTitle)).getText().toString());
    }

    @Test
    public void menuOpensSettingsAndFindWifiAndSwitchesTabs() {
        shadowOf(m_home).clickMenuItem(R.id.wefiSettingsMenuItem);
        assertEquals(SettingsActivity.class.getName(), shadowOf(m_home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(m_home).clickMenuItem(R.id.wefiFindWiFiMenuItem);
        assertEquals(WeFiWiFiMapActivity.class.getName(), shadowOf(m_home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(m_home).clickMenuItem(R.id.scanList);
        assertEquals(m_home.getString(R.string.nearbyList), ((TextView) m_home.findViewById(R.id.tvTabTitle)).getText().toString());
    }

    @Test
    public void aFailedSearchAfterMemoryIsTrimmedKeepsTheTabsWorking() {
        UiTestRig.gui().getGuiEventsHandler().init(
                UiTestRig.state(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWiFiAvailabilities.NONE));
        shadowOf(Looper.getMainLooper()).idle();
        m_home.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        UiTestRig.gui().getGuiEventsHandler().onRequestError(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY,
                WeANDSFResults.SEARCH_FILES_NOT_FOUND);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(m_home).clickMenuItem(R.id.scanList);
        assertEquals(m_home.getString(R.string.nearbyList), ((TextView) m_home.findViewById(R.id.tvTabTitle)).getText().toString());
    }

    @Test
    public void quitDialogKeepRunningSetsTheNotificationPreference() {
        assertTrue(m_home.getSupportFragmentManager().getFragments().size() > 0);
        shadowOf(m_home).clickMenuItem(R.id.wefiQuitMenuItem);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertNotNull(quit.findViewById(R.id.quitRadioGroup));
        quit.findViewById(R.id.keepRunningRadio).performClick();
        quit.findViewById(R.id.quitDialogOkButton).performClick();
        assertEquals("2", TempSettingPrefs.getInstance().getCurInetNotif());
        assertTrue(m_home.isFinishing());
        assertFalse("keep running does not quit the engine", UiTestRig.names(m_cmds).contains("quitWeFi"));
    }
}
