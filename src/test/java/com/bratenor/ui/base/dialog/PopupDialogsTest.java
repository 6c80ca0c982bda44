package com.bratenor.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.popups.permissions.WfPrmsnDialogActivity;
import com.bratenor.popups.permissions.WfPrmsnPopupsMgr;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.main.settings.TempSettingPrefs;
import com.bratenor.wefi.WeFiServiceInitListener;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The popups the engine opens and the explanation dialogs, with their answers. */
@RunWith(RobolectricTestRunner.class)
public class PopupDialogsTest {

    private List<UiTestRig.Cmd> m_cmds;

    @Before
    public void setUp() {
        UiTestRig.reset();
        UiTestRig.acceptEula();
        UiTestRig.gui();
        m_cmds = UiTestRig.engineReady();
        UiTestRig.useSettingChanger(TempSettingPrefs.getInstance());
    }

    @Test
    public void spocPopupOpensOncePerRecommendedNetworkAndYesReportsTheChoice() {
        TempSettingPrefs.getInstance().setWfSPOCSettingEnabled(true);
        SpocPopupMan popups = new SpocPopupMan();
        WeFiExtendedState spoc = spocState("CafeNet");

        popups.checkIfSpocPopUpNeeded(spoc);
        Intent opened = shadowOf(UiTestRig.context()).getNextStartedActivity();
        assertEquals(SpocPopupWindowActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse("cell connected", opened.getBooleanExtra(UiTestRig.context().getString(R.string.ExtraForNotifIntent), true));
        popups.checkIfSpocPopUpNeeded(spocState("CafeNet"));
        assertNull("not twice for the same network", shadowOf(UiTestRig.context()).getNextStartedActivity());
        popups.checkIfSpocPopUpNeeded(UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE));
        popups.checkIfSpocPopUpNeeded(spocState("CafeNet"));
        assertTrue("again once SPOC went away", shadowOf(UiTestRig.context()).getNextStartedActivity() != null);

        UiTestRig.gui().getGuiEventsHandler().onWiFiStateChanged(spoc);
        shadowOf(Looper.getMainLooper()).idle();
        SpocPopupWindowActivity window = Robolectric.buildActivity(SpocPopupWindowActivity.class, opened).setup().get();
        window.findViewById(R.id.spocYes).performClick();
        assertTrue(window.isFinishing());
        UiTestRig.Cmd last = m_cmds.get(m_cmds.size() - 1);
        assertEquals("notifySpocClicked", last.name);
        assertEquals(WeFiSpocButton.SPB_YES, last.args.get(0));
    }

    @Test
    public void acceptTermsDialogAcceptsForTheRealmOrIgnoresTheNetwork() throws Exception {
        WeFiExtendedState state = UiTestRig.state(WeFiWiFiState.INTERNET, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE);
        WeFiAPInfo ap = new WeFiAPInfo();
        ap.setSSID("MallWiFi");
        WeFiOpnRealmInfo realm = new WeFiOpnRealmInfo();
        realm.setRealmId("mall.example");
        WeFiOpnInfo opn = new WeFiOpnInfo();
        opn.setIsAcceptTerms(true);
        opn.setRealmInfo(realm);
        ap.setOpnInfo(opn);
        state.setActiveAP(ap);
        state.setInetRes(WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
        state.setUserApprovalForAcceptTerms(true);
        UiTestRig.gui().getGuiEventsHandler().onWiFiStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();

        AcceptTermSaveOpnDialogActivity always = Robolectric.buildActivity(AcceptTermSaveOpnDialogActivity.class).setup().get();
        always.findViewById(R.id.acceptTermsAlwaysButton).performClick();
        UiTestRig.Cmd last = m_cmds.get(m_cmds.size() - 1);
        assertEquals("setAcceptTermsAutoLogin", last.name);
        assertEquals("mall.example", last.args.get(0));

        AcceptTermSaveOpnDialogActivity ignore = Robolectric.buildActivity(AcceptTermSaveOpnDialogActivity.class).setup().get();
        ignore.findViewById(R.id.acceptTermsIgnoreButton).performClick();
        File ignored = new File(SingleWeFiApp.getInstance().getHomeDir(), "acceptTermsIgnore.txt");
        assertTrue(new String(Files.readAllBytes(ignored.toPath())).contains("MallWiFi"));
        new AcceptTermsPopupMan().openAcceptTermsIfNeeded(state);
        assertNull("an ignored network is not asked again", shadowOf(UiTestRig.context()).getNextStartedActivity());
    }

    @Test
    public void removedProfilesDialogAsksForEachRemovedProfile() {
        UiTestRig.gui().getGuiEventsHandler().onWiFiStateChanged(
                UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.NONE));
        UiTestRig.idle();
        WeFiApProfile home = new WeFiApProfile();
        home.setSsid("HomeNet");
        WeFiApProfile cafe = new WeFiApProfile();
        cafe.setSsid("Cafe 100%");
        Intent intent = new Intent(UiTestRig.context(), DeletedProfileDialogActivity.class)
                .putExtra(DeletedProfileDialogActivity.USER_REMOVED_PROFILES_ARRAY_KEY, new Parcelable[]{home, cafe});
        DeletedProfileDialogActivity activity = Robolectric.buildActivity(DeletedProfileDialogActivity.class, intent).setup().get();

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        assertTrue(shadowOf((AlertDialog) shown.get(0)).getMessage().toString().contains("HomeNet"));
        assertTrue(shadowOf((AlertDialog) shown.get(1)).getMessage().toString().contains("Cafe 100%"));
        ((AlertDialog) shown.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiTestRig.idle();
        assertFalse("one profile is still to answer", activity.isFinishing());
        ((AlertDialog) shown.get(1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UiTestRig.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void explanationDialogsAnswerAcceptAndNotNow() {
        LocationPermissionDialogActivity location = Robolectric.buildActivity(LocationPermissionDialogActivity.class).setup().get();
        location.findViewById(R.id.btnAccept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());

        WhitelistDialogActivity whitelist = Robolectric.buildActivity(WhitelistDialogActivity.class).setup().get();
        whitelist.findViewById(R.id.btnNotNow).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(whitelist).getResultCode());
        assertTrue(whitelist.isFinishing());
    }

    @Test
    public void permissionPopupRegisteredByTheEngineStartAsksWithTheAppName() {
        new WeFiServiceInitListener((name, params) -> { }).onInitFinished(UiTestRig.context(),
                new SingleServiceContext().engineEvntsLstnr());

        WfPrmsnPopupsMgr.getInstance().requestPermissionsIfNeeded(false, true);
        Intent ask = shadowOf(UiTestRig.context()).getNextStartedActivity();
        assertEquals(WfPrmsnDialogActivity.class.getName(), ask.getComponent().getClassName());
        WfPrmsnDialogActivity dialog = Robolectric.buildActivity(WfPrmsnDialogActivity.class, ask).setup().get();
        assertEquals(UiTestRig.context().getString(R.string.config_app_name),
                ((TextView) dialog.findViewById(R.id.prmsnDialogTitleTextView)).getText().toString());
    }

    @Test
    public void permissionDialogWithNothingToAskClosesWithoutCountingAsShown() {
        new WeFiServiceInitListener((name, params) -> { }).onInitFinished(UiTestRig.context(),
                new SingleServiceContext().engineEvntsLstnr());
        shadowOf(UiTestRig.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        WfPrmsnDialogActivity dialog = Robolectric.buildActivity(WfPrmsnDialogActivity.class).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(0, EnginePrefs.getInstance().getPrmsnActivityLastTime());
    }

    private static WeFiExtendedState spocState(String ssid) {
        WeFiAPInfo ap = new WeFiAPInfo();
        ap.setSSID(ssid);
        WeFiExtendedState state = UiTestRig.state(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWiFiAvailabilities.SPOC);
        state.setWiFiAvailability(WeFiWiFiAvailabilities.SPOC, ap);
        return state;
    }
}
