package com.bratenor.core.impl;
import cache.ApCacheItf;
import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfCacheConfigItf;
import cache.WfCacheFileItf;
import cache.WfSsidCache;
import cache.type.TLocalCacheEffect;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.ScanReceived;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.qual.WfApQualityConfig;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TWifiConnectPhase;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.TConnFilterUser;
import conf.WfConfigItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfPremiumResolverItf;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;

import find.WfWifiFinder;

import java.util.ArrayList;
import java.util.Map;

import srvr.ServerTalkerItf;

import wefi.cl.ApRes;
import wefi.cl.PublicInfoRes;


import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import dtct.WfOpnConnectNotificationParamsItf;
import dtct.WfServiceDetectionNotifierItf;
import dtct.wispr.TWisprProxyValues;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.WiFiNetworkConnected;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.util.WfEnumToString;
import cache.ApCache;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.core.CoreFactory;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;
import wefi.cl.ScanResInfo;
import wefi.cl.WeFiHesConv;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.types.Beacon;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.types.TStayConnectedEvent;
import com.bratenor.types.TVoipCallEvent;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import cache.CommunityCacheItf;
import cache.WfCacheFileInfoItf;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.WfFindWifiException;
import cache.findwifi.WfFindWifiResultReceiverItf;
import cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import conf.wrap.WfPremiumProviderItf;
import find.WfWifiPlace;
import find.WfWifiPlaceItf;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.hessian.WfHesConvert;
import com.bratenor.types.hes.TAffinityType;
import dtct.wispr.WfWisprCredentialsIterator;
import dtct.wispr.WfWisprCredentialsIteratorItf;
import dtct.wispr.WfWisprCredentialsItf;
import wefi.cl.CnrScan;
import cache.opa.WfOpaRuleRecord;
import cache.type.TCommCacheDownloadResult;
import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.notif.WifiRssiChanged;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import dtct.html.WfHtmlLoginDataSupplierItf;
/**
 * Implements many observer and provider interfaces so that the scanner, community cache, sorter,
 * service detector, system state manager, cell manager, realm manager, timers and behavior engine
 * all call back into this one object; callbacks that read or change the access point table take
 * mLocker before touching it.
 */
public class ApMgr implements
  ApMgrInternalItf, 
  ConnPickerItf,
  ScannerObserverItf,
  CommunityCacheObserverItf, 
  AccessPointSorterSupplierItf,
  AccessPointSorterObserverItf,
  BehaviorApProviderItf,
  BehaviorEngineStateProviderItf,
  WfCellMgrObserverItf,
  ServiceDetectorObserverItf,
  WfSystemStateMgrObserverItf,
  WfOpnRealmMgrObserverItf,
  WfCurrentConnectionsStatusItf,
  WfCaptiveConnectDataSupplierItf,
  WfWiFiControllerApSupplierItf,
  WfTimePollingThreadObserverItf,
  WfTimerObserverItf,
  WfOpaDataSupplierItf,
  WfProfileMgrItf
{
  private final static String mModule = "ApMgr";
  private static final String mActionPrefix = "(>) ";
  /**
   * Compared in ShouldAcceptSuggestion with the time since mSuspectedReselectionTime, so a delayed
   * reselection needs both enough repeated suggestions and at least 12,000 ms since the first one.
   */
  private static final int MIN_RESELECTION_MILLIS = 12 * 1000; // minimal time since last reselection before next reselection
  /**
   * Used as the scan-timer delay when a reselection suggestion is postponed, so the next scan
   * re-checks the same suggestion about 5,000 ms later.
   */
  private static final int REAFFIRM_RESELECTION_MILLI = 5 * 1000; // short time span between re-affirming consecutive reselections
  private static final int RESTART_RESELECTION_COUNT_MILLI = 15 * 1000; // time span after which restart number of reselections after transient ones
  /**
   * HandleNextConnIsCell sets mCellIsBadUntil to now plus 900,000 ms, and IsCellBad keeps cellular
   * out of GetNext rounds until then; CellMgr_OnCellConnected clears the mark.
   */
  private static final long BAD_CELL_MILLI = 15 * 60 * 1000; // Milliseconds for which the cell is considered bad
  /**
   * Used as the phase timeout when the next pick is cellular and the cell is not yet connected;
   * CheckIfCellConnectedByDecision clears it once the cell connects by decision.
   */
  private static final long CELL_CONNECTION_TIMEOUT = 12 * 1000; // Milliseconds to connect to cell
  /**
   * Also used after an expected disconnection, when DoSetWiFiDisconnected moves straight to
   * ASSOCIATING; favorites get 24,000 ms in InitiatingWifiConnection instead.
   */
  private static final long ASSOCIATE_TIMEOUT = 12 * 1000; // Milliseconds to wait for Wifi Associating
  private static final long DISCONNECTION_TIMEOUT = 5 * 1000; // Milliseconds to wait for Wifi Disconnection
  /**
   * Non-favorites wait this long for an IP address after association; favorites get 60,000 ms.
   * OnWifiConnectingPhaseTimeout fakes a DHCP failure when it expires.
   */
  private static final long DHCP_TIMEOUT = 30 * 1000; // Milliseconds to wait for DHCP
  /**
   * Checked in ConditionsAllowReselection as strictly greater than 15,000 ms since Construct
   * stamped mInitTime.
   */
  private static final long MIN_TIME_FOR_RESELECTION_SINCE_INIT = 15 * 1000; // minimal time since init before first reselection
  private static final long SUSPEND_RESELCTION_AFTER_WIFI_ON = 10 * 1000; // suspend reselection when WiFi is just turned on
  private static final long SUSPEND_RESELCTION_AFTER_SCREEN_ON = 6 * 1000; // suspend reselection when screen is just turned on
  private static final long PREVENT_RSLCT_SINCE_VOIP_START_MS = 2 * 60 * 60 * 1000; // prevent reselection for two hours since a VoIP start
  /**
   * Armed after a successful DHCP result; ServiceDetector_OnDetectionStarted clears it, otherwise
   * reselection becomes possible 30,000 ms later.
   */
  private static final long WAIT_SERVICE_DETECTOR = 30 * 1000; // timeout for the service detector to finish. in milliseconds
  /**
   * A connect response carrying exactly this CNR is discarded by OnConnectResponse, leaving the
   * connected AP's CNR and public info unchanged.
   */
  private static final long SERVER_SILLY_LAN_CNR = 104453;

	/**
	 * GetRecentlyDisconnectedAndHadInternet returns the remembered spot only if it was
	 * disconnected no more than 60,000 ms earlier.
	 */
	private static long	DISCONNECT_PREFERENCE_PERIOD	= 1 * 60 * 1000;

  /**
   * Every known access point keyed by BSSID, including aged, ad-hoc and shadowed ones; entries are
   * added in NewAccessPoint and removed only in PostMergeAccessPoint. PrioritizeNetworks swaps the
   * reference temporarily and restores it.
   */
  private Map<Bssid,AccessPoint> mAccessPoints;
  /**
   * Sorted view produced by mSorter.Order(); it may lag the map until SortSpots runs, which
   * NumSpotsInList triggers, so index loops bounded by NumSpotsInList see a fresh order.
   */
  private ArrayList<AccessPoint> mApList;
  /**
   * Shared network data of the last spot dropped while it had Internet; set in
   * MarkDisconnectedSpot and cleared by the next GetNext whether or not it is used.
   */
  private AccessPointShared mRecentlyDisconnectedAndHadInternet;
  /**
   * Beacon passed to InitiatingWifiConnection; cleared when its association result arrives or when
   * it turns out to be the network already connected. SetConnectedForEachSpot marks the AP with
   * this BSSID as associating.
   */
  private BeaconItf mAssociatingBeacon;
  private ServiceDetector mServiceDetector; // our component that is responsible to determining state of captive portals
  /**
   * Counts scans received while Wi-Fi is on; reset to 0 when the Wi-Fi card switches on.
   */
  private int mNumScansSinceWiFiOn = 0;
  /**
   * True from a successful DHCP result until the next disconnection; read without the lock by
   * HasWiFiIpConnection and forces reselection in MustPreferSuggestionOverConnectedWifi when
   * false.
   */
  private boolean mHasWiFiIpConnection;
  /**
   * Set when a new connection is initiated while already on Wi-Fi, so the following disconnection
   * is treated as a switch: DoSetWiFiDisconnected then enters ASSOCIATING instead of scanning, and
   * reselection is blocked meanwhile.
   */
  private boolean mExpectingWiFiDisconnection;
  /**
   * Set only when association succeeded in automatic mode with the screen on, cleared on
   * disconnection; DHCP failures are charged to the AP only while it is true, and it is passed
   * into SetInternetTestResult.
   */
  private boolean mConnectedByWeFi;
  /**
   * BSSID of the spot that is associated or has IP; assigned only in DoSetConnected, so every
   * per-AP connected flag is refreshed together with it.
   */
  private Bssid mConnectedBssid;
  private WfConfigItf mConfig;
  private ScannerItf mScanner;
  private CommunityCacheMgr mCommunityCache;
  private ApMgrObserverItf mObserver;
  private Ssid  mInsteadOfNullSsid; // used in place of a null Ssid
  private WfRssiChange mRssiChange; // receives notifications when Rssi of connected network is ok to check
  /**
   * Together with mMaxSameRssiMilli, limits how many scans an unchanged RSSI still counts as fresh
   * in IsFreshRssi; zero or less disables that check.
   */
  private int   mMaxSameRssiRepeats;
  private long  mMaxSameRssiMilli;
  /**
   * Local time of the last stay-connected start, 0 after it ends; any non-zero value blocks
   * reselection.
   */
  private long mStayConnectedTime;
  private long mLastScanTimestamp; // Timestamp of last scan
  private WfWiFiTileLocalCache mWiFiTileLocalCache;
  /**
   * True while a reselection suggestion waits for confirmation by later scans; timer_OnTime only
   * acts while it is set.
   */
  private boolean mDelayedReselection;
  /**
   * How many consecutive scans suggested reselection in the current run; compared with
   * WfApQuality.mCountBetterWifiScans.
   */
  private int mNumReselections;
  private ServerTalkerItf mServerTalker;
  private WfOpaMgrItf mOpaMgr;
  private WfProfileMgr mProfileMgr;
  private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
  /**
   * Set by ScreenStateAllowsReselection when reselection was held back shortly after a screen
   * switch; TimePollingThread_OnPolling retries it later.
   */
  private boolean mNeedReselectionAfterScreenOn;

  /**
   * Why MergeScanResults runs: only MGR_NORMAL_SCAN ages spots and refreshes the scan timestamp,
   * MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN skips the per-AP post-merge pass, and only normal scans
   * and screen-on reselection may return a reselection suggestion.
   */
  private enum TMergeReason
  {
    MGR_NORMAL_SCAN,
    MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
    MGR_SPOC_CLICKED,
    MGR_NOTIFICATION_CLEARED,
    MGR_PRIORITIZE_NETWORKS,
    MGR_RESELECTION_AFTER_SCREEN_ON
  }

  /**
   * Selects whether GetAccessPoints copies ad-hoc spots; the two sibling enums below select aged
   * and shadowed spots in the same way.
   */
  private enum TAdHocFlag
  {
    INCLUDE_ADHOC,
    EXCLUDE_ADHOC
  }
  
  private enum TAgedFlag 
	{
  	INCLUDE_AGED,
  	EXCLUDE_AGED
	}

	private enum TShadowedFlag
  {
    INCLUDE_SHADOWED,
    EXCLUDE_SHADOWED
  }
  /**
   * These defaults are replaced by the constructor arguments for mode and reason.
   */
  private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
  private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
  /**
   * Wi-Fi state machine DISCONNECTED, ASSOCIATING, OBTAINING_IP, CONNECTED_AND_HAS_IP;
   * IsConnectedToWiFi counts the last two as connected.
   */
  private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
  /**
   * Type of connection the running phase timeout belongs to; UnsetConnectionPhaseTimeout clears
   * the timeout only when asked for this same type.
   */
  private TConnType mConnectingTo = TConnType.CNT_LAN;
  // do pseudo scan after cell and paid have been disconnected and we want reselection to take place
  private boolean mNeedPsaudoScan = false;
  /**
   * Dirty flag for mApList: set on scans and NotifyChange, cleared by SortSpots.
   */
  private boolean mNeedsSorting = true;
  /**
   * Counts degradation-triggered scans; reset by non-degraded reports, DHCP results and
   * disconnections.
   */
  private int mNumScansForDegradation = 0;
  /**
   * Start time and length of the current association, DHCP, disconnection or cell-connect phase;
   * ConditionsAllowReselection requires now minus start to reach the timeout. Unsetting writes 0
   * to the start, so the elapsed time becomes the current local time itself.
   */
  private long mConnectionPhaseStart;
  private long mConnectionPhaseTimeout;
  /**
   * AP chosen for the pending connection attempt, set from the associating BSSID; association,
   * DHCP and Internet-test failures on a different BSSID of the same network are also charged to
   * it, and it is cleared once the attempt ends.
   */
  private AccessPoint mLastSuggested = null;
	/**
	 * Local time of the last disconnection; WifiDisconnectionDelay blocks reselection for 1,000 ms
	 * after it.
	 */
	private long	mWifiDisconectedTimestamp;
  private BehaviorMgrInternalItf mBehaviorMgr;
  private WhiteListMgr mWhiteListMgr; // updates entries in the white-list
  private WfWiFiControllerApObserverItf mWiFiController;
  private WfCellMgr mCellMgr;
  private AccessPointShadower mShadower; // takes charge of all Shadowing operations that bind APs together
  /**
   * Groups string from the last connect response; also persisted in config under /wefi/runtime and
   * loaded from there in Construct.
   */
  private String mGroups;
  private CriticalLocker mLocker;
  /**
   * 0 means cellular is not marked bad; otherwise the local time until which IsCellBad returns
   * true.
   */
  private long mCellIsBadUntil;
  private AccessPointSorter mSorter;
  private boolean mConnectedAndHasInternet; // used to know if current connection has Internet in runtime
  private long mInitTime;
	private ApCacheItf mLocalCache;
	private WfSsidCache mLocalSsidCache;
	/**
	 * Local time of the last VoIP call start, 0 after a call end.
	 */
	private long mVoipCallStartTime;
	private AccessPointPreferencer mPreferencer;
	/**
	 * Set when the service detector asks to stay on a captive spot in automatic mode; while true
	 * ReselectionRecommandation suggests nothing. Cleared at the start of every service-detector
	 * result.
	 */
	private boolean mKeepCurrentConnection;
	private WfWifiFinder mWifiFinder;
  private WfPremiumResolverItf mPremiumResolver;
  private WfConfigWrapper mConfigWrapper;
	/**
	 * Time of the first suggestion in the current delayed-reselection run; 0 when no run is
	 * active.
	 */
	private long mSuspectedReselectionTime;
	/**
	 * Concatenation of the names of premium providers that currently have credentials; membership
	 * is tested with indexOf.
	 */
	private String mProvidersWithCreds;
	/**
	 * Whether the latest normal scan contained a spot whose profile was not created by this app or
	 * whose creator is unknown; reset at the start of each normal scan.
	 */
	private boolean mSpotWithExternalProfileSeen;
	/**
	 * Set when the connected spot is blacklisted or the captive result says disconnect;
	 * HandleBadConnectedSpot consumes it and tells the observer.
	 */
	private boolean mShouldDisconnectFromSpot;
	private WfConnectionChangeBroadcaster	mConnectionChangeBroadcaster;
	/**
	 * Summary of available Wi-Fi kinds, reset and rebuilt in PostMerge from every AP.
	 */
	private WfWiFiAvailability	mWiFiAvailablity;

  /**
   * Two-step construction: the private constructor only stores arguments, Construct builds caches,
   * sorter and helpers and can throw WfException, and only after that is the scanner pointed at
   * this object, so no scan result can arrive before the AP table exists.
   */
  public static ApMgr Create(ApMgrObserverItf observer, WfConfigItf config, String storagePath, WfCacheConfigItf cacheConfig,
      ScannerItf scanner, WfWiFiTileLocalCache tileLocalCache, BehaviorMgrInternalItf behaviorMgr, WfDeviceAndOsItf deviceAndOs,
      TConnMode connMode, TConnModeReason connModeReason, CriticalLocker locker, TInitMode initMode) throws WfException
  {
    ApMgr apMgr = new ApMgr(observer, config, scanner, tileLocalCache, behaviorMgr, connMode, connModeReason, locker);
    apMgr.Construct(storagePath, cacheConfig, initMode, deviceAndOs);
    scanner.SetObserver(apMgr);
    WfApQualityConfig.Create(config);
    WfLog.Debug(mModule, "AP Manager created successfully");
    return apMgr;
  }

  /**
   * Forces a last sync of the local cache and closes the community cache when it was enabled.
   */
  public void Destroy()
  {
    SyncLocalCache(true/*force synch*/);
    if(mCommunityCache != null)
    {
      mCommunityCache.Close();
    }
  }

  /**
   * Handles one scan: under the lock it stores the cell data, marks the list dirty, counts scans
   * while Wi-Fi is on, merges the beacons and may start a cell-connect timeout. Outside the lock
   * it notifies the observer with the suggested pick, honours a pending disconnect request, syncs
   * the local cache and reports the scan to the server talker and behavior engine. Also invoked
   * with null beacons for pseudo scans.
   */
  @Override
  public void Scanner_OnResults(TScanTrigger scanTrigger, ArrayList<BeaconItf> beacons, WfCellItf cellData)
  {
    ConnPickerItemItf next = null; 

  	WfLog.Debug(mModule, "Got scan results: trigger= " + scanTrigger + ", " + Size(beacons) + " spots, isCell=" + (cellData != null));
    synchronized (mLocker) 
    {
      mCellMgr.SetCellData(cellData);
      mNeedsSorting = true;
      if(IsWiFiOn())
      {
        // Stops counting at Integer.MAX_VALUE >> 4, which is 134,217,727: at that value the
        // counter increments once more to 134,217,728 and then stays there.
        if(mNumScansSinceWiFiOn <= Integer.MAX_VALUE >> 4) // just to avoid overflow
        {
          mNumScansSinceWiFiOn++;
        }
      }
      
      next = MergeScanResults(beacons, TMergeReason.MGR_NORMAL_SCAN, scanTrigger);
      HandleNextConnIsCell(next); // if next connection is cell, set the timeout for connecting to cell
    }

    // This variant does not set mNeedsSorting again; the flag was already set for this scan above.
    NotifyChangeNotNecessarilySort("New scan results",next);
    HandleBadConnectedSpot();
    SyncLocalCache(false/*not forced*/);
    
    if (mServerTalker != null)
      mServerTalker.OnScanReceived();
    
    long timestamp = LocalTime();
    // GetAccessPoints takes the lock again and builds the list from Duplicate() of each visible,
    // non-ad-hoc spot, in sorted order.
    ArrayList<AccessPointItf> apList = GetAccessPoints();

    ScanReceived notif = new ScanReceived( timestamp, apList  );

    mBehaviorMgr.Notify(notif);

  }

  /**
   * If the next connection is to a cell that is not yet connected, marks the cell as bad
   * for a while and starts the connection phase timeout for connecting to cell.
   */
  private void HandleNextConnIsCell(ConnPickerItemItf next)
  {
    // Acts only when the cell is not yet connected: it both keeps cellular out of later rounds for
    // 15 minutes and starts a 12 s cell-connect phase timeout.
    if (next != null && next.GetType() == TConnPickerItemType.ITT_CELLULAR)
    {
      if (!mCellMgr.IsCellConnected())
      {
        mCellIsBadUntil = LocalTime() + BAD_CELL_MILLI;
        RestartConnectionPhaseTimeout("Connecting to cell", CELL_CONNECTION_TIMEOUT,TConnType.CNT_CELL);
      }
    }
  }

  /**
   * Ranks a caller-supplied beacon list and optional cell without using the live table: it swaps
   * in an empty AP map, a new cell manager, no user connection filter and captive consideration
   * off, runs the normal merge and sort on them, and restores the saved values in finally even if
   * ranking throws. The whole run holds mLocker, so other callbacks cannot observe the temporary
   * map.
   */
  @Override
  public ArrayList<WfNetworkItf> PrioritizeNetworks(ArrayList<BeaconItf> list, WfCellItf cell) throws WfException 
  {
    WfLog.Debug(mModule, "PrioritizeNetworks " + Size(list) + " spots, isCell=" + (cell != null));

    ArrayList<WfNetworkItf> result = CreateNetworkList(list);

    synchronized (mLocker) 
    {
      Map<Bssid,AccessPoint> address = mAccessPoints;
      WfCellMgr addressCell = mCellMgr;
      boolean needsSorting = mNeedsSorting;

      TConnFilterUser userConnFilter = mSorter.SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(TConnFilterUser.CFU_NONE);
      boolean considerCaptive = mSorter.IsConsiderCaptive();

      try
      {

        // set state for completely new prioritizing, and restore at end of this method
        mAccessPoints = CreateAccessPointHashMap();
        mCellMgr = WfCellMgr.Create(null); // "null" - there is really no observer here
        mNeedsSorting = true;
        mSorter.SetConsiderCaptive(false);

        mCellMgr.SetCellData(cell);

        DoPrioritizeNetworks(list,cell,result);
      }
      finally
      {
        // restore persistent state
        mAccessPoints = address;
        mCellMgr = addressCell;
        mNeedsSorting = needsSorting;

        mSorter.SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(userConnFilter);
        mSorter.SetConsiderCaptive(considerCaptive);
      }
    }
    return result;
  }

  /**
   * Only sizes an empty list: capacity is the number of beacons plus one so the cell can be
   * appended without growth; a null list gives capacity 1. DoPrioritizeNetworks fills it.
   */
  private static ArrayList<WfNetworkItf> CreateNetworkList(ArrayList<BeaconItf> list) 
  {
  	int capacity = 1/*for possible cell*/;
  	
  	if (list != null)
  		capacity += list.size();
  	
    ArrayList<WfNetworkItf> result = new ArrayList<WfNetworkItf>(capacity);
  
    return result;
  }

  /**
   * Walks the sorted APs best first and inserts the cell just before the first AP whose Wi-Fi
   * quality it beats, otherwise at the end. Example: cell quality 50 with APs of quality 70, 60
   * and 40 yields AP70, AP60, cell, AP40. A cell quality of 0 is replaced by the next AP's
   * GetCellQuality value while the cell is still pending.
   */
  private void DoPrioritizeNetworks(ArrayList<BeaconItf> list, WfCellItf cell, ArrayList<WfNetworkItf> result) 
  {
    int cellQual = mCellMgr.GetCellQuality();

    MergeScanResults(list, TMergeReason.MGR_PRIORITIZE_NETWORKS, TScanTrigger.STR_GENERAL);
    ArrayList<AccessPointItf> vApItfList = GetAccessPointsIncludingShadowed();

    // cell still waiting to be added to the result; null once added
    WfCellItf vCell = mCellMgr.GetCellData();

    for (int i = 0, nApItfs = vApItfList.size(); i < nApItfs; i++) 
    {
      AccessPointItf apItf = vApItfList.get(i);
      if (vCell != null) 
      {
        if (cellQual == 0) 
        {
          cellQual = apItf.GetCellQuality();
          WfLog.Debug(mModule, "DoPrioritizeNetworks:cell quality is 0, cell score changed to  " + cellQual);
        }

        int apQual = apItf.GetWiFiQuality();
        // The argument cell must be non-null for the cell to be inserted in the middle; otherwise
        // it can only be appended after the loop.
        if (cell != null && cellQual > apQual) 
        {
          AddCell(result, vCell); // cell is better than all APs left
          vCell = null;
        }
      }
      AddWifi(result, apItf);
    }

    if (vCell != null) 
    {
      // cell was not better than any AP
      AddCell(result, vCell);
    }
  }

  /**
   * Rank is the cell's position in the result; NumSubstantiallyBetter counts how many networks
   * already placed beat its grade by more than the reselection gap.
   */
  private void AddCell(ArrayList<WfNetworkItf> result, WfCellItf cell) 
  {
    WfCell wfCell = WfCell.UpCast(cell);
    wfCell.SetPriorityRank(result.size());
    wfCell.SetNumSubstantiallyBetterNetworks(NumSubstantiallyBetter(cell.GetPriorityGrade(),result));
    result.add(cell);
  }

  /**
   * Priority index is the AP's position, and the reselection-recommendation count is the number of
   * earlier networks that beat it substantially.
   */
  private void AddWifi(ArrayList<WfNetworkItf> result, AccessPointItf apItf) 
  {
    AccessPoint ap = AccessPoint.UpCast(apItf);

    ap.SetPriorityIndex(result.size());
    ap.SetNumReselectRecommendations(NumSubstantiallyBetter(ap.GetPriorityGrade(), result));
    result.add(ap);
  }

  /**
   * Returns the number of networks in the result, up to and including the last one
   * whose grade exceeds the given grade by more than the reselection gap.
   * 
   * @param apGrade
   * @param result
   * @return
   */
  private int NumSubstantiallyBetter(int apGrade, ArrayList<WfNetworkItf> result) 
  {
    // Scans from the end of the list toward the start and returns the 1-based position of the last
    // entry that beats apGrade by more than the gap. Example: grades 90, 80, 60 with apGrade 50
    // and gap 15: position 3 differs by 10, not enough; position 2 differs by 30, so 2 is
    // returned. An empty list or no such entry returns 0.
    int currentIdx = result.size();
    int minGap = WfApQuality.GetReselectionGap();
    while (currentIdx > 0)
    {
    	int currentGrade = result.get(currentIdx-1).GetPriorityGrade(); 
    	
      if (currentGrade - apGrade > minGap) 
      {
        return currentIdx;
      }
      
      currentIdx--;
    }

    return 0;
  }

  /**
   * Returns duplicates of spots that are neither aged nor ad-hoc, in mApList order.
   */
  @Override
  public ArrayList<AccessPointItf> GetAccessPoints()
  {
    ArrayList<AccessPointItf> list =
      GetAccessPoints(TShadowedFlag.EXCLUDE_SHADOWED,TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
    return list;
  }

  @Override
  public ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed()
  {
    ArrayList<AccessPointItf> list = 
      GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED,TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
    return list;
  }

  /**
   * Copies every spot, aged and ad-hoc ones too.
   */
  @Override
  public ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly()
  {
    ArrayList<AccessPointItf> list =
      GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED,TAgedFlag.INCLUDE_AGED,TAdHocFlag.INCLUDE_ADHOC);
    return list;
  }

  /**
   * Read by IsFreshRssi on each merge; a value of zero or less disables the matching check.
   */
  @Override
  public void SetInvalidRssiParams(int maxSameRssiRepeats, long maxSameRssiMilli)
  {
    synchronized (mLocker)
    {
      mMaxSameRssiRepeats = maxSameRssiRepeats;
      mMaxSameRssiMilli = maxSameRssiMilli;
    }
  }

  @Override
  public void OnWakeupFromHibernation()
    // This will reset the scan parameters of every AccessPoint
  {
	  synchronized (mLocker)
	  {
	  	// The scan time is stamped first so every AP's scan parameters are reset against the same
	  	// current timestamp.
	  	UpdateLastScanTime();
      WfHashMapIterator<Bssid,AccessPoint> addressIter = GetApIterator();
	  	while (addressIter.hasNext())
	  	{
          AccessPoint ap = addressIter.next().getValue();
	  	  ap.ResetScanParams(mLastScanTimestamp);
	  	}  	
	  }
  }
  
  
  /**
   * Returns false only for an unknown BSSID; an unchanged status returns true without notifying.
   * The behavior manager and observer are told after the lock is released.
   */
  @Override
  public boolean SetProfileStatus(Bssid bssid, TProfileStatus profileStatus)
  {
    WfLog.Debug(mModule, BssidActionColonString("SetProfileStatus", bssid)+WfTypeStr.TProfileStatus_(profileStatus));
    synchronized (mLocker) 
    {
      AccessPoint ap = mAccessPoints.get(bssid);

      if (ap == null)
      {
      	return false;
      }

      TProfileStatus prevProfileStatus = ap.GetProfileStatus();

      if (prevProfileStatus == profileStatus)
      {
      	return true;
      }
      
      ap.SetProfileStatus(profileStatus);
    } // end LOCKED SCOPE

    mBehaviorMgr.OnProfileStatusChanged(bssid, profileStatus);
    NotifyChange("Profile status changed");
    return true;
  }

  /**
   * Requires UGM status UGMS_ALLOWED, which DoSetConnected grants to the spot that becomes
   * connected. A real change is written to the local cache under the lock and then force-synced;
   * an unchanged category returns true with no side effects.
   */
  @Override
  public boolean SetUgmCategory(Bssid bssid, TCategory category)
  {
    WfLog.Debug(mModule, BssidActionColonString("SetUgmCategory", bssid)+category);
    
    synchronized (mLocker) 
    {
      AccessPoint ap = GetApOrWarn(bssid, "SetUgmCategory");
      if(ap == null)
      {
      	return false;
      }
      
      if(ap.GetUgmStatus() != TUgmStatus.UGMS_ALLOWED)
      {
        WfLog.Err(mModule, "SetUgmCategory called when access point UGM is not (yet) allowed");
        return false;
      }
      
      if(ap.GetCategory() == category)
      {
        return true;
      }
      
      ap.SetCategory(category, TLocalCacheEffect.ALC_AFFECTS);
      UpdateCache(ap);
    } // end LOCKED SCOPE
    
    NotifyChange("Category has changed by UGM");
    SyncLocalCache(true);
    return true;
  }

  @Override
  public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
  {
    // Returns null when the community cache was disabled in the cache config.
    if(mCommunityCache == null)
    {
      return null;
    }
    ArrayList<WfCacheFileItf> files = mCommunityCache.GetComCacheFilesDebugOnly();
    return files;
  }


  /**
   * Casts the interface to the AccessPoint implementation.
   * 
   * @param accessPointItf
   * @return
   */
  @Override
  public AccessPointInternalItf CastToInternal(AccessPointItf accessPointItf)
  {
    return (AccessPoint) accessPointItf;
  }

  /**
   * Applies each server ApRes to the AP with the same BSSID; a failing entry is logged and skipped
   * so the remaining ones are still applied. Afterwards the local cache is force-synced and a scan
   * is requested so quality and order are recomputed with the new data.
   */
  @Override
  public void HandleTopologyResponse(ArrayList<ApRes> apResList) throws WfException 
  {

    synchronized (mLocker)
    {
      int nRes = apResList.size();
      for (int i = 0; i < nRes; i++)
      {
        ApRes res = apResList.get(i);
        try 
        {
          HandleApRes(res);
        } 
        catch (WfException e) 
        {
          WfLog.Warn(mModule, "Failed to handle ApRes at index " + i + ": " + e.toString());
        }
      }
    } // end LOCKED SCOPE
    
		SyncLocalCache(true);
    // Need to restart sorting for the new information we got from server
    WfLog.Debug(mModule,"Initiating a scan after topology has arrived, to re-calculate everything");
    DoScan();
  }

  /**
   * Returns whether the captive flag changed; for an unknown BSSID it returns false, and
   * UpdateCache ignores the null AP.
   */
  @Override
  public boolean SetCaptiveForTestsOnly(Bssid bssid, boolean captive)
  {
    WfLog.Debug(mModule, BssidActionColonString("SetCaptive", bssid)+captive);

    AccessPoint ap;
    boolean change = false;
    synchronized (mLocker) 
    {
      ap = GetApOrWarn(bssid, "SetCaptive");
      if (ap != null)
      {
        if(captive != ap.IsCaptive())
        {
          change = true;
        }
        ap.SetIsCaptive(captive, TLocalCacheEffect.ALC_AFFECTS);
      }
    } // end LOCKED SCOPE

    if(change)
    {
      NotifyChange("Set captive (should happen only in tests)");
    }
    UpdateCache(ap);
    return change;
  }

  /**
   * The groups string is stored in config (failures only logged) and in mGroups under the lock
   * before any early return. The CNR and public info are applied only when Wi-Fi is connected, the
   * response is for Wi-Fi and the CNR differs from SERVER_SILLY_LAN_CNR; cache update and forced
   * sync follow after the lock.
   */
  @Override
  public void OnConnectResponse(TConnType connType, long cnr, PublicInfoRes publicInfoRes, String groups)
  {
    boolean change = false;
    AccessPoint connectedAp;
    WfLog.Debug(mModule,"OnConnectResponse: " + cnr);

    try
    {
      mConfig.SetString("/wefi/runtime", "groups", groups);
    }
    catch(Throwable e)
    {
      WfLog.Warn(mModule, "Failed to set groups in config: " + e.toString());
    }
    
    synchronized (mLocker) 
    {
      mGroups = groups;
      
      if (!IsConnectedToWiFi())
      {
        return;
      }
      if (connType != TConnType.CNT_WIFI)
      {
      	return;
      }
      
      // a connect response with this CNR is ignored
      if(cnr == SERVER_SILLY_LAN_CNR)
      {
      	return;
      }
      
      connectedAp = GetConnectedAccessPointImpl();
      change |= connectedAp.SetCnr(cnr);
      change |= connectedAp.HandlePublicInfoRes(publicInfoRes, connectedAp.IsConnected());
    } // end of LOCKED SCOPE
    
    if(change)
    {
    	NotifyChange("Handled connect response");
    }

    UpdateCache(connectedAp);
  	SyncLocalCache(true);
  }

  /**
   * Unlike the captive variant, returns true whenever the AP exists, whether or not the flag
   * changed.
   */
  @Override
  public boolean SetVerifiedForTestsOnly(Bssid bssid, boolean verified)
  {
    WfLog.Debug(mModule, BssidActionColonString("SetVerified", bssid)+verified);

    boolean change = false;
    AccessPoint ap;

    synchronized (mLocker) 
    {
      ap = GetApOrWarn(bssid, "SetVerified");
      if (ap == null)
      {
      	return false;
      }
      if(ap.IsInternetVerified() != verified)
      {
      	change = true;
      }
      ap.SetInternetVerified(verified, TLocalCacheEffect.ALC_AFFECTS);
    } // end LOCKED SCOPE
    
    if(change)
    {
      NotifyChange("Set verified (should happen in tests only)");
    }
    
    UpdateCache(ap);

    return true;
  }
  


    
    /**
     * ScanAfterDegradationReport allows at most this many consecutive degradation-triggered scans
     * until a reset.
     */
    private static final int MAX_SCANS_FOR_DEGRADATION = 3;
    

    /**
     * Clears the Wi-Fi phase timeout (the wait armed after DHCP success) and hands a duplicate of
     * the connected AP to the detector's notifier after the lock is released.
     */
    @Override
    public void ServiceDetector_OnDetectionStarted() 
    {
        // cancel the connection phase timeout because service detection has started
        AccessPoint connectedAp = null;
        synchronized (mLocker) {
            UnsetConnectionPhaseTimeout("Service detection started", TConnType.CNT_WIFI);
            connectedAp = GetConnectedAccessPointImplCopy();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "ServiceDetector_OnDetectionStarted called while not connected");
                return;
            }
        }

        WfServiceDetectionNotifierItf notifier = mServiceDetector.GetNotifier();
        if (notifier != null)
            notifier.DetectionStarted(connectedAp);
    }

    /**
     * Moves the connected AP's bypass status from OBS_USER to OBS_WEFI; any other status is left
     * alone. The AP is duplicated under the lock so the cache update afterwards works on a
     * snapshot.
     */
    @Override
    public void ServiceDetector_OnStartOpnBypass() 
    {
        AccessPoint connectedAp = null;
        boolean bypassStatusChanged = false;
        synchronized (mLocker) {    
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "Got ServiceDetector_OnStartOpnBypass notif while not connected");
                return;
            }
            TWeFiOpnBypassStatus newStatus = TWeFiOpnBypassStatus.OBS_NONE;
            TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
            if (oldStatus == TWeFiOpnBypassStatus.OBS_USER) {
                newStatus = TWeFiOpnBypassStatus.OBS_WEFI;
                WfLog.Debug("ApMgr", ApMsg(connectedAp, "ServiceDetector_OnStartOpnBypass, newStatus=OBS_WEFI"));
                bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
            }
            connectedAp = connectedAp.Duplicate();
        }
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
        }
    }

    /**
     * Marks the connected AP captive and moves its bypass status from OBS_NONE or
     * OBS_WEFI_REPORTED to OBS_USER. The behavior manager is told the resulting status in every
     * case where an AP is connected, including unchanged statuses; only a real bypass change leads
     * to a cache update and forced sync.
     */
    @Override
    public void ServiceDetector_OnCaptiveDetected() 
    {
        AccessPoint connectedAp = null;
        boolean bypassStatusChanged = false;
        synchronized (mLocker) {            
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "Got ServiceDetector_OnCaptiveDetected notif while not connected");
                return;
            }

            boolean isCaptiveOldVal = false;
            boolean isCaptiveNewVal = true;
            
            isCaptiveOldVal = connectedAp.IsCaptive();
            if (!isCaptiveOldVal) {
                connectedAp.SetIsCaptive(isCaptiveNewVal, TLocalCacheEffect.ALC_AFFECTS);
            }
            
            TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
            TWeFiOpnBypassStatus newStatus = oldStatus;
            if (oldStatus == TWeFiOpnBypassStatus.OBS_NONE || oldStatus == TWeFiOpnBypassStatus.OBS_WEFI_REPORTED ) {
                newStatus = TWeFiOpnBypassStatus.OBS_USER;
                WfLog.Debug("ApMgr", new StringBuilder(ApMsg(connectedAp, "ServiceDetector_OnCaptiveDetected"))
                        .append(", isCaptiveOldVal=").append(isCaptiveOldVal).append("(newCaptiveVal=").append(isCaptiveNewVal)
                        .append("), oldStatus=").append(oldStatus).append("(newStatus=").append(newStatus).append(")"));
                
                bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
                if (bypassStatusChanged) {
                    connectedAp = connectedAp.Duplicate();
                }
            }
            
            mBehaviorMgr.NotifyCaptiveDetected(newStatus);
        }
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
        }        
    }
    
    /**
     * Handles an Internet test on the connected spot. Order: report to the server talker, then
     * under the lock clear mKeepCurrentConnection, report OPN credential validity, handle Internet
     * or captive policy, store the result (also on a different last-suggested BSSID when the test
     * failed), emit OPN events and update bypass status. After the lock it notifies observers,
     * updates caches and the SSID cache, and in automatic mode scans again when there is no
     * Internet.
     */
    @Override
    public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int testCounter, 
    		WfOpnConnectNotificationParamsItf details, long detectionDurationMs, TAutoModeCaptiveStatus autoModeCaptiveStatus) 
    {
        WfLog.Debug("ApMgr", new StringBuilder("Got internal service detection result: ")
        		.append(WfTypeStr.TServiceDetectorResult_(result)).append(",captive=").append(isCaptive));
        boolean bypassStatusChanged = false;
        AccessPoint connectedAp = null;
        // Only WF_SERVICE_INTERNET counts as Internet; every other result, captive or not, is
        // treated as no Internet below.
        boolean hasInternet = (result == TServiceDetectorResult.WF_SERVICE_INTERNET);
        
        ServerTalkerItf serverTalker = mServerTalker;
        if (serverTalker != null) {
            // The server talker hears the result before the lock is taken, even when no AP turns
            // out to be connected.
            serverTalker.OnInternetTestResult(hasInternet);
        }
        synchronized (mLocker) {
        	mKeepCurrentConnection = false;
        	
        	connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null)
            {
            	WfLog.Warn("ApMgr", "Got service detection results while not connected");
                return;
            }
            WfLog.Debug("ApMgr", ApMsg(connectedAp, "Internet test result: " +
                    WfTypeStr.TServiceDetectorResult_(result) + ",captive=" + isCaptive));

            if (hasInternet) {
                HandleWrongCredentials(connectedAp, result);
                mConnectedAndHasInternet = true;
                // The tile cache is marked Internet-verified only for non-captive spots.
                if (!connectedAp.IsCaptive()) {
                	mWiFiTileLocalCache.SetWiFiInternetVerified();
                }

                if (mWiFiController != null) {
                    mWiFiController.OnWiFiInternetFound();
                }
            }
            else {
                HandleWrongCredentials(connectedAp, result);

                // ACS_DISCONNECT sets a flag that HandleBadConnectedSpot turns into an observer
                // call after the lock; ACS_STAY_CONNECTED blocks reselection through
                // mKeepCurrentConnection until the next result.
                if (autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_DISCONNECT) {
                	WfLog.Debug("ApMgr", "Disconnect from captive in auto-connection mode");
                	mShouldDisconnectFromSpot = true;
                }
                else if (autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_STAY_CONNECTED) {
                    WfLog.Debug("ApMgr", "Stay connected to captive in auto-connection mode");
                    mKeepCurrentConnection = true;
                }
            }

            // The change flags from SetInternetTestResult are folded into bypassStatusChanged, so
            // any reported change, not just a bypass change, leads to NotifyChange and a cache
            // update below.
            bypassStatusChanged |= connectedAp.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);           	
            // without Internet, also update the last suggested AP when it differs from the connected one
            if (!hasInternet && mLastSuggested != null && !SameBssidAsSuggested(connectedAp)) {
            	bypassStatusChanged |= mLastSuggested.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);
            }
            
            HandleOpnNotifParams(connectedAp, hasInternet, details);
            
            // Bypass transitions for captive spots: a failed test other than plain
            // WF_SERVICE_NO_INTERNET sets OBS_USER; otherwise OBS_WEFI advances to
            // OBS_WEFI_REPORTED. OBS_NONE as the target means leave the status unchanged.
            if (isCaptive || connectedAp.IsCaptive()) {
                TWeFiOpnBypassStatus newStatus = TWeFiOpnBypassStatus.OBS_NONE;
                TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
                
                if (!hasInternet && result != TServiceDetectorResult.WF_SERVICE_NO_INTERNET) {
                    newStatus = TWeFiOpnBypassStatus.OBS_USER;
                }
                else if (oldStatus == TWeFiOpnBypassStatus.OBS_WEFI) {
                    newStatus = TWeFiOpnBypassStatus.OBS_WEFI_REPORTED;
                }
                
                if (newStatus != TWeFiOpnBypassStatus.OBS_NONE && oldStatus != newStatus) {
                    WfLog.Debug("ApMgr", new StringBuilder(ApMsg(connectedAp, "ServiceDetector_OnResult"))
                    		.append(", newStatus=").append(newStatus));
                    bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
                }
            }
            // The work after the lock uses this duplicate, and the attempt is finished, so the
            // last suggestion is dropped.
            connectedAp = connectedAp.Duplicate();
            mLastSuggested = null;
        }
        if (bypassStatusChanged) {
            NotifyChange("Service detector result");
        }
        HandleBadConnectedSpot();
        
        NotifyServiceDetectorResult(connectedAp, hasInternet, testCounter, detectionDurationMs);
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
            // The SSID cache records success or failure only when something changed and the spot
            // is captive; a result without Internet counts as a login failure only when the
            // detector reported captive.
            if (connectedAp.IsCaptive()) {
                Ssid ssid = connectedAp.GetSsid();
                if (hasInternet)
                	mLocalSsidCache.OnCaptiveSuccessfulLogin(ssid);
                else if (isCaptive)
                	mLocalSsidCache.OnCaptiveLoginFailure(ssid);
            }
        }
        
        if (!hasInternet && mConnMode == TConnMode.WCM_AUTOMATIC) {
            WfLog.Debug("ApMgr", "Internet was not found on current connection: Initiating a scan");
            DoScan();
        }
    }
    
    /**
     * Only OPN spots are affected: a WISPr rejection reports wrong credentials, Internet reports
     * correct ones, and any other result is ignored. Observer exceptions are logged and not passed
     * on.
     */
    private void HandleWrongCredentials(AccessPoint connectedAp, TServiceDetectorResult serviceDetectorResult) {
        WfOpnWifiItf opnDetails = connectedAp.GetOpnDetails();
        if (opnDetails == null) {
            return;
        }
        
        boolean wrongCreds;
        switch (serviceDetectorResult) {
        case WF_SERVICE_WISPR_LOGIN_REJECTED:
            wrongCreds = true;
            break;

        case WF_SERVICE_INTERNET:
            wrongCreds = false;
            break;

        default:
            return;
        }
        
        if (mOpnRealmLoginObserver != null) {
            String realmName = opnDetails.GetRealmId();
            try {
            	WfLog.Debug("ApMgr", new StringBuilder("Notify wrong creds: realm=\"").append(realmName)
            			.append("\", wrong=").append(wrongCreds));
                mOpnRealmLoginObserver.OpnRealmLogin_OnWrongCredentials(realmName, wrongCreds);
            } catch (WfException e) {
                WfLog.Err("ApMgr", new StringBuilder("HandleWrongCredentials: exception while notifying observer: ")
                		.append(e.getMessage()));
            }
        }
    }
    
    /**
     * Chooses at most one OPN behavior event: explicit WISPr success first, then explicit connect
     * failure, otherwise success is inferred from Internet on a WPA2-Enterprise spot. Nothing is
     * sent for non-OPN spots or missing params.
     */
    private void HandleOpnNotifParams(AccessPoint connectedAp, boolean hasInternet, WfOpnConnectNotificationParamsItf opnNotifParams) {
        if (opnNotifParams == null) {
            return;
        }
        
        if (connectedAp.GetOpnDetails() == null) {
            return;
        }
        
        Ssid ssid = connectedAp.GetSsid();
        long notifTime = LocalTime();
        Bssid bssid = connectedAp.GetBssid();
        if (opnNotifParams.WisprLoginSucceeded()) {
            NotifyOpnLoginSuccessful(notifTime, bssid, ssid);
        }
        else if (opnNotifParams.ConnectFailed()) {
            NotifyOpnConnectFailed(notifTime, bssid, ssid, opnNotifParams);
        }
        else {
            if (hasInternet) {
                TEncMode encryptionMode = connectedAp.GetEncMode();
                if (encryptionMode == TEncMode.ENC_WPA2_ENTERPRISE) {
                    NotifyOpnLoginSuccessful(notifTime, bssid, ssid);
                }
            }
        }
    }
    
    private void NotifyOpnConnectFailed(long notifTime, Bssid bssid, Ssid ssid, WfOpnConnectNotificationParamsItf opnNotifParams) {
        OpnConnectFailed connectFailed = new OpnConnectFailed(notifTime, bssid, ssid,
                        opnNotifParams.WisprStatus(), opnNotifParams.FailReason()); 
        mBehaviorMgr.Notify(connectFailed);
    }
    
    private void NotifyOpnLoginSuccessful(long notifTime, Bssid bssid, Ssid ssid) {
        OpnLoginSuccessful loginSuccessful = new OpnLoginSuccessful(notifTime, bssid, ssid);
        mBehaviorMgr.Notify(loginSuccessful);
    }
    
    /**
     * Only a changed login type leads to an observer notification and cache update.
     */
    @Override
    public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType captiveLoginType, String urlMatchDomain, String urlMatchParams) {
    	WfLog.Debug("ApMgr", new StringBuilder("MeasuredCaptiveDetails: ").append("type=")
                .append(WfTypeStr.TCaptiveLoginType_(captiveLoginType)).append(",domain=").append(urlMatchDomain)
                .append(",params=").append(urlMatchParams));
        AccessPoint connectedAp = null;
        boolean loginTypeChanged = false;
        synchronized (mLocker) {
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
            	WfLog.Warn("ApMgr", new StringBuilder("MeasuredCaptiveDetails: connected ap is null"));
                return;
            }
            loginTypeChanged = connectedAp.SetMeasuredCaptiveDetails(captiveLoginType, urlMatchDomain, urlMatchParams);
        }
        if (loginTypeChanged) {
        	NotifyChange("Measured captive details");
        	UpdateCache(connectedAp);
        }
    }

    /**
     * The WISPr details always reach the local cache; no observer notification is sent.
     */
    @Override
    public void ServiceDetector_MeasuredWisprDetails(String networkId, String locationName, String loginUrl,
            String abortLoginUrl, TWisprProxyValues proxyVal, String logoffUrl) {
    	WfLog.Debug("ApMgr", new StringBuilder("MeasuredWisprDetails: ").append("net=")
                .append(networkId).append(",loc=").append(locationName).append(",login=")
                .append(loginUrl).append(",abort=").append(abortLoginUrl).append(",proxy=")
                .append(WfTypeStr.TWisprProxyValues_(proxyVal)).append(",logoff=").append(logoffUrl));
        AccessPoint connectedAp = null;
        synchronized (mLocker) {
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
            	WfLog.Warn("ApMgr", new StringBuilder("MeasuredWisprDetails: connected ap is null"));
                return;
            }
            connectedAp.SetWisprLocalResults(networkId, locationName, loginUrl, abortLoginUrl, proxyVal, logoffUrl);
        }   
        UpdateCache(connectedAp);
    }

    
    
    @Override
    public boolean SetDegradedService(Bssid bssid, boolean degraded) {
    	
        long thresholdBps = WfApQuality.mRxThresholdBps;
    	long currentBps = mBehaviorMgr.GetAverageRxBps();
    	// A negative average also counts as above the threshold. Example: threshold 100,000 bps
    	// and current 250,000 bps, so a degradation report is ignored and true is returned;
    	// non-degraded reports always apply.
    	boolean aboveThreshold = ((currentBps < 0) || (currentBps > thresholdBps));
    	
        // The message is only built at log level 4 or higher, the same level LogConnPickerItem
        // treats as debug.
        if (WfLog.mLevel >= 4) {
        WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetDegradedService(", bssid))
        		.append(degraded ).append("),threshold=").append(aboveThreshold)
        		.append("(").append(currentBps).append("/").append(thresholdBps).append(currentBps).append(")"));
        }
        // a degradation report is ignored while the measured rate is above the threshold
        if (degraded && aboveThreshold) {
    	return true;
        }
        
        AccessPoint ap = null;
        boolean bChangeNotifyDegrade = false;
        boolean bScanAfterDegradationReport = false;
        
        synchronized (mLocker) {
    	
    	ap = GetApOrWarn(bssid, "SetDegradedService");
    	if (ap == null) {
    	    return false;	
    	}
    	// The scan decision is taken under the lock, and the scan itself is requested after the
    	// lock is released.
    	bChangeNotifyDegrade = SetDegradedService(ap, degraded);
    	bScanAfterDegradationReport = ScanAfterDegradationReport(degraded);
        }
        if (bScanAfterDegradationReport) {
    	WfLog.Debug("ApMgr",new StringBuilder("Initiating scan #").append(mNumScansForDegradation).append(" due to degradation"));
    	DoScan();
        }
        if (bChangeNotifyDegrade) {
        	NotifyChange ("Degradation changed");
        	// The observer hears about degradation only on a transition into degraded, not on
        	// recovery.
        	if (degraded) {
                mObserver.ApMgr_OnDegradedService (ap);
    	    }
    	}
    	return true;
    }

    /**
     * handle scans after degradation reports
     * @param degraded
     * @return true if we should perform such a scan
     */
    private boolean ScanAfterDegradationReport(boolean degraded)
    {
        // reset counter if there hasn't been any bad degradation reports since
        // last scan
        if (!degraded)
        {
            mNumScansForDegradation = 0;
            return false;
        }
        
        // don't perform more than 3 consecutive degradation-triggered scans
        if (mNumScansForDegradation >= MAX_SCANS_FOR_DEGRADATION)
        {
            WfLog.Debug("ApMgr","Not performing scan after degradation, because maximum scans for degradation has been reached");
            return false;
        }
        
        // don't perform scans if conditions don't allow reselection
        if (!ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
        {
            WfLog.Debug("ApMgr","Not performing scan after degradation, because conditions do no allow reselection");
            return false;
        }
        
        // we are performing a scan after degradation
        mNumScansForDegradation++;
        // Example: three degraded reports in a row with reselection allowed give scans 1, 2 and 3;
        // a fourth report returns false until a non-degraded report, a DHCP result or a
        // disconnection resets the counter to 0.
        return true;
    }

    
    /**
     * Looks up the SSID and encryption mode under the lock and then applies the preference through
     * DoSetUserPreference, which takes the lock again and updates every AP with that SSID and
     * exact encryption mode.
     */
    @Override
    public boolean SetUserPreference(Bssid bssid, TUserPreference userPreference, boolean requiresHttpCheck) { 
        
        WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetUserPreference", bssid))
        		.append(WfTypeStr.TUserPreference_(userPreference)));
        Ssid ssid;
        TEncMode encMode;
        synchronized (mLocker) {
		AccessPoint ap = GetApOrWarn(bssid, "SetUserPreference");
	        if (ap == null) {
	            return false;   
	        }
	        ssid = ap.GetSsid();
	        encMode = ap.GetEncMode();   
        }
        DoSetUserPreference(ssid, encMode, userPreference, requiresHttpCheck);	
        return true;
    }

    
	@Override
	public void SetUserPreference(Ssid ssid, 
			TEncMode encMode, 
			TUserPreference userPreference, boolean requiresHttpCheck) {
		WfLog.Debug("ApMgr", new StringBuilder("(>) ").append("SetUserPreference(")
				.append(S(ssid)).append(",").append(encMode).append(",").append(userPreference));
		
        // Unlike the BSSID overload, this works even when no AP of that network has been seen; the
        // preferencer stores it regardless.
        DoSetUserPreference(ssid, encMode, userPreference, requiresHttpCheck);
	} // SetUserPreference
	
	
    @Override
    public boolean SetAffinity(Bssid bssid, TAffinity affinity) {
    	WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetAffinity", bssid))
        		.append(WfTypeStr.TAffinity_(affinity)));
        
        boolean bChangeNotify = false;
        synchronized (mLocker) {

            AccessPoint ap = GetApOrWarn(bssid, "SetAffinity");
            if (ap == null) {
                return false;
            }
            // Affinity is set on this single BSSID, but the preferencer stores it when it changes.
            bChangeNotify = DoSetAffinity(ap, affinity);
        }
        if (bChangeNotify) {
        	NotifyChange("AP affinity changed"); 
        }
        return true;
    } // SetAffinity
    
    
    /**
     * Premium Credentials - Should I have them or not

	@param provider
	@param username
	@param password
	@return		true - provider exists else false 
	*/
    @Override
	public boolean SetPremiumCredentials(String provider,
			String username, String password) {
		
		WfLog.Debug("ApMgr","SetPremiumCredentials");
		boolean existingCreds; // were those populated prior to the call?
		boolean nowHasCreds = false;
		boolean bChangeNotify = false;
		
		// Credentials count as present only when both username and password are non-null and
		// non-empty; the values are not stored here, only the provider name in
		// mProvidersWithCreds.
		if (username != null && password != null &&
			username.length() > 0 && password.length() > 0) {
    		nowHasCreds = true;
		}
    	
    	if (!ProviderExists(provider)) {
    		WfLog.Err("ApMgr", new StringBuilder("Provide \"").append(provider).append("\" does not exist"));
    		return false;
    	}
    	
    	
		// update creds list if needed
        synchronized (mLocker) {

        	// Adds or removes the provider name in the concatenated string. Example: an empty
        	// string with provider A becomes A, adding B gives AB, and clearing A removes the
        	// occurrence found by indexOf, leaving B. An unchanged state returns before any AP is
        	// touched.
        	StringBuilder sb = new StringBuilder(mProvidersWithCreds);
    		int pos = mProvidersWithCreds.indexOf(provider);
    		existingCreds = pos >= 0;
    	
		    if ( nowHasCreds == existingCreds ) {
				return true;
		    }
		
		    if (nowHasCreds) {
				sb.append(provider);
		    } else {
				sb.replace(pos,pos + provider.length(), "");
		    }
		
		    mProvidersWithCreds = sb.toString();
		
		    // update creds for all matching spots
        	bChangeNotify =  UpdatePremiumCredsForAllSpots();
        }
        if (bChangeNotify) {
        	NotifyChange("Premium credentials changed"); 
        }
        return true;
    }

    
    /**
     * Decides the next connection under the lock: cellular or exhausted when Wi-Fi is not allowed;
     * otherwise, after sorting, the spot recently dropped while it had Internet if it is still
     * usable, then the first connection candidate in sorted order, then cellular, then exhausted.
     * ConnPickerResult may still turn a Wi-Fi choice into cellular.
     */
    private ConnPickerItemItf GetNext() {
        synchronized (mLocker) {
        
        if (mSorter.GetConnectToWiFi() == false) // WiFi not allowed
        {
            return GetNextWhenWiFiNotAllowed(); 
        }
        SortSpots();

        AccessPoint ap = GetRecentlyDisconnectedAndHadInternet();
        // The remembered spot must be unconnected, a candidate, not degraded without vindication,
        // not dropped for reselection, and at least -77 dBm: -75 dBm passes, -80 dBm does not.
        if (ap != null && !ap.IsConnected() && ap.IsConnectionCandidate() && !ap.DegradedAndNotVindicated() && !ap.DisconnectedDueToReselection()
        		&& ap.GetRssi_dBm() >= -77) {
        	WfLog.Debug("ApMgr", "Choosing last Wi-Fi that had Internet");
            return ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, ap);
        }

        ap = GetNextWifi();
        if (ap != null)
        {
        	WfLog.Debug("ApMgr", "Choosing best Wi-Fi");
            return ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, ap);
        }
        else if (CellAvailableAndAllowedInThisRound())
        {
        	WfLog.Debug("ApMgr", "Choosing cellular, because all Wi-Fi spots have been tried");
            return ConnPickerResult(TConnPickerItemType.ITT_CELLULAR);
        }
        return AfterRoundEnd();
        }
	
    }
	
   

	
	// Returns the spot that was recently disconnected while it had Internet,
	// unless it was disconnected too long ago. The stored spot is consumed.
	private AccessPoint GetRecentlyDisconnectedAndHadInternet()
	{
		// Reads and clears the remembered spot, so only the very next GetNext can prefer it.
		// FindByShared with true requires a visible AP. Example: disconnected at T, checked at
		// T+45,000 ms keeps the spot; at T+70,000 ms it returns null.
		AccessPointShared recentlyDisconnected = mRecentlyDisconnectedAndHadInternet;
		if (recentlyDisconnected == null)
		{
			return null;
		}
		
		AccessPoint ap = FindByShared(recentlyDisconnected.mSsid, recentlyDisconnected.mType,
				recentlyDisconnected.mEncMode, true);
		if (ap != null && LocalTime() - ap.mDisconnectedTime > DISCONNECT_PREFERENCE_PERIOD)
		{
			ap = null;
		}
		
		mRecentlyDisconnectedAndHadInternet = null;
		return ap;
	}
	
	/**
	 * Used when the sorter forbids Wi-Fi; cellular still needs to be allowed, not marked bad and
	 * have packet data.
	 */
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
	
	/**
	 * The exhausted item carries no AP; IsReselectionRequired returns false for it.
	 */
	private ConnPickerItemItf AfterRoundEnd()
	{
		return ConnPickerResult(TConnPickerItemType.ITT_CONNECTION_OPTIONS_EXHAUSTED);
	}
	
	/**
	 * Returns early when neither mode nor reason changes. When the mode changes, isInternet is
	 * true only if the given connected AP's last test found Internet; a change of reason alone
	 * updates the fields without telling the service detector.
	 */
	@Override
	public void SetConnectionMode(TConnMode connMode, TConnModeReason connModeReason, AccessPointItf connectedApItf)

	{
		boolean changed;
		boolean notifyServiceDetector;
        boolean isInternet = false;
        boolean isAutomatic;
        
		WfLog.Debug( "ApMgr", BeaconActionString( "SetConnectionMode: " +
                    "mode=" + WfEnumToString.ConnModeStr(connMode) +
                    ", reason=" + WfEnumToString.ConnModeReasonStr(connModeReason),
				    ApToBeacon(connectedApItf)) );
		
		// Whether the new mode is automatic. It is what the service detector receives.
		isAutomatic = (connMode == TConnMode.WCM_AUTOMATIC);
		
		synchronized (mLocker)
		{
	        notifyServiceDetector = (mConnMode != connMode);
	        changed = notifyServiceDetector;
	        changed |= (mConnModeReason != connModeReason);
			
	        if (!changed)
	          return;
	        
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
	        mServiceDetector.OnConnectionMode(isAutomatic, isInternet);

	}
	/**
	 * Read without the lock.
	 */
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
	
	/**
	 * Records the beacon about to be connected. When already on the same network it clears the
	 * beacon and returns false; when on another Wi-Fi network it expects a disconnection and arms
	 * a 5 s timeout; otherwise it enters ASSOCIATING with a 12 s timeout, 24 s for favorites. In
	 * accepted cases mLastSuggested becomes the AP at that BSSID, which can be null if unknown.
	 */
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
				RestartConnectionPhaseTimeout( "Disconnecting", DISCONNECTION_TIMEOUT, TConnType.CNT_WIFI );
			}
			else
			{
				// Not connected - it's a regular sequence of connection 
				// attempts
				mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
                                
				// Merges the beacon as a pseudo scan result when its BSSID is unknown or its
				// network fields differ, so the AP exists before SetConnectedForEachSpot marks it
				// associating.
				AccessPoint ap = GetOrCreateAccessPoint( associatingBeaconCp );
				
				//extend timeout for favorite
				connectionHandshakeTimeout = 
				    ap.IsFavorite() ? 
				    	24000L
				    	:
				    	ASSOCIATE_TIMEOUT;  	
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
		// Compares by network, not BSSID: the same type, exact encryption mode and SSID as the
		// connected AP count as already connected even on another BSSID.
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
		
		return connected.GetSsid().equals(mAssociatingBeacon.GetSsid());
	}
				
	@Override
	public boolean SetAssociateResult(BeaconItf associatingBeaconItf, boolean associateSuccess)
	{
		WfLog.Debug( "ApMgr", BeaconActionString( "SetAssociateResult: " + associateSuccess, associatingBeaconItf ));
		
		// SafeBeacon rejects null beacons and null BSSIDs and replaces a null SSID, so later code
		// can use the SSID safely.
		BeaconItf associatingBeaconCp = SafeBeacon(associatingBeaconItf);
		if (associatingBeaconCp == null)
		{
			return false;
		}

		// NOTE: separate method, also called from DoSetWiFiDisconnected
		return DoSetAssociateResult( associatingBeaconCp, associateSuccess );
	}
	
	/**
	 * First repairs a missed disconnection, then under the lock updates the phase. Success enters
	 * OBTAINING_IP, marks the BSSID connected and arms a DHCP timeout of 30 s (60 s for
	 * favorites); mConnectedByWeFi is set only in automatic mode with the screen on. Failure
	 * charges the AP and a different last-suggested AP, clears the connection and requests a scan
	 * after the lock.
	 */
	private boolean DoSetAssociateResult(BeaconItf associatingBeaconCp, boolean associateSuccess)
	{
		boolean ok = true;
		boolean shouldDoRegularScan = false;
		Bssid bss = associatingBeaconCp.GetBssid();
		boolean isServiceDetectionHappening = false;
		
		HandleMissingStagesBeforeAssociation(associatingBeaconCp);

		synchronized (mLocker)
		{
			mExpectingWiFiDisconnection = false;
			
			boolean automaticMode = IsAutomaticMode();
			boolean screenOn = IsScreenOn();
			if (automaticMode && screenOn)
			{
				isServiceDetectionHappening = true;
			}
			
			AccessPoint ap = GetOrCreateAccessPoint( associatingBeaconCp );
	
			// A result for a different network than suggested means the attempt was not ours, so
			// the suggestion is dropped before failures are charged below.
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
					DHCP_TIMEOUT;
				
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
		
		if (shouldDoRegularScan)
		{
			DoScan();
		}
		
		NotifyChange( "Associate result reported" );
		
		HandleBadConnectedSpot();
		
		return ok;
	}
	
	/**
	 * An association result while CONNECTED_AND_HAS_IP means the disconnection event was missed: a
	 * developer crash report is filed and a disconnection is simulated internally. During
	 * OBTAINING_IP only the DHCP timeout is cleared; other phases need no repair.
	 */
	private void HandleMissingStagesBeforeAssociation(BeaconItf associatingBeaconCp)
	{
		boolean missingWiFiDisconnection = false;
		
		synchronized (mLocker)
		{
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
			DoSetWiFiDisconnected(true);
		}
	}
	
	@Override
	public boolean SetDhcpResult(BeaconItf associatingBeaconItf, boolean dhcpSuccess, Traffic traffic, Traffic wefiOwnTraffic)
	{
		BeaconItf associatingBeaconCp = SafeBeacon(associatingBeaconItf);
		if (associatingBeaconCp == null)
		{
			return false;
		}

		return DoSetDhcpResult(associatingBeaconCp, dhcpSuccess, traffic, wefiOwnTraffic);
	}
	
	/**
	 * Repairs missed events, then under the lock records IP state, ends the DHCP timeout and, on
	 * success, clears degradation, enters CONNECTED_AND_HAS_IP, marks the AP connected, informs
	 * the profile manager and arms the service-detection wait. Outside the lock it sends the
	 * connection event with traffic, reconciles profile status, resets the degradation scan
	 * counter and broadcasts the change.
	 */
	private boolean DoSetDhcpResult(BeaconItf associatingBeaconCp, boolean dhcpSuccess, Traffic traffic, Traffic wefiOwnTraffic)
	{
		Bssid bss = associatingBeaconCp.GetBssid();
		
		WfLog.Debug( "ApMgr", BeaconActionString( "SetDhcpResult: " + dhcpSuccess, associatingBeaconCp ) );
		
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
				// This is the public BSSID overload, so it re-enters mLocker (Java monitors are
				// reentrant) and may already notify the observer while this block still holds the
				// lock.
				SetDegradedService(bss, false);
				
				mWifiConnectPhase = TWifiConnectPhase.WCP_CONNECTED_AND_HAS_IP;
				
				SetConnected( bss );
				
				mProfileMgr.OnConnected(associatingBeaconCp);
				
				long ipConnectionTimeout = WAIT_SERVICE_DETECTOR;
				
				RestartConnectionPhaseTimeout( "DHCP succeeded, waiting for service detection to start", ipConnectionTimeout, TConnType.CNT_WIFI );
			}
			else //dhcp failed
			{
				// Failures are charged only to attempts made while mConnectedByWeFi was set,
				// meaning association succeeded in automatic mode with the screen on.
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
				, traffic
				, wefiOwnTraffic
			);
			
			mBehaviorMgr.Notify(evt);
			

			apProfileStatus = ap.GetProfileStatus();
			
			// Only for APs still marked as having no profile: the profile manager decides whether
			// the profile now in use was created by this app, and a missing profile counts as
			// external. Only the behavior manager is told; the AP's own status is not changed
			// here.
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
	 * Two nulls count as the same; one null counts as different.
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
	 * Network-level comparison: both null counts as same, one null as different, otherwise
	 * SameGroup decides from SSID, encryption mode and type.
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

	/**
	 * DISCONNECTED and ASSOCIATING lack an association result; CONNECTED_AND_HAS_IP lacks both a
	 * disconnection and an association result. The disconnection is simulated first and then a
	 * successful association is reported, so the state reaches OBTAINING_IP before DHCP is
	 * applied; only one crash report is filed when both are missing.
	 */
	private void HandleMissingStagesBeforeDhcp(BeaconItf associatingBeaconItf, boolean dhcpSuccess)
	{
		boolean missingWiFiDisconnectionIndication = false;
		boolean missingWiFiAssociationResult = false;
		
		synchronized (mLocker)
		{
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
						
			// Association is reported as successful even when the DHCP result itself failed, since
			// an IP attempt implies association happened.
			SetAssociateResult(associatingBeaconItf, true);
			
		}
	}

    @Override
    public void SetWiFiDisconnected()
    {
    	WfLog.Debug( "ApMgr", "*** SetWiFiDisconnected" );
    	DoSetWiFiDisconnected(false);
    }
	/**
	 * If an association was in progress, the pending beacon is failed after the lock, for external
	 * calls only. Otherwise the spot is stamped and remembered when it had Internet; an expected
	 * disconnection (a network switch) enters ASSOCIATING with a 12 s timeout, while an unexpected
	 * one clears the suggestion, goes DISCONNECTED and scans. Internal calls, made when repairing
	 * missed events, also skip the final NotifyChange.
	 */
	private void DoSetWiFiDisconnected(boolean disconnectCalledInternally)
	{
		BeaconItf pendingAssociate = null;
		boolean doScan = false;
		boolean notifyChange = false;
		boolean wasConnected;
		
		mWiFiTileLocalCache.SetWiFiDisconnected();
		
		synchronized (mLocker)
		{
			// Stamped for WifiDisconnectionDelay, which keeps reselection off for 1,000 ms after
			// this.
			mWifiDisconectedTimestamp = LocalTime();
			ResetDelayedReselectionParams("Wi-Fi disconnected");
			
			mConnectedByWeFi = false; // WE didn't connect
			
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
            	
            	// Receives whether the disconnection was expected; when true the spot is marked as
            	// disconnected due to reselection, which keeps GetNext from picking it as the
            	// recently dropped spot.
            	MarkDisconnectedSpot(mExpectingWiFiDisconnection);
            	
            	if (mExpectingWiFiDisconnection)
            	{
					mExpectingWiFiDisconnection = false;
					mWifiConnectPhase = TWifiConnectPhase.WCP_ASSOCIATING;
					RestartConnectionPhaseTimeout( "Wi-Fi association", ASSOCIATE_TIMEOUT, TConnType.CNT_WIFI );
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
            		
    				doScan = true;
    				
    				WfLog.Debug( "ApMgr", "Initiating a scan because of Wi-Fi disconnection" );
    				
            	}
				
            	mConnectedAndHasInternet = false;

            	mNumScansForDegradation = 0;
                                
            	SetConnected( null );

            	
				// The broadcaster hears a change only if there had been an IP connection and a
				// broadcaster is set.
				if (mHasWiFiIpConnection)
				{
					mHasWiFiIpConnection = false;
					if (mConnectionChangeBroadcaster != null)
					{
						notifyChange = true;
					}
				}
			}
            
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
		// Reads mConnectedBssid before taking the lock and returns a duplicate of the AP, or null.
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
	@Override
    public boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean accept)
    {
        AccessPoint ap;
		WfLog.Debug( "ApMgr", "SetPremiumDisclaimerResponse" );
		
		// A null BSSID returns false before the lock, as does an unknown BSSID inside it.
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


	@Override
	public boolean SetNonPublicDisclaimerResponse(Bssid aBssid, boolean aResponse)
	{
		WfLog.Debug("ApMgr", "SetNonPublicDisclaimerResponse");
		
		if (aBssid == null)
		{
			return false;
		}
		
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
			// Network-level lookup: a match needs the same SSID, type and encryption group and a
			// visible AP.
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
			return ap.Duplicate();
		}
	}

	/**
	 * The controller hears about a possible fresh candidate, and the observer is notified, only
	 * when a controller is set; a scan is requested in every case.
	 */
	@Override
	public void AccessPointSorter_OnParamsChanged()
	{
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
		// Returns the live map, not a copy; the sorter reads it from Order(), which runs inside
		// SortSpots under mLocker.
		return mAccessPoints;
	}

	@Override
	public long GetCurrentCnr()
	{
		// Returns -1 when there is no IP connection or the connected BSSID is not in the table.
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
	 * Only stores collaborators and takes the cell manager from CoreFactory; everything that can
	 * fail is done in Construct.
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
	
	private void Construct(String aCachePath, WfCacheConfigItf aCacheConfig, TInitMode aInitMode, WfDeviceAndOsItf aDeviceAndOs) throws WfException
	{
		// Init time gates the first reselection by MIN_TIME_FOR_RESELECTION_SINCE_INIT.
		mInitTime = LocalTime();

		mAccessPoints  = CreateAccessPointHashMap();
		mInsteadOfNullSsid = Ssid.FromString("?Unavilable name?");
		
		mApList = CreateAccessPointList();

		mLocalCache       = ApCache.Create(aCachePath, aCacheConfig);
		mLocalSsidCache   = WfSsidCache.Create(aCachePath);
		
		
		// The community cache is optional; when disabled mCommunityCache stays null and the cell
		// manager and Wi-Fi finder receive null.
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
		
		// Runtime config values with defaults of 0 extra virtual sessions and 15 for the short
		// cell session duration are pushed to the behavior manager.
		int numExtra = mConfig.GetInt32("/wefi/runtime", "createExtraVirtualSessions", 0);

		mBehaviorMgr.SetCreateExtraVirtualSessions(numExtra);
		
		int shortCellDuration = mConfig.GetInt32("/wefi/runtime", "shortCellSessionDuration", 15);

		mBehaviorMgr.SetShortCellSessionDuration(shortCellDuration);
		
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

		//create Sorter module
		mSorter = AccessPointSorter.Create(mConfig, mCellMgr, this, this);
		mShadower = AccessPointShadower.Create(mCellMgr, mSorter);
		
		// From here on TimePollingThread_OnPolling may be called, so the remaining fields are set
		// right after registration.
		timeFactory.AddTimePollingThreadObserver(this);
		
		mWiFiAvailablity = WfWiFiAvailability.Create();

		mCellMgr.SetCommunityManager(mCommunityCache);
		
		mRssiChange = WfRssiChange.Create();
		mWifiFinder = WfWifiFinder.Create(mConfig, mCommunityCache);
		mProfileMgr = WfProfileMgr.Create(aCachePath);
	}
	
	
	/**
	 * Returns a duplicate, so callers outside the lock do not hold the live table entry.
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
	
	/**
	 * A null BSSID returns null silently; an unknown BSSID logs a warning and returns null.
	 */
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

	private void MarkDisconnectedSpot(boolean aHadInternetVerification)
	{
		// The stamped time is what GetRecentlyDisconnectedAndHadInternet compares with
		// DISCONNECT_PREFERENCE_PERIOD.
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
		// Returns null both when nothing is connected and when the connected BSSID is missing from
		// the table; only the second case files a developer crash report.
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
		// Same lookup as above but returns a duplicate and only logs a warning when the connected
		// BSSID is missing.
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


	
	/**
	 * A failure to read the white list is logged and leaves the white-list manager empty, so no
	 * SSID is marked as included.
	 */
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
	 * Copies under the lock; NumSpotsInList sorts first when needed, so the result follows sorter
	 * order. Only the aged and ad-hoc flags are applied to the filtering.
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
	 * Expects non-null BSSID and SSID, unlike BeaconActionString, which prints null for them.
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
	
	
	
	/**
	 * Same lookup as GetAccessPointImpl but with a caller-specific warning text.
	 */
	private AccessPoint GetApOrWarn(Bssid aBssidToReport, String aMsg)
	{
		AccessPoint ap = mAccessPoints.get(aBssidToReport);
		if (ap == null)
		{
			WfLog.Warn("ApMgr", BssidMsg(aBssidToReport, aMsg + ": No AP found for BSSID"));
		}
		
		return ap;
	}
	



	/**
	 * Final shaping of a pick: a Wi-Fi AP is kept if it beats cellular or cellular is unusable
	 * this round, and is then marked as reconnect when it is the network already being connected;
	 * otherwise the pick becomes cellular. Example: cell quality 60, AP quality 55, cell
	 * available: cellular is returned and the AP is dropped.
	 */
	private ConnPickerItemItf ConnPickerResult(TConnPickerItemType aType, AccessPoint aAp)
	{
		if (aAp != null)
		{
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
			// A cellular item carries the current cell data; other items carry the AP, which is
			// null for the exhausted item.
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
		// Only during ASSOCIATING or OBTAINING_IP is the pick compared with the AP at
		// mConnectedBssid; if no BSSID is connected yet, SameNetwork(null, ap) is false and the
		// pick stays normal.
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
		
		// Uses the exact encryption mode, unlike BeaconsBelongToSameAccessPoint, which compares
		// encryption groups.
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
	 * Wi-Fi wins when cellular is not allowed or has no packet data; otherwise a tie goes to
	 * cellular. Example: cell 60 and Wi-Fi 60 returns false.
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

	private AccessPoint GetNextWifi()
	{
		// Takes the first connection candidate in sorted order; returns null when no spot
		// qualifies.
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
		// Cellular is usable this round only if the sorter allows it, it is not marked bad and
		// packet data is available.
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
		// Example: marked bad at T for 900,000 ms, so a check at T+600,000 ms returns true and one
		// at T+900,000 ms returns false.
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
	 * Throws for a null ApRes, missing scan info, an unconvertible BSSID or an unknown AP;
	 * HandleTopologyResponse logs and skips such entries. A check-category value of 1 marks the AP
	 * as SPOC by server before the topology data is applied.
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
	 * The behavior manager gets the verification event with aIsOff as passed (the caller passes
	 * hasInternet); then the detector's notifier, if any, gets the AP's stored last result and the
	 * test counter.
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
		long time = LocalTime();
		TWeFiOpnBypassStatus bypassStatus = aAp.GetWeFiOpnBypassStatus();
		boolean isCaptive = aAp.IsCaptive();
		CnrEventInternetVerificationResult result = new CnrEventInternetVerificationResult(time, aAp.GetCnr(), aAp.GetBssid(), aAp.GetSsid(), aIsOff, isCaptive, aDetectionTime, bypassStatus, aAp.GetLastServiceDetectorResult());
		mBehaviorMgr.Notify(result);
	}
	
	/**
	 * Writes only the fields flagged as changed and then tells the AP the flags were consumed; a
	 * null AP is ignored. It does not write to storage; SyncLocalCache does.
	 */
	private void UpdateCache(AccessPoint aAp)
	{
		if (aAp == null)
		{
			return;
		}
		
		int flags = aAp.GetLocalCacheUpdateFlags();

		mLocalCache.UpdateAp(aAp, flags);	
		
		aAp.OnLocalCacheUpdated();
	}


    private void UpdateLastScanTime() {
        mLastScanTimestamp = LocalTime();
    }

    /**
     * Per-BSSID fields; the RSSI is stamped with mLastScanTimestamp, so normal scans must call
     * UpdateLastScanTime before merging.
     */
    private void SetApSpecificData(BeaconItf beacon, AccessPoint ap) {
        ap.SetRssi_dBm(beacon.GetRssi_dBm(), mLastScanTimestamp, true);
        ap.SetWiFiFrequency(beacon.GetWiFiFrequency());
        ap.SetWiFiVenueName(beacon.GetWiFiVenueName());
        ap.SetWiFiOperatorFriendlyName(beacon.GetWiFiOperatorFriendlyName());
    }

    /**
     * Reuses the AP only when BSSID, SSID, encryption group and type all match, refreshing its age
     * and profile status; otherwise the beacon is merged as if scanned, which reattaches shared
     * data to the existing BSSID or creates it. Group calculation is marked stale in both cases.
     */
    private AccessPoint GetOrCreateAccessPoint(BeaconItf beacon) {
        AccessPoint ap = null;
        Bssid bssid = beacon.GetBssid();

        ap = mAccessPoints.get(bssid);

        if (ap != null) {
            if (BeaconsBelongToSameAccessPoint(beacon, ap)) {
                ap.ResetAge(); // give it a new life
                ap.SetProfileStatus(BeaconProfileStatus(beacon));
                ap.SetWiFiFrequency(beacon.GetWiFiFrequency());
                ap.SetWiFiVenueName(beacon.GetWiFiVenueName());
                ap.SetWiFiOperatorFriendlyName(beacon.GetWiFiOperatorFriendlyName());
            } else { // spot found but not equal to provided beacon
                ap = null;
            }
        }

        if (ap == null) { // either spot not found, or it's not equal to provided beacon
            ap = CreateSpotWhichWasNotInScan(beacon);
        }

        ap.SetGroupCalculated(false);

        return ap;
    }

    /**
     * This method returns if internal key fields in beacon have same key
     * (BSSID, SSID, security group, beacon type)
     */
    static private boolean BeaconsBelongToSameAccessPoint(BeaconItf beaconA, BeaconItf beaconB) {
        // Example: the same BSSID and SSID reported under two encryption modes of one group still
        // match; a different SSID on the same BSSID does not.
        if (!beaconA.GetBssid().equals(beaconB.GetBssid())) {
            return false;
        }

        if (!beaconA.GetSsid().equals(beaconB.GetSsid())) {
            return false;
        }
        // The encryption differences inside the same group do not matter
        if (WfCoreType.EncModeGroup(beaconA.GetEncMode()) != WfCoreType.EncModeGroup(beaconB.GetEncMode())) {
            return false;
        }

        if (beaconA.GetType() != beaconB.GetType()) {
            return false;
        }
        return true;
    }

    // Creates access point which was not seen in the scan.
    // The beacon is merged as a scan result, and then the created access point is
    // re-fetched from the hash table.
    private AccessPoint CreateSpotWhichWasNotInScan(BeaconItf beacon) {
        // MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN skips aging and the per-AP post-merge pass but still
        // recalculates quality; ReselectionRecommandation returns null for this reason.
        ArrayList<BeaconItf> list = new ArrayList<>(1);

        list.add(beacon);
        //MergeScanResults() will add provided beacon into the hash table

        MergeScanResults(list, TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, TScanTrigger.STR_GENERAL);

        Bssid bssId = beacon.GetBssid();
        AccessPoint ap = mAccessPoints.get(bssId);

        return ap;
    }


/** ------------------------------------------------------------------------------------------------- **/
/** --------------------------------- Merge Results into Hash Table ---------------------------------- **/
/** ----------------------------------------------------------------------------------------------- **/

    private ConnPickerItemItf MergeScanResults(ArrayList<BeaconItf> beaconList,
                                                                      TMergeReason mergeReason, TScanTrigger trigger) {
        // Three phases: PreMerge ages every AP (normal scans only), IncorporateScanResults adds or
        // merges beacons, and PostMerge recalculates quality and may suggest a connection.
        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN) {
            UpdateLastScanTime();
            PreMerge();
        }

        IncorporateScanResults(beaconList, mergeReason);
        ConnPickerItemItf iter = PostMerge(mergeReason, trigger);
        SetConnected(mConnectedBssid);// to keep connected access point when it left scan results

        return iter;
    }

    /**
     * A null list counts as empty. Preference changes are batched, so one NotifyChange and one
     * preferencer sync follow the whole merge rather than each beacon.
     */
    private void IncorporateScanResults(ArrayList<BeaconItf> beaconList, TMergeReason mergeReason) {
        boolean isCellAvailable = mCellMgr.IsPacketDataAvailable();
        boolean preferenceChanged= false;

        if (mergeReason == TMergeReason.MGR_NORMAL_SCAN) {
            mSpotWithExternalProfileSeen = false;
        }
        int beaconCount = (beaconList != null) ? beaconList.size() : 0;

        for (int i = 0; i < beaconCount; ++i) {
            BeaconItf contextBeacon = beaconList.get(i);

            if (IncorporateOneBeacon(contextBeacon, isCellAvailable)) {
                preferenceChanged = true;
            }
        }
        if (preferenceChanged) {
            NotifyChange("User preference changed");
            mPreferencer.Sync();
        }
    }

    /**
     * Beacons are normalized by SafeBeacon; beacons of unknown type are dropped with an error. New
     * BSSIDs go through NewAccessPoint; known ones refresh user preference first and are then
     * merged.
     */
    private boolean IncorporateOneBeacon(BeaconItf beacon, boolean isCellAvailable) {
        boolean preferenceChanged = false;

        beacon = SafeBeacon(beacon);
        if (beacon == null) {
            return false;
        }

        Bssid bssid = beacon.GetBssid();

        if (bssid == null) {
            WfLog.Err("ApMgr", Beacon.BeaconMsg("Null BSSID is ignored", beacon));
            return false;
        }

        if (TBeaconType.WF_BEACON_UNKNOWN == beacon.GetType()) {
            WfLog.Err("ApMgr", Beacon.BeaconMsg("Unknown beacon type", beacon));
            return false;
        }

        AccessPoint ap = mAccessPoints.get(bssid);
        if (ap == null) { // need to create

            WfLog.Debug("ApMgr", BeaconLog(beacon, "New spot: "));
            ap = NewAccessPoint(beacon);
        }
        else {
            WfLog.Noise("ApMgr", BeaconLog(beacon, "Merging:  "));
            preferenceChanged = mPreferencer.RefreshUserPreferenceByAp(ap);
            MergeOneBeacon(beacon, ap);
        }

        ap.SetSeenOnLastScan(true);
        TProfileStatus profileStatus = ap.GetProfileStatus();
        if (profileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI  || profileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT) {
            mSpotWithExternalProfileSeen = true;
        }

        return preferenceChanged;
    }

    /**
     * Returns null for a null beacon or null BSSID. A null SSID is replaced by building a new
     * Beacon that copies every other field, including 3rd-party info, so the caller's object is
     * not modified.
     */
    private BeaconItf SafeBeacon(BeaconItf beacon) {

        if (beacon == null) {
            WfLog.Err("ApMgr", "Got a NULL beacon. Ignoring.");
            return null;
        }

        if (beacon.GetBssid() == null) {
            WfLog.Err("ApMgr", "Got beacon with NULL BSSID. Ignoring.");
            return null;
        }
        if (beacon.GetSsid() == null) { // replace the null SSID
            BeaconItf old = beacon;

            Beacon created = Beacon.Create(old.GetType(), old.GetBssid(), mInsteadOfNullSsid, old.GetEncMode(), old.GetRssi_dBm(), old.HasProfile(),
                    old.GetWiFiFrequency(), old.GetWiFiVenueName(), old.GetWiFiOperatorFriendlyName());
            created.Set3rdPartyInfo(old.Get3rdPartyInfo());
            beacon = created;
        }

        return beacon;
    }

    /**
     * A fresh RSSI resets the age, and an AP whose age was above 1 counts as reappearing. Changed
     * SSID, type or encryption reattaches shared data and restores persistent data, creating a
     * shared opaque only when new shared data was made; otherwise only a profile status change
     * triggers restoring the user preference.
     */
    private void MergeOneBeacon(BeaconItf beacon, AccessPoint ap) {
        if (IsFreshRssi(ap)) {
            if (ap.GetAge() > 1) {
                ap.OnAccessPointAppearace();
            }
            ap.ResetAge();
        }
        
        SetApSpecificData(beacon, ap);
        Wf3rdPartyInfoItf info = beacon.Get3rdPartyInfo();

        if (IsSharedDataModified(beacon, ap)) {
            boolean ssidChanged = SetSharedData(ap, beacon);

            /** Do not set profileStatus already done in SetSharedData **/
            RestoreApPersistentData(ap, info);

            if (ssidChanged) {
                CreateSharedOpaque(beacon, ap);
            }
        }
        else {
            if (DoSetProfileStatus(ap, BeaconProfileStatus(beacon))) {
                RestoreUserPreference(ap, info);
            }
        }
    }

    // The RSSI counts as fresh unless it stayed the same for too many repeats and for too long
    private boolean IsFreshRssi(AccessPoint ap) {
        // Example: max repeats 3 and max 10,000 ms. An AP repeated 2 times is fresh; repeated 5
        // times but changed 8,000 ms before this scan it is fresh; repeated 5 times and changed
        // 12,000 ms before it is stale.
        boolean checkRepeats = mMaxSameRssiRepeats > 0;
        boolean checkTime = mMaxSameRssiMilli > 0L;

        if (!checkRepeats && !checkTime) {
            return true;
        }
        if (checkRepeats && ap.GetSameRssiRepeats() <= mMaxSameRssiRepeats) {
            return true;
        }
        return checkTime && (mLastScanTimestamp - ap.GetLastRssiChangeTime() <= mMaxSameRssiMilli);
    }

    private static String BeaconLog(BeaconItf beacon, String prefix) {
        return prefix + " " + BeaconString(beacon);
    }

    private static String BeaconString(BeaconItf beacon) {
        if (beacon == null) {
            return "<null>";
        }
        Bssid bssid = beacon.GetBssid();
        Ssid ssid = beacon.GetSsid();
        return "bssid=" + bssid.toString() + ",ssid=" + ssid.toString();
    }

    private void SortSpots() {
        // The list is replaced only when dirty, so repeated calls between changes are cheap.
        synchronized (mLocker) {
            if (!mNeedsSorting) {
                return;
            }
            mApList = mSorter.Order();
            mNeedsSorting = false;
        }
    }

    private void RecalculateQuality() {
        // The shadower works over the full table, including aged and ad-hoc spots.
        mShadower.RecalculateQuality(mAccessPoints);
    }

/** ------------------------------------------------------------------------------------------------- **/
/** ------------------------------- New Access Point Handling ---------------------------------------**/
/** ----------------------------------------------------------------------------------------------- **/

    /*
    This is called only when the Spot is new.
    */
    private AccessPoint NewAccessPoint(BeaconItf beacon) {
        // Order: per-BSSID data, shared data (possibly reused from another BSSID of the same
        // network), appearance, persistent data, opaques, and then insertion into the table. The
        // controller is told about a fresh candidate only after insertion.
        AccessPoint ap = AccessPoint.Create(beacon.GetBssid());

        SetApSpecificData(beacon, ap);

        boolean shared = SetSharedData(ap, beacon);
        ap.OnAccessPointAppearace();

        RestoreApPersistentData(ap,  beacon.Get3rdPartyInfo());
        CreateOpaques(beacon, ap, shared);

        InsertApIntoHash(ap);

        if (ap.IsConnectionCandidate()) {
            WfWiFiControllerApObserverItf wiFiController = mWiFiController;
            if (wiFiController != null) {
                wiFiController.OnFreshWifiCandidate();
            }
        }

        return ap;
    }

    private void RestoreApPersistentData(AccessPoint ap, Wf3rdPartyInfoItf info) {
        // Order: user preference, white list, premium flag, cached details; the quality
        // recalculation inside the cache step therefore sees the white list and premium flags
        // already set.
        RestoreUserPreference(ap, info);
        SetWhiteList(ap);
        SetPremium(ap);
        RestoreDetailsFromCache(ap);
    }

    private void InsertApIntoHash(AccessPoint ap) {
        Bssid bssid = ap.GetBssid();
        mAccessPoints.put(bssid, ap);
    }

    /**
     * ---- Cache Restoration Code---
     * given an AP this method will try to find data stored on this AP in the cache objects.
     */
    private void RestoreDetailsFromCache(AccessPoint ap) {
        // Historic quality is reset first so the caches rebuild it; the local cache is read after
        // the community cache, so its data is applied last. Quality is recalculated only for
        // visible APs. CommCache_OnChange calls this for every AP.
        ap.ResetHistoricQuality();

        boolean anyFound = false;

        anyFound |= RestoreFromCommunityCache(ap); // See if present in community cache
        anyFound |= RestoreFromLocalCache(ap); // see if present in local cache

        if (anyFound) {
            WfLog.Debug("ApMgr", "Found in cache: " + ApMsg(ap, ap.CacheStringForDebug()));
        }
        if (ap.IsVisible()){
            ap.RecalculateQuality(mCellMgr.GetCellData());
        }

        mLocalSsidCache.RestoreData(ap);
    }

    private boolean RestoreFromCommunityCache(AccessPoint ap) {
        boolean foundInCommunityCache = false;
        CommunityCacheMgr communityCache = mCommunityCache;

        // mCommunityCache is null when the community cache was disabled, and then nothing is
        // restored from it.
        if (communityCache != null) {
            foundInCommunityCache = communityCache.RestoreDetails(ap);
            if (foundInCommunityCache) {
                WfLog.Debug("ApMgr", ApMsg(ap, "Found comm cache info"));
            }
        }

        return foundInCommunityCache;
    }

    private boolean RestoreFromLocalCache(AccessPoint ap) {
        boolean foundInLocalCache =  mLocalCache.RestoreDetails(ap);
        if (foundInLocalCache) {
            ap.AddCacheType(TCacheType.CTP_LOCAL);
            WfLog.Debug("ApMgr", ApMsg(ap, "Found local cache info"));
        }
        return foundInLocalCache;
    }
    //----------------------------------------------

    /**
     * -----------------------------
     * Manages bssid-specific and shared opaques -----------------------------
     */

    private void CreateOpaques(BeaconItf beacon, AccessPoint ap, boolean shared) {
        // The shared opaque is created only when the shared data is new, so one per network; the
        // per-BSSID opaque is created for every new AP. Nothing is created without an observer.
        if (shared) {
            CreateSharedOpaque(beacon, ap);
        }

        CreateBssidSpecificOpaque(beacon, ap);
    }

    private void CreateBssidSpecificOpaque(BeaconItf beacon, AccessPoint ap) {
        if (mObserver == null) {
            return;
        }

        Bssid bssid = ap.GetBssid();
        WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();

        ap.SetBssidSpecificOpaque(mObserver.ApMgr_CreateBssidSpecificOpaque(bssid, platformSpecificData));
    }

    private void CreateSharedOpaque(BeaconItf beacon, AccessPoint ap) {
        if (mObserver == null) {
            return;
        }

        AccessPointShared apShared = ap.GetSharedData();
        WfUnknownItf platformSpecificData = beacon.GetPlatformSpecificData();

        apShared.mPlatformSpecificOpaque =
                mObserver.ApMgr_CreateSharedOpaque(apShared.mType, apShared.mSsid, apShared.mEncMode, platformSpecificData);
    }

    /**
     * -----------------------------
     * Manages user preferences -----------------------------
     */

    private void RestoreUserPreference(AccessPoint ap, Wf3rdPartyInfoItf info) {
        // Affinity from 3rd-party info wins unless it is APA_NONE, then the stored spot
        // preference's affinity is used; with no stored preference the AP gets UPRF_NONE.
        WfSpotPreferenceItf spotPref = mPreferencer.GetSpotPreference(ap);
        TUserPreference preference = TUserPreference.UPRF_NONE;
        TAffinity affinity = TAffinity.APA_NONE;

        if (info != null) {
            affinity = info.GetAffinity();
        }
        if (spotPref != null) {
            preference = spotPref.GetUserPreference();

            if (affinity == TAffinity.APA_NONE) {
                affinity = spotPref.GetAffinity();
            }
        }
        // An AP that has a profile is not kept blocked
        if (ap.HasProfile() && (preference == TUserPreference.UPRF_BLACKLIST)) {
            WfLog.Debug("ApMgr", ApMsg(ap, "Removing block because profile was found"));
            preference = TUserPreference.UPRF_NONE;
            mPreferencer.SetUserPreferenceByAp(ap, preference); // Fix the storage accordingly
        }

        ap.SetUserPreference(preference);
        ap.SetAffinity(affinity);
        ap.Set3rdPartyInfo(info);
    }
    
    /** ------------------------------------------------------------------------------------------------- **/
    /** ------------------------------- 3rd Party's White List & Premium Handling ---------------------- **/
    /** ----------------------------------------------------------------------------------------------- **/

    private void SetWhiteList(AccessPoint ap) {
        Ssid ssid = ap.GetSsid();
        // Matching is by SSID only, so every BSSID of the network gets the same flag.
        ap.SetInWhiteList(mWhiteListMgr.IsIncluded(ssid));
    }

    private void SetPremium(AccessPoint ap) {
        Ssid ssid = ap.GetSsid();

        // An AP is premium when the premium resolver knows a provider for its SSID.
        ap.SetPremium(mPremiumResolver.GetProvider(ssid) != null);
    }

    /**
     * Attaches shared data to the AP: an existing entry with the same SSID, type and
     * encryption mode is reused, otherwise a new one is created. Also sets the AP's
     * profile status from the beacon.
     *
     * @param ap
     *            access point being updated from scan
     * @param beacon
     *            the beacon of the access point
     * @return true if new shared data was created (see if opaques are created)
     */
    private boolean SetSharedData(AccessPoint ap, BeaconItf beacon) {
        AccessPointShared shared = null;
        boolean anyChange = false;

        TBeaconType beaconType = beacon.GetType();
        Ssid ssid = beacon.GetSsid();
        TEncMode encMode = beacon.GetEncMode();

        shared = FindSharedData(ssid, beaconType, encMode); // try to find SSID
        if (shared == null) { // need to create
            shared = CreateSharedData(beacon);
            anyChange = true;
        }
        ap.SetSharedData(shared);

        if (anyChange) {
            //An SSID can be set as "forbidden".
            SetForbiddenSsid(ap);
        } else { // found existing shared entry
            // A reused entry takes the beacon's exact encryption mode, since FindByShared matched
            // only the group; the AP is flagged as one of several BSSIDs of the network.
            shared.mEncMode = encMode;
            ap.SetIsMultipleSsid();
        }

        // Profile status is an AP property, not shared
        DoSetProfileStatus(ap, BeaconProfileStatus(beacon));

        return anyChange;
    }

    private TProfileStatus BeaconProfileStatus(BeaconItf beacon) {
        // No profile on the beacon gives PFS_NO_PROFILE; otherwise the profile manager decides
        // between created by this app and not.
        TProfileStatus status = TProfileStatus.PFS_NO_PROFILE;
        if (beacon.HasProfile()) {
            if (mProfileMgr.HasWeFiProfile(beacon)) {
                status = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
            } else {
                status = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
            }
        }

        return status;
    }

    private static void SetForbiddenSsid(AccessPoint ap) {
        ap.SetIsForbiddenSsid(IsForbiddenSsid(ap.GetSsid()));
    }

    // A null SSID and SSIDs starting with "hp-" (any case) are forbidden
    private static boolean IsForbiddenSsid(Ssid ssid) {
        String PREFIX = "hp-";
        boolean isForbidden = false;
        if (ssid == null) {
            isForbidden = true;
        }
        else {
            String ssidString = ssid.toString();
            // Example: "HP-Printer" and "hp-x" are forbidden; "hp" is too short and "xhp-" does
            // not start with the prefix.
            if ((ssidString.length() >= PREFIX.length()) && (ssidString.substring(0, PREFIX.length()).equalsIgnoreCase(PREFIX))) {
                isForbidden = true;
            }
        }
        return isForbidden;
    }

    private boolean DoSetProfileStatus(AccessPoint ap,
                                            TProfileStatus status) {
        boolean changed = false;
        // Returns whether the status changed; MergeOneBeacon uses that to decide whether to
        // restore the user preference.
        if (ap.GetProfileStatus() != status) {
            changed = true;
            ap.SetProfileStatus(status);
        }
        return changed;
    }

    private boolean SetDegradedService(AccessPoint ap, boolean degradation) {
        boolean changed = false;

        // The measurement is written only on a change, and the return value drives NotifyChange in
        // the caller.
        if (ap.DegradedService() != degradation) {
            changed = true;
        }
        if (changed) {
            ap.SetDegradationMeasurement(degradation);
        }
        return changed;
    }

    /**
     * Matches APs by exact encryption mode and SSID, skipping ones already at the preference. The
     * preferencer is told whether or not any AP changed, with callService passed through; a null
     * SSID files a crash report and changes nothing.
     */
    private void DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference preference,
                                          boolean callService) {
        boolean anyChange = false;
        if (ssid == null) {
            CrossDevException ex = new CrossDevException("Set user preference with Null SSID");
            WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Set user preference with Null SSID", ex, "");
            return;
        }

        synchronized (mLocker) {
            WfHashMapIterator<Bssid, AccessPoint> iterator = GetApIterator();
            for (; iterator.hasNext();) {
                AccessPoint ap = iterator.next().getValue();
                Ssid apSsid = ap.GetSsid();

                if (ap.GetEncMode() != encMode) {
                    continue;
                }
                if (!apSsid.equals(ssid)) {
                    continue;
                }
                if (ap.GetUserPreference() == preference) {
                    continue;
                }

                ap.SetUserPreference(preference);
                anyChange = true;
            }

            mPreferencer.SetUserPreference(ssid, encMode, preference, callService);
        }

        if (anyChange) {
            NotifyChange("User preference changed");
        }
    }

    private boolean DoSetAffinity(AccessPoint ap, TAffinity affinity) {
        // The affinity is written even when unchanged, but only a change is logged, stored in the
        // preferencer and reported.
        TAffinity old = ap.GetAffinity();
        boolean change = (old != affinity);
        ap.SetAffinity(affinity);
        if (change) {
            WfLog.Debug("ApMgr", "Change affinity: " + old + "-->" + affinity + ": " + GetApString(ap));
            
            mPreferencer.SetAffinity(ap, affinity);
        }

        return change;
    }
    
    /** --------------------------------------------------------------------------------------------- **/
    /** ------------------------------------------ Shared Data -------------------------------------- **/
    /** --------------------------------------------------------------------------------------------- **/

    private AccessPointShared CreateSharedData(BeaconItf beacon) {
        // Only SSID, encryption mode and type are filled; opaques are added later by
        // CreateSharedOpaque.
        AccessPointShared shared = AccessPointShared.Create();
        shared.mSsid = beacon.GetSsid();
        shared.mEncMode = beacon.GetEncMode();
        shared.mType = beacon.GetType();

        return shared;
    }

    /**
     * Check if shared data (SSID, beacon type and encryption mode) is modified.
     *
     * @param beacon
     * @param ap
     * @return
     */
    private boolean IsSharedDataModified(BeaconItf beacon, AccessPoint ap) {

        Ssid ssid = beacon.GetSsid();
        TBeaconType beaconType = beacon.GetType();
        TEncMode encMode = beacon.GetEncMode();
        AccessPointShared shared = ap.GetSharedData();

        // Uses the exact encryption mode, so a switch within the same group also counts as
        // modified and reattaches shared data.
        boolean isEqual = shared.mSsid.equals(ssid)
                && shared.mType == beaconType
                && shared.mEncMode == encMode;

        if (isEqual) {
            return false;
        }

        Bssid bssid = beacon.GetBssid();
        WfLog.Warn("ApMgr", "Shared data for AP " + bssid.toString() + " is modified from " + SharedDataLog(ap) + " to " + SharedDataLog(beacon));

        return true;
    }

    private static String SharedDataLog(BeaconItf beacon) {
        if (beacon == null) {
            return "NULL";
        }
        return "(" + beacon.GetSsid().toString() + "," + WfTypeStr.TEncMode_(beacon.GetEncMode()) + "," + WfTypeStr.TBeaconType_(beacon.GetType())
                + ")";
    }

    private static String SharedDataLog(AccessPoint ap) {
        // The cast selects the BeaconItf overload instead of calling this method again.
        return SharedDataLog((BeaconItf) ap);
    }

    private AccessPointShared FindSharedData(Ssid ssid, TBeaconType beaconType, TEncMode encMode) {
        AccessPointShared shared = null;

        // Ignores visibility, so aged APs can still donate their shared entry.
        AccessPoint ap = FindByShared(ssid, beaconType, encMode, false);
        if (ap != null) {
            shared = ap.GetSharedData();
        }

        return shared;
    }


	/**
	 * Linear scan over the whole table returning the first AP whose shared SSID and type match and
	 * whose encryption group equals that of anEnc; with aConnectedRequired set it also requires
	 * IsVisible(). Map iteration order decides which BSSID is returned when several match, and a
	 * null SSID returns null.
	 */
	private AccessPoint FindByShared(Ssid anSsid, TBeaconType anType, TEncMode anEnc, boolean aConnectedRequired)
	{
		AccessPoint pAt = null;
		AccessPointShared pAps = null;
		Ssid pSsid = null;
		int currGroup, dstGroup;

		if (null == anSsid)
			return null;

		for (WfHashMapIterator<Bssid, AccessPoint> iAt = GetApIterator(); iAt.hasNext();)
		{
			pAt = iAt.next().getValue();
			pAps = pAt.GetSharedData();
			pSsid = pAps.mSsid;
			currGroup = pAps.GetEncModeGroup();
			dstGroup = WfCoreType.EncModeGroup(anEnc);
			if (pSsid.equals(anSsid) && pAps.mType == anType && currGroup == dstGroup)
			{
				if (!aConnectedRequired || pAt.IsVisible())
					return pAt;
			}
		}
		return null;
	}

	private void PreMerge()
	{
		// Runs before beacons are incorporated, so every AP starts the scan unseen and one age
		// older; beacons in this scan then reset both.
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
		// Availability is rebuilt from scratch on each merge except the connected-spot case, which
		// only recalculates quality before asking for a reselection suggestion.
		ConnPickerItemItf pConnPickerItem = null;
		
		RecalculateQuality();
		if (aReason != TMergeReason.MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN)
		{
			boolean bPacketDataExists = mCellMgr.IsPacketDataAvailable();
			WfHashMapIterator<Bssid, AccessPoint> iAt = GetApIterator();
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
		// Example flow: a first qualifying scan suggests AP B; ShouldAcceptSuggestion delays it
		// and arms a 5 s timer; timer_OnTime scans again; after enough repeats and 12 s the
		// suggestion is returned. If conditions stop allowing reselection while delayed, in
		// automatic mode with the screen on, a retry scan is scheduled in 15 s.
		ConnPickerItemItf pSuggested = null;
		if (!ReasonAllowsReselection(aReason) || mKeepCurrentConnection) 
			return null;

		boolean bDelayedPreviously = mDelayedReselection;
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
			ResetDelayedReselectionParams("Re-selection no longer allowed");
			WfLog.Debug("ApMgr", "Reselection: While in delayed re-selection, conditions no longer allow re-selection. " +
					"Scheduling scan in " + nTime + " seconds");
			mDelayedReselection = true;
			StartScanTimer(nTime * 1000L);
		}
		// Whenever no delay is pending after this pass, the run's counters are reset so the next
		// suggestion starts a fresh run.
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
		// Logs only when something was set, so repeated resets stay quiet.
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
		// Reconnect picks are always accepted and exhausted picks never are. For others the raw
		// quality is compared with the current connection: on Wi-Fi, no IP or measured lack of
		// Internet forces acceptance; off Wi-Fi with nothing connected accepts; on cellular not
		// chosen by this engine, Wi-Fi and cellular picks are accepted.
		int newRawQuality = 0;	
		TConnPickerItemType suggestedPickType = aSuggested.GetType();
		
		// Get the raw quality of the suggested access point
		switch(suggestedPickType)
		{
			case ITT_RECONNECT_AP:
				return true;
				
			case ITT_CELLULAR:
				newRawQuality = mCellMgr.GetCellQuality();
				break;
				
			case ITT_NORMAL_AP:
				AccessPoint pAt = aSuggested.GetAccessPoint();
				newRawQuality = pAt.GetWiFiQuality();
				break;
				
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
		
			// A weak signal only records the reason; it does not by itself force acceptance.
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
		// Example with gap 10: connected 50, suggested 65 gives 15, which qualifies. Negative
		// quality counts as degraded, and a degraded Wi-Fi with a non-degraded suggestion is
		// accepted at once. On a Wi-Fi candidate, with mCountBetterWifiScans 3, scans at T, T+5 s
		// and T+10 s are delayed, and a fourth at T+15 s passes both 3 repeats and 12,000 ms and
		// is accepted.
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
				pastTime = nNow - mSuspectedReselectionTime;
				++mNumReselections;
				if (mNumReselections < WfApQuality.mCountBetterWifiScans 
					|| pastTime < MIN_RESELECTION_MILLIS)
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
					StartScanTimer(REAFFIRM_RESELECTION_MILLI);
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
		// N/R is printed while no delayed-reselection run has started.
		if (mSuspectedReselectionTime == 0)
		{
			return "N/R";
		}	
		return "" + (aNow - mSuspectedReselectionTime) + "/" + MIN_RESELECTION_MILLIS;
	}
	
	
	/**
	 * Relevant only if current connection is Wi-Fi 
	 * @param aCur
	 * @return Whether need to switch out of current connection to a suggested one
	 */
	private boolean MustPreferSuggestionOverConnectedWifi(AccessPoint aCur)
	{
		// No IP forces a switch; otherwise a spot whose access was measured locally and whose
		// Internet verification was interrupted forces one too.
		if (!mHasWiFiIpConnection)
		{
			WfLog.Debug("ApMgr", "Reselection: Current spot failed to get IP");
			return true;
		}	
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
		// Each call creates a new timer with a null context; timer_OnTime is the callback.
		// Creation failures are reported as exception crash reports and no timer runs.
		TimeFactoryItf pFact = TimeGlobals.GetFactory();		
		try
		{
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
		// Only logs; no state changes when options are exhausted.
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
		// Allows reselection only if all hold: a reselection-capable reason, no stay-connected, no
		// VoIP start within 2 hours, screen and Wi-Fi settled, automatic mode, more than 15 s
		// since init, the phase timeout expired, no expected disconnection, traffic not heavy on
		// an Internet-carrying connection, no active service detection, no OPA delay, 1 s since
		// disconnection, and the captive browser activity not current.
		long nNow = LocalTime();
		// Whether elapsed time since current association/DHCP phase start makes re-selection recommendable
		long nTimeElapsed = nNow - mConnectionPhaseStart;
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
		boolean bInitWaitedEnough = nTimeElapsedFromInit > MIN_TIME_FOR_RESELECTION_SINCE_INIT;		
		// Matches by the current activity's name containing the captive browser activity name.
		boolean bCaptiveBrowserActivity = ((SingleWeFiApp.getInstance().getCurrentActivity() != null) && SingleWeFiApp.getInstance().getCurrentActivity().contains("WeFiCaptiveBrowserActivity"));
		boolean bTrafficPreventsReselection = TrafficPreventsReselection(bConnectionToSimplePreserve, mConnectedBssid != null, 
												bCellDecidedToStayConnected, avgRx, rxThreshold);
		// Time out on both association and DHCP phases - so to occasonally switch to another spot
		if (bTimeout)
			OnWifiConnectingPhaseTimeout();
		boolean bVoipCall = VoipStateAllowsReselection(nNow);
		boolean bStayConnectedCall = StayConnectedAllowsReselection(nNow);
		boolean bScreenReselection = ScreenStateAllowsReselection(bTimeout);
		boolean bWifiReselection = WifiStateAllowsReselection();
		boolean bReslectionAllowed = ReasonAllowsReselection(aReason) && bStayConnectedCall && bVoipCall && bScreenReselection 
									&& bWifiReselection && (mConnMode == TConnMode.WCM_AUTOMATIC) && bInitWaitedEnough && bTimeout && !mExpectingWiFiDisconnection && !bTrafficPreventsReselection  
									&& !bServiceDetectorInProgress && !bHaveOpaReasonToDelay && bWifiDisconnectionDelay && !bCaptiveBrowserActivity;
		
										
		WfLog.Debug("ApMgr", "Reselection: " + "ConditionsAllowReselection returning " + bReslectionAllowed 
				+ ". init=" + mExpectingWiFiDisconnection + TimeLimitLog(nTimeElapsed)
				+ ",stayConnectedAllows=" + bStayConnectedCall + ",voipAllows=" + bVoipCall
				+ ",screenAllows=" + bScreenReselection + ",screenAllows=" + bScreenReselection
				+ ",wifiAllows=" + bWifiReselection + ",connMode=" + mConnMode 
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
		// Example: disconnected at 10,000 ms, checked at 10,800 returns false and at 11,000
		// returns true.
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
	// On Wi-Fi, a last result of NOT_TESTED or INTERNET counts as carrying Internet; any other
	// result returns false at once, so traffic never protects a spot without Internet. On cellular
	// only a decided-to-stay connection counts. Then Rx at or above the threshold blocks
	// reselection.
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
		if (pCur != null)
		{
			TServiceDetectorResult lastResult = pCur.GetLastServiceDetectorResult();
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
		// Only the start time is kept; an end writes 0 and other events are logged and ignored.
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
		
		// Example: call started at T, at T+3,600,000 ms reselection is blocked; after T+7,200,000
		// ms it is allowed. After VCE_END the start is 0, so the difference is the current local
		// time itself.
		nTimeDiffSinceLastVoipCall = aNow - mVoipCallStartTime;
		if (nTimeDiffSinceLastVoipCall > PREVENT_RSLCT_SINCE_VOIP_START_MS)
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
		// No time limit applies here, unlike VoIP; only SCE_END lifts the block.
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
		// Within 6,000 ms after the last screen switch with the screen on, reselection is blocked
		// and remembered for the polling thread, unless an association or DHCP phase has timed
		// out. Example: switch at T, check at T+4,000 while associating with an expired timeout is
		// allowed; without the timeout it is blocked. Screen off allows.
		WfSystemStateMgrItf pAgent = CoreFactory.GetSystemStateMgr();
		if (pAgent.GetScreenState() == TScreenState.SST_SCREEN_ON)
		{
			long lastSwitchOff = pAgent.GetLastScreenSwitchLocalTime();
			long bSince = LocalTime() - lastSwitchOff;
			// Shortly after the screen was switched on, re-selection is not allowed
			if (bSince < SUSPEND_RESELCTION_AFTER_SCREEN_ON)
			{
				mNeedReselectionAfterScreenOn = true;
				// Still allowed when the connecting phase timed out
				switch (mWifiConnectPhase)
				{
				case WCP_ASSOCIATING:
				case WCP_OBTAINING_IP:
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
		// Wi-Fi off allows reselection; otherwise 10,000 ms must pass since the last Wi-Fi switch.
		WfSystemStateMgrItf pAgent = CoreFactory.GetSystemStateMgr();
		TWiFiCardState wifiState = pAgent.GetWiFiCardState();
		if (wifiState == TWiFiCardState.WCD_SWITCHED_OFF)
		{
			return true;
		}
		long bWifiOnAgo = pAgent.GetLastWifiSwitchLocalTime();
		long bSince = LocalTime() - bWifiOnAgo;
		return bSince >= SUSPEND_RESELCTION_AFTER_WIFI_ON;
	}
	/**
	 * When a timeout comes after a specific phase, react to artificially fail the phase automatically
	 */
	private void OnWifiConnectingPhaseTimeout()
	{
		// Simulates a failed association or DHCP through the public entry points, with zero
		// traffic for DHCP; other phases are left alone. If no connected AP is found, SafeBeacon
		// rejects the DHCP call and nothing changes.
		switch (mWifiConnectPhase)
		{
		case WCP_ASSOCIATING:
			WfLog.Debug("ApMgr", "Association artificial timeout (by WeFi timer, not by OS event). Faking association failure to allow re-selection.");
			SetAssociateResult(mAssociatingBeacon, false);
			break;
		case WCP_OBTAINING_IP:
			WfLog.Debug("ApMgr", "DHCP artificial timeout (by WeFi timer, not by OS event). Faking DHCP failure to allow re-selection.");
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
		// N/R is printed while no phase timeout is armed.
		if (mConnectionPhaseStart == 0)
		{
			return ",time=" + "N/R";
		}	
		return TimeGlobals.TimeIntervalString(",time=", aElapsed) 
			+ TimeGlobals.TimeIntervalString("/", mConnectionPhaseTimeout);
	}

;
	private void PostMergeAccessPoint ( WfHashMapIterator<Bssid, AccessPoint> iter, boolean considerCellular, TScanTrigger trigger,
										boolean spocRelevant, TMergeReason reason )
	{
		// Removes the AP through the iterator when it should be forgotten; otherwise clears the
		// age-reset flag, assigns its preference group, on normal scans removes affinity from
		// spots without a profile and clears failures on a manual refresh, and adds it to
		// availability.
		AccessPoint ap = iter.next().getValue();
		if ( ShouldRemoveFromMemory ( ap ) )
		{
			WfLog.Debug ( "ApMgr", "Aged spot is removed: " + GetApString ( ap ) );
			iter.remove();
			return;
		}

		ap.SetAgeResetInCurrentScan ( false );
		mSorter.SetSpotPreferenceGroup ( ap );
		if ( reason == TMergeReason.MGR_NORMAL_SCAN )
		{
			if ( ap.GetAffinity() != TAffinity.APA_NONE && !ap.HasProfile() )
			{
				WfLog.Debug ( "ApMgr", "Spot affinity removed because it has no profile: " + GetApString ( ap ) );
				DoSetAffinity ( ap, TAffinity.APA_NONE );
			}
			if ( trigger == TScanTrigger.STR_USER_MANUAL_REFRESH )
				ap.ResetConnectionFailures();
		}
		SetAvailabilityByAccessPoint ( ap, spocRelevant, considerCellular );
	}

	private boolean ShouldRemoveFromMemory ( AccessPoint ap )
	{
		// Example: with 120 spots, an expired AP that recently lacked Internet is kept; with 300
		// or more spots in the table it is removed.
		if ( !ap.ShouldRemoveFromMemory() )
			return false;
		// spots that recently had no internet are kept unless the map holds too many spots
		return !ap.GotNoInternetRecently() || mAccessPoints.size() >= 300;
	}

	private void SetAvailabilityByAccessPoint ( AccessPoint ap, boolean spocRelevant, boolean considerCellular )
	{
		// Skipped entirely while connected with Internet. Approved-group APs without failures
		// count as APPROVED; otherwise an AP may add SPOC, one OPN state, and then CAPTIVE or
		// OPEN, so one AP can offer several kinds.
		if ( mConnectedAndHasInternet )
			return;
		if ( considerCellular && CellularCurrentlyBetterThanAp ( ap ) )
			return;
		if ( ap.IsAged() )
			return;
		if ( ap.IsAdHoc() )
			return;
		if ( ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST )
			return;

		boolean hasFailures = ap.NumConnectionFailures() > 0;
		if ( ap.GetPreferenceGroup() == TPreferenceGroup.PRG_APPROVED && !hasFailures )
		{
			SetAvailability ( TWiFiAvailability.WFA_APPROVED, ap );
		}
		else
		{
			if ( spocRelevant && ap.IsSpoc() && !hasFailures )
				SetAvailability ( TWiFiAvailability.WFA_SPOC, ap );
			DecideOpnAvailability ( ap );
			if ( ap.IsCaptive() )
				SetAvailability ( TWiFiAvailability.WFA_CAPTIVE, ap );
			else if ( !ap.IsEncrypted() && !hasFailures )
				SetAvailability ( TWiFiAvailability.WFA_OPEN, ap );
		}
	}

	private void SetAvailability ( TWiFiAvailability availability, AccessPoint ap )
	{
		// Customization-prohibited spots never contribute availability, whatever the kind.
		if ( mSorter.IsProhibitedByCustomization ( ap ) )
		{
			String ssid = ap.GetSsid().toString();
			WfLog.Debug ( "ApMgr", "Ignore Availability for ap: " + ssid + " Prohibited By Customization" );
			return;
		}
		mWiFiAvailablity.Set ( availability, ap );
	}

	private void DecideOpnAvailability ( AccessPoint ap )
	{
		// Non-OPN spots are skipped; accept-terms takes precedence over a WISPr rejection, and
		// otherwise the OPN spot counts as available.
		WfOpnWifiItf opnDetails = ap.GetOpnDetails();
		if ( opnDetails == null )
			return;
		if ( opnDetails.IsAcceptTermsRequired() )
		{
			SetAvailability ( TWiFiAvailability.WFA_OPN_ACCEPT_TERMS_REQUIRED, ap );
			return;
		}
		if ( ap.GetLastServiceDetectorResult() == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED )
		{
			SetAvailability ( TWiFiAvailability.WFA_OPN_WRONG_CREDENTIALS, ap );
			return;
		}
		SetAvailability ( TWiFiAvailability.WFA_OPN_AVAILABLE, ap );
	}

	private boolean IsSpocRelevant()
	{
		// SPOC is relevant only with a connected, decided cellular connection, the screen not off,
		// and the config flag on (default true).
		if ( !mCellMgr.IsCellConnected() || !mCellMgr.IsDecidedToStayConnected() )
			return false;
		if ( CoreFactory.GetSystemStateMgr().GetScreenState() == TScreenState.SST_SCREEN_OFF )
			return false;
		return mConfig.GetBoolean ( "/wefi/preferences/spoc", "enabled", true );
	}

	@Override public WfWiFiAvailabilityItf WiFiAvailability()
	{
		// Side effect: when SPOC is the most important kind, the time is written to config as
		// last_conn_offer; a write failure is only logged. Returns the live object.
		if ( mWiFiAvailablity.MostImportant() == TWiFiAvailability.WFA_SPOC )
		{
		 	try 
		 	{
		 		WfConfigItf cfg = mConfig;
				cfg.SetInt64 ( "/wefi/runtime", "last_conn_offer", LocalTime() );
			}
			catch (WfException e)
			{
				WfLog.Warn ( "ApMgr", "Failed to set value of last connection offer: " + e.toString () );
			}
		}
		return mWiFiAvailablity; 
	}
	
	/**
	 * Returns null when the community cache was disabled.
	 */
	public CommunityCacheItf GetCommunityCache() { return mCommunityCache; }
	public CommunityCacheMgr GetCommunityCacheImpl() 		{ return mCommunityCache; }
	public BehaviorCacheDataProviderItf GetBehaviorCacheDataProvider() { return mCommunityCache; }

////////////////////////////////////
//
// notifications
//
///////////////////////////////////

	private boolean CellularCurrentlyBetterThanAp ( AccessPoint ap )
	{		
		// A tie favors the AP, so equal qualities still let it contribute availability.
		return mCellMgr.GetCellQuality() > ap.GetWiFiQuality();
	}

	private void NotifyChangeNotNecessarilySort ( String aReason, ConnPickerItemItf changedAp )
	{
		if(mObserver!=null)
		{
			// Unlike NotifyChange, this does not mark the list dirty; nothing is sent without an
			// observer.
			WfLog.Debug("ApMgr", "NotifyChange: "+aReason );
			mObserver.ApMgr_OnChange(changedAp);
		}
	}

	private void NotifyChange ( String aReason, ConnPickerItemItf changedAp )
	{
		// Marks the sorted list dirty before notifying, so the next reader re-sorts.
		mNeedsSorting = true;
		NotifyChangeNotNecessarilySort ( aReason, changedAp );
	}

	private void NotifyChange ( String aReason ) { NotifyChange ( aReason, null ); }

	private void NotifyAppCategories()
	{
		int size = 0;
		// Reads the community cache without a null check; CommCache_OnChange, its caller, is only
		// registered when the cache exists.
		Map<String, String> appCategoryRecordsList = mCommunityCache.GetAppCategoryRecordsList();
		if ( appCategoryRecordsList != null )
		{
			size = appCategoryRecordsList.size();
			mBehaviorMgr.SetAppCategories(appCategoryRecordsList);
		}
		WfLog.Debug ( "ApMgr", "NotifyAppCategories, size=" + size );
	}

	/**
	 * the case where the connected spot is breaking the user's preference
	 */
	private void HandleBadConnectedSpot()
	{
		boolean shouldDisconnect;
		// Test-and-clear under the lock, so one request yields one observer call.
		synchronized(mLocker)
		{
			if (mShouldDisconnectFromSpot)
			{
				mShouldDisconnectFromSpot = false;
				shouldDisconnect = true;
			}
			else
			{
				shouldDisconnect = false;
			}
		}
		if (shouldDisconnect)
		{
			NotifyShouldDisconnectFromSpot();
		}
	}
	
	private void NotifyShouldDisconnectFromSpot()
	{
		if(mObserver!=null)
		{
			mObserver.ApMgr_ShouldDisconnectFromSpot();
		}		
	}

	private void SetConnected( Bssid connected )
	{
		// DoSetConnected runs only on a real change, so per-AP flags, UGM and quality are not
		// redone for the same BSSID.
		if(ConnectedSpotChanged(connected))
		{
			DoSetConnected(connected);
		}
	}

	private boolean ConnectedSpotChanged( Bssid connected )
	{
		// Null-safe comparison: null versus null is no change, null versus a BSSID is a change.
		boolean result;
		if(connected==null)
		{
			result = mConnectedBssid!=null;
		}
		else if(mConnectedBssid==null)
		{
			result = true;
		}
		else
		{
			result = !mConnectedBssid.equals(connected);
		}
		return result;
	}

	/**
	 * Updates mConnectedBssid and every AP's connected and associating flags, then for a connected
	 * AP seeds the RSSI change tracker, grants UGM and tells the behavior manager. Quality is
	 * recalculated and the delayed-reselection run reset on both connect and disconnect.
	 */
	private void DoSetConnected( Bssid connected )
	{
		mConnectedBssid = connected;
		AccessPoint conn = SetConnectedForEachSpot();
		if ( conn != null )
		{
			int rssi		 = conn.GetRssi_dBm();
			mRssiChange.SetRssiWhileConnected ( rssi );
			EnableUgm ( conn );
			mBehaviorMgr.NotifyConnected ( conn );
		}
		RecalculateQuality ();
		ResetDelayedReselectionParams ( "Wi-Fi connected/disconnected" );
	}

	private void EnableUgm ( AccessPoint aConn )
	{
		// The CNR is filled before UGM is allowed, so category changes later have a CNR to refer
		// to.
		SetApCnr ( aConn );
		aConn.SetUgmStatus ( TUgmStatus.UGMS_ALLOWED );
	}

	// if the AP has no CNR yet, derive one from its BSSID
	private void SetApCnr ( AccessPoint aConn )
	{
		if ( aConn == null )
			return;
		if ( aConn.GetCnr() != 0 )
			return;
		Bssid connBssid = aConn.GetBssid();
		if ( connBssid == null )
			return;
		// Example: an AP with CNR 0 receives the numeric value of its BSSID; any non-zero CNR is
		// left unchanged.
		aConn.SetCnr ( connBssid.toLong() );
	}

	private	AccessPoint SetConnectedForEachSpot()
	{
		// Clearing first also drops a pending ACS_DISCONNECT request; the flag is set again only
		// if the new connected AP is blacklisted and an observer exists.
		mShouldDisconnectFromSpot = false;
		AccessPoint connectedAccessPoint = null;

		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		while ( iter.hasNext() )
		{	
			AccessPoint	ap = iter.next().getValue();
		
			boolean isConnected;
			Bssid connected = mConnectedBssid;
			if(connected!=null)
				isConnected = ap.GetBssid().equals(connected);
			else
				isConnected = false;
						
			boolean isAssociatingBssid;
			BeaconItf associating = mAssociatingBeacon;
			if(associating!=null)
				isAssociatingBssid = ap.GetBssid().equals( associating.GetBssid() );
			else
				isAssociatingBssid = false;
			ap.SetIsAsscociating(isAssociatingBssid);
			ap.SetIsConnected(isConnected);

			if(isConnected)
			{
				if(ShouldDisconnect(ap) && (mObserver != null))
				{
					mShouldDisconnectFromSpot = true;
				}
				connectedAccessPoint = ap;
			}
		}

		return connectedAccessPoint;
	}

	private boolean ShouldDisconnect(AccessPoint ap)
	{
		// Only a blacklisted user preference makes the connected spot one to leave.
		boolean shouldDisconnect = ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST;		
		return shouldDisconnect;
	}
	
	private boolean ProviderExists(String provider)
	{
		// A resolver failure is logged and reported as the provider not existing.
		boolean result = false;
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfPremiumProviderItf all = resolver.GetProviderByName (provider);
			result = all != null;
		}
		catch(WfException e)
		{
			WfLog.Err("ApMgr", "Failed to check providers: " + e.toString());
		}
		return result;
	}
	
	// return value indicates whether there are changes
	private boolean UpdatePremiumCredsForAllSpots()
	{
		// Membership uses indexOf on the concatenated names. Example: names "AB" and provider A
		// gives known credentials. Resolver failures stop the loop and return the changes found so
		// far.
		boolean changes = false;
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while ( iter.hasNext() )
			{	
				AccessPoint	ap = iter.next().getValue();
				final Ssid ssid = ap.GetSsid();
				WfPremiumProviderItf active = resolver.GetProvider(ssid);
				if(active!=null)
				{
					final String name = active.Name();				
					final int index = mProvidersWithCreds.indexOf(name);
					final boolean has = index >= 0;						
					changes |= ap.SetPremiumCredsKnown(has);
				}
			}
		}
		catch(WfException e)
		{
			WfLog.Err("ApMgr", "Failed to update creds for spots: " + e.toString());		
		}
		return changes;
	}

/////////////////////////////////////
//
//			ObserverItf
//
///////////////////////////////////
	
	/**
	 *	call back when log-in information as returned from observed community cache
	 */
	@Override public void CommCache_OnChange (final ArrayList<WfCacheFileInfoItf> files )
	{			
		// Restores cached data for every AP under the lock, then pushes app categories, marks the
		// list dirty and requests a scan.
		WfLog.Debug ( "ApMgr", "Community Cache changed. Reloading values for access points");
		synchronized ( mLocker )
		{
			mCellMgr.OnCommCacheChange();

			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while ( iter.hasNext() )
			{
				AccessPoint	ap = iter.next().getValue();
				RestoreDetailsFromCache(ap);
			}
		}
		NotifyAppCategories();
		NotifyChange ( "Comm cache changed" );

		WfLog.Debug ( "ApMgr", "Initiating a scan: Communuity Cache files changed" );
		DoScan ();
	}

	@Override public float GetQualityDeNormalizationFactor()
	{
		// Example: mOrigMaxQ 254 gives a factor of 2.0.
		return WfApQuality.mOrigMaxQ / 127.0F;
	}

	@Override public boolean HasBetterConnectionOptions()
	{
		// The baseline is connected Wi-Fi quality, else connected cell quality, else false. Better
		// cellular counts only when allowed, not connected, with packet data and strictly higher
		// quality; better Wi-Fi needs an unconnected, non-aged candidate that has not lost
		// alternative-connection status or is vindicated, with strictly higher quality.
		synchronized ( mLocker )
		{
			AccessPointItf connectedAp = GetConnectedAccessPoint();
			boolean cellConnected = mCellMgr.IsCellConnected();
			int currentQuality;
			if ( connectedAp != null )
			{
				currentQuality = connectedAp.GetWiFiQuality();
			}
			else
			{
				if ( !cellConnected )
					return false;
				currentQuality = mCellMgr.GetCellQuality();
			}

			if ( mSorter.GetConnectToCellular() && !cellConnected && mCellMgr.IsPacketDataAvailable()
					&& mCellMgr.GetCellQuality() > currentQuality )
				return true;

			if ( mSorter.GetConnectToWiFi() )
			{
				WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
				while ( iter.hasNext() )
				{
					AccessPoint ap = iter.next().getValue();
					if ( !ap.IsConnected() && !ap.IsAged() && ap.IsConnectionCandidate()
							&& ( !ap.LostAlternativeConnectionStatus() || ap.IsVindicated() )
							&& ap.GetWiFiQuality() > currentQuality )
						return true;
				}
			}
			return false;
		}
	}

	@Override public void SpocDisplayed()
	{
		WfLog.Debug ( "ApMgr", "SPOC displayed" );
		// SPOC_CLICKED is not a reselection reason, so the re-merge only recomputes quality and
		// availability and suggests nothing.
		synchronized ( mLocker )
		{
			int count = NumSpotsInList();
			for ( int i = 0; i < count; i++ )
				mApList.get(i).SetSpocDisplayed();
			MergeScanResults ( null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "SPOC displayed" );
	}

	@Override public void SpocClicked ( TSpocButton button )
	{
		WfLog.Debug ( "ApMgr", "SPOC button clicked: " + button );
		// Each AP's click is written to the local cache at once, and a forced sync follows after
		// the lock.
		synchronized ( mLocker )
		{
			int count = NumSpotsInList();
			for ( int i = 0; i < count; i++ )
			{
				AccessPoint ap = mApList.get(i);
				ap.SetSpocClicked ( button );
				UpdateCache ( ap );
			}
			MergeScanResults ( null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "SPOC clicked" );
		SyncLocalCache ( true );
	}

	@Override public boolean ForceLogin()
	{
		// Requires a connected AP; the service detector is then asked to log in again.
		if ( GetConnectedAccessPoint() == null )
		{
			WfLog.Warn ( "ApMgr", "Force login requested while not connected" );
			return false;
		}
		mServiceDetector.OnForceLogin();
		return true;
	}

	@Override public boolean WasHomeAffinityDefined()
	{
		return mPreferencer.WasHomeAffinityDefined();
	}

	@Override public void OnNotificationCleared()
	{
		WfLog.Debug ( "ApMgr", "OnNotificationCleared" );
		// Clears the notification state and re-merges so availability is rebuilt without a new
		// scan.
		synchronized ( mLocker )
		{
			mWiFiAvailablity.OnNotificationCleared();
			MergeScanResults ( null, TMergeReason.MGR_NOTIFICATION_CLEARED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "Notification cleared" );
	}

	@Override public void FindWifi ( String country, String state, String city, String street, String zipCode,
										TCategory category, boolean categoryRelevant, TLocationType locationType, boolean locationTypeRelevant, WfVicinity vicinity, int maxResults,
										boolean includeSecure, boolean includeCaptive,
										ArrayList<String> ssidMatch, TOrderBy orderBy,
										Long fromTime, Long toTime,
										WfFindWifiResultReceiverItf receiver, ArrayList<String> freeTextMatch,
										TLanguage language, ArrayList<String> excludeSsids
										) throws Exception
	{
		// The main connection type is passed so the finder knows which link is in use.
		TConnType connectedType = GetMainConnection();
		mWifiFinder.FindWifi ( connectedType, country, state, city, street, zipCode, category, categoryRelevant, locationType,
							   locationTypeRelevant, vicinity, maxResults, includeSecure, includeCaptive, ssidMatch, orderBy, fromTime, toTime,
							   receiver, freeTextMatch, language, excludeSsids );
	}

	@Override public void FindWifiCount ( String country, String state, String city, String street, String zipCode,
		TCategory category, boolean categoryRelevant, TLocationType locationType, boolean locationTypeRelevant, WfVicinity vicinity, int maxResults,
		boolean includeSecure, boolean includeCaptive, ArrayList<String> ssidMatch, TOrderBy orderBy, Long fromTime,
		Long toTime, WfFindWifiResultReceiverItf receiver, ArrayList<String> freeTextMatch, TLanguage language,
		ArrayList<String> excludeSsids ) throws WfFindWifiException, Exception 
	{
		TConnType connectedType = GetMainConnection();
		mWifiFinder.FindWifiCount (	connectedType, country, state, city, street, zipCode, category, categoryRelevant, locationType,
									locationTypeRelevant, vicinity, maxResults, includeSecure, includeCaptive, ssidMatch, orderBy, fromTime, toTime,
									receiver, freeTextMatch, language, excludeSsids );
	}

	@Override public void SaveLastFindWifiResults() throws WfFindWifiException, Exception 
	{
		mWifiFinder.SaveLastFindWifiResults ();
	}

	@Override public void ClearFindWifiUserSavedCache() throws WfFindWifiException, Exception 
	{
		mWifiFinder.ClearFindWifiUserSavedCache ();
	}

	@Override public WfWifiPlaceItf NetworkInfo ( Bssid bssid, Ssid ssid )
	{
		// Builds a throwaway AP that is not inserted in the table, restores its persistent and
		// cached data under the lock, and reports only the SSID as display name, the category and
		// the captive flag; encryption is reported as unknown and expected RSS as 0.
		String logLine = BssidSsidActionString ( "FindWifi", bssid, ssid );
		WfLog.Debug ( "ApMgr", logLine );

		// create a SharedData object containing only the bssid and ssid and create an access Point object out of it
		AccessPoint ap = AccessPoint.Create ( bssid );
		Beacon beacon = Beacon.Create();
		beacon.SetBssid ( bssid );
		beacon.SetSsid ( ssid );
		AccessPointShared sharedData = CreateSharedData ( beacon );
		ap.SetSharedData ( sharedData );
		
		// now fill in all the needed data for the "place"
		synchronized ( mLocker )
		{
			RestoreApPersistentData ( ap, null );
		}
		TEncMode encMode = TEncMode.ENC_UNKNOWN;
		TCategory category = ap.GetCategory();
		long expRss = 0;
		String displayName = ssid.toString();
		boolean isCaptive = ap.IsCaptive();
		WfWifiPlaceItf wifiPlace = WfWifiPlace.Create ( WfWifiPlaceRecord.Create (
				displayName, encMode, category, isCaptive,
				null, expRss ) );
		return wifiPlace;
	}
	
	///////////////////////////////////////////////////////
	//
	//	Behavior adapter API
	//
	////////////////////////////////////////////////////////

	@Override	public int BehaviorApProvider_GetBestCandidateGrade()
	{
		// Checks only the top sorted spot; -1 when the list is empty or that spot is no candidate.
		synchronized ( mLocker )
		{
			int numAps = NumSpotsInList();
			if ( numAps == 0 )
				return -1;

			AccessPoint viable = mApList.get(0);
			if ( viable.IsConnectionCandidate() )
				return viable.GetWiFiQuality();
			else
				return -1;
		}
	}


    private final static String LOG_TAG = "ApMgr";
    // //////////////////////////////////////////////////
    // BehaviorEngineStateProviderItf implementation
    @Override
    public int BehaviorApProvider_GetConnectedGrade() {
        // -1 when nothing is connected or the connected BSSID is missing from the table.
        synchronized (mLocker) {
            AccessPoint connected_ap = GetConnectedAccessPointImpl();
            if (connected_ap == null)
                return -1; // Need to find better number to return.
            return connected_ap.GetWiFiQuality();
        }
    }

    @Override
    public TConnFilter BehaviorApProvider_GetConnFilter() {
        return mSorter.GetConnFilter();
    }

    @Override
    public TConnMode BehaviorEngineStateProvider_GetConnMode() {
        return mConnMode;
    }

    @Override
    public TConnModeReason BehaviorEngineStateProvider_GetConnModeReason() {
        return mConnModeReason;
    }

    @Override
    public String BehaviorEngineStateProvider_GetGroups() {
        synchronized (mLocker) {
            return mGroups;
        }
    }

    @Override
    public long BehaviorEngineStateProvider_GetCnc() {
        return CoreFactory.GetCnc();
    }

    // End of BehaviorEngineStateProviderItf implementation
    // //////////////////////////////////////////////////////////

    @Override
    public void CellMgr_OnCellConnected() {
        // Clears the bad-cell mark, ends the cell phase timeout if the connection was decided, and
        // recalculates quality with a notification.
        WfLog.Debug(LOG_TAG, "OnCellConnected");
        mCellIsBadUntil = 0;
        CheckIfCellConnectedByDecision();
        CellMgr_OnDataChangedOutOfScan();
    }

    @Override
    public void CellMgr_OnDecidedToStayConnected() {
        WfLog.Debug(LOG_TAG, "OnDecidedToStayConnected");
        CheckIfCellConnectedByDecision();
    }

    @Override
    public void CellMgr_OnDataChangedOutOfScan() {
        synchronized (mLocker) {
            RecalculateQuality();
        }
        NotifyChange("Cell data changed");
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // WfSystemStateMgrObserverItf
    // //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void SystemStateMgr_OnNewScreenState(TScreenState new_state) {
        // Any screen change restarts the delayed-reselection run.
        synchronized (mLocker) {
            ResetDelayedReselectionParams("New screen state");
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////
    @Override
    public void SystemStateMgr_OnNewWiFiCardState(final TWiFiCardState new_state, final long rx_total,
            final long tx_total, final int used_api) {

        // Switch off: the disconnection is handled first, then an empty pseudo scan with the
        // current cell data runs so the pick can fall to cellular; mNeedPsaudoScan stays true, so
        // PseudoScan repeats it once reselection is allowed. Switch on resets the scan counter and
        // cancels any pending pseudo scan.
        if (new_state == TWiFiCardState.WCD_SWITCHED_OFF) {
            SetWiFiDisconnected();
        }
        // Wi-Fi switched on: restart the scan count and cancel any pending pseudo scan.
        synchronized (mLocker) {
            if (new_state == TWiFiCardState.WCD_SWITCHED_ON) {
                mNumScansSinceWiFiOn = 0;
                mNeedPsaudoScan = false;
            }
        }

        if (new_state == TWiFiCardState.WCD_SWITCHED_OFF) {
            WfCellItf cell = mCellMgr.GetCellData();
            mNeedPsaudoScan = true;
            Scanner_OnResults(TScanTrigger.STR_GENERAL, null, cell);
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // WfOpnRealmMgrObserverItf
    // ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void OpnRealmMgr_OnOneRealmChange(final WfOpnRealmItf realm) {
        // The realm change resets the matching spots before the observer is notified.
        RespondToRealmChange(realm);
        NotifyChange("Realm has changed");
    }

    // End of WfOpnRealmMgrObserverItf
    // //////////////////////////////////////////////////////////////

    public void SetServerTalker(ServerTalkerItf serverTalker) {
        mServerTalker = serverTalker;
    }

    public void SetServiceDetector(ServiceDetector serviceDetector) {
        mServiceDetector = serviceDetector;
    }

    public void SetWiFiController(WfWiFiControllerApObserverItf wiFiController) {
        mWiFiController = wiFiController;
    }

    /**
     * Registers this object as observer of the system state manager given.
     */
    public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr) {
        systemStateMgr.AddObserver(this);
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // WfCurrentConnectionsStatusItf
    // //////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean HasWiFiIpConnection() {
        // Read without the lock.
        return mHasWiFiIpConnection;
    }

    @Override
    public boolean IsConnectedToAdHoc() {
        // Requires an IP connection, a connected Wi-Fi phase and a known connected AP of ad-hoc
        // type.
        synchronized (mLocker) {
            if (!mHasWiFiIpConnection)
                return false;
            if (!IsConnectedToWiFi())
                return false;
            AccessPoint connected_ap = GetAccessPointImpl(mConnectedBssid);
            if (connected_ap == null)
                return false;
            if (connected_ap.GetType() == TBeaconType.WF_BEACON_AD_HOC)
                return true;
            return false;
        }
    }

    @Override
    public boolean AtLeastOneInfrastructureAccessPointSeen() {
        // Checks only the top sorted spot: it must be non-aged and of infrastructure type.
        synchronized (mLocker) {
            if (NumSpotsInList() == 0)
                return false;
            AccessPoint ap = mApList.get(0);
            if (ap.IsAged())
                return false;
            if (ap.GetType() != TBeaconType.WF_BEACON_INFRASTRUCTRE)
                return false;
            return true;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    private int NumSpotsInList() {
        // Sorts first when the list is dirty, so the returned size matches a fresh order.
        SortSpots();
        return mApList.size();
    }

    private void CheckIfCellConnectedByDecision() {
        // The cell timeout ends only for a connection that is both up and decided.
        if (mCellMgr.IsCellConnected() && mCellMgr.IsDecidedToStayConnected()) {
            UnsetConnectionPhaseTimeout("Cell connected", TConnType.CNT_CELL);
        }
    }

    private void RespondToRealmChange(WfOpnRealmItf realm) {
        boolean notifyClient = false;

        // Matches OPN spots that are not accept-terms and whose realm id equals the changed one;
        // their failures and last Internet result are reset so they can be tried again. The
        // broadcaster is told only if one of them is connected.
        synchronized (mLocker) {
            String changed_realm_info = realm.GetId();
            for (final WfHashMapIterator<Bssid, AccessPoint> itr = GetApIterator(); itr.hasNext();) {
                final Map.Entry<Bssid, AccessPoint> entry = itr.next();
                AccessPoint ap = entry.getValue();
                WfOpnWifiItf opnWifi = ap.GetOpnDetails();
                if (opnWifi != null && // This access point is OPN
                        !opnWifi.IsAcceptTermsRequired() && // And it's not accept terms.
                        opnWifi.GetRealmId().compareTo(changed_realm_info) == 0) {
                    // AP should have credentials from realm
                    ap.ResetConnectionFailures();
                    ap.ResetInternetTestResult();
                    if (ap.IsConnected()) {
                        notifyClient = true;
                    }
                }
            }
        }
        if (notifyClient) {
            WfLog.Debug(LOG_TAG, "Realm of connected spot changed");
            mConnectionChangeBroadcaster.CredentialsChanged();
        }
    }

    private void SyncLocalCache(boolean accessPointsReported) {
        try {
            // The flag is passed as the force argument; sync failures are only logged.
            mLocalCache.Sync(accessPointsReported);
        } catch (WfException e) {
            WfLog.Err(LOG_TAG, "Failed to sync local cache: " + e.toString());
        }
    }

    /**
     * Fills a server scan record from an AP: enums are narrowed to bytes, booleans become 1 or 0,
     * and the OPN network id is -1 for non-OPN spots.
     */
    private static CnrScan ApToCnrScan(AccessPoint ap) {
        Bssid bssid = ap.GetBssid();
        Ssid ssid = ap.GetSsid();

        TAffinityType affinity_type = WfHesConvert.TAffinity2TAffinityType(ap.GetAffinity());
        WfOpnWifiItf opn_details = ap.GetOpnDetails();
        WfApBehaviorMgrData behave_data = ap.GetBehaviorMgrData();
        CnrScan scan = new CnrScan();

        scan.setAccessibility(HessianAccessibility(ap));
        scan.setBssid(WeFiHesConv.HessianValue(bssid));
        scan.setCategory((byte) ap.GetCategory().fromEnumToInt());
        scan.setCnr(ap.GetCnr());
        scan.setEncType((byte) ap.GetEncMode().fromEnumToInt());
        scan.setIsCandidate(ap.IsConnectionCandidate() ? (byte) 1 : (byte) 0);
        scan.setProfileStatus((byte) ap.GetProfileStatus().FromEnumToInt());
        scan.setQualityGrade(ap.GetWiFiQuality());
        scan.setServiceType(ap.IsCaptive() ? (byte) 1 : (byte) 0);
        scan.setSignal(ap.GetRssi_dBm());
        scan.setSsid(WeFiHesConv.HessianValue(ssid));
        scan.setAffinityType((byte) affinity_type.FromEnumToInt());
        scan.setOpnNetworkId(opn_details != null ? opn_details.GetNetworkId() : -1);
        scan.setNumConnFailure(behave_data.GetAssociateAndDhcpFailures());
        scan.setNumInetFailure(behave_data.GetInternetTestFailures());
        scan.setWiFiFrequency(ap.GetWiFiFrequency());

        return scan;
    }

    private static int HessianAccessibility(AccessPoint ap) {
        return WfCoreType.TInternetStatus2TInetAccess(ap.InternetStatus()).FromEnumToInt();
    }

    private WfHashMapIterator<Bssid, AccessPoint> GetApIterator() {
        // A new iterator over the live table; callers hold mLocker, and PostMergeAccessPoint
        // removes entries through it.
        return new WfHashMapIterator<Bssid, AccessPoint>(mAccessPoints);
    }

    private static boolean IsWiFiOn() {
        // Any card state other than switched off counts as on.
        TWiFiCardState wifi_state = CoreFactory.GetSystemStateMgr().GetWiFiCardState();
        return wifi_state != TWiFiCardState.WCD_SWITCHED_OFF;
    }

    public void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster connectionChangeBroadcaster) {
        mConnectionChangeBroadcaster = connectionChangeBroadcaster;
    }

    private static ArrayList<AccessPoint> CreateAccessPointList() {
        return new ArrayList<AccessPoint>();
    }

    // ///////////////////////////////////////////////////////////////////
    // WfCaptiveConnectDataSupplierItf
    // //////////////////////////////////////////////////////////
    @Override
    public boolean GetHasWiFiIpConnection() {
        return HasWiFiIpConnection();
    }

    @Override
    public boolean GetIsCellConnected() {
        return mCellMgr.IsCellConnected();
    }

    @Override
    public TConnMode GetConnMode() {
        return mConnMode;
    }

    @Override
    public TConnType GetMainConnection() {
        // Wi-Fi with IP wins, then a connected cell, otherwise none.
        if (HasWiFiIpConnection())
            return TConnType.CNT_WIFI;
        if (mCellMgr.IsCellConnected())
            return TConnType.CNT_CELL;
        return TConnType.CNT_NONE;
    }

    private WfOpnWifiItf GetOpnDetailsForConnectedAccessPoint() {
        AccessPointItf connected_ap = GetConnectedAccessPoint();
        if (connected_ap == null) {
            WfLog.Warn(LOG_TAG, "Got captive connect data request while no AP is connected");
            return null;
        }
        return connected_ap.GetOpnDetails();
    }

    /**
     * Credentials are offered only for OPN spots that are not accept-terms; the preferred realm
     * comes first.
     */
    @Override
    public WfWisprCredentialsIteratorItf CreateCredetialsIterator() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        if (opn_details == null) {
            WfLog.Debug(LOG_TAG,
                    "Got WISPr creds request, but either no AP is connected, or connected AP is not an OPN. This is not supported.");
            return null;
        }

        if (opn_details.IsAcceptTermsRequired()) {
            WfLog.Debug(LOG_TAG,
                    "Got WISPr creds request, but connected AP is expected to be Accept Terms. This is not supported.");
            return null;
        }
        return WfWisprCredentialsIterator.Create(CreateWisprCredentialsList(opn_details.GetRealmId(),
                opn_details.GetOtherAcceptedRealms()));
    }

    @Override
    public boolean IsAcceptTerms() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        // False when nothing is connected or the connected spot is not OPN.
        return opn_details != null ? opn_details.IsAcceptTermsRequired() : false;
    }

    @Override
    public boolean IsAutoLoginAllowedForCurrentAp() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        return opn_details != null ? opn_details.IsWisprAutoLogin() : false;
    }

    @Override
    public boolean IsLoginUsingCredentials() {
        WfOpnWifiItf opn_details;
        opn_details = GetOpnDetailsForConnectedAccessPoint();
        return (opn_details != null && !opn_details.IsAcceptTermsRequired());
    }

    // ////////////////////////////////////////////
    // End of WfCaptiveConnectDataSupplierItf
    // //////////////////////////////////////////////////////////////////////////
    @Override
    public String GetSsidString() {
        AccessPointItf connected_ap = GetConnectedAccessPoint();
        if (connected_ap == null) {
            WfLog.Warn(LOG_TAG, "Got captive connect data request while no AP is connected");
            // Returns the utility null string when nothing is connected, and "null" when the
            // connected AP has no SSID.
            return WfStringUtils.NullString();
        }
        Ssid ssid = connected_ap.GetSsid();
        return ssid != null ? ssid.toString() : "null";
    }

    private ArrayList<WfWisprCredentialsItf> CreateWisprCredentialsList(String prefferedRealmId,
            ArrayList<String> otherRealms) {
        // Order: preferred realm, then the other accepted realms. In automatic mode only realms
        // with auto-login contribute; realms without credentials are skipped, and each credential
        // is cloned.
        WfLog.Debug(LOG_TAG, "Create credentials list for realm " + prefferedRealmId);

        ArrayList<WfWisprCredentialsItf> realmCredsList = new ArrayList<WfWisprCredentialsItf>();

        ArrayList<String> realmIdList = new ArrayList<String>();
        realmIdList.add(prefferedRealmId);

        if (otherRealms != null) {
            for (int j = 0; j < otherRealms.size(); ++j) {
                realmIdList.add(otherRealms.get(j));
            }
        }
        WfOpnRealmMgrItf opnRealmMgr = CoreFactory.GetOpnRealmMgr();

        for (int i = 0; i < realmIdList.size(); ++i) {
            String realmId = realmIdList.get(i);
            WfOpnRealmItf opnRealm = opnRealmMgr.GetRealm(realmId);
            if (!IsAutomaticMode() || opnRealm.IsAutoLogin()) {
                WfOpnRealmCredsItf creds = opnRealm.GetCredentials();
                if (creds != null) {
                    realmCredsList.add(creds.Clone());
                    WfLog.Debug(LOG_TAG, "-- Add credentials of realm " + realmId);
                }
            }
        }
        return realmCredsList;
    }

    public void SetOpnRealmLoginObserver(WfOpnRealmLoginObserverItf opnRealmLoginObserver) {
        mOpnRealmLoginObserver = opnRealmLoginObserver;
    }

    // ///////////////////////////////////////////////////
    // WfProfileMgrItf Start
    // ////////////////////////////////////////////////////
    @Override
    public Bssid StrongestBssid() {
        // The first non-aged, non-ad-hoc AP seeds the maximum, so even very weak signals can win;
        // strict comparison keeps the earlier of ties. Example: -70, -60, -60 returns the first
        // -60 BSSID.
        Bssid strongest = null;
        int max_rssi = -1000;

        synchronized (mLocker) {
            for (final WfHashMapIterator<Bssid, AccessPoint> itr = GetApIterator(); itr.hasNext();) {
                final Map.Entry<Bssid, AccessPoint> entry = itr.next();
                AccessPoint ap = entry.getValue();
                if (ap.IsAged() || ap.IsAdHoc())
                    continue;
                if (strongest == null) {
                    strongest = ap.GetBssid();
                    max_rssi = ap.GetRssi_dBm();
                }
                int rssi = ap.GetRssi_dBm();
                if (rssi > max_rssi) {
                    strongest = ap.GetBssid();
                    max_rssi = rssi;
                }
            }
        }
        if (strongest != null) {
            WfLog.Debug(LOG_TAG, "StrongestBssid: " + strongest.toString());
        } else {
            WfLog.Debug(LOG_TAG, "StrongestBssid: none");
        }
        return strongest;
    }

    @Override
    public boolean IsBssidInScan(Bssid bssid) {
        boolean rv;

        synchronized (mLocker) {
            // Visible means present, not aged and not ad-hoc.
            rv = DoIsBssidInScan(bssid);
        }
        WfLog.Debug(LOG_TAG, "IsBssidInScan:" + ", bssid=" + (bssid == null ? "NULL" : bssid.toString()) + ",result="
                + rv);
        return rv;
    }

    @Override
    public boolean IsAnyAccessPointInScan() {
        boolean rv;

        synchronized (mLocker) {
            rv = DoIsAnyAccessPointInScan();
        }
        WfLog.Debug(LOG_TAG, "IsAnyAccessPointInScan returns " + rv);
        return rv;
    }

    // //////////////////////////////////////////////////////////
    @Override
    public boolean IsConnectedToWiFi() {
        // OBTAINING_IP already counts as connected; other phases log a warning and return false.
        switch (mWifiConnectPhase) {
        case WCP_CONNECTED_AND_HAS_IP:
        case WCP_OBTAINING_IP:
            return true;

        case WCP_DISCONNECTED:
        case WCP_ASSOCIATING:
            return false;
        }
        WfLog.Warn(LOG_TAG, "Cannot determine if connected to Wi-Fi, because state is unsupported: "
                + mWifiConnectPhase);
        return false;
    }

    @Override
    public boolean SpocAvailable() {
        return mWiFiAvailablity.MostImportant() == TWiFiAvailability.WFA_SPOC;
    }

    @Override
    public boolean ExternalProfileAvailable() {
        // Reflects the latest normal scan only.
        return mSpotWithExternalProfileSeen;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // WfTimePollingThreadObserverItf
    // /////////////////////////////////////////////////////////////////////
    @Override
    public void TimePollingThread_OnPolling(long now) {

        // A pending screen-on reselection is checked without the lock first and again under it.
        // Screen off drops the request. If allowed, results no older than 5,000 ms are
        // re-evaluated in place through PostMerge; otherwise a scan is requested. PseudoScan runs
        // on every poll.
        boolean do_reselection_scan = false;
        ConnPickerItemItf new_conn_cand = null;

        if (mNeedReselectionAfterScreenOn) {
            synchronized (mLocker) {
                if (mNeedReselectionAfterScreenOn) {
                    if (CoreFactory.GetSystemStateMgr().GetScreenState() == TScreenState.SST_SCREEN_OFF) {
                        mNeedReselectionAfterScreenOn = false;
                        do_reselection_scan = false;
                    } else {
                        boolean waiting_for_timeout = LocalTime() - mConnectionPhaseStart >= mConnectionPhaseTimeout;
                        if (ScreenStateAllowsReselection(waiting_for_timeout)
                                && ConditionsAllowReselection(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON)) {
                            mNeedReselectionAfterScreenOn = false;
                            // If results are new, do re-selection. Else, do a scan.
                            if (LocalTime() - mLastScanTimestamp <= 5000L) {
                                WfLog.Debug(LOG_TAG, "Performing re-selection after screen on, using latest scan results");
                                new_conn_cand = PostMerge(TMergeReason.MGR_RESELECTION_AFTER_SCREEN_ON,
                                        TScanTrigger.STR_GENERAL);
                                HandleNextConnIsCell(new_conn_cand);
                            } else {
                                do_reselection_scan = true;
                            }
                        }
                    }
                }
            }
            if (do_reselection_scan) {
                WfLog.Debug(LOG_TAG, "Initiating a scan: Screen off suspension done");
                DoScan();
            }
            if (new_conn_cand != null) {
                NotifyChangeNotNecessarilySort("Re-selection after screen on results", new_conn_cand);
                HandleBadConnectedSpot();
                SyncLocalCache(false);
            }
        }

        PseudoScan();
    }

    private void PseudoScan() {
        // A pending pseudo scan runs only once reselection is allowed; the flag is cleared under
        // the lock before Scanner_OnResults is called outside it.
        boolean need_pseudo_scan = false;
        WfCellItf cell_data = null;
        synchronized (mLocker) {
            if (mNeedPsaudoScan) {
                if (ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN)) {
                    mNeedPsaudoScan = false;
                    need_pseudo_scan = true;
                    cell_data = mCellMgr.GetCellData();
                }
            }
        }
        if (need_pseudo_scan) {
            WfLog.Debug(LOG_TAG, "Pseudo scan results is executed");
            Scanner_OnResults(TScanTrigger.STR_GENERAL, null, cell_data);
        }

    }



	private boolean DoIsBssidInScan(Bssid bssid)
	{
		// Besides being present, the AP must be non-aged, non-ad-hoc and carry the same BSSID as
		// the key.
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

	private boolean DoIsAnyAccessPointInScan()
	{
		// True as soon as one non-aged, non-ad-hoc AP is found.
		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		while (iter.hasNext())
		{
			AccessPoint ap = iter.next().getValue();
			if (!ap.IsAged() && !ap.IsAdHoc())
				return true;
		}
		return false;
	}

	private static Map<Bssid, AccessPoint> CreateAccessPointHashMap() {
		// The map implementation comes from BaseUtilExt.createMap.
		return BaseUtilExt.createMap();
	}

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
		// An AccessPointItf is itself a BeaconItf; null passes through.
		if (ap == null)
			return null;
		return ap;
	}

	private static int Size(ArrayList<BeaconItf> array)
	{
		return array == null ? 0 : array.size();
	}

	private static long LocalTime()
	{
		// Every time value in this class comes from this clock, so differences between stored
		// timestamps stay consistent.
		return TimeGlobals.GetFactory().LocalTime();
	}

	private WfOpnWifiItf ConnectedApOpn()
	{
		AccessPointItf ap = GetConnectedAccessPoint();
		if (ap == null)
			return null;
		return ap.GetOpnDetails();
	}

	@Override
	public float BehaviorApProvider_GetConnectedCapex()
	{
		// 0 when nothing is connected or the spot is not OPN.
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? 0 : opn.GetCapex();
	}

	@Override
	public float BehaviorApProvider_GetConnectedOpex()
	{
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? 0 : opn.GetOpex();
	}

	@Override
	public int BehaviorApProvider_GetConnectedOpnNetworkId()
	{
		// -1 when nothing is connected or the spot is not OPN.
		WfOpnWifiItf opn = ConnectedApOpn();
		return opn == null ? -1 : opn.GetNetworkId();
	}

	/**
	 * Update connection timeout information and log it
	 * @param action Reason for update
	 * @param timeoutMillis Timeout in milliseconds
	 */
	private void RestartConnectionPhaseTimeout(String action,long timeoutMillis,TConnType connecting)
	{
		String connectingToStr = WfEnumToString.ConnTypeStr(connecting);
		String connectingCurrStr = WfEnumToString.ConnTypeStr(mConnectingTo);
		WfLog.Debug("ApMgr","Restarting connection phase timeout to " +
				connectingToStr + " (curr=" + connectingCurrStr + "): " + action);
		// Restarting always replaces the start time, the timeout and the target type,
		// whatever was pending before.
		mConnectionPhaseStart = LocalTime();
		mConnectionPhaseTimeout = timeoutMillis;
		mConnectingTo = connecting;
	}

	/**
	 * Disable connection timeout information and log it
	 * @param action Reason for disabling timeout
	 */
	private void UnsetConnectionPhaseTimeout(String action,TConnType connecting)
	{
		// Clears the timeout only when it belongs to the same connection type. Example: a running
		// cell timeout is left alone when a Wi-Fi phase ends.
		String connectingToStr = WfEnumToString.ConnTypeStr(connecting);
		String connectingCurrStr = WfEnumToString.ConnTypeStr(mConnectingTo);
		WfLog.Debug("ApMgr","Unsetting connection phase timeout to " +
				connectingToStr + " (curr=" + connectingCurrStr + "): " + action);
		if (mConnectingTo == connecting)
			mConnectionPhaseStart = 0;
	}

	/**
	 * Reset spots' connection failure details
	 */
	private void ResetBehaviorMgrConnectionFailureCounters()
	{
		// Walks the sorted list, so aged and ad-hoc spots in it are reset too.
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
	 * @param linkSpeed Link speed
	 */
	@Override
	public void NotifyRssiChanged(long timeStamp, int rssi_dBm, int linkSpeed)
	{
		// The RSSI is stored with false as the last flag, unlike scan updates, which pass true. A
		// scan is requested only if reselection is allowed and the tracker reports a significant
		// change; the behavior engine is notified whenever the connected AP is known.
		boolean scanRecommended = false;
		synchronized (mLocker)
		{
			AccessPoint ap = GetConnectedAccessPointImpl();
			if (ap == null)
			{
				WfLog.Warn("ApMgr","Got RSSI change while connected Wi-Fi network is unknown");
				return;
			}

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
		WifiRssiChanged rssiChange = new WifiRssiChanged(timeStamp,rssi_dBm,linkSpeed);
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
		CommunityCacheMgr cache = mCommunityCache;
		return cache == null ? 0 : cache.NewestFileTimestamp();
	}

	@Override
	public WfSpotPreferenceItf GetPreference(Ssid ssid,TEncMode enc)
	{
		// Builds a minimal AP with placeholder BSSID, RSSI and profile values only so the
		// preferencer can look up its preference by SSID and encryption mode.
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
		// OPN details are read before locking. Candidates are counted over all sorted spots, but
		// only non-aged, non-ad-hoc ones are listed; best is the top spot only if it is a
		// candidate. Timestamp and counter reset apply only when the list is non-empty.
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
				AccessPoint bestSpot = mApList.get(0);
				if (bestSpot.IsConnectionCandidate())
				{
					maxWifiQuality = bestSpot.GetWiFiQuality();
					best = ApToCnrScan(bestSpot);
				}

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
		// Reads mApList without sorting first, so the copies follow the last sorted order.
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
		// Acts only while a delayed reselection is pending, in automatic mode with the screen on.
		// It scans to re-affirm the suggestion, or if reselection is not allowed it restarts the
		// run and re-arms itself for 15 s with the delayed flag kept set.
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
					int delay = 15;
					ResetDelayedReselectionParams("Reselection: While intending to perform scan for re-selection affirmation, re-selection is not-allowed. Scheduling scan in " + delay + " seconds");
					mDelayedReselection = true;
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
		// Packs the collected values into the data object handed to the behavior engine.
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
	 * Returns whether a scan was requested: no system state manager, screen off or no scanner
	 * means no scan. Most callers ignore the result.
	 */
	private boolean DoScan()
	{
		WfSystemStateMgrItf mgr = CoreFactory.GetSystemStateMgr();
		if (mgr == null)
		{
			WfLog.Debug("ApMgr","Avoiding scan because can't tell if screen is on or off");
			return false;
		}

		if (mgr.GetScreenState() == TScreenState.SST_SCREEN_OFF)
		{
			WfLog.Debug("ApMgr","Avoiding scan on screen off");
			return false;
		}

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
		// Reads the connected cell under the lock.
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
			// Clones the OPA rules under the lock so callers get their own list.
			return mCommunityCache.CloneOpaRecordsList();
		}
	}

	@Override
	public void OnProfileAdded(TProfileModifier modifier, TBeaconType beaconType, Ssid ssid, TEncMode encMode, Ssid connectedSsid, Bssid connectedBssid)
	{
		// When the added profile's SSID equals the connected SSID, the connected BSSID's status is
		// set from the modifier; the profile manager is told afterwards. A null SSID files a crash
		// report and stops.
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
		if (bssidStr != null && ssid.equals(connectedSsid))
			SetProfileStatus(connectedBssid,modifier == TProfileModifier.PFM_WEFI ? TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI : TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI);

		mProfileMgr.OnProfileAdded(modifier,beaconType,ssid,encMode,connectedSsid,connectedBssid);
	}

	@Override
	public WfProfileItf GetWeFiProfile(TBeaconType beaconType, Ssid ssid, TEncMode encMode)
	{
		// A null SSID files a developer crash report and returns null.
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
		// An external removal blacklists the network, with the persistent flag passed as
		// callService; the profile manager is told afterwards.
		if (ssid == null)
		{
			String msg = "Profile removal report with Null SSID";
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,msg,new CrossDevException(msg),"");
			return;
		}

		WfLog.Debug("ApMgr","OnProfileRemoved: " + modifier + "," + ssid.toString() + '/' + WfTypeStr.TEncMode_(encMode) + ", ssid=" + (ssid == null ? "NULL" : ssid.toString()));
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

	private static boolean ReasonAllowsReselection(TMergeReason reason)
	{
		// Only normal scans and screen-on reselection may produce a reselection suggestion.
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
		// The motion activity only affects the sorter's ordering inputs.
		mSorter.SetMotionActivity(activity);
	}

	/**
	 * These observer callbacks have no effect in this class.
	 */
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
		// No HTML login data is supplied here; null is returned.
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
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rxTotal, long txTotal, int usedApi)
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
