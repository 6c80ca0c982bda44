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
import com.bratenor.logger.WfLog;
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
  private static final int MIN_RESELECTION_MILLIS = 12 * 1000; // minimal time since last reselection before next reselection
  private static final int REAFFIRM_RESELECTION_MILLI = 5 * 1000; // short time span between re-affirming consecutive reselections
  private static final int RESTART_RESELECTION_COUNT_MILLI = 15 * 1000; // time span after which restart number of reselections after transient ones
  private static final long BAD_CELL_MILLI = 15 * 60 * 1000; // Milliseconds for which the cell is considered bad
  private static final long CELL_CONNECTION_TIMEOUT = 12 * 1000; // Milliseconds to connect to cell
  private static final long ASSOCIATE_TIMEOUT = 12 * 1000; // Milliseconds to wait for Wifi Associating
  private static final long DISCONNECTION_TIMEOUT = 5 * 1000; // Milliseconds to wait for Wifi Disconnection
  private static final long DHCP_TIMEOUT = 30 * 1000; // Milliseconds to wait for DHCP
  private static final long MIN_TIME_FOR_RESELECTION_SINCE_INIT = 15 * 1000; // minimal time since init before first reselection
  private static final long SUSPEND_RESELCTION_AFTER_WIFI_ON = 10 * 1000; // suspend reselection when WiFi is just turned on
  private static final long SUSPEND_RESELCTION_AFTER_SCREEN_ON = 6 * 1000; // suspend reselection when screen is just turned on
  private static final long PREVENT_RSLCT_SINCE_VOIP_START_MS = 2 * 60 * 60 * 1000; // prevent reselection for two hours since a VoIP start
  private static final long WAIT_SERVICE_DETECTOR = 30 * 1000; // timeout for the service detector to finish. in milliseconds
  private static final long SERVER_SILLY_LAN_CNR = 104453;

	/**
	 * 1 * 60 * 1000 = 60,000 ms, one minute. This field is not final.
	 */
	private static long	DISCONNECT_PREFERENCE_PERIOD	= 1 * 60 * 1000;

  private Map<Bssid,AccessPoint> mAccessPoints;
  private ArrayList<AccessPoint> mApList;
  private AccessPointShared mRecentlyDisconnectedAndHadInternet;
  private BeaconItf mAssociatingBeacon;
  private ServiceDetector mServiceDetector; // our component that is responsible to determining state of captive portals
  private int mNumScansSinceWiFiOn = 0;
  private boolean mHasWiFiIpConnection;
  private boolean mExpectingWiFiDisconnection;
  private boolean mConnectedByWeFi;
  private Bssid mConnectedBssid;
  private WfConfigItf mConfig;
  private ScannerItf mScanner;
  private CommunityCacheMgr mCommunityCache;
  private ApMgrObserverItf mObserver;
  private Ssid  mInsteadOfNullSsid; // used in place of a null Ssid
  private WfRssiChange mRssiChange; // receives notifications when Rssi of connected network is ok to check
  private int   mMaxSameRssiRepeats;
  private long  mMaxSameRssiMilli;
  private long mStayConnectedTime;
  private long mLastScanTimestamp; // Timestamp of last scan
  private WfWiFiTileLocalCache mWiFiTileLocalCache;
  private boolean mDelayedReselection;
  private int mNumReselections;
  private ServerTalkerItf mServerTalker;
  private WfOpaMgrItf mOpaMgr;
  private WfProfileMgr mProfileMgr;
  private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
  private boolean mNeedReselectionAfterScreenOn;

  private enum TMergeReason
  {
    MGR_NORMAL_SCAN,
    MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
    MGR_SPOC_CLICKED,
    MGR_NOTIFICATION_CLEARED,
    MGR_PRIORITIZE_NETWORKS,
    MGR_RESELECTION_AFTER_SCREEN_ON
  }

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
  private TConnMode mConnMode = TConnMode.WCM_AUTOMATIC;
  private TConnModeReason mConnModeReason = TConnModeReason.CMR_BY_BUILD;
  private TWifiConnectPhase mWifiConnectPhase = TWifiConnectPhase.WCP_DISCONNECTED;
  private TConnType mConnectingTo = TConnType.CNT_LAN;
  // do pseudo scan after cell and paid have been disconnected and we want reselection to take place
  private boolean mNeedPsaudoScan = false;
  private boolean mNeedsSorting = true;
  private int mNumScansForDegradation = 0;
  private long mConnectionPhaseStart;
  private long mConnectionPhaseTimeout;
  private AccessPoint mLastSuggested = null;
	private long	mWifiDisconectedTimestamp;
  private BehaviorMgrInternalItf mBehaviorMgr;
  private WhiteListMgr mWhiteListMgr; // updates entries in the white-list
  private WfWiFiControllerApObserverItf mWiFiController;
  private WfCellMgr mCellMgr;
  private AccessPointShadower mShadower; // takes charge of all Shadowing operations that bind APs together
  private String mGroups;
  private CriticalLocker mLocker;
  private long mCellIsBadUntil;
  private AccessPointSorter mSorter;
  private boolean mConnectedAndHasInternet; // used to know if current connection has Internet in runtime
  private long mInitTime;
	private ApCacheItf mLocalCache;
	private WfSsidCache mLocalSsidCache;
	private long mVoipCallStartTime;
	private AccessPointPreferencer mPreferencer;
	private boolean mKeepCurrentConnection;
	private WfWifiFinder mWifiFinder;
  private WfPremiumResolverItf mPremiumResolver;
  private WfConfigWrapper mConfigWrapper;
	private long mSuspectedReselectionTime;
	private String mProvidersWithCreds;
	private boolean mSpotWithExternalProfileSeen;
	private boolean mShouldDisconnectFromSpot;
	private WfConnectionChangeBroadcaster	mConnectionChangeBroadcaster;
	private WfWiFiAvailability	mWiFiAvailablity;

  public static ApMgr Create(ApMgrObserverItf observer, WfConfigItf config, String storagePath, WfCacheConfigItf cacheConfig,
      ScannerItf scanner, WfWiFiTileLocalCache tileLocalCache, BehaviorMgrInternalItf behaviorMgr, WfDeviceAndOsItf deviceAndOs,
      TConnMode connMode, TConnModeReason connModeReason, CriticalLocker locker, TInitMode initMode) throws WfException
  {
    // The scanner observer is registered only after Construct succeeds. If Construct throws, the
    // scanner never gets this manager as its observer.
    ApMgr apMgr = new ApMgr(observer, config, scanner, tileLocalCache, behaviorMgr, connMode, connModeReason, locker);
    apMgr.Construct(storagePath, cacheConfig, initMode, deviceAndOs);
    scanner.SetObserver(apMgr);
    WfApQualityConfig.Create(config);
    WfLog.Debug(mModule, "AP Manager created successfully");
    return apMgr;
  }

  public void Destroy()
  {
    // The local cache is force-synced before the community cache is closed.
    SyncLocalCache(true/*force synch*/);
    if(mCommunityCache != null)
    {
      mCommunityCache.Close();
    }
  }

  @Override
  public void Scanner_OnResults(TScanTrigger scanTrigger, ArrayList<BeaconItf> beacons, WfCellItf cellData)
  {
    ConnPickerItemItf next = null; 

  	WfLog.Debug(mModule, "Got scan results: trigger= " + scanTrigger + ", " + Size(beacons) + " spots, isCell=" + (cellData != null));
  	mCellMgr.SetCellData(cellData);
    synchronized (mLocker) 
    {
      // Set under the lock before merging, so any later reader knows this scan's results still
      // need sorting.
      mNeedsSorting = true;
      if(IsWiFiOn())
      {
        // Counts scans only while WiFi is on. The count stops rising once it passes MAX_VALUE >>
        // 4, so the increment can never overflow.
        if(mNumScansSinceWiFiOn <= Integer.MAX_VALUE >> 4) // just to avoid overflow
        {
          mNumScansSinceWiFiOn++;
        }
      }
      
      next = MergeScanResults(beacons, TMergeReason.MGR_NORMAL_SCAN, scanTrigger);
      HandleNextConnIsCell(next); // if next connection is cell, set the timeout for connecting to cell
    }

    // The notifications, cache sync and behavior notice run outside the lock. The behavior notice
    // gets only non-shadowed, non-aged, non-ad-hoc APs.
    NotifyChangeNotNecessarilySort("New scan results",next);
    HandleBadConnectedSpot();
    SyncLocalCache(false/*not forced*/);
    
    if (mServerTalker != null)
      mServerTalker.OnScanReceived();
    
    long timestamp = LocalTime();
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
    if (next != null && next.GetType() == TConnPickerItemType.ITT_CELLULAR)
    {
      if (!mCellMgr.IsCellConnected())
      {
        // The cell is marked bad for 15 minutes from the moment it is picked, before the
        // connection attempt even starts.
        mCellIsBadUntil = LocalTime() + BAD_CELL_MILLI;
        RestartConnectionPhaseTimeout("Connecting to cell", CELL_CONNECTION_TIMEOUT,TConnType.CNT_CELL);
      }
    }
  }

  /**
   * Runs a one-off ranking of the given beacons and cell without touching the live state.
   * Everything it replaces is saved first and restored in the finally block, even if ranking
   * throws. Holding mLocker for the whole swap means no other locked caller ever sees the
   * temporary map or cell manager.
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

      // The setter returns the previous filter, which is kept so the finally block can put it
      // back. Ranking itself runs with no user filter and ignores captive status.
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

  private static ArrayList<WfNetworkItf> CreateNetworkList(ArrayList<BeaconItf> list) 
  {
  	// One slot more than the beacon count, so adding the cell never grows the list; a null list
  	// gives capacity 1. The list is returned empty and filled later.
  	int capacity = 1/*for possible cell*/;
  	
  	if (list != null)
  		capacity += list.size();
  	
    ArrayList<WfNetworkItf> result = new ArrayList<WfNetworkItf>(capacity);
  
    return result;
  }

  /**
   * The cell is inserted once, just before the first AP whose WiFi quality is below the cell
   * quality. For example, with cell quality 50 and APs of quality 70, 60 and 40, the order is
   * AP70, AP60, cell, AP40. If no AP is worse, the cell goes last.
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
        // A cell quality of 0 is replaced by the AP's own cell quality. The loop keeps trying APs
        // until one gives a nonzero value; after that the value stays fixed for the rest of the
        // loop.
        if (cellQual == 0) 
        {
          cellQual = apItf.GetCellQuality();
          WfLog.Debug(mModule, "DoPrioritizeNetworks:cell quality is 0, cell score changed to  " + cellQual);
        }

        int apQual = apItf.GetWiFiQuality();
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

  private void AddCell(ArrayList<WfNetworkItf> result, WfCellItf cell) 
  {
    WfCell wfCell = WfCell.UpCast(cell);
    // The rank is the cell's index in the result. The "substantially better" count looks only at
    // networks already placed ahead of it.
    wfCell.SetPriorityRank(result.size());
    wfCell.SetNumSubstantiallyBetterNetworks(NumSubstantiallyBetter(cell.GetPriorityGrade(),result));
    result.add(cell);
  }

  private void AddWifi(ArrayList<WfNetworkItf> result, AccessPointItf apItf) 
  {
    AccessPoint ap = AccessPoint.UpCast(apItf);

    // The same placement rule as AddCell: the index is the position in the result, and the
    // recommendation count covers only the networks ahead.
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

  @Override
  public ArrayList<AccessPointItf> GetAccessPoints()
  {
    // Hides shadowed, aged and ad-hoc APs.
    ArrayList<AccessPointItf> list =
      GetAccessPoints(TShadowedFlag.EXCLUDE_SHADOWED,TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
    return list;
  }

  @Override
  public ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed()
  {
    // Includes shadowed APs but still hides aged and ad-hoc ones.
    ArrayList<AccessPointItf> list = 
      GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED,TAgedFlag.EXCLUDE_AGED, TAdHocFlag.EXCLUDE_ADHOC);
    return list;
  }

  @Override
  public ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly()
  {
    ArrayList<AccessPointItf> list =
      GetAccessPoints(TShadowedFlag.INCLUDE_SHADOWED,TAgedFlag.INCLUDE_AGED,TAdHocFlag.INCLUDE_ADHOC);
    return list;
  }

  @Override
  public void SetInvalidRssiParams(int maxSameRssiRepeats, long maxSameRssiMilli)
  {
    synchronized (mLocker)
    {
      // Both values are set under one lock, so a reader holding mLocker always sees a matching
      // pair.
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
	  	// The last scan time is refreshed first, so every AP is reset to the same new timestamp.
	  	UpdateLastScanTime();
      WfHashMapIterator<Bssid,AccessPoint> addressIter = GetApIterator();
	  	while (addressIter.hasNext())
	  	{
          AccessPoint ap = addressIter.next().getValue();
	  	  ap.ResetScanParams(mLastScanTimestamp);
	  	}  	
	  }
  }
  
  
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

      // An unchanged status returns true without telling the behavior manager or observers. An
      // unknown BSSID returns false.
      if (prevProfileStatus == profileStatus)
      {
      	return true;
      }
      
      ap.SetProfileStatus(profileStatus);
    } // end LOCKED SCOPE

    // The behavior manager and observers are called after the lock is released.
    mBehaviorMgr.OnProfileStatusChanged(bssid, profileStatus);
    NotifyChange("Profile status changed");
    return true;
  }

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
      
      // A category can change only while UGM is allowed for the AP. Setting the same category
      // again returns true without notifying or syncing.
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
      // The cache is updated under the lock. The forced local sync after notification writes the
      // new category out right away.
      UpdateCache(ap);
    } // end LOCKED SCOPE
    
    NotifyChange("Category has changed by UGM");
    SyncLocalCache(true);
    return true;
  }

  @Override
  public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly()
  {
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
    // Throws ClassCastException if the argument is not an AccessPoint.
    return (AccessPoint) accessPointItf;
  }

  @Override
  public void HandleTopologyResponse(ArrayList<ApRes> apResList) throws WfException 
  {

    synchronized (mLocker)
    {
      int nRes = apResList.size();
      for (int i = 0; i < nRes; i++)
      {
        ApRes res = apResList.get(i);
        // A failing entry is logged with its index and skipped, so the remaining entries are still
        // applied.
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
    
		// The forced sync and new scan run only after every entry has been handled, so the scan
		// works on the new server data.
		SyncLocalCache(true);
    // Need to restart sorting for the new information we got from server
    WfLog.Debug(mModule,"Initiating a scan after topology has arrived, to re-calculate everything");
    DoScan();
  }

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
        // The setter is called even when the value is unchanged; only a real change triggers a
        // notification.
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

  @Override
  public void OnConnectResponse(TConnType connType, long cnr, PublicInfoRes publicInfoRes, String groups)
  {
    boolean change = false;
    AccessPoint connectedAp;
    WfLog.Debug(mModule,"OnConnectResponse: " + cnr);

    // Saving groups to config runs outside the lock, and any failure there is logged and ignored.
    // The in-memory groups are still updated.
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
      // The groups are stored before the early returns, so they are kept even when the response is
      // otherwise ignored.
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
      // The |= operator does not short-circuit, so the public info is handled even when the CNR
      // did not change.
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
      // As with captive, the setter always runs, but only a real change notifies. Unlike
      // SetCaptiveForTestsOnly, this returns true for a known BSSID even when nothing changed.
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
  
}
