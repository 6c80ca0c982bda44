package com.bratenor.core.impl;

import cache.ApCache;
import cache.ApCacheItf;
import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfCacheConfigItf;
import cache.WfSsidCache;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TInitMode;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.CriticalLocker;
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
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;
import conf.WfConfigItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfPremiumResolverItf;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;
import dtct.WfServiceDetectionNotifierItf;

import find.WfWifiFinder;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ApRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WeFiHesConv;

/**
 * Contains the collection of access points, organized by BSSID.
 * 
 */
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
							  BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf, ServiceDetectorObserverItf, WfSystemStateMgrObserverItf,
							  WfOpnRealmMgrObserverItf, WfCurrentConnectionsStatusItf, WfCaptiveConnectDataSupplierItf, WfWiFiControllerApSupplierItf, WfTimePollingThreadObserverItf,
							  WfTimerObserverItf, WfOpaDataSupplierItf, WfProfileMgrItf
{
	private enum TShadowedFlag { INCLUDE_SHADOWED, EXCLUDE_SHADOWED }
	private enum TAgedFlag { INCLUDE_AGED, EXCLUDE_AGED }
	private enum TAdHocFlag { INCLUDE_ADHOC, EXCLUDE_ADHOC }

	private ApCacheItf    mLocalCache;
	private WfSsidCache   mLocalSsidCache;
	private CommunityCacheMgr mCommunityCache;
	private AccessPointPreferencer mPreferencer;
	
	private AccessPointSorter mSorter;
	private AccessPointShadower mShadower;
	
	private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
	private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;

	private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED; 
	
	private boolean mConnectedAndHasInternet;

	
	private String mGroups;

	/**
	 * Zero means no bad-cell period is in force. See IsCellBad.
	 */
	private long mCellIsBadUntil;
	
	private ServiceDetector mServiceDetector;
	
	/**
	 * Set only in MarkDisconnectedSpot, and only when the disconnected AP had Internet.
	 */
	private AccessPointShared mRecentlyDisconnectedAndHadInternet;

	/** Time of construction of this class */
	private long mInitTime;
	
	/** List of access points */
	private 			 ArrayList<AccessPoint> mApList;
	private 			 Map<Bssid, AccessPoint> mAccessPoints;
	
	/** Bssid of currently connected access point */
	private Bssid    mConnectedBssid;
	private ApMgrObserverItf mObserver;
	private Ssid     mInsteadOfNullSsid;

	private WfCellMgr   mCellMgr;

	private WfConfigItf mConfig;

	private ScannerItf mScanner;
	
	private WfWiFiTileLocalCache mWiFiTileLocalCache;
	
	private WhiteListMgr mWhiteListMgr;

   private String mProvidersWithCreds;
   
   private WfConfigWrapper mConfigWrapper;
   private BehaviorMgrInternalItf mBehaviorMgr;
   private WfProfileMgr        mProfileMgr;
   private WfWifiFinder      mWifiFinder;
   private WfPremiumResolverItf mPremiumResolver;
   private WfWiFiAvailability  mWiFiAvailablity;
   private WfRssiChange        mRssiChange;
   private WfWiFiControllerApObserverItf mWiFiController;
   
   private CriticalLocker mLocker;

	@Override
	public boolean SetNonPublicDisclaimerResponse(Bssid aBssid, boolean aResponse)
	{
		WfLog.Debug("ApMgr", "SetNonPublicDisclaimerResponse");
		
		if (aBssid == null)
		{
			return false;
		}
		
		// The lookup and update happen under mLocker, but NotifyChange runs after the lock is
		// released. A null BSSID or an unknown AP returns false without notifying.
		synchronized (mLocker)
		{
			AccessPoint ap = mAccessPoints.get(aBssid);
			if (ap == null)
			{
				return false;
			}
			ap.SetNonPublicDisclaimerResponse(aResponse);
		}
		
		NotifyChange("Non public disclaimer response");
		return true;
	}

	@Override
	public boolean IsSeen(TBeaconType aType, Ssid aSsid, TEncMode aEncMode)
	{
		synchronized (mLocker)
		{
			return FindByShared(aSsid, aType, aEncMode, true) != null;
		}
	}

	@Override
	public Bssid GetBssidOf(TBeaconType aType, Ssid aSsid, TEncMode aEncMode)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = FindByShared(aSsid, aType, aEncMode, true);
			if (ap == null)
			{
				return null;
			}
			return ap.GetBssid();
		}
	}

	@Override
	public AccessPointItf GetAccessPointOf(TBeaconType aType, Ssid aSsid, TEncMode aEncMode)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = FindByShared(aSsid, aType, aEncMode, true);
			if (ap == null)
			{
				return null;
			}
			// The caller receives Duplicate() of the stored entry, not the entry held in
			// mAccessPoints.
			return ap.Duplicate();
		}
	}

	@Override
	public void AccessPointSorter_OnParamsChanged()
	{
		// The field is read once so the null check and the calls use the same reference. The scan
		// below runs whether or not a controller is set.
		WfWiFiControllerApObserverItf wiFiController = mWiFiController;
		if (wiFiController != null)
		{
			wiFiController.OnFreshWifiCandidate();
			NotifyChange("Sorter parameters changed");
		}
		
		WfLog.Debug("ApMgr", "Initiating scan: Sorter parameter changed");
		DoScan();
	}

	@Override
	public Map<Bssid, AccessPoint> AccessPointSorter_GetAccessPointMap()
	{
		// This returns the live map, not a copy, so callers see the same entries that mLocker
		// guards here.
		return mAccessPoints;
	}

	@Override
	public long GetCurrentCnr()
	{
		// Returns -1 when there is no Wi-Fi IP connection or no connected AP can be found.
		if (HasWiFiIpConnection())
		{
			AccessPointItf connectedAp = GetConnectedAccessPoint();
			if (connectedAp != null)
			{
				return connectedAp.GetCnr();
			}
		}
		
		return -1L;
	}
   
	/**
	 * This only stores its arguments and fetches the cell manager. The caches, sorter and other
	 * modules are built later in Construct.
	 */
	private ApMgr(ApMgrObserverItf aObserver, WfConfigItf aConfig, ScannerItf aScanner, 
			WfWiFiTileLocalCache aWiFiTileLocalCache, BehaviorMgrInternalItf aBehaviorMgr, TConnMode aConnMode, TConnModeReason aConnModeReason,
			CriticalLocker aLocker) 
	{
		mObserver = aObserver;
		mConfig = aConfig;
		mScanner = aScanner;
		mWiFiTileLocalCache = aWiFiTileLocalCache;
		mProvidersWithCreds = "";
		mBehaviorMgr = aBehaviorMgr;
		mConnMode = aConnMode;
		mConnModeReason = aConnModeReason;
		mLocker = aLocker;
		mCellMgr = WfCellMgr.UpCast(CoreFactory.GetCellMgr());
	}
	
	/**
	 * Setup order matters here. mConfigWrapper must exist before InitWhiteList and
	 * GetPremiumResolver read from it, and mSorter must exist before mShadower, which takes it.
	 * mCommunityCache stays null when the community cache is disabled, and that null is passed to
	 * SetCommunityManager and WfWifiFinder.Create.
	 */
	private void Construct(String aCachePath, WfCacheConfigItf aCacheConfig, TInitMode aInitMode, WfDeviceAndOsItf aDeviceAndOs) throws WfException
	{
		mInitTime = LocalTime();

		mAccessPoints  = CreateAccessPointHashMap();
		mInsteadOfNullSsid = Ssid.FromString("?Unavilable name?");
		
		mApList = CreateAccessPointList();

		mLocalCache       = ApCache.Create(aCachePath, aCacheConfig);
		mLocalSsidCache   = WfSsidCache.Create(aCachePath);
		
		
		if (aCacheConfig.EnableCommunityCache())
		{
			mCommunityCache = CommunityCacheMgr.CreateAndOpen(aCachePath, aCacheConfig, this, mConfig, aInitMode, aDeviceAndOs);
			mCommunityCache.RegisterObserver(this);			
		}
		
		mConfigWrapper = WfConfigWrapper.Create(mConfig);
		
		mPreferencer = AccessPointPreferencer.Create();
		
		mPremiumResolver = mConfigWrapper.GetPremiumResolver();
		
		InitWhiteList();
				
		mGroups = mConfig.GetString("/wefi/runtime", "groups", WfStringUtils.NullString());
		
		// Defaults to 0 extra virtual sessions when the key is absent.
		int numExtra = mConfig.GetInt32("/wefi/runtime", "createExtraVirtualSessions", 0);

		mBehaviorMgr.SetCreateExtraVirtualSessions(numExtra);
		
		// Defaults to 15 when the key is absent.
		int shortCellDuration = mConfig.GetInt32("/wefi/runtime", "shortCellSessionDuration", 15);

		mBehaviorMgr.SetShortCellSessionDuration(shortCellDuration);
		
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

		//create Sorter module
		mSorter = AccessPointSorter.Create(mConfig, mCellMgr, this, this);
		mShadower = AccessPointShadower.Create(mCellMgr, mSorter);
		
		timeFactory.AddTimePollingThreadObserver(this);
		
		mWiFiAvailablity = WfWiFiAvailability.Create();

		mCellMgr.SetCommunityManager(mCommunityCache);
		
		mRssiChange = WfRssiChange.Create();
		mWifiFinder = WfWifiFinder.Create(mConfig, mCommunityCache);
		mProfileMgr = WfProfileMgr.Create(aCachePath);
	}
	
	
	/**
	 * Returns null for a null or unknown BSSID, and otherwise returns Duplicate() of the stored
	 * AP.
	 */
	private AccessPoint GetAndCloneAccessPointImpl(Bssid aBssid)
	{
		AccessPoint reqAp = GetAccessPointImpl(aBssid);
		if(reqAp == null)
		{
			return null;
		}
		else
		{
			return reqAp.Duplicate();	
		}
	}
	
	private AccessPoint GetAccessPointImpl(Bssid aBssid)
	{
		AccessPoint ap = null;

		if (aBssid == null)
		{
			return null;
		}
				
		ap = mAccessPoints.get(aBssid);
		if (ap == null)
		{
			WfLog.Warn("ApMgr", "Requested non existing BSSID=" + (aBssid == null ? "Null" : aBssid.toString()));
		}

		return ap;
	}

	/**
	 * The disconnection time is stamped on the last connected AP. Its shared data is kept only if
	 * that connection had Internet, and the reselection flag is set only when
	 * aHadInternetVerification is true.
	 */
	private void MarkDisconnectedSpot(boolean aHadInternetVerification)
	{
		AccessPoint lastConnected = GetConnectedAccessPointImpl();
		
		if (lastConnected != null)
		{
			// mark disconnection time
			long disconnectionTime = LocalTime();
			lastConnected.SetDisconnectionTime(disconnectionTime);

			if (mConnectedAndHasInternet)
			{
				mRecentlyDisconnectedAndHadInternet = lastConnected.GetSharedData();
			}
			
			if (aHadInternetVerification)
			{
				lastConnected.SetDisconnectedDueToReselection(true);
			}
		}
	}

	/**
	 * Get the last connected access point
	 * not thread safe
	 */
	private AccessPoint GetConnectedAccessPointImpl()
	{
		// A null mConnectedBssid yields null quietly. A set BSSID with no entry in mAccessPoints
		// files a developer crash report, while the copying variant below only logs a warning.
		AccessPoint connectedAp = GetAccessPointImpl(mConnectedBssid);
		
		if (mConnectedBssid != null)
		{
			if (connectedAp == null)
			{			
				CrossDevException dx = new CrossDevException(FailedToFindConnectedSpotLog());			
				WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, FailedToFindConnectedSpotLog(), dx, "");
			}
		}

		return connectedAp;
	}
	
	/**
	 * Get and clone the last connected access point
	 * not thread safe
	 */
	private AccessPoint GetConnectedAccessPointImplCopy()
	{
		AccessPoint connectedAp = GetAndCloneAccessPointImpl(mConnectedBssid);
		
		if (mConnectedBssid != null)
		{
			if (connectedAp == null)
			{			
				WfLog.Warn("ApMgr", FailedToFindConnectedSpotLog());
			}
		}

		return connectedAp;
	}


	
	private void InitWhiteList()
	{
		mWhiteListMgr = WhiteListMgr.Create();
		
		try
		{
			ArrayList<String> whiteList = mConfigWrapper.GetWhiteList();
			mWhiteListMgr.Add(whiteList);
		}
		catch (WfException wx)
		{
			WfLog.Warn("ApMgr", "Failed to initialize white list: " + wx.toString());
		}
	}

	/**
	 * The result holds Duplicate() results of entries in mApList order. Aged and ad hoc entries
	 * are dropped unless their flag asks to include them.
	 */
	private ArrayList<AccessPointItf> GetAccessPoints(TShadowedFlag aWithShadowed, TAgedFlag aWithAged, TAdHocFlag aWithAdHoc)
	{
		boolean withAged = (aWithAged == TAgedFlag.INCLUDE_AGED);
		
		boolean withAdHoc = (aWithAdHoc == TAdHocFlag.INCLUDE_ADHOC);

		WfLog.Debug("ApMgr", "Got access point list request: " + "aged="+ withAged + ", adhoc=" + withAdHoc);

		synchronized (mLocker)
		{
			ArrayList<AccessPointItf> dup = new ArrayList<AccessPointItf>();

			final int numSpots = NumSpotsInList();
			WfLog.Noise("ApMgr", "Returning spot(s):");
			for (int i = 0; i < numSpots; i++) 
		   {
				AccessPoint ap = mApList.get(i);

				if ( (withAged || (!ap.IsAged())) && (withAdHoc || (!ap.IsAdHoc())))
				{
					dup.add(ap.Duplicate());
					WfLog.Noise("ApMgr", " " + i + ". " + GetApString(ap));
				}
			}
						
			WfLog.Noise("ApMgr", "Number of spots returned: " + dup.size());
			return dup;
		}
	}

	
	/**
	 * The AP must have a non-null SSID and BSSID, since both are converted with toString.
	 */
	private static String GetApString(AccessPoint aAp)
	{
		Ssid ssid = aAp.GetSsid();
		Bssid bssid = aAp.GetBssid();
		String ssidStr = ssid.toString();
			
		String apString = "bssid = " + bssid.toString() + ", ssid = " + ssidStr;
		
		return apString;
	}
	
	private static String BssidString(Bssid aBssid)
	{
		if (aBssid == null)
		{			
			return "<null>";
		}
		else
		{
			return aBssid.toString();
		}
	}
	
	
	private static String BssidMsg(Bssid aBssid, String aMsg)
	{
		return aMsg + ": " + BssidString(aBssid);
	}
	
	
	/**
	 * aBssid and aSsid must not be null.
	 */
	private static String BssidSsidActionString(String aAction, Bssid aBssid, Ssid aSsid)
	{
		return "(>) " + aAction + "(" + aBssid.toString() + "," + aSsid.toString() + ")";
	}

	private static String BssidActionString(String aAction, Bssid aBssid)
	{
		return "(>) " + aAction + "(" + aBssid.toString() + ")";
	}

	private static String BssidActionColonString(String aAction, Bssid aBssid)
	{
		return BssidActionString(aAction, aBssid) + ": ";
	}

	private static String BeaconActionString(String aAction, BeaconItf aBeacon)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("(>) ").append(aAction);
		
		if (aBeacon == null)
		{
			sb.append(" (null)");
		}
		else
		{
			Bssid  bssid = aBeacon.GetBssid();
			Ssid   ssid  = aBeacon.GetSsid();
			TEncMode enc = aBeacon.GetEncMode();
			TBeaconType type = aBeacon.GetType();
			
			sb.append(" (bssid=").append(S(bssid));
			sb.append(",ssid=").append(S(ssid));
			sb.append(",enc=").append(enc);
			sb.append(",type=").append(type);
			sb.append(")");
		}
		
		return sb.toString();
	}
	
	private static String ApMsg(AccessPoint aAp, String aString)
	{
		return AccessPoint.ApMsg(aAp, aString);
	}
	
	
	
	private AccessPoint GetApOrWarn(Bssid aBssidToReport, String aMsg)
	{
		AccessPoint ap = mAccessPoints.get(aBssidToReport);
		if (ap == null)
		{
			WfLog.Warn("ApMgr", BssidMsg(aBssidToReport, aMsg + ": No AP found for BSSID"));
		}
		
		return ap;
	}
	



	private ConnPickerItemItf ConnPickerResult(TConnPickerItemType aType, AccessPoint aAp)
	{
		if (aAp != null)
		{
			// Wi-Fi is kept if it beats cellular or cellular cannot be used this round. When
			// cellular is chosen instead, aAp is cleared so the item carries cell data and the log
			// shows no AP.
			boolean useWiFi = IsBetterThanCellular(aAp) || ( ! CellAvailableAndAllowedInThisRound() );
			
			if (useWiFi)
			{
				aType = CheckReconnection(aAp);
			}		
			else
			{
				WfLog.Debug("ApMgr", "Replacing choice to cellular. It has " + "better quality (" + mCellMgr.GetCellQuality() + ") than chosen Wi-Fi (" + aAp.GetWiFiQuality() + ApMsg(aAp, "") + ")");
				aType = TConnPickerItemType.ITT_CELLULAR;
				aAp = null;
			}
		}
		
		
		ConnPickerItemItf res;
		
		if (aType == TConnPickerItemType.ITT_CELLULAR)
		{
			res = ConnPickerItem.Create(aType, mCellMgr.GetCellData());
		}
		else
		{
			res = ConnPickerItem.Create(aType, aAp);
		}

		LogConnPickerItem(aType, aAp);
		
		return res;
	}
	
	
	
	private TConnPickerItemType CheckReconnection(AccessPoint aAp)
	{
		// While associating or obtaining an IP, picking the same network as the one in progress is
		// reported as a reconnect. In every other phase the pick is a normal AP.
		switch (mWifiConnectPhase) 
		{
		case WCP_ASSOCIATING:
		case WCP_OBTAINING_IP:
		{
			AccessPoint connectingAp = GetConnectedAccessPointImpl();
			
			boolean sameAp = SameNetwork(connectingAp, aAp);
			return (sameAp) ? TConnPickerItemType.ITT_RECONNECT_AP : TConnPickerItemType.ITT_NORMAL_AP;
		}

		default:
			return TConnPickerItemType.ITT_NORMAL_AP;
		}
	}

	/**
	 * Networks are compared by encryption mode and SSID, not by BSSID, so two radios of one
	 * network count as the same. Two nulls are equal, and the left SSID must not be null.
	 */
	private static boolean SameNetwork(AccessPoint aLeftAp, AccessPoint aRightAp)
	{
		if (aLeftAp == null)
		{
			return aRightAp == null;
		}
		else if (aRightAp == null)
		{
			return false;
		}
		
		if (aLeftAp.GetEncMode() != aRightAp.GetEncMode())
		{
			return false;
		}

		Ssid leftSsid  = aLeftAp.GetSsid();
		Ssid rightSsid = aRightAp.GetSsid();
		
		return leftSsid.equals(rightSsid);
	}
	


	private void LogConnPickerItem(TConnPickerItemType aType, AccessPoint aChosenAp)
	{
		// Only build the message at debug log level or above
		if (WfLog.mLevel < 4)
		{
			return;
		}
		
		StringBuilder sb = new StringBuilder();

		sb.append("GetNext: ").append(TConnPickerItemType2String(aType));
		
		if (aChosenAp != null)
		{
			sb.append(", ").append(aChosenAp.toString());
		}
		
		WfLog.Debug("ApMgr", sb.toString());
	}
	
	
	private static String TConnPickerItemType2String(TConnPickerItemType aType)
	{
		switch (aType) 
		{
		case ITT_CELLULAR:     return "cellular";
		case ITT_RECONNECT_AP: return "reconnect";
		case ITT_CONNECTION_OPTIONS_EXHAUSTED: return "exhausted";
		case ITT_NORMAL_AP:    return "normal";
		default: return "unknwon";
		}
	}

	/**
	 * Wi-Fi wins outright when the sorter disallows cellular or no packet data is available.
	 * Otherwise it must be strictly better: cell 50 against Wi-Fi 50 returns false, and cell 50
	 * against Wi-Fi 51 returns true.
	 */
	private boolean IsBetterThanCellular(AccessPoint aAp)
	{
		if (!mSorter.GetConnectToCellular())
		{
			return true;
		}
		
		if (!mCellMgr.IsPacketDataAvailable())
		{
			return true;
		}
		
		int cellQualityValue = mCellMgr.GetCellQuality();
		int wiFiQualityValue = aAp.GetWiFiQuality();
		boolean wiFiIsBetterThanCellular = (cellQualityValue < wiFiQualityValue);
		
		return wiFiIsBetterThanCellular;
	}
	
	
	private ConnPickerItemItf ConnPickerResult(TConnPickerItemType aType)
	{
		return ConnPickerResult(aType, null);
	}

	/**
	 * The first connection candidate in mApList order wins. The result is null when the list has
	 * none.
	 */
	private AccessPoint GetNextWifi()
	{
		final int numSpots = NumSpotsInList();

		// Pick first connection candidate 
		for (int spotInd = 0; spotInd < numSpots; spotInd++) 
		{
			AccessPoint currAp = mApList.get(spotInd);
						
			if (currAp.IsConnectionCandidate())
				return currAp;
		}

		return null;
	}


	private boolean CellAvailableAndAllowedInThisRound()
	{
		if (!mSorter.GetConnectToCellular())
		{
			return false;
		}
		
		if (IsCellBad())
		{
			return false;
		}

		boolean cellAvailable = mCellMgr.IsPacketDataAvailable();
		
		return cellAvailable;
	}

	private boolean IsCellBad()
	{
		// Zero means no bad-cell window is set. Otherwise cellular counts as bad while the current
		// time is before mCellIsBadUntil. For example, with an end of 1000, time 999 is bad and
		// time 1000 is not.
		if (mCellIsBadUntil == 0)
		{
			return false;
		}
		else
		{
			long timeNow = LocalTime();
			return (timeNow < mCellIsBadUntil);
		}
	}



	/**
	 * Throws WfException when the ApRes, its scan result, its BSSID or a matching AP is missing.
	 * The local cache is updated whether or not the topology changed, and the return value reports
	 * only the topology change.
	 */
	private boolean HandleApRes(ApRes aApRes) throws WfException
	{
		// check parameters
		if(aApRes == null)
		{
			throw new WfException("ApRes is null");
		}
		ScanResInfo scanInfo = aApRes.getScanRes();
		if(scanInfo == null)
		{
			throw new WfException("scanRes is null");
		}
		Bssid bssid = WeFiHesConv.HessianToBssid(scanInfo.getBssid());
		if(bssid == null)
		{
			throw new WfException("bssid is null");
		}
		AccessPoint ap = mAccessPoints.get(bssid);
		if(ap == null)
		{
			throw new WfException("Could not find AP with bssid " + bssid.toString());
		}

		// A check category of 1 marks the AP as SPOC by server. Other values leave that mark
		// unchanged.
		if (aApRes.getCheckCategory() == 1)
		{
			ap.MarkAsSpocByServer(true);
		}

		// handle topology stuff
		boolean topologyChanged = ap.HandleTopology(aApRes);
		UpdateCache(ap);

		return topologyChanged;
	}
	
	/**
	 * The behavior manager is always told first. The detector notifier is read once, and when it
	 * is null nobody else hears of the result.
	 */
	private void NotifyServiceDetectorResult(AccessPoint aAp, boolean aIsOff, int aDetectorSession, long aDetectionTime)
	{
		NotifyInternetFailureToBehaviorMgr(aAp, aIsOff, aDetectionTime);
		
		WfServiceDetectionNotifierItf LastNotifier = mServiceDetector.GetNotifier();
		
		if (LastNotifier != null)
		{
			TServiceDetectorResult result = aAp.GetLastServiceDetectorResult();

			WfLog.Debug("SvcDtct", ApMsg(aAp, "(in ApMgr) NotifyResult: result = " + result +  ",count=" + aDetectorSession));

			LastNotifier.DetectionResults(aAp, result, aDetectorSession);
		}
		
	}
	
	private void NotifyInternetFailureToBehaviorMgr(AccessPoint aAp, boolean aIsOff, long aDetectionTime)
	{
		// The event time is the current local time, kept separate from aDetectionTime.
		long time = LocalTime();
		TWeFiOpnBypassStatus bypassStatus = aAp.GetWeFiOpnBypassStatus();
		boolean isCaptive = aAp.IsCaptive();
		CnrEventInternetVerificationResult result = new CnrEventInternetVerificationResult(time, aAp.GetCnr(), aAp.GetBssid(), aAp.GetSsid(), aIsOff, isCaptive, aDetectionTime, bypassStatus, aAp.GetLastServiceDetectorResult());
		mBehaviorMgr.Notify(result);
	}
	
	private void UpdateCache(AccessPoint aAp)
	{
		if (aAp == null)
		{
			return;
		}
		
		// The flags are read before the write, and OnLocalCacheUpdated is called only after
		// UpdateAp has stored the AP.
		int flags = aAp.GetLocalCacheUpdateFlags();

		mLocalCache.UpdateAp(aAp, flags);	
		
		aAp.OnLocalCacheUpdated();
	}
}
