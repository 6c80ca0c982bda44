package com.bratenor.core.impl;
import cache.CommunityCacheObserverItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.Traffic;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TStayConnectedEvent;
import com.bratenor.types.TVoipCallEvent;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.types.Ssid;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;

public class ApMgr
	implements BehaviorApProviderItf, ApMgrInternalItf, ScannerObserverItf, WfCellMgrObserverItf, 
				WfCurrentConnectionsStatusItf, ServiceDetectorObserverItf, WfTimerObserverItf,
				WfTimePollingThreadObserverItf, WfSystemStateMgrObserverItf, WfWiFiControllerApSupplierItf, 
				WfOpnRealmMgrObserverItf, CommunityCacheObserverItf, WfCaptiveConnectDataSupplierItf,
				WfOpaDataSupplierItf, WfProfileMgrItf, AccessPointSorterSupplierItf, 
				AccessPointSorterObserverItf, ConnPickerItf, BehaviorEngineStateProviderItf
{
	/**
	 * Re-selection is allowed only in WCM_AUTOMATIC.
	 */
	private TConnMode				mConnMode = TConnMode.WCM_AUTOMATIC;
	// Count of scans so far that suggested re-selection while it is being delayed
	private int						mNumReselections						= 0;
	// Local time when re-selection was first suggested during the current delay
	private long 					mSuspectedReselectionTime				= 0;
	// Whether a re-selection is currently being delayed
	private boolean 				mDelayedReselection						= false;
	
	private BehaviorMgrInternalItf	mBehaviorMgr;
	private ServiceDetector			mServiceDetector;
	private WfCellMgr				mCellMgr;
	private Bssid					mConnectedBssid;
	// Whether the connected Wi-Fi has obtained an IP connection
	private boolean 				mHasWiFiIpConnection;	
	// Local time at initialization
	private long					mInitTime;
	// Beacon currently being associated with
	private BeaconItf 				mAssociatingBeacon;
	// Start time of the current connection phase
	private long					mConnectionPhaseStart;
	// Current max time allowed for the current phase in the automatic connection procedure 
	private long					mConnectionPhaseTimeout;
	// Whether we're in the phase when we're expecting the OS to disconnect Wi-Fi
	private boolean					mExpectingWiFiDisconnection;
	// Whether re-selection away from the current connection is suppressed
	private boolean					mKeepCurrentConnection;
	// Time VoIP call started
	private long					mVoipCallStartTime;
	// Time stay connected call started
	private long					mStayConnectedTime;	
	// Set when re-selection was not allowed shortly after the screen was switched on
	private boolean 				mNeedReselectionAfterScreenOn;
	// Local time of the last Wi-Fi disconnection
	private long					mWifiDisconectedTimestamp;
	// Accesspoint list sorter
	private AccessPointSorter		mSorter;
	private WfOpaMgrItf				mOpaMgr;
	// Wi-Fi controller, notified among others when Wi-Fi options are exhausted
	private WfWiFiControllerApObserverItf	mWiFiController;
	private WfWiFiAvailability				mWiFiAvailablity;
	// Connection phase during connection 
	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;	

	private enum TMergeReason
	{
		MGR_NORMAL_SCAN,
		MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
		MGR_SPOC_CLICKED,
		MGR_NOTIFICATION_CLEARED,
		MGR_PRIORITIZE_NETWORKS,
		MGR_RESELECTION_AFTER_SCREEN_ON
	}

	private AccessPoint FindByShared(Ssid anSsid, TBeaconType anType, TEncMode anEnc, boolean aConnectedRequired)
	{
		AccessPoint pAt = null;
		AccessPointShared pAps = null;
		Ssid pSsid = null;
		int currGroup, dstGroup;

		// A null SSID matches nothing.
		if (null == anSsid)
			return null;

		for (WfHashMapIterator<Bssid, AccessPoint> iAt = GetApIterator(); iAt.hasNext();)
		{
			pAt = iAt.next().getValue();
			pAps = pAt.GetSharedData();
			pSsid = pAps.mSsid;
			currGroup = pAps.GetEncModeGroup();
			dstGroup = WfCoreType.EncModeGroup(anEnc);
			// Encryption is matched by group, not exact mode, so two modes in the same group
			// match.
			if (pSsid.equals(anSsid) && pAps.mType == anType && currGroup == dstGroup)
			{
				// The flag requires visibility; the first match in iteration order is returned.
				if (!aConnectedRequired || pAt.IsVisible())
					return pAt;
			}
		}
		return null;
	}

	private void PreMerge()
	{
		// Runs before scan results are merged: each spot is marked unseen and its real-time
		// quality cleared, so only spots reported by this scan get them back.
		for (WfHashMapIterator<Bssid, AccessPoint> iAt = GetApIterator(); iAt.hasNext();)
		{
			AccessPoint  pAt = iAt.next().getValue();
			pAt.CheckTimeVindication();
			pAt.IncreaseAge();
			pAt.SetSeenOnLastScan(false);
			pAt.ResetRealTimeQuality();
		}
	}	

	/**
	 * Going over each access point, calculate merged access point quality
	 * based on data from previous scans and on data from the current scan 
	 * round
	 * @param aReason
	 * @param aTrigger
	 * @return Selected access point
	 */
	private ConnPickerItemItf PostMerge(TMergeReason aReason, TScanTrigger aTrigger)
	{
		ConnPickerItemItf pConnPickerItem = null;
		
		RecalculateQuality();
		// When the connected spot was not seen, the per-spot pass and the availability reset are
		// skipped; quality is still recalculated and a recommendation still made.
		if (aReason != TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN)
		{
			boolean bPacketDataExists = mCellMgr.IsPacketDataAvailable();
			WfHashMapIterator<Bssid, AccessPoint> iAt = GetApIterator();
			// Reset on each full pass so availability reflects only this scan's spots.
			mWiFiAvailablity.Reset();
			boolean bInternetAvailabiltyWithSpocRelevant = IsSpocRelevant();
			while (iAt.hasNext())
				PostMergeAccessPoint(iAt, bPacketDataExists, aTrigger, bInternetAvailabiltyWithSpocRelevant, aReason);
				
			WfLog.Debug("ApMgr", "Availabilty spots: " + mWiFiAvailablity.GetContributorsForDebug());		
		}
		pConnPickerItem = ReselectionRecommandation(aReason);
		WfLog.Debug("ApMgr", "Reselection: suggesting " + ConnPickerItemString(pConnPickerItem));

		// If connected to spot, don't mark of Wi-Fi options exhausted, no matter what was suggested here,
		// as it's clear that we have Wi-Fi options (the current one)
		if (!IsConnectedToWiFi() && !IsWifi(pConnPickerItem))
		{
			if (mWiFiController != null)
				mWiFiController.OnWifiOptionsExhausted();
		}
		return pConnPickerItem;
	}

	private static boolean IsWifi(ConnPickerItemItf aPick)
	{
		if (null == aPick)
			return false;
		TConnPickerItemType pickType = aPick.GetType(); 
		return (pickType == TConnPickerItemType.ITT_NORMAL_AP || pickType == TConnPickerItemType.ITT_RECONNECT_AP);
	}

	private static String ConnPickerItemString(ConnPickerItemItf aAp)
	{
		if (null == aAp)
			return "none";
		return aAp.toString();
	}

	/**
	 * To be called when a scan is done for the purpose of re-selection before considering resilection.
	 * @param aReason
	 * @return An access point to re-select to, or null if re-selection is off/not needed
	 */
	private ConnPickerItemItf ReselectionRecommandation(TMergeReason aReason)
	{
		ConnPickerItemItf pSuggested = null;
		// ReasonAllowsReselection is checked here and again in ConditionsAllowReselection;
		// mKeepCurrentConnection suppresses every suggestion.
		if (!ReasonAllowsReselection(aReason) || mKeepCurrentConnection) 
			return null;

		boolean bDelayedPreviously = mDelayedReselection;
		// Cleared before the checks so that only this call can set it again, either in
		// ShouldAcceptSuggestion or in the branch below; if neither does, the delay state is reset
		// at the end.
		mDelayedReselection = false;
		// Check the short term conditions that may prevent re-selection right now
		if (ConditionsAllowReselection(aReason))
		{
			pSuggested = GetNext();
			WfLog.Debug("ApMgr", "Reselection: GetNext returned " + ConnPickerItemString(pSuggested));
			if (!IsReselectionRequired(pSuggested))
				pSuggested = null;
		}
		else if (bDelayedPreviously && IsAutomaticMode() && IsScreenOn())
		{
			long nTime = 15; // Seconds
			// The reset also clears mDelayedReselection, so the flag must be set again after it;
			// swapping the two lines would leave no delay pending for the scheduled scan.
			ResetDelayedReselectionParams("Re-selection no longer allowed");
			WfLog.Debug("ApMgr", "Reselection: While in delayed re-selection, conditions no longer allow re-selection. " +
					"Scheduling scan in " + nTime + " seconds");
			mDelayedReselection = true;
			// 15 s, as 15000 ms.
			StartScanTimer(nTime * 1000L);
		}
		if (!mDelayedReselection)
		{
			if (bDelayedPreviously)
				ResetDelayedReselectionParams("Either re-selection done or no longer valid and therefore canceled");
			else
				ResetDelayedReselectionParams("Delayed re-selection not needed");				
		}
		return pSuggested;
	}

	private void ResetDelayedReselectionParams(String aDebugReason)
	{
		if (mDelayedReselection || mNumReselections > 0 || mSuspectedReselectionTime != 0)
		{
			WfLog.Debug("ApMgr", "Reselection: Resetting delayed re-selection params: " + aDebugReason);
			mDelayedReselection 		= false;
			mNumReselections 			= 0;
			mSuspectedReselectionTime 	= 0;
		}
	}
	
	/**
	 * Given a suggested re-selection check whether it's already met
	 * @param aSuggested
	 * @return Whether a re-selection is required given the current condition
	 */
	private boolean IsReselectionRequired(ConnPickerItemItf aSuggested)
	{
		int newRawQuality = 0;	
		TConnPickerItemType suggestedPickType = aSuggested.GetType();
		
		// Get the raw quality of the suggested access point
		switch(suggestedPickType)
		{
			// A reconnect pick is always taken, with no quality comparison.
			case ITT_RECONNECT_AP:
				return true;
				
			case ITT_CELLULAR:
				newRawQuality = mCellMgr.GetCellQuality();
				break;
				
			case ITT_NORMAL_AP:
				AccessPoint pAt = aSuggested.GetAccessPoint();
				newRawQuality = pAt.GetWiFiQuality();
				break;
				
			// An exhausted pick is never a switch; it is only logged.
			case ITT_CONNECTION_OPTIONS_EXHAUSTED:
				HandleConnectionOptionExhausted();
				return false;				
				
			default:
				WfLog.Err("ApMgr", new StringBuilder("Unknown connection picker type: ").append(suggestedPickType));
				return false;
		}
		// At this point, we know we have a connection suggestion, so we can compare it versus
		// the current connection quality.
		
		boolean connectedIsCandidate = true;
		int currRawQuality = 0;
		boolean navigateIsWifi = IsConnectedToWiFi();
		
		if (navigateIsWifi)
		{
			AccessPoint pCur = GetConnectedAccessPointImpl();
		
			// This reason is kept only if nothing below overwrites it; a no-Internet result or any
			// reason other than RR_UNKNOWN from ShouldAcceptSuggestion replaces it. It stays set
			// on the item even when no switch follows.
			if (mSorter.RssiTooLow(pCur))
				aSuggested.SetReconnectReason(TReconnectReason.RR_CONNECTED_BAD_SIGNAL);
			
			// The current Wi-Fi connection has no IP or no Internet: the suggestion is taken
			if (MustPreferSuggestionOverConnectedWifi(pCur))
			{
				aSuggested.SetReconnectReason(TReconnectReason.RR_CONNECTED_NO_INTERNET);
				return true;
			}				
			
			currRawQuality = pCur.GetWiFiQuality();
			connectedIsCandidate = pCur.IsConnectionCandidate();
		}
		else
		{
			// Not on Wi-Fi: check the cellular connection
			if (!mCellMgr.IsCellConnected())
			{
				WfLog.Debug("ApMgr", "Reselection: No current connection");
				return true;
			}
			else
			{
				// Other pick types fall through to the quality comparison against the cellular
				// quality.
				if (MustPreferSuggestionOverConnectedCell(suggestedPickType))
				{
					return true;
				}
				currRawQuality = mCellMgr.GetCellQuality();
			}
		}
		// Compare the suggestion with the current Wi-Fi/Cell connection
		TReconnectReason reason = ShouldAcceptSuggestion(connectedIsCandidate, currRawQuality, newRawQuality, navigateIsWifi);
		if (reason != TReconnectReason.RR_NO_RECONNECT)
		{
			if (reason != TReconnectReason.RR_UNKNOWN)
				aSuggested.SetReconnectReason(reason);
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether suggested setting should be accepted
	 * @param aConnectedIsCandidate Would we connect to current connected spot if not connected right now
	 * @param aCurrRawQuality The quality of the current connection, calculated raw, not by comparing it
	 * to other spots 
	 * @param aNewRawQuality The quality of this suggestion, calculated raw, not by comparing it
	 * to other spots
	 * @param aNavigateIsWifi Whether we're currently connected to Wi-Fi. Re-selection happens also when
	 * not on Wi-Fi, thus it's not always possible to assume so
	 * @return RR_NO_RECONNECT to not accept the suggestion, otherwise the reason for accepting it
	 * (RR_UNKNOWN when there is no specific reason)
	 */
	private TReconnectReason ShouldAcceptSuggestion(boolean aConnectedIsCandidate, int aCurrRawQuality, 
									int aNewRawQuality, boolean aNavigateIsWifi)
	{
		TReconnectReason reason = TReconnectReason.RR_NO_RECONNECT;
		int qualityRawGap = aNewRawQuality - aCurrRawQuality;
		
		int minGap = WfApQuality.GetReselectionGap(); 
		WfLog.Debug("ApMgr", "Reselection: connectedIsCandidate=" + aConnectedIsCandidate 
				+ ",suggested=" + aNewRawQuality + ",connected=" + aCurrRawQuality 
				+ ",gap=" + qualityRawGap + '/' + minGap);

		// Is the quality gap high enough, OR the current spot is not connection candidate at all:
		if (qualityRawGap >= minGap || !aConnectedIsCandidate)
		{
			long pastTime;
			reason = TReconnectReason.RR_UNKNOWN;
			
			// When on Wi-Fi, don't delay if the current spot is degraded and the suggested one is not
			boolean currentDegraded = (aCurrRawQuality < 0);
			if (aNavigateIsWifi && currentDegraded)
			{
				boolean suggestedDegraded = (aNewRawQuality < 0);
				if (!suggestedDegraded)
				{
					reason = TReconnectReason.RR_CONNECTED_DEGREDATION;
					WfLog.Debug("ApMgr", "Reselection: Not delaying. Connected network is degraded and suggested network is not.");
				}
			}
			// The current spot is candidate and we're on Wi-Fi. Is this a repeated suggestion with enough time passed
			// so next re-selection is timely:
			if (reason == TReconnectReason.RR_UNKNOWN && aNavigateIsWifi && aConnectedIsCandidate)
			{
				long nNow = LocalTime();
				// On the first suggestion mSuspectedReselectionTime is still 0, so pastTime is
				// nNow itself; the repeat count is what holds back that first pass.
				pastTime = nNow - mSuspectedReselectionTime;
				++mNumReselections;
				// The delay holds until both limits are met, counted from the first suggestion. If
				// mCountBetterWifiScans were 3, with scans 5 s apart: t0 count 1, t0+5 s count 2,
				// t0+10 s count 3 but 10000 < 12000, and t0+15 s count 4 with 15000 >= 12000
				// performs the switch.
				if (mNumReselections < WfApQuality.mCountBetterWifiScans 
					|| pastTime < 12000L)
				{
					WfLog.Debug("ApMgr", "Reselection: Conditions not yet established: repeats=" + mNumReselections 
							+ "/" + WfApQuality.mCountBetterWifiScans + ",time=" + ReselectionTimeLog(nNow));
					reason = TReconnectReason.RR_NO_RECONNECT;
					// If this is the first time, set mSuspectedReselectionTime
					if (mNumReselections == 1)
					{
						// Mark the time when re-selection was first suggested
						mSuspectedReselectionTime = nNow;
					}
					mDelayedReselection = true;
					// Schedule the next scan
					StartScanTimer(5000L);
				}
				else
				{
					ResetDelayedReselectionParams("Delay is done. Performing re-selection");
				}
			}
		}
		return reason;
	}
	
	private String ReselectionTimeLog(long aNow)
	{
		// Shown as N/R until a first suggestion time is recorded.
		if (mSuspectedReselectionTime == 0)
		{
			return "N/R";
		}	
		return "" + (aNow - mSuspectedReselectionTime) + "/12000";
	}
	
	
	/**
	 * Relevant only if current connection is Wi-Fi 
	 * @param aCur
	 * @return Whether need to switch out of current connection to a suggested one
	 */
	private boolean MustPreferSuggestionOverConnectedWifi(AccessPoint aCur)
	{
		if (!mHasWiFiIpConnection)
		{
			WfLog.Debug("ApMgr", "Reselection: Current spot failed to get IP");
			return true;
		}	
		// Only a locally measured spot can be judged to lack Internet here; unmeasured spots keep
		// their place.
		if (aCur.IsAccessMeasuredLocally() && !aCur.IsInternetVerifiedUninterrupted())
		{
			WfLog.Debug("ApMgr", "Reselection: Current spot has no Internet");
			
			return true;
		}
		return false;
	}

    /**
     * return whether the suggestion is to replace the cellular connection
     * @param  aType the type of the next AP
     * @return Whether need to switch out of current connection to a suggested one
     */
	private boolean MustPreferSuggestionOverConnectedCell(TConnPickerItemType aType)
	{
		// Connected to cellular, but not by WeFi decision
		if (!mCellMgr.IsDecidedToStayConnected())
		{
			switch (aType)
			{
				// A Wi-Fi suggestion exists, so prefer the suggestion
				case ITT_NORMAL_AP:
					WfLog.Debug("ApMgr", "Reselection: Connected to cellular, but not by WeFi decision. Decide Wi-Fi");
					return true;
					
				// A cellular suggestion exists, so decide on cellular now
				case ITT_CELLULAR:
					WfLog.Debug("ApMgr", "Reselection: Already connected to cellular, but not by WeFi decision. Decide cell now");
					return true;
					
				default:
					break;
			}
		}
		return false;
	}
	
	private void StartScanTimer(long aMillis)
	{
		TimeFactoryItf pFact = TimeGlobals.GetFactory();		
		try
		{
			// This object is the timer observer. A failure is only crash-reported, not retried, so
			// a delay already marked pending then has no scan scheduled.
			pFact.CreateTimer().Start(aMillis, this, null);
		}
		catch (Throwable t)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to create scan timer", t, "");
		}				
	}
	
	// This is invoked when the next suggestion says there are no more options to select
	private void HandleConnectionOptionExhausted()
	{
		WfLog.Debug("ApMgr", "Connection options exhausted");
	}
	
	/**
	 * Checked when a scan is done for the purpose of re-selection before considering resilection.
	 * Here the immedate conditions are checked to see whether re-selection can be suggested as a usefull
	 * action,
	 * @return Whether it's right now time to consider re-selection
	 */
	private boolean ConditionsAllowReselection(TMergeReason aReason)
	{
		long nNow = LocalTime();
		// Whether elapsed time since current association/DHCP phase start makes re-selection recommendable
		long nTimeElapsed = nNow - mConnectionPhaseStart;
		// Inclusive; at exactly mConnectionPhaseTimeout elapsed the phase counts as timed out.
		boolean bTimeout = (nTimeElapsed >= mConnectionPhaseTimeout);
		// Current Rx rate, e.g. to know whether browsing is current happening
		long rxThreshold = WfApQuality.mRxThresholdBps;
		long avgRx = mBehaviorMgr.GetAverageRxBps();
		// Whether currently there's a connection which should not be given up too easily, considering
		// the rate above
		boolean bConnectionToSimplePreserve = mConnectedBssid != null || mCellMgr.IsCellConnected();
		boolean bConnectionToPreserve = bConnectionToSimplePreserve;
		boolean bCellDecidedToStayConnected = mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected();
		boolean bServiceDetectorInProgress = mServiceDetector.IsActive(); 
		boolean bHaveOpaReasonToDelay = mOpaMgr.DelayReselection();
		
		boolean bWifiDisconnectionDelay = WifiDisconnectionDelay(nNow);
		long nTimeElapsedFromInit = nNow - mInitTime;
		// Strictly more than 15 s since initialization.
		boolean bInitWaitedEnough = nTimeElapsedFromInit > 15000L;		
		// Any current activity whose name contains WeFiCaptiveBrowserActivity blocks re-selection.
		boolean bCaptiveBrowserActivity = ((SingleWeFiApp.getInstance().getCurrentActivity() != null) && SingleWeFiApp.getInstance().getCurrentActivity().contains("WeFiCaptiveBrowserActivity"));
		boolean bTrafficPreventsReselection = TrafficPreventsReselection(bConnectionToSimplePreserve, mConnectedBssid != null, 
												bCellDecidedToStayConnected, avgRx, rxThreshold);
		// Time out on both association and DHCP phases - so to occasonally switch to another spot
		if (bTimeout)
			OnWifiConnectingPhaseTimeout();
		boolean bVoipCall = VoipStateAllowsReselection(nNow);
		boolean bStayConnectedCall = StayConnectedAllowsReselection(nNow);
		boolean bScreenReselection = ScreenStateAllowsReselection(bTimeout);
		boolean bWiFiSwitchedOff = WifiStateAllowsReselection();
		boolean bReslectionAllowed = ReasonAllowsReselection(aReason) && bStayConnectedCall && bVoipCall && bScreenReselection 
									&& bWiFiSwitchedOff && (mConnMode == TConnMode.WCM_AUTOMATIC) && bInitWaitedEnough && bTimeout && !mExpectingWiFiDisconnection && !bTrafficPreventsReselection  
									&& !bServiceDetectorInProgress && !bHaveOpaReasonToDelay && bWifiDisconnectionDelay && !bCaptiveBrowserActivity;
		
										
		WfLog.Debug("ApMgr", "Reselection: " + "ConditionsAllowReselection returning " + bReslectionAllowed 
				+ ". init=" + mExpectingWiFiDisconnection + TimeLimitLog(nTimeElapsed)
				+ ",stayConnectedAllows=" + bStayConnectedCall + ",voipAllows=" + bVoipCall
				+ ",screenAllows=" + bScreenReselection + ",screenAllows=" + bScreenReselection
				+ ",wifiAllows=" + bWiFiSwitchedOff + ",connMode=" + mConnMode 
				+ ",initWaitPassed=" + bInitWaitedEnough + " (" + nTimeElapsedFromInit + ")"
				+ ",connected=" + bConnectionToPreserve + ",wifiConn=" + (mConnectedBssid != null) 
				+ ",cellDecided=" + bCellDecidedToStayConnected 
				+ ",rx=" + avgRx + '/' + rxThreshold 
				+ ",inDetect=" + bServiceDetectorInProgress + ",opaDelay=" + bHaveOpaReasonToDelay
				+ ",noDisconnectionDelay=" + bWifiDisconnectionDelay + ",!isCaptiveBrowserVisible=" + !bCaptiveBrowserActivity); 

				
		return bReslectionAllowed;
	}


	/**
	 * Whether enough time has passed since the last Wi-Fi disconnection
	 */
	private boolean WifiDisconnectionDelay(long aNow)
	{
		// Inclusive; at least 1000 ms since the last disconnection.
		return (aNow - mWifiDisconectedTimestamp >= 1000L);
	}

	

/**
 * Used at re-selection decision making check if big enough traffic passed by to let the current connection
 * alone; consider just what's considered at the moment to be the current connection
 * @param aConnectionToPreserve Whether there's currently a Wi-Fi or cellular connection 
 * @param aWifiIsConnected Whether Wi-Fi is connected
 * @param aCellDecidedToStayConnected Whether it was decided to stay connected to cellular 
 * @param aAvgRx Current average Rx rate
 * @param aThreshold Threshold to compare the above to 
 * @return Whether traffic should prevent re-selection
 */
private boolean TrafficPreventsReselection(boolean aConnectionToPreserve, boolean aWifiIsConnected, boolean aCellDecidedToStayConnected, long aAvgRx, long aThreshold) 
{
	if (!aConnectionToPreserve)
	{
		return false;
	}
	// Whether the current connection is considered to carry Internet traffic
	boolean bInternetOn = false;
	AccessPoint pCur = null;
	if (aWifiIsConnected)
	{
		pCur = GetConnectedAccessPointImpl();
		// If the connected spot cannot be found, bInternetOn stays false and traffic does not
		// block.
		if (pCur != null)
		{
			TServiceDetectorResult lastResult = pCur.GetLastServiceDetectorResult();
			// A spot not yet tested counts as carrying Internet; any other result except
			// WF_SERVICE_INTERNET means traffic never blocks.
			switch (lastResult)
			{
			case WF_SERVICE_NOT_TESTED:
			case WF_SERVICE_INTERNET:
				bInternetOn = true;
				break;
				
				default:
					return false;
			}
		}
	}
	else
	{
		// On cellular, traffic counts only when it was decided to stay connected.
		bInternetOn = aCellDecidedToStayConnected;		
	}
	if (!bInternetOn)
	{
		return false; 
	}
	// Too much traffic means re-selection in the middle of it is not wanted
	return (aAvgRx >= aThreshold);
	}

	/**
	 * Reception of VoIP call state.
	 * @param aVoipCallEvent VoIP call event information.
	 */
	@Override
	public void NotifyVoipCallEvent(TVoipCallEvent aVoipCallEvent) 
	{
		WfLog.Debug("ApMgr", "NotifyVoipCallEvent: voipCallEvent=" + aVoipCallEvent);
		switch (aVoipCallEvent)
		{
			case VCE_START:
				mVoipCallStartTime = LocalTime();
				break;
				
			case VCE_END:
				mVoipCallStartTime = 0;
				break;
				
			default:
				WfLog.Debug("ApMgr", "NotifyVoipCallEvent: unsupported TVoipCallEvent - " + aVoipCallEvent);
				break;
		}
	}
		
	/**
	 * Reception of Stay Connected state.
	 */
	@Override
	public void NotifyStayConnectedEvent(TStayConnectedEvent aStayConnectedEvent) 
	{
		WfLog.Debug("ApMgr", "NotifyStayConnectedEvent: stayConnectedEvent=" + aStayConnectedEvent);
		switch (aStayConnectedEvent)
		{
			case SCE_START:
				mStayConnectedTime = LocalTime();
				break;
				
			case SCE_END:
				mStayConnectedTime = 0;
				break;
				
			default:
				WfLog.Debug("ApMgr", "NotifyStayConnectedEvent: unsupported TStayConnectedEvent - " + aStayConnectedEvent);
				break;
		}
	}
	
	/**
	 * Returns false when less than two hours passed since the last VoIP call was started.
	 * Called by ConditionsAllowReselection for deciding whether re-selection is deferred.
	 */
	private boolean VoipStateAllowsReselection(long aNow)
	{
		long nTimeDiffSinceLastVoipCall;
		
		nTimeDiffSinceLastVoipCall = aNow - mVoipCallStartTime;
		// Strictly more than 7200000 ms, two hours. A call with no VCE_END blocks re-selection for
		// at most two hours from its start; after VCE_END the start time is 0 and the difference
		// is the whole of aNow.
		if (nTimeDiffSinceLastVoipCall > 7200000L)
			// it's more than two hours since the last VoIP call started, so current VoIP call is obsolete
			return true;
		else
			// still active VoIP call
			return false;
	}

	/**
	 * Returns true when Stay Connected state is off, and false otherwise.
	 */
	private boolean StayConnectedAllowsReselection(long aNow)
	{
		// Unlike VoIP there is no time limit; any nonzero start time blocks until SCE_END.
		if (mStayConnectedTime == 0)
			// Stay connected is off, so reselection is allowed
			return true;

		return false;
	}
	
	/**
	 * @return Log text for failing to find the connected spot
	 */
	private String FailedToFindConnectedSpotLog()
	{
		StringBuilder oB = new StringBuilder("Could not find connected spot, BSSID=");
		if (null == mConnectedBssid)
			oB.append("Null");
		else
			oB.append(mConnectedBssid.toString());
		return oB.toString();
	}

	/**
	 * @param aForConnectionTimeout Whether the current connection phase timed out
	 * @return Whether the screen state allows re-selection now
	 */
	private boolean ScreenStateAllowsReselection(boolean aForConnectionTimeout)
	{
		WfSystemStateMgrItf pAgent = CoreFactory.GetSystemStateMgr();
		if (pAgent.GetScreenState() == TScreenState.SST_SCREEN_ON)
		{
			long lastSwitchOff = pAgent.GetLastScreenSwitchLocalTime();
			long bSince = LocalTime() - lastSwitchOff;
			// Shortly after the screen was switched on, re-selection is not allowed
			if (bSince < 6000L)
			{
				mNeedReselectionAfterScreenOn = true;
				// Still allowed when the connecting phase timed out
				switch (mWifiConnectPhase)
				{
				case WCP_ASSOCIATING:
				case WCP_OBTAINING_IP:
					// A timed-out association or DHCP phase still lets re-selection through during
					// that window.
					if (aForConnectionTimeout)
						return true;
					break;
				default:
					break;
				}
				return false;
			}				
		}
		return true;
	}
	/**
	 *
	 * @return Whether Wi-Fi is off, or enough time passed since the last Wi-Fi switch
	 */
	private boolean WifiStateAllowsReselection()
	{
		WfSystemStateMgrItf pAgent = CoreFactory.GetSystemStateMgr();
		TWiFiCardState wifiState = pAgent.GetWiFiCardState();
		// With Wi-Fi off there is nothing to wait for; otherwise 10 s must pass since the last
		// Wi-Fi switch.
		if (wifiState == TWiFiCardState.WCD_SWITCHED_OFF)
		{
			return true;
		}
		long bWifiOnAgo = pAgent.GetLastWifiSwitchLocalTime();
		long bSince = LocalTime() - bWifiOnAgo;
		return bSince >= 10000L;
	}
	/**
	 * When a timeout comes after a specific phase, react to artificially fail the phase automatically
	 */
	private void OnWifiConnectingPhaseTimeout()
	{
		switch (mWifiConnectPhase)
		{
		case WCP_ASSOCIATING:
			WfLog.Debug("ApMgr", "Association artificial timeout (by WeFi timer, not by OS event). Faking association failure to allow re-selection.");
			// Reports failure on the beacon being associated with, so the normal failure path can
			// pick another spot.
			SetAssociateResult(mAssociatingBeacon, false);
			break;
		case WCP_OBTAINING_IP:
			WfLog.Debug("ApMgr", "DHCP artificial timeout (by WeFi timer, not by OS event). Faking DHCP failure to allow re-selection.");
			// DHCP failure is reported with zero traffic for both arguments, as nothing was
			// measured.
			Traffic traffic = new Traffic(0L, 0L, 0);
			SetDhcpResult(GetConnectedAccessPointImpl(), false, traffic, traffic);
			break;
		default:
			break;
		}
	}
	// Time interval along with boundary
	private String TimeLimitLog(long aElapsed)
	{
		// Shown as N/R while no connection phase has started.
		if (mConnectionPhaseStart == 0)
		{
			return ",time=" + "N/R";
		}	
		return TimeGlobals.TimeIntervalString(",time=", aElapsed) 
			+ TimeGlobals.TimeIntervalString("/", mConnectionPhaseTimeout);
	}
}
