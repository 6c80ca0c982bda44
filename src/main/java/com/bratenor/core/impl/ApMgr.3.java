package com.bratenor.core.impl;
import cache.CommunityCacheObserverItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.types.Ssid;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;
import java.util.Map;

/**
 * Keeps access points by BSSID and tracks the Wi-Fi connection phase, from associating through
 * DHCP to connected. It repairs the phase when events arrive out of order. Shared state is guarded
 * by mLocker, and scans and notifications run outside it.
 */
public class ApMgr implements 
          WfCurrentConnectionsStatusItf, ConnPickerItf, ApMgrInternalItf
        , ScannerObserverItf, WfCellMgrObserverItf
        , BehaviorApProviderItf, BehaviorEngineStateProviderItf

        , WfTimePollingThreadObserverItf, WfTimerObserverItf
                           
        , CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf
        , WfWiFiControllerApSupplierItf, WfCaptiveConnectDataSupplierItf
        , ServiceDetectorObserverItf, WfSystemStateMgrObserverItf
        , WfOpaDataSupplierItf
        , WfOpnRealmMgrObserverItf, WfProfileMgrItf
{
	
	//This is the time span after which we stop preferring the last disconnected 
	//access point
	private static long                  DISCONNECT_PREFERENCE_PERIOD = 60*1000; // 1 minute
	
	private       AccessPointSorter      mSorter;
	private       Map<Bssid, AccessPoint>mAccessPoints;
	
	private       TConnMode              mConnMode = TConnMode.WCM_AUTOMATIC;
	
	private       TConnModeReason        mConnModeReason = TConnModeReason.CMR_BY_BUILD;
	
	private       Bssid                  mConnectedBssid;        // Bssid of the connected Wi-Fi spot (may be null)

	private       BehaviorMgrInternalItf mBehaviorMgr;           // Keeps track of the device for studying its behavior (eg: WiFiMeasurement).

	private       WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
	

	private       ServiceDetector        mServiceDetector;
	private       TWifiConnectPhase      mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
	/**
	 * Set on a successful association only in automatic mode with the screen on. Cleared on every
	 * disconnection.
	 */
	private       boolean                mConnectedByWeFi;
	private       long                   mWifiDisconectedTimestamp;
	private       boolean                mHasWiFiIpConnection;
	private       BeaconItf              mAssociatingBeacon;             // The beacon we're currently trying to associate to
	private       boolean                mConnectedAndHasInternet;       // True if service detection on current connection is completed with true
	private       boolean                mExpectingWiFiDisconnection;    // If set, this means that, while was are connected to Wi-Fi, we
	                                                                     // initiate disconnection and do not expect this disconnection to 
	                                                                     // be the cause for going down and disconnecting everything. 
	                                                                     // This is set by InitiatingWifiConnection
	
	private       CriticalLocker         mLocker;
	private       WfProfileMgr           mProfileMgr;
	
	// The Wi-Fi spot that was disconnected while it had Internet.
	// If null, assume there is no such spot
	private       AccessPointShared      mRecentlyDisconnectedAndHadInternet;

	// The AP we initiated a connection to; association and DHCP failures
	// on another AP of the same network are charged to it as well
	private       AccessPoint            mLastSuggested = null;
	
	private       int                    mNumScansForDegradation = 0;
	
	private       WfWiFiTileLocalCache   mWiFiTileLocalCache;
	
	// Returns the spot that was recently disconnected while it had Internet,
	// unless it was disconnected too long ago. The stored spot is consumed.
	private AccessPoint GetRecentlyDisconnectedAndHadInternet()
	{
		AccessPointShared recentlyDisconnected = mRecentlyDisconnectedAndHadInternet;
		if (recentlyDisconnected == null)
		{
			return null;
		}
		
		AccessPoint ap = FindByShared(recentlyDisconnected.mSsid, recentlyDisconnected.mType,
				recentlyDisconnected.mEncMode, true);
		// With the 60000 ms period, a spot disconnected at t=0 is still returned at t=59000 but
		// not at t=61000.
		if (ap != null && LocalTime() - ap.mDisconnectedTime > DISCONNECT_PREFERENCE_PERIOD)
		{
			ap = null;
		}
		
		// The stored spot is cleared even when it was not found or was too old, so a second call
		// returns null.
		mRecentlyDisconnectedAndHadInternet = null;
		return ap;
	}
	
	private ConnPickerItemItf GetNextWhenWiFiNotAllowed()
	{
		if (CellAvailableAndAllowedInThisRound())
		{
			WfLog.Debug( "ApMgr", "GetNext: Choosing cellular, because Wi-Fi not allowed" );
			return ConnPickerResult(TConnPickerItemType.ITT_CELLULAR);
		}
		
		WfLog.Debug( "ApMgr", "GetNext: Both Wi-Fi and cell are not allowed" );
		return AfterRoundEnd();
	}
	
	private ConnPickerItemItf AfterRoundEnd()
	{
		return ConnPickerResult(TConnPickerItemType.ITT_CONNECTION_OPTIONS_EXHAUSTED);
	}
	
	@Override
	public void SetConnectionMode(TConnMode connMode, TConnModeReason connModeReason, AccessPointItf connectedApItf)

	{
		boolean changed;
		boolean notifyServiceDetector;
        boolean isInternet = false;
        boolean wasAutomatic;
        
		WfLog.Debug( "ApMgr", BeaconActionString( "SetConnectionMode: " +
                    "mode=" + WfEnumToString.ConnModeStr(connMode) +
                    ", reason=" + WfEnumToString.ConnModeReasonStr(connModeReason),
				    ApToBeacon(connectedApItf)) );
		
		// Despite its name, this holds whether the new mode is automatic, not the previous one. It
		// is what the service detector receives.
		wasAutomatic = (connMode == TConnMode.WCM_AUTOMATIC);
		
		synchronized (mLocker)
		{
	        // Only a change of mode notifies the service detector. A change of reason alone just
	        // updates the stored fields.
	        notifyServiceDetector = (mConnMode != connMode);
	        changed = notifyServiceDetector;
	        changed |= (mConnModeReason != connModeReason);
			
	        // Returning here also skips the service detector notification.
	        if (!changed)
	          return;
	        
            // The detector is told the connection had Internet only when the mode changed and the
            // given AP's last detection result was Internet.
            if (
               notifyServiceDetector &&
               connectedApItf != null &&
               connectedApItf.GetLastServiceDetectorResult() == TServiceDetectorResult.WF_SERVICE_INTERNET
               )      
            {
            	isInternet = true;
            }
            else
            {
            	isInternet = false;
            }
	        	
			mConnMode = connMode;
			mConnModeReason = connModeReason;
		}
         //called outside the lock, only when the mode itself changed
        if (notifyServiceDetector)
	        mServiceDetector.OnConnectionMode(wasAutomatic, isInternet);

	}
	@Override
	public TConnMode GetConnectionMode()
	{
		return mConnMode;
	}
	
	@Override
	public TConnFilter GetConnFilter()
	{
		return mSorter.GetConnFilter();
	}
	
	@Override
	public boolean InitiatingWifiConnection(BeaconItf associatingBeaconItf)
	{
		boolean ok = false;
		long connectionHandshakeTimeout;
		
		WfLog.Debug( "ApMgr", BeaconActionString( "InitiatingWifiConnection: ", associatingBeaconItf ));
		
		BeaconItf associatingBeaconCp = SafeBeacon(associatingBeaconItf);
		if (associatingBeaconCp == null)
		{
			return false;
		}
		
		synchronized (mLocker)
		{
			// Stored before the connected check because AssociatingBeaconAlreadyConnected reads
			// this field.
			mAssociatingBeacon = associatingBeaconCp;
			
			if (IsConnectedToWiFi())
			{
				if (AssociatingBeaconAlreadyConnected())
				{
					// It may be the case that we have been disconnected in the 
					// meanwhile. Anyhow, this call is not needed in this case.
					mAssociatingBeacon = null;
					WfLog.Warn( "ApMgr", "InitiatingWifiConnection called for an already connected spot" );
					return false;
				}
				
				// We are already associated to Wi-Fi
				mExpectingWiFiDisconnection = true;
				// Already associated, so the next event expected is the disconnection from the
				// current spot, allowed 5000 ms.
				RestartConnectionPhaseTimeout( "Disconnecting", 5000L, TConnType.CNT_WIFI );
			}
			else
			{
				// Not connected - it's a regular sequence of connection 
				// attempts
				mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
                                
				AccessPoint ap = GetOrCreateAccessPoint( associatingBeaconCp );
				
				//extend timeout for favorite
				connectionHandshakeTimeout = 
				    ap.IsFavorite() ? 
				    	24000L
				    	:
				    	12000L;  	
				RestartConnectionPhaseTimeout( "Wi-Fi associate", connectionHandshakeTimeout, TConnType.CNT_WIFI );
			}
			
			mLastSuggested = GetAccessPointImpl( mAssociatingBeacon.GetBssid() );
			ok = true;
		}
			
		return ok;
	}
	
	// Returned true if "mAssociatingBeacon" is for the Wi-Fi spot we're 
	// already connected to
	//
	private boolean AssociatingBeaconAlreadyConnected()
	{
		if (mConnectedBssid == null || mAssociatingBeacon == null)
		{
			return false;
		}
		
		AccessPoint connected = GetConnectedAccessPointImpl();
		if (connected == null)
		{
			return false;
		}
		
		if (mAssociatingBeacon.GetType() != connected.GetType())
		{
			return false;
		}
		
		if (mAssociatingBeacon.GetEncMode() != connected.GetEncMode())
		{
			return false;
		}
		
		// The BSSID is not compared, so another AP of the same SSID, type and encryption mode
		// counts as already connected.
		return connected.GetSsid().equals(mAssociatingBeacon.GetSsid());
	}
				
	@Override
	public boolean SetAssociateResult(BeaconItf associatingBeaconItf, boolean associateSuccess)
	{
		WfLog.Debug( "ApMgr", BeaconActionString( "SetAssociateResult: " + associateSuccess, associatingBeaconItf ));
		
		BeaconItf associatingBeaconCp = SafeBeacon(associatingBeaconItf);
		if (associatingBeaconCp == null)
		{
			return false;
		}

		// NOTE: separate method, also called from DoSetWiFiDisconnected
		return DoSetAssociateResult( associatingBeaconCp, associateSuccess );
	}
	
	private boolean DoSetAssociateResult(BeaconItf associatingBeaconCp, boolean associateSuccess)
	{
		boolean ok = true;
		boolean shouldDoRegularScan = false;
		Bssid bss = associatingBeaconCp.GetBssid();
		boolean isServiceDetectionHappening = false;
		
		// Runs before taking the lock because it may first force an administrative disconnection.
		// The phase then read under the lock already reflects it.
		HandleMissingStagesBeforeAssociation(associatingBeaconCp);

		synchronized (mLocker)
		{
			mExpectingWiFiDisconnection = false;
			
			// Service detection counts as happening only in automatic mode with the screen on.
			// Only then is the connection treated as made by WeFi.
			boolean automaticMode = IsAutomaticMode();
			boolean screenOn = IsScreenOn();
			if (automaticMode && screenOn)
			{
				isServiceDetectionHappening = true;
			}
			
			AccessPoint ap = GetOrCreateAccessPoint( associatingBeaconCp );
	
			// Clears the suggestion when this beacon belongs to another network group. When
			// nothing was suggested, the field is already null.
			if (!SameNetworkAsSuggested(associatingBeaconCp))
			{
				//since we are now connecting to an AP we did not suggest clear mLastSuggested
				mLastSuggested = null;
			}
				
			mAssociatingBeacon = null;
			
			if (associateSuccess)
			{
				if (isServiceDetectionHappening)
				{
					mConnectedByWeFi = true;
				}
				
				mWifiConnectPhase = TWifiConnectPhase.WCP_OBTAINING_IP;
				SetConnected( bss );
			
				//extend timeout for favorite
				long ipConnectionTimeout = 
					ap.IsFavorite() ? 
					60000L
					: 
					30000L;
				
				RestartConnectionPhaseTimeout( "DHCP", ipConnectionTimeout, TConnType.CNT_WIFI );
			}
			else // if (associateSuccess)
			{
				mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
				
				ap.SetAssociateFailure();
				
				//now we just failed connection to an AP that was not the one we suggested
				//the failure is also added to the LastSuggestedAP
				if ((mLastSuggested!=null) && !SameBssidAsSuggested(ap))
				{
					//transfer the failure to LastSuggestedAp
					mLastSuggested.SetAssociateFailure();
				}
				mLastSuggested = null;
				
				UnsetConnectionPhaseTimeout( "Wi-Fi association failed", TConnType.CNT_WIFI );
				
				// Wi-Fi association failed: initiate a scan to see what's happened
				shouldDoRegularScan = true;
				WfLog.Debug( "ApMgr", "Initiating scan due to association failure" );
				
				SetConnected( null );
			}
		}
		
		// Scanning and the notifications below run outside the lock.
		if (shouldDoRegularScan)
		{
			DoScan();
		}
		
		NotifyChange( "Associate result reported" );
		
		HandleBadConnectedSpot();
		
		return ok;
	}
	
	private void HandleMissingStagesBeforeAssociation(BeaconItf associatingBeaconCp)
	{
		boolean missingWiFiDisconnection = false;
		
		synchronized (mLocker)
		{
			// A phase of WCP_CONNECTED_AND_HAS_IP means a disconnection was never reported.
			// WCP_OBTAINING_IP means association restarted during DHCP, so its timeout is dropped.
			switch (mWifiConnectPhase)
			{
			case WCP_DISCONNECTED:
			case WCP_ASSOCIATING:
				
				break;
				
			case WCP_CONNECTED_AND_HAS_IP:
				missingWiFiDisconnection = true;
				break;
				
			case WCP_OBTAINING_IP:
				WfLog.Warn( "ApMgr", "Got association result while in DHCP phase: Canceling DHCP timeout" );
				UnsetConnectionPhaseTimeout( "DHCP interrupted by Association", TConnType.CNT_WIFI );
				
				break;
				
			default:
				WfLog.Err( "ApMgr", new StringBuilder("Unsupported connection phase: ").append(mWifiConnectPhase) );
			}
		}
		
		if (missingWiFiDisconnection)
		{
			CrossDevException devException = new CrossDevException
			(
			    "Got association result while already connected"
			);
			
			WfLog.CreateCrashReport
			(
				  TCrashReportType.CRT_DEVELOPER
				, "Got association result while already connected"
				, devException
				, "Beacon=" + BeaconString(associatingBeaconCp)
			);
				
			WfLog.Warn( "ApMgr", "Got association result while already connected: Initiating administrative disconnection" );
			// Passes true so the disconnection does not replay a pending association failure or
			// call NotifyChange itself. The association result being handled does both.
			DoSetWiFiDisconnected(true);
		}
	}
	
	@Override
	public boolean SetDhcpResult(BeaconItf associatingBeaconItf, boolean dhcpSuccess, Traffic tfcExcludingArpAtStart, Traffic tfcIncludingArpAtStart)
	{
		BeaconItf associatingBeaconCp = SafeBeacon(associatingBeaconItf);
		if (associatingBeaconCp == null)
		{
			return false;
		}

		return DoSetDhcpResult(associatingBeaconItf, dhcpSuccess, tfcExcludingArpAtStart, tfcIncludingArpAtStart);
	}
	
	private boolean DoSetDhcpResult(BeaconItf associatingBeaconCp, boolean dhcpSuccess, Traffic tfcExcludingArpAtStart, Traffic tfcIncludingArpAtStart)
	{
		Bssid bss = associatingBeaconCp.GetBssid();
		
		WfLog.Debug( "ApMgr", BeaconActionString( "SetDhcpResult: " + dhcpSuccess, associatingBeaconCp ) );
		
		// May replay a missing disconnection and association first. After it returns the phase is
		// expected to be WCP_OBTAINING_IP.
		HandleMissingStagesBeforeDhcp(associatingBeaconCp, dhcpSuccess);
		
		AccessPoint ap;
		TProfileStatus apProfileStatus;
		
		synchronized (mLocker)
		{
			//Since DHCP has arrived - we must have the ap already in our data structure
			ap = GetOrCreateAccessPoint(associatingBeaconCp); //creates default ap if not exist
			
			mHasWiFiIpConnection = dhcpSuccess;
			
			//since DHCP phase is over there should be no expected WiFi disconnection
			mExpectingWiFiDisconnection = false;
			
			UnsetConnectionPhaseTimeout( dhcpSuccess ? "DHCP succeeded" : "DHCP failed", TConnType.CNT_WIFI );
			
			if (!SameNetworkAsSuggested(associatingBeaconCp))
			{
				//since we are now connecting to an AP we did not suggest clear mLastSuggested
				mLastSuggested = null;
			}
			
			if (dhcpSuccess)
			{
				SetDegradedService(bss, false);
				
				mWifiConnectPhase = TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP;
				
				SetConnected( bss );
				
				mProfileMgr.OnConnected(associatingBeaconCp);
				
				// After a successful DHCP, service detection has 30000 ms to start.
				long ipConnectionTimeout = 30000L;
				
				RestartConnectionPhaseTimeout( "DHCP succeeded, waiting for service detection to start", ipConnectionTimeout, TConnType.CNT_WIFI );
			}
			else //dhcp failed
			{
				// DHCP failures are charged only when the association happened in automatic mode
				// with the screen on, since that is the only case that sets mConnectedByWeFi.
				if (mConnectedByWeFi)
				{
					//mark the failure only in the bssid associated with service detection
					ap.SetDhcpFailure();
					
					if ((mLastSuggested!=null) && !SameBssidAsSuggested(ap))
					{
						mLastSuggested.SetDhcpFailure();
					}
				}

				
				mLastSuggested = null;
			}

		}

		
		if (dhcpSuccess)
		{			
			// Inform behavior manager for respective logging:

			WiFiNetworkConnected evt = new WiFiNetworkConnected
			(
				  LocalTime()
				, ap
				, tfcExcludingArpAtStart
				, tfcIncludingArpAtStart
			);
			
			mBehaviorMgr.Notify(evt);
			

			apProfileStatus = ap.GetProfileStatus();
			
			// The profile status is resolved only for an AP with no profile. A missing WeFi
			// profile counts as externally created.
			if (apProfileStatus == TProfileStatus.PFS_NO_PROFILE)
			{
				TBeaconType bType = ap.GetType();
				Ssid bSsid = ap.GetSsid();
				TEncMode bEncMode = ap.GetEncMode();
				
				WfProfileItf profile = mProfileMgr.GetWeFiProfile(bType, bSsid, bEncMode);
				TProfileModifier pModifier = (profile == null ? TProfileModifier.PFM_EXTERNAL : profile.GetCreator());
				TProfileStatus newProfileStatus = pModifier == TProfileModifier.PFM_WEFI ?
						TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI :
							TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
				
				WfLog.Debug("ApMgr", new StringBuilder("DoSetDhcpResult - ProfileCheck: "
						+ "new Wi-Fi measurement started, apProfileStatus=").append(apProfileStatus)
						.append(", newProfileStatus=").append(newProfileStatus));
				
				mBehaviorMgr.OnProfileStatusChanged(bss, newProfileStatus);
			}
			else
			{
				WfLog.Debug("ApMgr", new StringBuilder("DoSetDhcpResult - ProfileCheck: "
						+ "new Wi-Fi measurement started, apProfileStatus=").append(apProfileStatus)
						.append(", newProfileStatus=").append(TProfileStatus.PFS_UNKNOWN));
			}
		}
		
		// With the arrival of a new configuration, last time degradation
		// counter is reset
		mNumScansForDegradation = 0;
		
		NotifyChange( "DHCP result reported" );

		HandleBadConnectedSpot();
		
		// The broadcaster is told only on success, after HandleBadConnectedSpot has run.
		if (dhcpSuccess)
		{
			if (mConnectionChangeBroadcaster != null)
			{
				mConnectionChangeBroadcaster.ConnectionChanged( ApMsg(ap, "Got IP address"));
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true when both are null, and false when only the suggestion is null.
	 */
	private boolean SameBssidAsSuggested(AccessPoint ap)
	{
		if (ap == null)
		{
			return mLastSuggested == null ? true : false;
		}
		
		if (mLastSuggested == null)
		{
			return false;
		}
		
		return ap.GetBssid().equals(mLastSuggested.GetBssid());
	}

	/**
	 * Network identity is the group of SSID, encryption mode and type decided by
	 * MltplSsidKey.SameGroup, not the BSSID.
	 */
	private boolean SameNetworkAsSuggested(BeaconItf bi)
	{
		if (bi == null)
		{
			return mLastSuggested == null ? true : false;
		}
		
		if (mLastSuggested == null)
		{
			return false;
		}
		
		return MltplSsidKey.SameGroup(
				  bi.GetSsid(), bi.GetEncMode(), bi.GetType()
				, mLastSuggested.GetSsid(), mLastSuggested.GetEncMode(), mLastSuggested.GetType());
	}

	private void HandleMissingStagesBeforeDhcp(BeaconItf associatingBeaconItf, boolean dhcpSuccess)
	{
		boolean missingWiFiDisconnectionIndication = false;
		boolean missingWiFiAssociationResult = false;
		
		synchronized (mLocker)
		{
			// A phase of DISCONNECTED or ASSOCIATING means no association result arrived.
			// CONNECTED_AND_HAS_IP means both the disconnection and the association result are
			// missing.
			switch (mWifiConnectPhase)
			{
			case WCP_DISCONNECTED:
			case WCP_ASSOCIATING:
				missingWiFiAssociationResult = true;
				break;
				
			case WCP_OBTAINING_IP:
				break;
				
			case WCP_CONNECTED_AND_HAS_IP:
				missingWiFiAssociationResult = true;
				missingWiFiDisconnectionIndication = true;
				break;
				
			default:
				WfLog.Err( "ApMgr", new StringBuilder("Unknown connection phase: ").append(mWifiConnectPhase) );
				break;
			}
		}
					
		if (missingWiFiDisconnectionIndication)
		{
			CrossDevException devException = new CrossDevException
			(
			    "Got DHCP result without getting disconnection notification first"
			);
			
			WfLog.CreateCrashReport
			(
				  TCrashReportType.CRT_DEVELOPER
				, "Got DHCP result without getting disconnection notification first"
				, devException
				, BeaconString(associatingBeaconItf) + ", success=" + dhcpSuccess
			);
			
			WfLog.Warn("ApMgr", "Got DHCP result without getting disconnection notification first") ;
			DoSetWiFiDisconnected(true);
		}
		
		if (missingWiFiAssociationResult)
		{
			// When the disconnection is also missing, only one crash report is filed, the one for
			// the disconnection.
			if (!missingWiFiDisconnectionIndication)
			{
				CrossDevException devException = new CrossDevException
				(
				    "Got DHCP result without getting association result first"
				);
				
				WfLog.CreateCrashReport
				(
					  TCrashReportType.CRT_DEVELOPER
					, "Got DHCP result without getting association result first"
					, devException
					, BeaconString(associatingBeaconItf) + ", success=" + dhcpSuccess
				);
					
				WfLog.Warn("ApMgr", "Got DHCP result without getting association result first");
			}
						
			// Replaying a successful association moves the phase to WCP_OBTAINING_IP, so the DHCP
			// result that follows is applied as if the normal order had happened.
			SetAssociateResult(associatingBeaconItf, true);
			
		}
	}

    @Override
    public void SetWiFiDisconnected()
    {
    	WfLog.Debug( "ApMgr", "*** SetWiFiDisconnected" );
    	DoSetWiFiDisconnected(false);
    }
	private void DoSetWiFiDisconnected(boolean disconnectCalledInternally)
	{
		BeaconItf pendingAssociate = null;
		boolean doScan = false;
		boolean notifyChange = false;
		boolean wasConnected;
		
		// The tile cache is told before any state changes and outside the lock.
		mWiFiTileLocalCache.SetWiFiDisconnected();
		
		synchronized (mLocker)
		{
			mWifiDisconectedTimestamp = LocalTime();
			ResetDelayedReselectionParams("Wi-Fi disconnected");
			
			mConnectedByWeFi = false; // WE didn't connect
			
			// While associating, only the pending beacon is remembered. Its failure is reported
			// after the lock is released, and only for external calls.
			if (mWifiConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING)
			{
				// Do specific handling for the case that we are just trying to
				// associate
				pendingAssociate = mAssociatingBeacon;
				wasConnected = false;
			}
			else
			{
				// Normal handling
            	wasConnected = (mConnectedBssid != null);
            	
            	MarkDisconnectedSpot(mExpectingWiFiDisconnection);
            	
            	// An expected disconnection means we are switching spots. We go straight to
            	// associating with a 12000 ms timeout, and no scan is started.
            	if (mExpectingWiFiDisconnection)
            	{
					mExpectingWiFiDisconnection = false;
					mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
					RestartConnectionPhaseTimeout( "Wi-Fi association", 12000L, TConnType.CNT_WIFI );
            	}
            	else
            	{
                	if (mWifiConnectPhase == TWifiConnectPhase.WCP_ASSOCIATING)
                	{
                		SetAssociateResult(mAssociatingBeacon, false);
                	}
                	
                	//on disconnect the previous suggestion is no more relevant
                	mLastSuggested =null; 
                	
            		// Not disconnecting only for changing BSS
            		mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
            		
    				// A scan follows only an unexpected disconnection.
    				doScan = true;
    				
    				WfLog.Debug( "ApMgr", "Initiating a scan because of Wi-Fi disconnection" );
    				
            	}
				
            	mConnectedAndHasInternet = false;

            	mNumScansForDegradation = 0;
                                
            	SetConnected( null );

            	
				// A broadcast is sent only if an IP connection existed and a broadcaster is set.
				if (mHasWiFiIpConnection)
				{
					mHasWiFiIpConnection = false;
					if (mConnectionChangeBroadcaster != null)
					{
						notifyChange = true;
					}
				}
			}
            
            // The suggestion is cleared on every disconnection path, including an expected one.
            mLastSuggested = null;
		}
		
		if (doScan)
		{
			DoScan();
		}
		
		if (notifyChange)
		{
			mConnectionChangeBroadcaster.ConnectionChanged( "Wi-Fi disconnected" );
		}

		// Internal calls come from the missing-stage handlers, which report the association result
		// and the change themselves.
		if (!disconnectCalledInternally)
		{	
			
			// If this call has been initiated externally, and we knew that we had
			// an associate pending, report the association as failed.
			//
			if (pendingAssociate != null)
			{
				DoSetAssociateResult(pendingAssociate, false);
			}
			
			if (wasConnected)
			{
				NotifyChange("Wi-Fi disconnected");
			}
		}
	}

	@Override
	public AccessPointItf GetConnectedAccessPoint()
	{
		return GetAccessPointByBssid(mConnectedBssid);
		
	}

	@Override
	public AccessPointItf GetAccessPointByBssid(Bssid bssid)
	{
		synchronized (mLocker)
		{
			return GetAndCloneAccessPointImpl(bssid);
		}
	}
	/**
	 * Returns false for a null BSSID or an unknown AP. NotifyChange runs outside the lock.
	 */
	@Override
    public boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean accept)
    {
        AccessPoint ap;
		WfLog.Debug( "ApMgr", "SetPremiumDisclaimerResponse" );
		
		if (bssid == null)
		{
			return false;
		}
		
		synchronized (mLocker)
		{
			ap = mAccessPoints.get(bssid);
			if (ap == null)
			{
				return false;
			}
			
			ap.SetPremiumDisclaimerResponse(accept);
		}
		
		NotifyChange("Premium disclaimer response");
		
		return true;
        
    }
}
