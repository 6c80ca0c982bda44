/*
 * Decides whether a bandwidth test, a behavior report or a community cache download may run now,
 * and records the timestamps and counters those decisions depend on. One shared instance, built by
 * Create, holds the last bandwidth time for cell and for Wi-Fi, taken from the AP lists stored in
 * config, and the last behavior time on cell, read from config. Callers ask CanTestBw,
 * CanSendBehaviorReport or CanDownloadCommunityCacheFiles first, then report the outcome through
 * OnBandwidthResult, CommunityCacheFilesDownloadCompleted or ServerTalkerConversationCompleted,
 * which update that state for the next check. Most checks and updates run inside the shared
 * CriticalLocker. The force, for-behavior and ignore-limitations flags set by callers change the
 * outcome of later checks.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

public class WfTrafficReduction implements WfTrafficReductionItf{
	/**
	 * Here multiplies this by 60 * 1000, so a location counts as fresh for 600000 ms.
	 */
	private static final long LOCATION_FRESHNESS_MINUTES = 10; // 10 minutes
	private static final String module = "TrfcRdct";
	/**
	 * Set once by the first successful Create; later Create calls return it unchanged.
	 */
	private static WfTrafficReduction mTheInstance= null;
	private WfTrafficReductionLimitsAndCounters mLimitsAndCounters; 
	private WfTrafficReductionApList mBwCellStrongestAps; 
	private WfTrafficReductionApList mBwWifiAps; 
	private long mTimestampForBwOnCell;
	private long mTimestampForBwOnWifi;
	private long mTimestampForBehaviorOnCell;
	private WfCellMgrItf mCellMgr;
	private WfWimaxMgrItf mWimaxMgr;
	private ApMgrInternalItf mApMgr;
	/**
	 * Set by the last cache-download check, so that CommunityCacheFilesDownloadCompleted
	 * increments the same counter the check tested.
	 */
	private TTrafficReductionLimits mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL;
	private boolean mIsForce;
	private boolean mIsForBehavior;
	private boolean mIgnorePlatformLimitations = false; 
	private WfConfigItf mConfig;
	private CriticalLocker mLocker;

	//---------------------------------------------------------
	// Initialization
	//---------------------------------------------------------
	private WfTrafficReduction(WfConfigItf Config, CriticalLocker Locker){
		mConfig = Config;
		mLocker = Locker;
	}
	/**
	 * On later calls every argument is ignored and the existing instance is returned, even if it
	 * was built with different config or locker objects.
	 */
	public static WfTrafficReduction Create(WfConfigItf Config, BehaviorMgrItf BehaviorMgr, CriticalLocker Locker, WfServerTalkerLimitsAndCountersItf ServerTalkerLimits) throws WfException{
		if (mTheInstance == null){
			WfTrafficReduction trafficRedu = new WfTrafficReduction(Config, Locker);
			// The instance is published only after Construct returns, so if Construct throws,
			// mTheInstance stays null and the next Create tries again.
			trafficRedu.Construct(Config, BehaviorMgr, ServerTalkerLimits);
			mTheInstance = trafficRedu;
		}
		return mTheInstance;
	}
	/**
	 * Throws NullPointerException when called before Create has succeeded.
	 */
	public static WfTrafficReduction GetInstance(){
		WfTrafficReduction ret = mTheInstance;
		if (ret == null)
			throw new NullPointerException("Traffic Reduction was not initialized");
		return ret;
	}

	private void Construct(WfConfigItf Config, BehaviorMgrItf BehaviorMgr, WfServerTalkerLimitsAndCountersItf ServerTalkerLimits) throws WfException{
		// Runs first because InitTimestamps, at the end of this method, uses the ConnType and
		// TimestampPath helpers.
		WfTrafficReductionConfigStr.Init();
		mLimitsAndCounters = WfTrafficReductionLimitsAndCounters.Create(Config, BehaviorMgr, ServerTalkerLimits);
		mCellMgr = CoreFactory.GetCellMgr();
		mWimaxMgr = CoreFactory.GetWimaxMgr();
		mApMgr = (ApMgrInternalItf)CoreFactory.GetApMgr();
		mBwCellStrongestAps = WfTrafficReductionApList.Create(TConnType.CNT_CELL, Config, mApMgr);
		mBwWifiAps = WfTrafficReductionApList.Create(TConnType.CNT_WIFI, Config, mApMgr);
		Config.AddObserver("/wefi/runtime/traffic_reduction/limits", WfTrafficReductionLimitsConfigObserver.Create(this));
		Config.AddObserver("/wefi/runtime/traffic_reduction/intervals", WfTrafficReductionIntervalsConfigObserver.Create(this));
		// Comes last because it needs both AP lists and mConfig to be set.
		InitTimestamps();
	}
	private void InitTimestamps(){
		mTimestampForBwOnCell = mBwCellStrongestAps.ReadApsFromConfigAndFindMostRecentTimestamp();
		mTimestampForBwOnWifi = mBwWifiAps.ReadApsFromConfigAndFindMostRecentTimestamp();
		String timestampValueName = WfTrafficReductionConfigStr.ConnType(TConnType.CNT_CELL);
		String path = WfTrafficReductionConfigStr.TimestampPath("behavior");
		// Falls back to 0 when no behavior timestamp has been stored.
		mTimestampForBehaviorOnCell = mConfig.GetInt64(path, timestampValueName, 0);
	}
	//---------------------------------------------------------
	// Key methods
	//---------------------------------------------------------
	@Override
	public boolean CanTestBw(TConnType getConnType) throws WfException {
		boolean isOk;
		// WiMAX uses the same checks and the same timestamp as cell.
		switch (getConnType) {
		case CNT_CELL:
		case CNT_WIMAX:
			isOk = CanTestCellBw();
			break;
		case CNT_WIFI:
			isOk = CanTestWifiBw();
			break;
		default:
			WfLog.Warn(module, "unsupported connection type: "+getConnType);
			isOk = false;
		}
		return isOk;
	}
	@Override
	public void OnBandwidthResult(TConnType getConnType) {
		switch (getConnType) {
		case CNT_CELL:
		case CNT_WIMAX:
			// A WiMAX result updates the cell timestamp and the strongest-AP record, matching the
			// path CanTestBw takes for WiMAX.
			SetTimestampForBwOnCell();
			break;
		case CNT_WIFI:
			SetTimestampForBwOnWifi();
			break;
		default:
			// Any other type only logs here and sets no timestamp.
			WfLog.Debug(module, "on andwidth result: unsupported connection type "+WfEnumToString.ConnTypeStr(getConnType));
		}
		
	}
	@Override
	public void SetForceTalk(boolean isForce) {
		mIsForce = isForce;
		
	}
	@Override
	public void SetIsForBehavior(boolean isForBehavior) {
		mIsForBehavior = isForBehavior;
		
	}
	@Override
	public void SetIgnorePlatformLimitations(boolean igoreLimits) {
		mIgnorePlatformLimitations = igoreLimits;
		
	}
	/**
	 * The checks run in order and stop at the first failure: first the global Wi-Fi interval since
	 * mTimestampForBwOnWifi, then the AP interval for the currently connected AP.
	 */
	private boolean CanTestWifiBw(){
		synchronized (mLocker) {
			// #1 check, Wi-Fi interval
			if (!mLimitsAndCounters.HasBwIntervalElapsed(TTrafficReductionIntervals.TRI_BW_INTERVAL_WIFI, mTimestampForBwOnWifi))
				return BwDecision(false, "Wi-Fi BW: not enough time since last measurement");
			// #2 check, connected AP
			if (!mBwWifiAps.HasBwIntervalElapsedOnConnectedAp(mLimitsAndCounters.GetBwInterval(TTrafficReductionIntervals.TRI_BW_INTERVAL_AP))) {
				return BwDecision(false, "Wi-Fi BW: not enough time since last measurement on connected AP");			
			}
			return BwDecision(true, "Wi-Fi BW: ok to test");
		}	
	}
/**
 * The checks stop at the first failure: a Wi-Fi point must be in scan, the cell interval must have
 * passed, and the AP interval must have passed on the same cell.
 */
private boolean CanTestCellBw(){
	synchronized (mLocker) {
		// #1 check, AP in scan
		boolean isAnyAccessPointInScan = mIgnorePlatformLimitations || mApMgr.IsAnyAccessPointInScan();
		if (!isAnyAccessPointInScan){
			return BwDecision(false, "Cell BW: No Wi-Fi point in scan");
		}
		// #2 check, Cell Band width interval 
		if (!mLimitsAndCounters.HasBwIntervalElapsed(TTrafficReductionIntervals.TRI_BW_INTERVAL_CELL, mTimestampForBwOnCell)) {
			return BwDecision(false, "Cell BW: not enough time since last measurement");
		}
		// #3 check, interval on same cell
		if (!mBwCellStrongestAps.HasBwIntervalElapsedOnSameCell(mLimitsAndCounters.GetBwInterval(TTrafficReductionIntervals.TRI_BW_INTERVAL_AP))){
			return BwDecision(false, "Cell BW: not enough time since last measurement on same cell");
		}
		return BwDecision(true, "Cell BW: ok to test");
	}
}
	
	@Override
	public boolean CanSendBehaviorReport() {
		// Priority is force, then for-behavior, then cellular. A connection that is not cellular
		// falls through to the last return with isOk still true.
		boolean isOk = true;
		// Read before taking the lock, so the connection state can change before the checks that
		// follow.
		boolean isCell = ConnectionIsCellular();
		String reason = "Connection is not cellular (probably Wi-Fi)";
		synchronized (mLocker) {
			if (mIsForce) {
				return BehaviorSendingDecision(true, "Force talk");
			} else if (mIsForBehavior) {
				return BehaviorSendingDecision(true, "Sending behavior triggered server talk");
			}else if (isCell){
				isOk = mLimitsAndCounters.HasBehaviorIntervalElapsed(TTrafficReductionLimits.TRL_BEHAVIOR_LIMIT_CELL, mTimestampForBehaviorOnCell);
				if (!isOk){
					return BehaviorSendingDecision(false, "Not enough time elapsed since last report sent on cell");
				}else{
					// The timestamp is written when the decision is made, not when a report is
					// confirmed sent, so a positive answer starts the next interval right away.
					SetTimestampForBehaviorOnCell();
					return BehaviorSendingDecision(true, "Enough time elapsed since last report sent on cell");
				}
			}
			// Reached only when the connection is not cellular and neither flag is set; it returns
			// true.
			return BehaviorSendingDecision(isOk, reason);
		}
	}

	@Override
	public void ServerTalkerConversationCompleted(TServerTalkerCompletion getCompletion, boolean isCell) {
		// The counter is chosen only by the caller's isCell value, not by the live connection
		// state.
		TTrafficReductionLimits limitType = isCell ? TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL : TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI;
		boolean isInternalSuccess = (getCompletion == TServerTalkerCompletion.STC_SUCCESS);
		// Time and location are saved only on STC_SUCCESS, but the counter below is incremented
		// for every completion.
		if (isInternalSuccess) {
			// May be null when no fresh location exists; it is passed on as null.
			WfCoordinates coords = Here();
			// Uses local time, while the bandwidth and behavior timestamps use GMT.
			long timeInMillis = LocalTime();
			mLimitsAndCounters.SetLastServerTalkerTimeAndLocation(limitType, timeInMillis, coords);
		}
		mLimitsAndCounters.IncrementCounter(limitType);
		WfLog.Debug(module, "Server Talker done: success=" + isInternalSuccess);
	}
	@Override
	public boolean CanDownloadCommunityCacheFiles() {
		boolean isOk;
		synchronized (mLocker) {
			// Returns before the limit type is chosen, so mCacheFileLimitType keeps its previous
			// value, and a following completion increments that type.
			if (mIsForce) {
				return CacheDownloadDecision(true, "Force Talk");
			}
			// A Wi-Fi IP connection selects the Wi-Fi limit. Otherwise the cell limit is used,
			// even when no cell connection exists.
			if (mApMgr.HasWiFiIpConnection()) {
				mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_WIFI;
			} else {
				mCacheFileLimitType = TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL;
			}
			boolean isReached = mLimitsAndCounters.IsLimitReached(mCacheFileLimitType);
			isOk = !isReached; 
			return CacheDownloadDecision(isOk, " limit ("+WfTypeStr.TTrafficReductionLimits_(mCacheFileLimitType)+ ") " +(isOk ? "not reached" : "reached"));
		}
	}

	@Override
	public void CommunityCacheFilesDownloadCompleted() {
		synchronized (mLocker) {
			WfLog.Debug(module, "Download cache done: type=" + WfTypeStr.TTrafficReductionLimits_(mCacheFileLimitType));
			mLimitsAndCounters.IncrementCounter(mCacheFileLimitType);
		}
	}

	public void SetLimit(TTrafficReductionLimits setType, int limit){
		synchronized (mLocker) {
			mLimitsAndCounters.SetLimit(setType, limit);
		}
	}
	public void SetInterval(TTrafficReductionIntervals setInterval, int interval){
		synchronized (mLocker) {
			mLimitsAndCounters.SetInterval(setInterval, interval);
		}
	}

	private boolean ConnectionIsCellular(){
		// Example: with a cell connection and a Wi-Fi IP connection both up, this returns false,
		// so Wi-Fi takes precedence.
		boolean isCell = ( mCellMgr.IsCellConnected() || mWimaxMgr.IsWimaxConnected()) && !mApMgr.HasWiFiIpConnection();
		return isCell;
	}
	private void SetTimestampForBwOnCell()
	{ 
		// The strongest AP is saved with the same GMT timestamp, which
		// HasBwIntervalElapsedOnSameCell later compares against.
		mTimestampForBwOnCell= GmtTime();
		mBwCellStrongestAps.SaveStrongestAp(mTimestampForBwOnCell);
	}
	private void SetTimestampForBwOnWifi()
	{
		mTimestampForBwOnWifi = GmtTime();
		mBwWifiAps.SaveConnectedAp(mTimestampForBwOnWifi);
	}
	private void SetTimestampForBehaviorOnCell(){
		mTimestampForBehaviorOnCell = GmtTime();
		// Persisted so that InitTimestamps can restore the value after the object is rebuilt.
		StoreTimestamp("behavior", TConnType.CNT_CELL, mTimestampForBehaviorOnCell);
	}
	/**
	 * Any failure is logged and swallowed, so the in-memory timestamp set by the caller stays
	 * updated even when the config write fails.
	 */
	private void StoreTimestamp(String key, TConnType cnt, long timestamp){
		try {
			String typevalueName = WfTrafficReductionConfigStr.ConnType(cnt);
			// Thrown only to reach the catch below, which logs the missing value name.
			if (typevalueName == null){
				throw new WfException("Connection type "+cnt+" is not assigned with a WfConfig value name");
			}
			String path = WfTrafficReductionConfigStr.TimestampPath(key);
			mConfig.SetInt64(path, typevalueName, timestamp);
			
		} catch (Exception e) {
			WfLog.Warn(module, "Cannot store timestamp for connType="+cnt+": "+e.toString());
		}
	}

	private static long GmtTime(){
		 return TimeGlobals.GetFactory().GmtTime();
	}
	private static long LocalTime(){
		return TimeGlobals.GetFactory().LocalTime();
	}
	private static WfCoordinates Here(){
		WfLocationMgrItf locMgr = CoreFactory.GetLocationMgr();
        // Get location
        WfCoordinates here = null;
        // If location is expired, don't use it
        boolean isFresh = locMgr.HasFreshLocation(LOCATION_FRESHNESS_MINUTES * 60 * 1000);
        // When the location is older than the window, null is returned instead of stale
        // coordinates.
        if (isFresh) {
        	here = WfCoordinates.Create(locMgr.GetLatitude(), locMgr.GetLongitude());
        }
        return here;
	}
	//---------------------------------------------------------
	// Logging
	//---------------------------------------------------------
	private static boolean BwDecision(boolean isOk, String reason){
		// Each decision helper logs and returns isOk unchanged, so callers can log and return in a
		// single statement.
		WfLog.Debug(module, "Bandwidth decision: "+isOk+",reason="+reason);
		return isOk; 
	}

	private static boolean BehaviorSendingDecision(boolean isOk, String reason){
		WfLog.Debug(module, "Behavior sending decision: "+isOk+",reason="+reason);
		return isOk; 
	}
	private static boolean CacheDownloadDecision(boolean isOk, String reason){
		WfLog.Debug(module, "Cache download decision: "+isOk+",reason="+reason);
		return isOk; 
	}
}
