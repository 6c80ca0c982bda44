package com.bratenor.ftp;

import android.content.Context;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Engine-process listener (registered by WeFiServiceInitListener) that keeps a copy of every
 * behaviour report the engine sends while the "send behaviour by FTP" setting is on, in the app's
 * FTP folder. The other engine events don't concern it.
 */
public class FtpMan implements WeFiEventsLstnr
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FTP);
    private static final String FTP_DIR_NAME = "ftp";

    @Override
    public void onWiFiStateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onNewConnectionSelected(WeFiExtendedState ext, WefiReconnectReason wefiReconnectReason)
    {
    }

    @Override
    public void onDegradedService(WeFiExtendedState ext)
    {
    }

    @Override
    public void onProfilesChanged(WeFiExtendedState ext, WeFiApProfile[] wefiAPProfiles)
    {
    }

    @Override
    public void onForeignConnectionAttemptDetected(WeFiExtendedState ext, String newBssid, String newSsid)
    {
    }

    @Override
    public void onAirplaneModeChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResult)
    {
    }

    @Override
    public WeFiEventsLstnrType getType()
    {
        return WeFiEventsLstnrType.FTP_MAN;
    }

    @Override
    public void initFailed(WeFiEventsInitFailedReason reason, String errorMessage)
    {
    }

    @Override
    public void onAppChangeAction(WeFiAppChange action, String name, String version)
    {
    }

    @Override
    public void onAppTrafficMeasurement(WeFiExtendedState ext)
    {
    }

    @Override
    public void onBatteryStateChanged(WeFiExtendedState ext)
    {
    }

    /**
     * The engine sent a behaviour report; with the "send behaviour by FTP" setting on (the flag the
     * engine passes here), a copy of the request is kept in the FTP folder for collection.
     */
    @Override
    public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled)
    {
        if (!sendFtpEnabled || jsonRequest == null)
        {
            return;
        }
        try
        {
            File dir = getFtpDir();
            File file = new File(dir, "behavior_" + WeFiTimeType.currentTimeMillis() + ".json");
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(jsonRequest.getBytes(StandardCharsets.UTF_8));
            }
            LOG.d("FtpMan: behaviour request saved to ", file);
        }
        catch (Exception e)
        {
            LOG.e("FtpMan: can't save the behaviour request: ", e);
        }
    }

    /** Where the behaviour requests wait to be collected by FTP. */
    public static File getFtpDir()
    {
        return SingleWeFiApp.getInstance().App().getDir(FTP_DIR_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onCellDataActivityChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellDataStateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellIdChangedEvent(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellLacChangedEvent(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellPhoneTypeChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellServiceStateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellSidChangedEvent(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellSignalStrengthChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCellTypeChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result)
    {
    }

    @Override
    public void onCommCacheDowloadStart()
    {
    }

    @Override
    public void onConnectionModeChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onDataAvailableChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onFirstRunAfterCrash(WeFiExtendedState ext)
    {
    }

    @Override
    public void onGetFileList(List<String> fileList)
    {
    }

    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
    {
    }

    @Override
    public void onGetSessions(String apiResult)
    {
    }

    @Override
    public void onGetWeFiTechState(String techState)
    {
    }

    @Override
    public void onInternetResult(WeFiExtendedState ext)
    {
    }

    @Override
    public void onMeasurement(WeFiExtendedState ext, WeFiDataConnectionType type)
    {
    }

    @Override
    public void onNewLocationFoundEvent(WeFiExtendedState ext)
    {
    }

    @Override
    public void onOpaNotificationChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onPreferncesListUpdate(List<WeFiSpotPreference> preferences)
    {
    }

    @Override
    public void onQuit(WeFiExtendedState ext)
    {
    }

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList)
    {
    }

    @Override
    public void onRequestError(WeFiRequests request, WeANDSFResults error)
    {
    }

    @Override
    public void onScanReceived(WeFiExtendedState ext)
    {
    }

    @Override
    public void onScreenStateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onSearchResponse(List<WeANDSFSearchResponse> res, boolean fromServer)
    {
    }

    @Override
    public void onServerConnectResult(WeFiExtendedState ext, boolean success)
    {
    }

    @Override
    public void onServerStateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void onSettingsChange(WeFiExtendedState ext, SettingsProperties reason, WeFiSettingsData newSettings)
    {
    }

    @Override
    public void onSoftwareUpdateReady(String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize)
    {
    }

    @Override
    public void onStatisticEventSent(WeFiStatEventsITF stats, WeFiExtendedState ext)
    {
    }

    @Override
    public void onUGMUpdateFinished(WeFiExtendedState ext)
    {
    }

    @Override
    public void onUxtFileUploaded(String fileLoc)
    {
    }

    @Override
    public void onWiMaxtateChanged(WeFiExtendedState ext)
    {
    }

    @Override
    public void init(WeFiExtendedState weFiState)
    {
    }
}
