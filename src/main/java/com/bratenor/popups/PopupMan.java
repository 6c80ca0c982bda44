/*
 * Routes engine state events to a set of popup helpers, so each helper can decide on its own
 * whether to show its dialog or toast. A single lazily created instance builds all six helpers
 * once in its constructor and keeps them for its lifetime. Initialization and server state changes
 * go to the UGM helper, Wi-Fi state changes go to five helpers in a fixed order, and scan results
 * go only to the SPOC helper. Settings changes can raise a battery optimization toast, and profile
 * changes can open a dialog listing open networks the user removed. Most other listener callbacks
 * do nothing here.
 */
package com.bratenor.popups;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.ui.base.ToastPopupMan;
import com.bratenor.ui.base.dialog.AcceptTermsPopupMan;
import com.bratenor.ui.base.dialog.DeletedProfileDialogActivity;
import com.bratenor.ui.base.dialog.SaveCredentialsPopupMan;
import com.bratenor.ui.base.dialog.SpocPopupMan;
import com.bratenor.ui.base.dialog.UgmPopupMan;
import com.bratenor.ui.base.dialog.WelcomePopupMan;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the events system as a WeFiEventsLstnr; getType reports it as POPUP_MAN, and
 * every popup decision in this class starts from one of its callbacks.
 */
public class PopupMan implements WeFiEventsLstnr {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);
    /**
     * Filled on the first getInstance call and then reused, so one set of helpers serves every
     * caller.
     */
    private static PopupMan s_popupManObject = null;
    private UgmPopupMan m_ugmPopupMan = null;
    private AcceptTermsPopupMan m_acceptTermsPopupMan = null;
    private SpocPopupMan m_spocPopupMan = null;
    private ToastPopupMan m_toastPopupMan = null;
    private WelcomePopupMan m_welcomePopupMan = null;
    private SaveCredentialsPopupMan m_saveCredsPopupMan = null;

    /**
     * Creates the instance only when none exists yet, so the helpers below are built once and
     * their state is kept between events.
     */
    public static PopupMan getInstance() {
        if (s_popupManObject == null) {
            s_popupManObject = new PopupMan();
        }
        return s_popupManObject;
    }

    /**
     * Private so that instances come only from getInstance; each helper is built here before any
     * event can reach it.
     */
    private PopupMan() {
        m_ugmPopupMan = new UgmPopupMan();
        m_acceptTermsPopupMan = new AcceptTermsPopupMan();
        m_spocPopupMan = new SpocPopupMan();
        m_welcomePopupMan = new WelcomePopupMan();
        m_toastPopupMan = new ToastPopupMan();
        m_saveCredsPopupMan = new SaveCredentialsPopupMan();
    }


    /**
     * Only the UGM helper gets an init step; the other helpers are used without one.
     */
    @Override
    public void init(WeFiExtendedState _WeFiExtendedState) {
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.init();
        }
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason _Reason, String _Desc) {

    }

    @Override
    public void onConnectionModeChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onOpaNotificationChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onDataAvailableChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onWiMaxtateChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onAppTrafficMeasurement(WeFiExtendedState _WeFiExtendedState) {

    }

    /**
     * A server state change re-runs only the UGM check, which is the same check the Wi-Fi state
     * change runs first.
     */
    @Override
    public void onServerStateChanged(WeFiExtendedState _WeFiExtendedState) {
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.checkIfUGMPopUpNeeded(_WeFiExtendedState);
        }
    }

    /**
     * Every helper receives the same state object in this order: UGM, accept terms, SPOC, welcome,
     * save credentials. Each helper decides for itself whether its popup is needed, so one event
     * can lead to more than one popup.
     */
    @Override
    public void onWiFiStateChanged(WeFiExtendedState weFiExtendedState) {
        if (m_ugmPopupMan != null) {
            m_ugmPopupMan.checkIfUGMPopUpNeeded(weFiExtendedState);
        }

        if (m_acceptTermsPopupMan != null) {
            m_acceptTermsPopupMan.openAcceptTermsIfNeeded(weFiExtendedState);
        }

        if(m_spocPopupMan != null){
            m_spocPopupMan.checkIfSpocPopUpNeeded(weFiExtendedState);
        }
        if(m_welcomePopupMan != null){
            m_welcomePopupMan.showWelcomeMessage(weFiExtendedState);
        }

        if(m_saveCredsPopupMan != null) {
            m_saveCredsPopupMan.openSaveCredentialsDialogIfRequired(weFiExtendedState);
        }
    }

    @Override
    public WeFiEventsLstnrType getType() {
        return WeFiEventsLstnrType.POPUP_MAN;
    }

    @Override
    public void onAirplaneModeChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled) {

    }

    @Override
    public void onQuit(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onNewConnectionSelected(WeFiExtendedState _WeFiExtendedState, WefiReconnectReason _Reason) {

    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellLacChangedEvent(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellSidChangedEvent(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellIdChangedEvent(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellServiceStateChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onCellTypeChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onUGMUpdateFinished(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onGetWeFiTechState(String _WeFiTechState) {

    }

    @Override
    public void onGetSessions(String _Sessions) {

    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> weFiDetailedWiFiConfList) {

    }

    @Override
    public void onMeasurement(WeFiExtendedState _WeFiExtendedState, WeFiDataConnectionType _DataconnectionTypeState) {

    }

    @Override
    public void onInternetResult(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onDegradedService(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onRequestError(WeFiRequests _WeFiRequestType, WeANDSFResults _Code) {

    }

    @Override
    public void onBatteryStateChanged(WeFiExtendedState _WeFiExtendedState) {

    }

    @Override
    public void onServerConnectResult(WeFiExtendedState _WeFiExtendedState, boolean _Connected) {

    }

    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> _WeANDSFSearchResponseList, boolean _IsTimeExtended) {

    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> _WeFiSpotPreferenceList) {

    }

    @Override
    public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize) {

    }

    /**
     * A scan result re-runs only the SPOC check, so that popup can appear without a Wi-Fi state
     * change.
     */
    @Override
    public void onScanReceived(WeFiExtendedState weFiExtendedState) {
        if (m_spocPopupMan != null) {
            m_spocPopupMan.checkIfSpocPopUpNeeded(weFiExtendedState);
        }
    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> _OpnRealmInfoList) {

    }

    @Override
    public void onCommCacheDowloadStart() {

    }

    @Override
    public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult) {

    }

    @Override
    public void onAppChangeAction(WeFiAppChange _WeFiAppChange, String packageName, String packageVersion) {

    }

    @Override
    public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result) {
    }

    @Override
    public void onForeignConnectionAttemptDetected(WeFiExtendedState weFiEXS,String newBssid, String newSsid) {
    }


    @Override
    public void onStatisticEventSent(WeFiStatEventsITF event, WeFiExtendedState weFiEXS) {
    }

    /**
     * Reacts to one setting only. For example, turning automatic Wi-Fi on to false shows the
     * battery optimization toast, turning it to true shows nothing, and changes to any other
     * property are ignored.
     */
    @Override
    public void onSettingsChange(WeFiExtendedState wefi, SettingsProperties prop, WeFiSettingsData data) {
        if (m_toastPopupMan != null) {

            if (prop.equals(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled)) {
                if (!data.getWfAutomaticWiFiOnEnabled()) {
                    m_toastPopupMan.showBatteryOptimizationToast();
                }
            }
        }

    }

    /**
     * Collects the profiles the user removed by hand and shows them together in one dialog, rather
     * than one dialog per profile.
     */
    @Override
    public void onProfilesChanged(WeFiExtendedState weFiExtendedState, WeFiApProfile[] profs) {

        // The whole check is skipped when the preference to hide blacklist toasts is set, or when
        // the engine is in MONITOR connection mode.
        if (!WeFiPrefsDefaults.getInstance().engine_getHideToastsBlacklist() && weFiExtendedState.getConnectionMode() != WeFiConnectionModeType.MONITOR) {
            List<WeFiApProfile> removedByUserProfiles = new ArrayList<>();

            for (WeFiApProfile prof : profs) {

                LOG.d("PopupMan.onProfilesChanged - profileChange = ", prof.getChange(), ", removedBy = ", prof.getRemovedBy() , ", encType = ", prof.getEncType());
                // All three conditions must hold. A profile that the user removed but that is
                // encrypted, or an open profile that was removed by something other than the user,
                // is logged and left out.
                if (prof.getChange() == WeFiProfileChange.PROFILE_REMOVED &&
                        prof.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED &&
                        prof.getRemovedBy() == WeFiApProfile.ERemovedBy.USER) {
                    removedByUserProfiles.add(prof);
                }
            }


            // The dialog opens only when at least one profile matched; when the array is empty or
            // no profile matches, nothing is started.
            if (removedByUserProfiles.size() > 0) {
                LOG.d("PopupMan.onProfilesChanged - show DeletedProfileDialogActivity");
                // The array is sized to the list, so toArray fills and returns this array instead
                // of allocating a new one.
                WeFiApProfile[] removedByUserProfilesArray = new WeFiApProfile[removedByUserProfiles.size()];
                removedByUserProfilesArray = removedByUserProfiles.toArray(removedByUserProfilesArray);

                Intent dialogIntent = new Intent(SingleWeFiApp.getInstance().App(), DeletedProfileDialogActivity.class);
                dialogIntent.putExtra(DeletedProfileDialogActivity.USER_REMOVED_PROFILES_ARRAY_KEY, removedByUserProfilesArray);
                // The intent is built from the application object rather than from an Activity,
                // and Android requires a new task to start an activity from a context that is not
                // an Activity.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SingleWeFiApp.getInstance().startActivity(dialogIntent);
            }
        }
    }

    @Override
    public void onUxtFileUploaded(String _CacheName) {

    }


    @Override
    public void onGetFileList(List<String> _FileList) {

    }


}
