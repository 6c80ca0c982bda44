package com.bratenor.ui.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: the list, a screen it opens, a setting it changes, and the About dialog with the app version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity m_settings;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        UiTestRig.engineReady();
        m_settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void accountsItemOpensTheAccountsScreen() {
        SettingsTestSupport.click(m_settings, m_settings.getString(R.string.settingsAcountsTitle));
        Intent next = shadowOf(m_settings).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationsGroupOpensAndTogglesTheOpenNetworksNotification() {
        String openNetworks = m_settings.getString(R.string.open_networks_notification_title);
        assertFalse(SettingsTestSupport.hasItem(m_settings, openNetworks));
        SettingsTestSupport.click(m_settings, m_settings.getString(R.string.notificationsSettingsTitle));
        assertTrue(SettingsTestSupport.hasItem(m_settings, openNetworks));

        boolean before = TempSettingPrefs.getInstance().getWfShowOpenNetworkNotif() % 10 == 1;
        SettingsTestSupport.click(m_settings, openNetworks);
        assertEquals(!before, TempSettingPrefs.getInstance().getWfShowOpenNetworkNotif() % 10 == 1);
    }

    @Test
    public void aboutShowsTheDialogWithTheEulaAndFiveTapsAddDevelopment() {
        String development = m_settings.getString(R.string.settingsDevelopmentTitle);
        assertFalse(SettingsTestSupport.hasItem(m_settings, development));
        String about = m_settings.getString(R.string.settingsAboutTitle);
        for (int i = 0; i < 5; i++) {
            SettingsTestSupport.click(m_settings, about);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SettingsTestSupport.hasItem(m_settings, development));

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        UiTestRig.idle();
        Intent eula = shadowOf(m_settings).getNextStartedActivity();
        assertEquals(WeFiEulaActivity.class.getName(), eula.getComponent().getClassName());
        assertFalse("viewing the EULA from About asks no acceptance", eula.getBooleanExtra("acceptRequiredExtraKey", true));
    }

    @Test
    public void listIsBuiltWhenTheManifestEntryHasNoMetaData() throws Exception {
        PackageManager pm = m_settings.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(m_settings, SettingsActivity.class), PackageManager.GET_META_DATA);
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(SettingsTestSupport.hasItem(settings, settings.getString(R.string.settingsAboutTitle)));
        assertFalse(SettingsTestSupport.hasItem(settings, settings.getString(R.string.settingsTrialTitle)));
    }

    @Test
    public void aboutShowsTheAppVersion() {
        SettingsTestSupport.click(m_settings, m_settings.getString(R.string.settingsAboutTitle));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Software version: 7.0.0.149\r\n"));
    }
}
