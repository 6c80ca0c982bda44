/*
 * Adapts SDK observer callbacks to a WeFiEventsLstnr. Each callback logs and then calls the
 * matching listener method, and some translate their arguments on the way. onInitReply turns
 * result codes into init or initFailed calls, with fromWeFiResult mapping failure codes onto
 * WeFiEventsInitFailedReason. Cache state changes become start or all-complete calls, and extended
 * state events are dispatched by event type. Several callbacks are accepted and do nothing, and
 * every callback that forwards an event dereferences the listener passed to the constructor.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;
import com.bratenor.util.base.LogChannel;

import java.util.List;

/**
 * This class implements the observer interface and forwards its events to the events listener
 */
public class WeFiTestLevelObserver implements IWeFiTestLevelObserver  {

    private static final LogChannel LOG = BaseLogger.getLogger();
	/**
	 * Target of every forwarded event. It stays null when the no-argument constructor is used, and
	 * any forwarding callback then throws NullPointerException.
	 */
	private WeFiEventsLstnr	m_eventLstnr = null;
	
	/**
	 * Leaves the listener null, so only the callbacks that forward nothing can run without a
	 * NullPointerException.
	 */
	public WeFiTestLevelObserver()
	{
		
	}

	/**
	 * Keeps the given listener by reference; passing null gives the same null-listener behaviour
	 * as the no-argument constructor.
	 */
	public WeFiTestLevelObserver(WeFiEventsLstnr eventLstnr)
	{
		m_eventLstnr = eventLstnr;
	}
	
	@Override
	public void onWeFiExtendedStateReceived(WeFiExtendedState extendedState) 
	{
	    // Goes to the same listener method as OnServerStateChanged, so the listener cannot tell
	    // the two callbacks apart.
	    LOG.d("WeFiTestLevelObserver - onWeFiExtendedStateReceived - call to onServerStateChanged"); //$NON-NLS-1$
		m_eventLstnr.onServerStateChanged(extendedState);
	}

	@Override	
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) 
	{
	    LOG.d("WeFiTestLevelObserver - onRequestError,reqType=",reqType,",error=",error); //$NON-NLS-1$//$NON-NLS-2$
		m_eventLstnr.onRequestError(reqType, error);		
	}

	@Override	
	public void OnSettingsChanged(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData settings) 
	{
	    LOG.d("WeFiTestLevelObserver - OnSettingsChanged,settings=",settings); //$NON-NLS-1$
		m_eventLstnr.onSettingsChange(state,property,settings);		
	}

	@Override	
	public void OnServerStateChanged(WeFiExtendedState state) 
	{
	    // state.getServerState() is read for the log, so a null state throws here before the
	    // listener is called.
	    LOG.d("WeFiTestLevelObserver - OnServerStateChanged, ",state.getServerState()); //$NON-NLS-1$
		m_eventLstnr.onServerStateChanged(state);		
	}

	@Override	
	public void OnCommCacheStateChanged(CommCacheState state)
	{
	    LOG.d("WeFiTestLevelObserver - OnCommCacheStateChanged, ",state); //$NON-NLS-1$
		// equals on a null state throws; NOT_SUPPORTED matches neither branch and is dropped
		// without any listener call.
		if (state.equals(CommCacheState.DOWNLOAD_START))
		{
			m_eventLstnr.onCommCacheDowloadStart();
		}
		else if (state.equals(CommCacheState.DOWNLOAD_COMPLETE))
		{
			// Completion is always reported as SUCCESS, because this callback carries no failure
			// result to pass on.
			m_eventLstnr.onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult.SUCCESS);
		}		
	}

    /**
     * 
     * Notification sent on each file downloaded to the common cache
     */
	@Override	
	public void OnCommCacheFileDownloaded(String fileName, String filePath, String result) 
	{
	    LOG.d("WeFiTestLevelObserver - OnCommCacheFileDownloaded, ",fileName); //$NON-NLS-1$
		// The result string is passed through unchanged, one call per downloaded file, separate
		// from the all-complete call made by OnCommCacheStateChanged.
		m_eventLstnr.CommCache_OnDowloadComplete(fileName, filePath, result);
	}
	
	
	@Override	
	public void onInitReply(WeANDSFResults initResult, WeFiBasicState state, String extraData)
	{
	    LOG.d("WeFiTestLevelObserver - onInitReply,state=", state); //$NON-NLS-1$

		// init fires only for OK with a non-null state, and state must really be a
		// WeFiExtendedState or the cast throws. OK with a null state fires neither init nor
		// initFailed. A null initResult throws here.
		if ((state != null) && (initResult.equals(WeANDSFResults.OK) == true))
		{
			m_eventLstnr.init((WeFiExtendedState)state);
		}

		// Runs independently of the block above, so any non-OK result reports initFailed even when
		// state is non-null. For example, KEY_EXPIRED gives initFailed(KEY_EXPIRED, extraData) and
		// no init call.
		if (initResult.equals(WeANDSFResults.OK) != true)
		{
			WeFiEventsInitFailedReason reason = fromWeFiResult(initResult);
			m_eventLstnr.initFailed(reason, extraData);		
		}
	}

	
	/**
	 * Maps a non-OK init result to the listener's failure reason through a one-to-one switch over
	 * nine codes. Any other code yields NO_FAIL_REASON and an error log.
	 */
	private WeFiEventsInitFailedReason fromWeFiResult(WeANDSFResults initResult)
	{
		// Returned for any unmapped code, so initFailed is still called, just without a specific
		// reason.
		WeFiEventsInitFailedReason theReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
		
		switch (initResult)
		{
			case EULA_NOT_ACCEPTED:
				theReason = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
				break;
			case INIT_FAILED_NOT_ALLOWED_BY_CARRIER:
				theReason = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
				break;
			case INIT_FAILED_WEFI_ALREADY_INSTALLED:
				theReason = WeFiEventsInitFailedReason.WEFI_ALREADY_INSTALLED;
				break;
			case INVALID_KEY:
				theReason = WeFiEventsInitFailedReason.INVALID_KEY;
				break;
			case KEY_EXPIRED:
				theReason = WeFiEventsInitFailedReason.KEY_EXPIRED;
				break;
			case KEY_LEVEL_TOO_LOW:
				theReason = WeFiEventsInitFailedReason.KEY_LEVEL_TOO_LOW;
				break;
			case INIT_FAILED_NOT_MASTER_WEFI_APP:
				theReason = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;
				break;
			case BINDING_FAILED:
				theReason = WeFiEventsInitFailedReason.BINDING_FAILED;
				break;
			case INIT_FAILED_DORMANT_MODE:
				theReason = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
				break;
			default:
			    LOG.e("fromWeFiResult - can't convert from ",initResult); //$NON-NLS-1$
				break;
		}
		
		return theReason;
	}
		
	@Override	
	public void onWeFiAutoModeChanged(WeFiBasicState state)
	{
	    LOG.d("WeFiTestLevelObserver - onWeFiAutoModeChanged,state=", state); //$NON-NLS-1$

		// The cast throws ClassCastException unless the state really is a WeFiExtendedState; a
		// null state passes the cast and reaches the listener.
		m_eventLstnr.onConnectionModeChanged((WeFiExtendedState)state);		
	}

	@Override	
	public void onWiFiStateChanged(WeFiBasicState state) 
	{
	    LOG.d("WeFiTestLevelObserver - onWiFiStateChanged,state=", state); //$NON-NLS-1$
		
		// Same cast rule as onWeFiAutoModeChanged: a plain WeFiBasicState throws, while null
		// passes through.
		m_eventLstnr.onWiFiStateChanged((WeFiExtendedState) state);
	}

	/**
	 * Measurement, AP-list refresh, search-end and connect-end events are accepted and ignored;
	 * none of them reaches the listener.
	 */
	@Override	
	public void onMeasurementRequest(WeFiExtendedState state) 
	{
	}

	@Override	
	public void onApListRefreshed(WeFiExtendedState state) 
	{
	}

	@Override	
	public void onApListRefreshedNoChange() 
	{
	}

	@Override	
	public void onInternetSearchEnded(WeFiSearchEndReason reason, WeFiExtendedState state) 
	{
	}

	@Override	
	public void onConnectRequestEnded(WeFiConnectEndReason Reason,	WeFiExtendedState state)
	{
	}

	@Override	
	public void onServiceDisconnected() 
	{
        LOG.d("WeFiTestLevelObserver - onServiceDisconnected"); //$NON-NLS-1$
		// Disconnection is reported to the listener as a quit with a null argument.
		m_eventLstnr.onQuit(null);		
	}

	@Override	
	public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList) 
	{
		LOG.d("WeFiTestLevelObserver - OnRealmListUpdate,realmList=",realmList); //$NON-NLS-1$
		m_eventLstnr.onRealmListUpdate(realmList);
	}

	@Override	
	public void OnPrefListUpdate(List<WeFiSpotPreference> prefList) 
	{
		LOG.d("WeFiTestLevelObserver - OnPrefListUpdate,prefList=",prefList); //$NON-NLS-1$
		m_eventLstnr.onPreferncesListUpdate(prefList);
	}
	
	@Override
	public void OnExtendedStateChanged(WeFiExtendedState state,WeFiSdkStateChangedEvents eventType)
	{
	    LOG.d("WeFiTestLevelObserver - OnExtendedStateChanged,eventType=",eventType,",state=",state); //$NON-NLS-1$

	    // A null eventType throws NullPointerException from the switch. Event types other than the
	    // nine listed fall to default and are dropped.
	    switch (eventType) {
            case CellDataStateChanged:
                m_eventLstnr.onCellDataStateChanged(state);
                break;
            case CellPhoneTypeChanged:
                m_eventLstnr.onCellPhoneTypeChanged(state);
                break;
            case CellTypeChanged:
                m_eventLstnr.onCellTypeChanged(state);
                break;
            case CellServiceStateChanged:
                m_eventLstnr.onCellServiceStateChanged(state);
                break;
            case WiMaxtateChanged:
                m_eventLstnr.onWiMaxtateChanged(state);
                break;
            case AirplaneModeChanged:
                m_eventLstnr.onAirplaneModeChanged(state);
                break;
            case CellSignalStrengthChanged:
                m_eventLstnr.onCellSignalStrengthChanged(state);
                break;
            case DataAvailableChanged:
                m_eventLstnr.onDataAvailableChanged(state);
                break;
            case UGMUpdateFinished:
                m_eventLstnr.onUGMUpdateFinished(state);
                break;
			default:
				break;
		} 
	}

	@Override	
	public void onGetWeFiTechState(String wefiTechState) 
    {
		// Tech state, sessions and the file list are forwarded exactly as received, without
		// logging.
		m_eventLstnr.onGetWeFiTechState(wefiTechState);
    }

	@Override	
	public void onGetSessions(String sessions) 
    {
		m_eventLstnr.onGetSessions(sessions);
    }

	@Override	
	public void onGetprofileList(WeFiWifiConfiguration wefiWifiConfiguration) 
    {
		// Only the profile list is unwrapped and passed on. A null configuration throws here.
		List<WeFiDetailedWiFiConf> profileList = wefiWifiConfiguration.getProfiles();
				
		m_eventLstnr.onGetProfilesList(profileList);
    }

	/**
	 * Forget-AP, create-profile, affinity, behaviour-request and password-set callbacks are
	 * accepted and ignored.
	 */
	@Override	
	public void onForgetApRequest(WeFiAPInfo apInfo) 
    {
    }

	@Override	
	public void onCreateProfileRequest(String ssid, String bssid, WeANDSFEncryptionType encType, String password, WeFiAPInfo.EapConfig eapConfig) 
    {
    }

	@Override	
	public void OnApAffinityChanged(String bssid, String ssid, WeFiApAffinity newAffinity) 
    {
    }

	@Override	
	public void OnBehaviourRequestSent(String wefiBehaviourRequest) 
    {
    }

	@Override	
	public void onPasswordSet(WeFiAPInfo wefiAPInfo, WeFiPasswordSetResult passwordSetResult) 
    {
    }

	@Override	
	public void onGetFileList(List<String> fileList) 
    {
		m_eventLstnr.onGetFileList(fileList);
    }

	@Override	
    public void onSearchResponse(List<WeANDSFSearchResponse> responseList, boolean isRefresh)
    {
		// The null check guards only the logged size; the list itself, null or not, goes to the
		// listener unchanged.
		int size = (responseList != null) ? responseList.size() : 0;
		LOG.d("WeFiTestLevelObserver - onSearchResponse,size=",size,",isUpdated=",isRefresh); //$NON-NLS-1$ //$NON-NLS-2$
		m_eventLstnr.onSearchResponse(responseList, isRefresh);
    }

	/**
	 * Service version, unregister and remove-all-profiles notifications are accepted and ignored.
	 */
	@Override	
    public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion weFiSdkServiceVersion)
    {
    }

	@Override	
    public void onUxtFileUploaded(String fileName)
    {
		// Only logged; the upload is not reported to the listener.
		LOG.d("onUxtFileUploaded: uxtFileName=", fileName);
    }

	@Override	
    public void onUnregister() 
	{
	}

	@Override	
    public void onRemoveAllProfilesRequest(boolean ugmMode) 
	{
	}
}
