/*
 * Listens to engine events and reacts to only one of them. When a Wi-Fi state change reports the
 * INTERNET state and the play-sound setting is on, it plays the connection sound through the
 * injected sound manager. Every other callback has an empty body, so those events are accepted and
 * ignored. The listener keeps no state besides the sound manager reference and never releases that
 * manager itself.
 */
package com.bratenor.wefi.sound;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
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
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;

import java.util.List;

public class SoundMan implements WeFiEventsLstnr
    {
    /**
     * This reference is not null-checked before onWiFiStateChanged uses it, so callers must pass a
     * non-null manager. The listener neither owns nor releases it.
     */
    private  SoundManagerItf    m_soundMan = null;

    public SoundMan( SoundManagerItf  theSoundManager )
        {
        m_soundMan = theSoundManager;
        }

    @Override
    public WeFiEventsLstnrType getType()
        {
        // Identifies this listener as the sound listener among the other listener types.
        return WeFiEventsLstnrType.SOUND_MAN;
        }

    @Override
    public void init( WeFiExtendedState aData )
        {
        }

    @Override
    public void initFailed( WeFiEventsInitFailedReason aData, String aMsg )
        {
        }

    @Override
    public void onWiFiStateChanged( WeFiExtendedState aData )
        {
        // The setting is read on every event, so turning sound off takes effect at the next state
        // change without re-registering. A null event is skipped before it is dereferenced.
        if (( SingleWeFiApp.settingChanger().playSound() ) && ( null != aData ))
            {
            WeFiWiFiState wifiState = aData.getWiFiState();

            // Calling equals on the constant makes a null Wi-Fi state count as no match. Each
            // qualifying event plays the sound once, so repeated INTERNET reports play it again.
            if (WeFiWiFiState.INTERNET.equals( wifiState ))
                m_soundMan.play( SoundManager.Sound.CONNECTION  );
            }
        }

    @Override
    public void onCellTypeChanged( WeFiExtendedState aData )
        {

        }

    @Override
    public void onConnectionModeChanged( WeFiExtendedState aData )
        {
        }

    @Override
    public void onQuit( WeFiExtendedState aData )
        {
        }

    @Override
    public void onSearchResponse( List<WeANDSFSearchResponse> aResponses, boolean aSuspectedCap )
        {
        }

    @Override
    public void onStatisticEventSent( WeFiStatEventsITF aEvent, WeFiExtendedState aData )
        {
        }

    @Override
    public void onInternetResult( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellSignalStrengthChanged( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellServiceStateChanged( WeFiExtendedState aData )
        {    
        }

    @Override
    public void onCellIdChangedEvent( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellSidChangedEvent( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellLacChangedEvent( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellPhoneTypeChanged( WeFiExtendedState aData )
        {
        }
    
	@Override
	public void onAirplaneModeChanged( WeFiExtendedState aData )
		{		
		}

    @Override
    public void onNewLocationFoundEvent( WeFiExtendedState aData )
        {
        }

    @Override
    public void onAppTrafficMeasurement( WeFiExtendedState aData )
        {	
        }

    @Override
    public void onServerStateChanged( WeFiExtendedState aData )
        {	
        }

    @Override
    public void onScanReceived( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellDataActivityChanged( WeFiExtendedState aData )
        {	
        }

    @Override
    public void onMeasurement( WeFiExtendedState aData, WeFiDataConnectionType aNetworkType )
        {
        }

    @Override
    public void onFirstRunAfterCrash( WeFiExtendedState aData )
        {
        }

    @Override
    public void onDataAvailableChanged( WeFiExtendedState aData )
        {
        }

    @Override
    public void onCellDataStateChanged( WeFiExtendedState aData )
        {	
        }

    @Override
    public void onNewConnectionSelected( WeFiExtendedState aWiFiState, WefiReconnectReason aV )
        {
        }

    @Override
    public void onOpaNotificationChanged( WeFiExtendedState aData )
        {
        }

    @Override
    public void onWiMaxtateChanged( WeFiExtendedState aData )
        {
        }

    @Override
    public void onSettingsChange( WeFiExtendedState aData, SettingsProperties aProp, WeFiSettingsData aNewValue )
        {
        }

    @Override
    public void onDegradedService( WeFiExtendedState aData )
        {
        }

    @Override
    public void onRequestError( WeFiRequests aRequest, WeANDSFResults aResultType )
        {
        }

    @Override
    public void onSoftwareUpdateReady( String fullFilePath, WeFiUpdateImportance importance, long version, String title, String details, int fullSize )
        {	
        }
    
	@Override
	public void onServerConnectResult( WeFiExtendedState aData, boolean aSuccess )
		{
		}

	@Override
	public void onProfilesChanged( WeFiExtendedState aData, WeFiApProfile[] aProfiles )
		{	
		}

	@Override
    public void onPreferncesListUpdate( List<WeFiSpotPreference> aPrefList )
		{
		}

    @Override
    public void onRealmListUpdate( List<WeFiOpnRealmInfo> aRealmList )
        {
        }

    @Override
	public void onUGMUpdateFinished( WeFiExtendedState aData )
		{ 
		}

    @Override
	public void onForeignConnectionAttemptDetected( WeFiExtendedState aData, String aNewBssid, String aNewSsid )
		{
		}

	@Override
	public void CommCache_OnDowloadComplete( String fileName, String fullPath, String httpResult )
		{
		}
	@Override
	public void onCommCacheDowloadStart()
		{
		}

	@Override
	public void onUxtFileUploaded( String aFileName )
		{
		}

	@Override
	public void onGetFileList( List<String> aFileList )
		{
		}

	@Override
	public void onGetSessions( String aSessions )
		{
		}

	@Override
	public void onGetWeFiTechState( String aState )
		{
		}

	@Override
	public void onAppChangeAction( WeFiAppChange aChange, String aPkgName, String aPkgVersion )
		{
		}

	@Override
	public void onBatteryStateChanged( WeFiExtendedState aData )
		{
		}

	@Override
	public void onScreenStateChanged( WeFiExtendedState aData )
		{
		}

	@Override
	public void onGetProfilesList( List<WeFiDetailedWiFiConf> aWiFiProfileList )
		{
		}

	@Override
	public void onBehaviourRequestSent( String jsonRequest, boolean sendFtpEnabled )
		{
		}

	@Override
	public void onCommCacheAllDowloadComplete( WeANDSFCacheDownloadResult aResult )
		{
		}
	}
