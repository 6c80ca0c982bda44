package com.bratenor.core.impl;
import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.opa.WfOpaRuleRecord;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.types.Ssid;
import conf.wrap.WfSpotPreferenceItf;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;
import dtct.html.WfHtmlLoginDataSupplierItf;

import java.util.ArrayList;
import java.util.Map;
import wefi.cl.CnrScan;

// AP manager
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf,
	CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
	BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
	ServiceDetectorObserverItf, WfSystemStateMgrObserverItf, WfOpnRealmMgrObserverItf,
	WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf,
	WfTimePollingThreadObserverItf, WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
	{

	private Map<Bssid, AccessPoint> mAccessPoints;
	private ArrayList<AccessPoint> mApList;
	private CriticalLocker mLocker;
	private ScannerItf mScanner;
	private CommunityCacheMgr mCommunityCache;
	private long mLastScanTimestamp; // Timestamp of last access points scan
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
	private AccessPointSorter mSorter;
	private WfOpaMgrItf mOpaMgr;
	private AccessPointPreferencer mPreferencer;
	private boolean mDelayedReselection; // Do we need to affirm reselection while screen is on?
	private long mConnectionPhaseStart;
	private long mConnectionPhaseTimeout;
	private WfRssiChange mRssiChange;
	private TConnType mConnectingTo = TConnType.CNT_LAN;
	private WfCellMgr mCellMgr;
	private BehaviorMgrInternalItf mBehaviorMgr;
	private WfProfileMgr mProfileMgr;

	private String mGroups; // Profile groups

	private enum TAdHocFlag
	{
		INCLUDE_ADHOC,
		EXCLUDE_ADHOC,
	}

	private enum TShadowedFlag
	{
		INCLUDE_SHADOWED,
		EXCLUDE_SHADOWED,
	}

	private enum TAgedFlag
	{
		INCLUDE_AGED,
		EXCLUDE_AGED,
	}

	/**
	 * Reason for merge calls internal to AP manager
	 */
	private enum TMergeReason
		{                                           // Operation: Should we perform...
			MGR_NORMAL_SCAN,                        // Ongoing scan
			MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,    // Connected spot not seen in scan
			MGR_SPOC_CLICKED,                       // Spoc circle clicked
			MGR_NOTIFICATION_CLEARED,
			MGR_PRIORITIZE_NETWORKS,                // Prioritize networks
			MGR_RESELECTION_AFTER_SCREEN_ON,        // Re-selection after screen on was observed
	}

	/**
	 * True only if the BSSID maps to a spot that is neither aged nor ad hoc and whose own BSSID
	 * equals the key.
	 */
	private boolean DoIsBssidInScan(Bssid bssid)
	{
		if (bssid == null)
			return false;
		AccessPoint ap = mAccessPoints.get(bssid);
		if (ap == null)
			return false;
		if (ap.IsAged())
			return false;
		if (ap.IsAdHoc())
			return false;
		if (!bssid.equals(ap.GetBssid()))
			return false;
		return true;
	}

	/**
	 * True if any spot in the map is neither aged nor ad hoc.
	 */
	private boolean DoIsAnyAccessPointInScan()
	{
		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		while (iter.hasNext())
		{
			AccessPoint ap = (AccessPoint) iter.next().getValue();
			if (!ap.IsAged() && !ap.IsAdHoc())
				return true;
		}
		return false;
	}

	private static Map<Bssid, AccessPoint> CreateAccessPointHashMap() {
		return BaseUtilExt.createMap();
	}

	/**
	 * Gives the text "null" for a null BSSID so log lines never fail on it.
	 */
	private static String S(Bssid bssid)
	{
		return bssid == null ? "null" : bssid.toString();
	}

	private static String S(Ssid ssid)
	{
		return ssid == null ? "null" : ssid.toString();
	}

	private static BeaconItf ApToBeacon(AccessPointItf ap)
	{
		if (ap == null)
			return null;
		return ap;
	}

	/**
	 * A null list counts as 0 entries.
	 */
	private static int Size(ArrayList<BeaconItf> array)
	{
		return array == null ? 0 : array.size();
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	private WfOpnWifiItf ConnectedApOpn()
	{
		AccessPointItf ap = GetConnectedAccessPoint();
		if (ap == null)
			return null;
		return ap.GetOpnDetails();
	}

	/**
	 * Returns 0 when there is no connected AP or it has no OPN details.
	 */
	@Override
	public float BehaviorApProvider_GetConnectedCapex()
	{
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? 0 : opn.GetCapex();
	}

	@Override
	public float BehaviorApProvider_GetConnectedOpex()
	{
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? 0 : opn.GetOpex();
	}

	/**
	 * Returns -1 when there is no connected AP or it has no OPN details.
	 */
	@Override
	public int BehaviorApProvider_GetConnectedOpnNetworkId()
	{
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? -1 : opn.GetNetworkId();
	}

	/**
	 * Update connection timeout information and log it
	 * @param action Reason for update
	 * @param seconds Timeout
	 */
	private void RestartConnectionPhaseTimeout(String action,long seconds,TConnType connecting)
	{
		String connectingToStr = WfEnumToString.ConnTypeStr(connecting);
		String connectingCurrStr = WfEnumToString.ConnTypeStr(mConnectingTo);
		WfLog.Debug("ApMgr","Restarting connection phase timeout to " +
				connectingToStr + " (curr=" + connectingCurrStr + "): " + action);
		// Restarting always replaces the start time, the timeout in seconds and the target type,
		// whatever was pending before.
		mConnectionPhaseStart = LocalTime();
		mConnectionPhaseTimeout = seconds;
		mConnectingTo = connecting;
	}

	/**
	 * Disable connection timeout information and log it
	 * @param action Reason for disabling timeout
	 */
	private void UnsetConnectionPhaseTimeout(String action,TConnType connecting)
	{
		String connectingToStr = WfEnumToString.ConnTypeStr(connecting);
		String connectingCurrStr = WfEnumToString.ConnTypeStr(mConnectingTo);
		WfLog.Debug("ApMgr","Unsetting connection phase timeout to " +
				connectingToStr + " (curr=" + connectingCurrStr + "): " + action);
		// Only a timeout for the same connection type is disabled; an unset for another type
		// leaves the running timeout intact. A start of 0 marks the timeout as off, while the
		// stored seconds and mConnectingTo are kept.
		if (mConnectingTo == connecting)
			mConnectionPhaseStart = 0;
	}

	/**
	 * Reset spots' connection failure details
	 */
	private void ResetBehaviorMgrConnectionFailureCounters()
	{
		// Failure counters are reset on every spot in the list while mLocker is held.
		synchronized (mLocker)
		{
			int count = NumSpotsInList();
			for (int i = 0; i < count; i++)
			{
				AccessPoint ap = mApList.get(i);
				ap.ResetBehaviorMgrConnectionFailureCounters();
			}
		}
	}

	/**
	 * Update the RSSI of the connected AP and re-evaluate the state of the connected network.
	 * @param timeStamp Timestamp
	 * @param rssi_dBm RSSI value in dBm
	 * @param gain Gain
	 */
	@Override
	public void NotifyRssiChanged(long timeStamp, int rssi_dBm, int gain)
	{
		// The decision to scan is taken under mLocker, but the behavior engine notification and
		// DoScan run after the lock is released, so neither is called while mLocker is held.
		boolean scanRecommended = false;
		synchronized (mLocker)
		{
			AccessPoint ap = GetConnectedAccessPointImpl();
			if (ap == null)
			{
				WfLog.Warn("ApMgr","Got RSSI change while connected Wi-Fi network is unknown");
				// Returning here also skips the behavior engine notification, so an RSSI change
				// with no known connected AP is dropped entirely.
				return;
			}

			// The new RSSI is stored before the reselection check, so the spot holds the latest
			// value even when no scan follows.
			ap.SetRssi_dBm(rssi_dBm,timeStamp,false);
			if (ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
			{
				if (mRssiChange.OnRssiChange(rssi_dBm))
				{
					// Given the new RSSI for the active connection, we decide that a scan is due -
					// to possibly locate a better spot.
					scanRecommended = true;
				}
			}
		}

		// Send a notification to the behavior engine that the RSSI for the active connection has
		// changed.
		WifiRssiChanged rssiChange = new WifiRssiChanged(timeStamp,rssi_dBm,gain);
		mBehaviorMgr.Notify(rssiChange);

		if (scanRecommended)
		{
			WfLog.Debug("ApMgr","Initiating scan due to signigicant change in RSSI of connected Wi-Fi (" + rssi_dBm + ")");
			DoScan();
		}
	}

	@Override
	public long GetCommCacheFileSystemTimestamp()
	{
		// The field is read once; with no community cache the timestamp is 0.
		CommunityCacheMgr cache = mCommunityCache;
		return cache == null ? 0 : cache.NewestFileTimestamp();
	}

	@Override
	public WfSpotPreferenceItf GetPreference(Ssid ssid,TEncMode enc)
	{
		// Only the SSID and encryption come from the caller; the other fields are fixed so that
		// the lookup goes by SSID and encryption.
		NaiveAccessPoint ap = NaiveAccessPoint.Create(new Bssid(), -1, ssid, enc, -50, TProfileStatus.PFS_UNKNOWN);

		synchronized (mLocker)
		{
			return mPreferencer.GetSpotPreference(ap);
		}
	}

	@Override
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		synchronized (mLocker)
		{
			return mPreferencer.GetAllPreferences();
		}
	}

	@Override
	public BeaconItf BehaviorApProvider_GetConnectedBeacon()
	{
		synchronized (mLocker)
		{
			AccessPoint ap = GetConnectedAccessPointImpl();
			return ApToBeacon(ap);
		}
	}

	@Override
	public BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean resetStats)
	{
		// Here -1 and null mean "none": no candidate, no connected AP, no OPN network.
		int nBeacons = 0;
		int nCandidates = 0;
		long scanRcvdTimestamp = -1L;
		int maxWifiQuality = -1;
		int connectedWifiQuality = -1;
		AccessPoint connectedAp = null;
		TConnFilter connFilter = TConnFilter.CFR_NONE;
		float connectedCapex = 0;
		float connectedOpex = 0;
		int connectedOpnNetworkId = -1;
		ArrayList<CnrScan> scanArray = new ArrayList<>();
		CnrScan best = null;

		// The OPN details of the connected AP are read before mLocker is taken, so they may not
		// match the connected AP read inside the lock.
		WfOpnWifiItf opn = ConnectedApOpn();
		if (opn != null)
		{
			connectedCapex = opn.GetCapex();
			connectedOpex = opn.GetOpex();
			connectedOpnNetworkId = opn.GetNetworkId();
		}

		synchronized (mLocker)
		{
			int nSpots = NumSpotsInList();

			// Get connection filter
			connFilter = mSorter.GetConnFilter();

			connectedAp = GetConnectedAccessPointImpl();
			if (connectedAp != null)
				connectedWifiQuality = connectedAp.GetWiFiQuality();

			// Get best connection candidate quality
			if (nSpots != 0)
			{
				// The first list entry is taken as the best spot. If it is not a connection
				// candidate, maxWifiQuality stays -1 and best stays null, even if a later entry is
				// a candidate.
				AccessPoint bestSpot = mApList.get(0);
				if (bestSpot.IsConnectionCandidate())
				{
					maxWifiQuality = bestSpot.GetWiFiQuality();
					best = ApToCnrScan(bestSpot);
				}

				// nCandidates counts every candidate, while nBeacons and scanArray take only spots
				// that are neither aged nor ad hoc, so the two counts can differ.
				for (int i = 0; i < nSpots; i++)
				{
					AccessPoint spot = mApList.get(i);
					if (spot.IsConnectionCandidate())
						nCandidates++;
					if (!spot.IsAged() && !spot.IsAdHoc())
					{
						nBeacons++;

						CnrScan scan = ApToCnrScan(spot);
						scanArray.add(scan);
					}
				}

				// With an empty list the timestamp stays -1 and failure counters are not reset,
				// even when resetStats is true.
				scanRcvdTimestamp = mLastScanTimestamp;
				if (resetStats)
					ResetBehaviorMgrConnectionFailureCounters();
			}
		}

		return CreateApProvidorData(

				nCandidates,
				nBeacons,
				maxWifiQuality,
				connectedWifiQuality,
				connFilter,
				connectedCapex,
				connectedOpex,
				connectedOpnNetworkId,
				connectedAp,
				scanArray,
				best,
				scanRcvdTimestamp);
	}

	@Override
	public ArrayList<AccessPointItf> BehaviorApProvider_GetApList()
	{
		// A new list is built under mLocker from CloneAccessPoint results, so later changes to
		// mApList do not alter the returned list.
		ArrayList<AccessPointItf> apsBackup = new ArrayList<>();
		synchronized (mLocker)
		{
			int nAps = mApList.size();
			for (int i = 0; i < nAps; i++)
			{
				AccessPoint ap = mApList.get(i);
				AccessPointItf apBckup = ap.CloneAccessPoint();
				apsBackup.add(apBckup);
			}
		}

		return apsBackup;
	}

	@Override
	public void timer_OnTime(Object context)
	{
		// Nothing happens unless a delayed reselection is pending, the mode is automatic and the
		// screen is on.
		if (mDelayedReselection)
		{
			if (IsAutomaticMode() && IsScreenOn())
			{
				if (ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
				{
					WfLog.Debug("ApMgr","Reselection: Performing scan to affirm re-selection need");
					DoScan();
				}
				else
				{
					// When reselection is not allowed, the pending state is reset and a scan is
					// rescheduled: 15 s becomes 15000 ms. The cast to long comes before the
					// multiplication, so a larger delay cannot overflow int.
					int delay = 15;
					ResetDelayedReselectionParams("Reselection: While intending to perform scan for re-selection affirmation, re-selection is not-allowed. Scheduling scan in " + delay + " seconds");
					StartScanTimer((long)delay * 1000);
				}
			}
		}
	}

	private BehaviorApProviderDataItf CreateApProvidorData(
			int nCandidates,
			int nBeacons,
			int maxQuality,
			int connectedWifiQuality,
			TConnFilter connFilter,
			float connectedCapex,
			float connectedOpex,
			int connectedOpnNetworkId,
			BeaconItf connectedBeacon,
			ArrayList<CnrScan> scanArray,
			CnrScan best,
			long scanRcvdTimestamp)
	{
		return WfApProvidorData.Create( nCandidates,
				nBeacons,
				maxQuality,
				connectedWifiQuality,
				connFilter,
				connectedCapex,
				connectedOpex,
				connectedOpnNetworkId,
				connectedBeacon,
				scanArray,
				best,
				scanRcvdTimestamp);
	}

	private boolean IsAutomaticMode()
	{
		return mConnMode == TConnMode.WCM_AUTOMATIC;
	}

	private static boolean IsScreenOn()
	{
		return GetScreenState() == TScreenState.SST_SCREEN_ON;
	}

	private static TScreenState GetScreenState()
	{
		WfSystemStateMgrItf mgr = CoreFactory.GetSystemStateMgr();
		return mgr.GetScreenState();
	}

	/**
	 * Returns true only when a scan was actually requested; false means no scanner call was made.
	 */
	private boolean DoScan()
	{
		WfSystemStateMgrItf mgr = CoreFactory.GetSystemStateMgr();
		if (mgr == null)
		{
			WfLog.Debug("ApMgr","Avoiding scan because can't tell if screen is on or off");
			return false;
		}

		// Only an explicit screen-off state blocks the scan; any other state lets it go ahead,
		// unlike IsScreenOn, which needs SST_SCREEN_ON.
		if (mgr.GetScreenState() == TScreenState.SST_SCREEN_OFF)
		{
			WfLog.Debug("ApMgr","Avoiding scan on screen off");
			return false;
		}

		// The field is read once so the null check and the call use the same scanner.
		ScannerItf scanner = mScanner;
		if (scanner == null)
		{
			WfLog.Debug("ApMgr","Can't scan: No scanner");
			return false;
		}

		scanner.Scan();
		return true;
	}

	/**
	 * Get a cell that we're connected to, or null if not connected
	 * @return Connected cell
	 */
	@Override
	public WfCellItf OPA_GetConnectedCell()
	{
		synchronized (mLocker)
		{
			return mCellMgr.GetConnectedCell();
		}
	}

	/**
	 * Get a WiFi AP that we're connected to, or null if not connected
	 * @return Connected AP
	 *
	 */
	@Override
	public AccessPointItf OPA_GetConnectedAccessPoint()
	{
		return GetConnectedAccessPoint();
	}

	@Override
	public boolean OPA_HasWiFiIpConnection()
	{
		return HasWiFiIpConnection();
	}

	/**
	 * Check if cellular is connected or not
	 *
	 * @return If connected to cell
	 */
	@Override
	public boolean OPA_IsCellConnected()
	{
		synchronized (mLocker)
		{
			return mCellMgr.IsCellConnected();
		}
	}

	@Override
	public ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList()
	{
		synchronized (mLocker)
		{
			return mCommunityCache.CloneOpaRecordsList();
		}
	}

	@Override
	public void OnProfileAdded(TProfileModifier modifier, TBeaconType beaconType, Ssid ssid, TEncMode encMode, Ssid connectedSsid, Bssid connectedBssid)
	{
		// A null SSID produces a developer crash report and is not passed on to the profile
		// manager.
		if (ssid == null)
		{
			String msg = "Profile adding report with Null SSID";
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,msg,new CrossDevException(msg),"");
			return;
		}

		String ssidStr = WfStringUtils.NullString();
		if (connectedSsid != null)
			ssidStr = connectedSsid.toString();
		String bssidStr = WfStringUtils.NullString();
		if (connectedBssid != null)
			bssidStr = connectedBssid.toString();
		WfLog.Debug("ApMgr","OnProfileAdded (verify connected profile): " + modifier + "," + ssid.toString() + '/' + WfTypeStr.TEncMode_(encMode) + ", connectedSsid=" + ssidStr + ", connectedBssid=" + bssidStr);
		// The profile status is set on the connected BSSID only when the added SSID is the
		// connected one. PFM_WEFI marks it as created by WeFi; any other modifier marks it as not.
		if (bssidStr != null && ssid.equals(connectedSsid))
			SetProfileStatus(connectedBssid,modifier == TProfileModifier.PFM_WEFI ? TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI : TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI);

		mProfileMgr.OnProfileAdded(modifier,beaconType,ssid,encMode,connectedSsid,connectedBssid);
	}

	@Override
	public WfProfileItf GetWeFiProfile(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		// A null SSID produces a developer crash report and returns null without querying the
		// profile manager.
		if (ssid == null)
		{
			String msg = "WeFi profile queried with Null BSSID";
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,msg,new CrossDevException(msg),"");
			return null;
		}

		return mProfileMgr.GetWeFiProfile(beaconType,ssid,encMode);
	}

	@Override
	public String GetGroups()
	{
		synchronized(mLocker)
		{
			return mGroups;
		}
	}

	@Override
	public void OnProfileRemoved(TProfileModifier modifier, boolean persistent, TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		// A null SSID produces a developer crash report, and nothing is blacklisted or forwarded.
		if (ssid == null)
		{
			String msg = "Profile removal report with Null SSID";
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,msg,new CrossDevException(msg),"");
			return;
		}

		WfLog.Debug("ApMgr","OnProfileRemoved: " + modifier + "," + ssid.toString() + '/' + WfTypeStr.TEncMode_(encMode) + ", ssid=" + (ssid == null ? "NULL" : ssid.toString()));
		// A profile removed by an external modifier blacklists its SSID and encryption, honouring
		// the persistent flag, before the profile manager is told.
		if (modifier == TProfileModifier.PFM_EXTERNAL)
			DoSetUserPreference(ssid, encMode, TUserPreference.UPRF_BLACKLIST, persistent);

		mProfileMgr.OnProfileRemoved(modifier,persistent,beaconType,ssid,encMode);
	}


	@Override
	public void SetCreateExtraVirtualSessions(int nSessions)
	{
		mBehaviorMgr.SetCreateExtraVirtualSessions(nSessions);
	}

	@Override
	public void SetShortCellSessionDuration(int seconds)
	{
		mBehaviorMgr.SetShortCellSessionDuration(seconds);
	}

	/**
	 * Only a normal scan or a reselection after screen on may lead to reselection.
	 */
	private static boolean ReasonAllowsReselection(TMergeReason reason)
	{
		boolean allows = false;
		if (reason == TMergeReason.MGR_NORMAL_SCAN)
			allows = true;
		else if (reason == TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON)
			allows = true;
		return allows;
	}

	public void SetOpaMgr(WfOpaMgrItf opaMgr)
	{
		mOpaMgr = opaMgr;
	}

	@Override
	public void SetMotionActivity(WfMotionActivity activity)
	{
		mSorter.SetMotionActivity(activity);
	}

	@Override
	public void CellMgr_OnCellNetworkDisconnected()
	{
	}

	@Override
	public void CellMgr_OnNetworkTypeChanged(TCellNetworkType oldType, TCellNetworkType newType)
	{
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
	}

	@Override
	public void CommCache_OnDowloadComplete(String name, String path, TWfHttpResult result)
	{
	}

	@Override
	public void CommCache_OnDownloadStart()
	{
	}

	@Override
	public void CommCache_OnLoadComplete()
	{
	}

	@Override
	public void CommCache_OnLoadStart()
	{
	}

	@Override
	public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier()
	{
		return null;
	}

	@Override
	public void OpnRealmMgr_OnReload()
	{
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int rate)
	{
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState state)
	{
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState state)
	{
	}

	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long time, long duration, int value)
	{
	}

	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode mode)
	{
	}

	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply supply)
	{
	}

	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock lock)
	{
	}
}
