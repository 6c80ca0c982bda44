/*
 * Keeps per-type traffic reduction limits and daily counters in two arrays indexed by the
 * TTrafficReductionLimits value, with the counters mirrored into the configuration so they outlast
 * a restart. Create builds the object and runs Construct, which loads limits, counters and
 * intervals from the configuration and then registers the object with the server talker holder.
 * IsLimitReached and IncrementCounter first zero every counter once the local-time day number
 * passes the stored reset day, then compare or bump the counter against its limit. When a counter
 * meets its limit, a TrafficLimitExceeded notification goes to the behavior manager.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.TrafficLimitExceeded;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TTrafficLimit;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfDefaultsItf;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;

/**
 * permanent limits (limits) and counters for traffic reduction
 * counters are persisted in the configuration
 *
 */
public class WfTrafficReductionLimitsAndCounters implements
		WfServerTalkerLimitsItf {

    /**
     * Configuration used both for reading limits and intervals and for persisting counters, the
     * reset day and the last server talk details.
     */
    private WfConfigItf mConfig;
    private BehaviorMgrItf mBehaviorMgr;
    private TimeFactoryItf mTimeFactory;

    /**
     * Day number from LocalTimeDay on which the counters were last zeroed; it is read from the
     * configuration with 0 as default, so the first check on a real clock resets the counters.
     */
    private int mCountersResetDay;

    /**
     * Both arrays have NUMBER_OF_TRL_VALUES entries and are indexed by FromEnumToInt of a
     * TTrafficReductionLimits; reads and writes of mCounters, and writes of mLimits in SetLimit,
     * are done under the object's lock.
     */
    private int[] mLimits;
    private int[] mCounters;

    private static final String module = "TrfcRdct";

    // intervals in minutes
    private int mBwIntervalCell;
    private int mBwIntervalWifi;
    private int mBwIntervalAp;
    private int mBehaviorIntervalCell;
    /**
     * Receives the server talk distance and time bounds at start-up and from SetInterval, and is
     * handed this object at the end of Construct.
     */
    private WfServerTalkerLimitsAndCountersItf mSrvrTalkerHolder;

    // configuration default values
    private static final int PACKET_LIMIT_CELL_DEFAULT = 200;
    private static final int CACHE_FILE_LIMIT_CELL_DEFAULT = 10;
    private static final int PACKET_LIMIT_WIFI_DEFAULT = 200;
    private static final int CACHE_FILE_LIMIT_WIFI_DEFAULT = 10;
    private static final int NUMBER_OF_TRL_VALUES = TTrafficReductionLimits.TRL_NUMBER_OF_VALUES
	    .FromEnumToInt();
    private static final int BW_INTERVAL_ON_CELL_MINUTES_DEFAULT = 360;
    private static final int BW_INTERVAL_ON_WIFI_MINUTES_DEFAULT = 360;
    /**
     * 24 * 60 * 2 = 2880 minutes, i.e. two days.
     */
    private static final int BW_INTERVAL_ON_AP_MINUTES_DEFAULT = (24 * 60 * 2);
    private static final int BEHAVIOR_INTERVAL_ON_CELL_ID_MINUTES_DEFAULT = 1213;
    /**
     * Passed to SetMaxDstSinceLastTalkMeters, so it is a distance in meters, unlike the minute
     * values around it.
     */
    private static final int SRVR_INTERVAL_MAX_LOCATION_DEFAULT = 100000;
    private static final int SRVR_INTERVAL_MAX_TIME_CELL_DEFAULT = 540;
    private static final int SRVR_INTERVAL_MAX_TIME_WIFI_DEFAULT = 360;

    // default limits if read from conf fails
    private int[] mLimitDefaults;

    /**
     * 60 * 1000 * 60 * 24 = 86,400,000 ms per day, used to turn local milliseconds into a day
     * number.
     */
    private static final long ONE_DAY_MILLIS = 60L * 1000L * 60L * 24L;

    /**
     * The constructor only stores references; Construct must run before the object is used,
     * because until then the arrays and the time factory are null.
     */
    public static WfTrafficReductionLimitsAndCounters Create(
	    WfConfigItf config, BehaviorMgrItf behaviorMgr,
	    WfServerTalkerLimitsAndCountersItf srvrTalkerHolder)
	    throws WfException {
	WfTrafficReductionLimitsAndCounters trfcRdct = new WfTrafficReductionLimitsAndCounters(
		config, behaviorMgr, srvrTalkerHolder);
	trfcRdct.Construct();
	return trfcRdct;
    }

    private WfTrafficReductionLimitsAndCounters(WfConfigItf config,
	    BehaviorMgrItf behaviorMgr,
	    WfServerTalkerLimitsAndCountersItf srvrTalkerHolder) {
	mConfig = config;
	mBehaviorMgr = behaviorMgr;
	mSrvrTalkerHolder = srvrTalkerHolder;
    }

    /**
     * Defaults must be filled before InitLimits, which falls back to them; counters are loaded
     * before the holder receives this object, so it never sees empty arrays.
     */
    private void Construct() throws WfException {
	mTimeFactory = TimeGlobals.GetFactory();

	// defaults
	mLimitDefaults = new int[NUMBER_OF_TRL_VALUES];
	mLimitDefaults[TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL.FromEnumToInt()] = PACKET_LIMIT_CELL_DEFAULT;
	mLimitDefaults[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL.FromEnumToInt()] = CACHE_FILE_LIMIT_CELL_DEFAULT;
	mLimitDefaults[TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI.FromEnumToInt()] = PACKET_LIMIT_WIFI_DEFAULT;
	mLimitDefaults[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_WIFI.FromEnumToInt()] = CACHE_FILE_LIMIT_WIFI_DEFAULT;

	mLimits = new int[NUMBER_OF_TRL_VALUES];
	InitLimits();

	mCounters = new int[NUMBER_OF_TRL_VALUES];
	InitCounters();

	InitIntervals();
	
	mSrvrTalkerHolder.SetServerTalkerLimitsItf(this);
    }

    /**
     * Every value comes from the intervals key with a constant fallback, except the server minimum
     * time, whose fallback comes from the configuration's defaults object. The four server talk
     * values are pushed straight to the holder rather than kept here.
     */
    private void InitIntervals() {
	mBwIntervalCell = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"bw_interval_cell",
		BW_INTERVAL_ON_CELL_MINUTES_DEFAULT);
	mBwIntervalWifi = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"bw_interval_wifi",
		BW_INTERVAL_ON_WIFI_MINUTES_DEFAULT);
	mBwIntervalAp = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"bw_interval_ap",
		BW_INTERVAL_ON_AP_MINUTES_DEFAULT);
	mBehaviorIntervalCell = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"behavior_limit_cell",
		BEHAVIOR_INTERVAL_ON_CELL_ID_MINUTES_DEFAULT);
	
	int maxDstSinceLastTalk = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"srvr_interval_max_location", SRVR_INTERVAL_MAX_LOCATION_DEFAULT);
	mSrvrTalkerHolder.SetMaxDstSinceLastTalkMeters(maxDstSinceLastTalk);
	
	int maxTimeSinceLastTalkCellMins = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"srvr_interval_max_time_cell", SRVR_INTERVAL_MAX_TIME_CELL_DEFAULT);	
	mSrvrTalkerHolder.SetMaxTimeSinceLastTalkCellMins(maxTimeSinceLastTalkCellMins);
	
	int maxTimeSinceLastTalkWifiMins = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"srvr_interval_max_time_wifi", SRVR_INTERVAL_MAX_TIME_WIFI_DEFAULT);	
	mSrvrTalkerHolder.SetMaxTimeSinceLastTalkWifiMins(maxTimeSinceLastTalkWifiMins);
	
	WfConfDefaultsItf configDefaults = mConfig.GetDefaults();
	int minTimeSinceLastTalkMins = mConfig.GetInt32("/wefi/runtime/traffic_reduction/intervals",
		"srvr_interval_min_time", configDefaults.GetSrvrIntervalMinTime());
	mSrvrTalkerHolder.SetMinTimeSinceLastTalkMins(minTimeSinceLastTalkMins);
	
	String msg = "init conf intervals: bw-c=" + mBwIntervalCell +
		",bw-w=" + mBwIntervalWifi +
		",bw-ap=" + mBwIntervalAp +
		",bw-bhv-c=" + mBehaviorIntervalCell +
		",srvr-max-dst=" + maxDstSinceLastTalk +
		",srvr-max-time-c=" + maxTimeSinceLastTalkCellMins +
		",srvr-max-time-w=" + maxTimeSinceLastTalkWifiMins +
		",srvr-min-time=" + minTimeSinceLastTalkMins;
	WfLog.Debug(module, msg);
    }

    private void InitLimits() throws WfException {
	InitFromConfigValues("/wefi/runtime/traffic_reduction/limits", mLimits, mLimitDefaults);
    }

    /**
     * Counters are loaded with no defaults array, so a missing value or a failed read gives 0 and
     * no validation is applied.
     */
    private void InitCounters() throws WfException {
	InitFromConfigValues("/wefi/runtime/traffic_reduction/counters", mCounters, null);
	mCountersResetDay = mConfig.GetInt32("/wefi/runtime/traffic_reduction/counters",
		"reset_day", 0);
    }

    /**
     * The third argument acts both as the per-index default and as the switch for validation: when
     * it is non-null each value is read, falling back to the default, then passed through
     * ValidateLimitValue. Example: packet wifi limit missing from the configuration gives 200, a
     * stored 0 becomes 1. If a WfException is thrown partway through, the key is still closed and
     * the whole array, including entries already read, is overwritten with the defaults or zeros.
     */
    private void InitFromConfigValues(String path, int[] values,
	    int[] validationRange) throws WfException {
	WfConfigKeyItf key = null;
	WfLog.Debug(module, "init conf: path=" + path);
	boolean read = false;
	try {
	    key = mConfig.CreateByAbsolutePath(path);
	    key.Open();
	    // A missing value returns null from GetInt32, so the default set just above is kept for
	    // that index.
	    for (int i = 0; i < TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); ++i) {
		String name = WfTrafficReductionConfigStr.TypeIndexToValueName(i);
		int defaultValue = 0;
		if (validationRange != null) {
		    defaultValue = validationRange[i];
		}
		Integer value = key.GetInt32(name);
		if (value != null) {
		    defaultValue = value;
		}
		WfLog.Debug(module, "init conf: name=" + name + ",val=" + defaultValue);

		int errFlag = 0;
		if (validationRange != null)
		    errFlag = 1;
		if (errFlag != 0)
		    defaultValue = ValidateLimitValue(
			    TTrafficReductionLimits.FromIntToEnum(i),
			    defaultValue);
		values[i] = defaultValue;
	    }
	    read = true;
	} catch (WfException ex) {
	    WfLog.Err(module, "init conf failed:" + ex.toString());
	} finally {
	    if (key != null) {
		key.Close();
		key = null;
	    }
	}
	if (!read) {
	    WfLog.Err(module, "init default values");
	    for (int i = 0; i < TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); ++i) {
		values[i] = 0;
		if (validationRange != null) {
		    values[i] = validationRange[i];
		}
	    }
	}
    }

    /**
     * The new limit is validated under the lock, then checked at once against the current counter,
     * so lowering a limit to or below today's count sends a notification immediately.
     */
    public void SetLimit(TTrafficReductionLimits type, int limit) {
	int index = type.FromEnumToInt();

	synchronized (this) {
	    mLimits[index] = ValidateLimitValue(type, limit);
	}
	WfLog.Debug(module, "SetLimit" + " type="
		+ WfTypeStr.TTrafficReductionLimits_(type) + ",val=" + limit
		+ "(entered)/" + mLimits[index] + "(used)");

	NotifyIfLimitExceeded(type);
    }

    /**
     * Only the packet wifi limit is clamped, to a minimum of 1; e.g. 0 or -5 become 1, while a
     * packet cell limit of 0 stays 0 and makes that limit count as reached from the start.
     */
    private int ValidateLimitValue(TTrafficReductionLimits type, int limit) {
	int validated = limit;

	// Currently protect only one limit, further can be identified here
	if (type == TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI) {
	    if (limit < 1) {
		validated = 1;
	    }
	}

	return validated;
    }

    public int GetLimit(TTrafficReductionLimits type) {
	return mLimits[type.FromEnumToInt()];
    }

    /**
     * Only the three bandwidth types have values here; any other type logs a warning and yields 0,
     * which makes HasBwIntervalElapsed report elapsed for any non-negative delta.
     */
    public int GetBwInterval(TTrafficReductionIntervals intervalType) {
	switch (intervalType) {
	case TRI_BW_INTERVAL_CELL:
	    return mBwIntervalCell;
	case TRI_BW_INTERVAL_WIFI:
	    return mBwIntervalWifi;
	case TRI_BW_INTERVAL_AP:
	    return mBwIntervalAp;
	default:
	    break;
	}
	WfLog.Warn(module, "GetBwInterval: invalid type "
		+ WfTypeStr.TTrafficReductionIntervals_(intervalType));
	return 0;
    }

    /**
     * Only TRL_BEHAVIOR_LIMIT_CELL maps to an interval; every other type logs a warning and
     * returns 0.
     */
    private int GetBehaviorInterval(TTrafficReductionLimits intervalType) {
	if (intervalType == TTrafficReductionLimits.TRL_BEHAVIOR_LIMIT_CELL) {
	    return mBehaviorIntervalCell;
	}
	WfLog.Warn(module, "GetBehaviorInterval: invalid type "
		+ WfTypeStr.TTrafficReductionLimits_(intervalType));
	return 0;
    }

    /**
     * Values are minutes, except the max-location entry, which the holder takes as meters; the
     * four server entries are forwarded and not stored here.
     */
    public void SetInterval(TTrafficReductionIntervals type, int val) {
	WfLog.Debug(module, "SetInterval: type="
		+ WfTypeStr.TTrafficReductionIntervals_(type) + ",val=" + val);
	switch (type) {
	case TRI_BW_INTERVAL_CELL:
	    mBwIntervalCell = val;
	    break;
	case TRI_BW_INTERVAL_WIFI:
	    mBwIntervalWifi = val;
	    break;
	case TRI_BW_INTERVAL_AP:
	    mBwIntervalAp = val;
	    break;
	case TRI_BEHAVIOR_INTERVAL_CELL:
	    mBehaviorIntervalCell = val;
	    break;
	case TRI_SRVR_INTERVAL_MAX_LOCATION:
	    mSrvrTalkerHolder.SetMaxDstSinceLastTalkMeters(val);
	    break;
	case TRI_SRVR_INTERVAL_MAX_TIME_CELL:
	    mSrvrTalkerHolder.SetMaxTimeSinceLastTalkCellMins(val);
	    break;
	case TRI_SRVR_INTERVAL_MAX_TIME_WIFI:
	    mSrvrTalkerHolder.SetMaxTimeSinceLastTalkWifiMins(val);
	    break;
	case TRI_SRVR_INTERVAL_MIN_TIME:
	    mSrvrTalkerHolder.SetMinTimeSinceLastTalkMins(val);
	    break;
	default:
	    WfLog.Warn(module, "SetInterval: invalid type "
		    + WfTypeStr.TTrafficReductionIntervals_(type)
		    + " ignored");
	    break;
	}
    }

    /**
     * @return true if since last time more than interval has elapsed
     */
    public boolean HasBwIntervalElapsed(TTrafficReductionIntervals type,
	    long lastTime) {
	// A non-positive last time means no earlier event was recorded, so the interval counts as
	// elapsed without reading the clock.
	if (lastTime <= 0) {
	    return true;
	}
	long currentTime = mTimeFactory.GmtTime();
	// Integer division drops partial minutes: a last time 119.9 minutes ago gives 119, which is
	// below the 360-minute default, so the result is false.
	int deltaMinutes = (int) ((currentTime - lastTime) / 60000L);
	int interval = GetBwInterval(type);
	boolean result = (deltaMinutes >= interval);
	WfLog.Debug(module, "BW Interval state: type="
		+ WfTypeStr.TTrafficReductionIntervals_(type) + ",elapsed="
		+ result + " (" + deltaMinutes + "/" + interval + ")");
	return result;
    }

    /**
     * There is no guard for a zero last time here; the elapsed minutes are computed from whatever
     * value is given.
     */
    public boolean HasBehaviorIntervalElapsed(TTrafficReductionLimits type,
	    long lastTime) {
	long currentTime = mTimeFactory.GmtTime();
	int deltaMinutes = (int) ((currentTime - lastTime) / 60000L);
	int interval = GetBehaviorInterval(type);
	boolean result = (deltaMinutes >= interval);
	WfLog.Debug(module, "Behavior interval: type="
		+ WfTypeStr.TTrafficReductionLimits_(type) + ",elapsed="
		+ result + " (" + deltaMinutes + "/" + interval + ")");
	return result;
    }

    @Override
    public boolean IsLimitReached(TTrafficReductionLimits type) {
	synchronized (this) {
	    // The reset runs before the comparison so that yesterday's count never blocks today; the
	    // lock is re-entered by ResetCounters without deadlock since Java monitors are reentrant.
	    ResetCountersIfNewDay();
	    int index = type.FromEnumToInt();
	    int val = mCounters[index];
	    int limit = mLimits[index];
	    // Uses >=, so a limit of 0 is reached with a zero counter.
	    boolean result = (val >= limit);
	    WfLog.Debug(module, "Limit state: type="
		    + WfTypeStr.TTrafficReductionLimits_(type) + ",reached="
		    + result + " (" + val + "/" + limit + ")");
	    return result;
	}
    }

    /**
     * Counters stop at their limit and are never pushed past it by this method. Example: limit 10,
     * counter 9 becomes 10, is saved and triggers a notification; the next call returns early, so
     * that notification is sent once per day from here.
     */
    public void IncrementCounter(TTrafficReductionLimits limitType) {
	int index = limitType.FromEnumToInt();
	synchronized (this) {
	    ResetCountersIfNewDay();
	    if (mCounters[index] >= mLimits[index]) {
		return;
	    }
	    ++mCounters[index];

	    String name = WfTrafficReductionConfigStr
		    .TypeToValueName(limitType);
	    // persist the counter in the config
	    try {
		mConfig.SetInt32("/wefi/runtime/traffic_reduction/counters", name,
			mCounters[index]);
	    } catch (Exception e) {
		WfLog.Warn(module, "increment: type="
			+ WfTypeStr.TTrafficReductionLimits_(limitType)
			+ ",counter not saved. error:" + e.toString());
	    }
	    WfLog.Debug(module, "increment: type="
		    + WfTypeStr.TTrafficReductionLimits_(limitType) + ",counter="
		    + mCounters[index]);
	    NotifyIfLimitExceeded(limitType);
	}
    }

    /**
     * Callers hold the lock in IncrementCounter but not in SetLimit. The notification carries
     * local time, while the interval checks measure with GMT time.
     */
    private void NotifyIfLimitExceeded(TTrafficReductionLimits limitType) {
	int index = limitType.FromEnumToInt();
	if (mCounters[index] >= mLimits[index]) {
	    long time = mTimeFactory.LocalTime();
	    TTrafficLimit type = AdaptTrafficLimitType(limitType);
	    TrafficLimitExceeded notif = new TrafficLimitExceeded(time, type);
	    mBehaviorMgr.Notify(notif);
	}
    }

    /**
     * The four packet and cache file types have direct counterparts; any other type logs an error
     * and gets the bandwidth-cell value.
     */
    private TTrafficLimit AdaptTrafficLimitType(TTrafficReductionLimits from) {
	switch (from) {
	case TRL_CACHE_FILE_LIMIT_CELL:
	    return TTrafficLimit.TTL_CACHE_DNLD_CELL;
	case TRL_CACHE_FILE_LIMIT_WIFI:
	    return TTrafficLimit.TTL_CACHE_DNLD_WIFI;
	case TRL_PACKET_LIMIT_CELL:
	    return TTrafficLimit.TTL_PACKET_CELL;
	case TRL_PACKET_LIMIT_WIFI:
	    return TTrafficLimit.TTL_PACKET_WIFI;
	default:
	    WfLog.Err(module, "Invalid enum value: "
		    + WfTypeStr.TTrafficReductionLimits_(from));
	    return TTrafficLimit.TTL_BW_CELL; // dummy
	}
    }

    /**
     * Each counter is zeroed in memory even when its save fails, and the loop carries on to the
     * next index; the reset day is saved last.
     */
    private void ResetCounters() {
	synchronized (this) {
	    for (int i = 0; i < NUMBER_OF_TRL_VALUES; ++i) {
		mCounters[i] = 0;
		String name = WfTrafficReductionConfigStr.TypeIndexToValueName(i);
		try {
		    mConfig.SetInt32("/wefi/runtime/traffic_reduction/counters", name, 0);
		} catch (WfException e) {
		    WfLog.Err(module, "reset counters: " + e.toString());
		}
	    }
	    mCountersResetDay = LocalTimeDay();
	    try {
		mConfig.SetInt32("/wefi/runtime/traffic_reduction/counters", "reset_day",
			mCountersResetDay);
	    } catch (WfException e) {
		WfLog.Err(module, "Failed to save counters after reset: "
			+ e.toString());
	    }
	    WfLog.Debug(module, "Counters reset on day " + mCountersResetDay);
	}
    }

    /**
     * Only a strictly later day triggers a reset, so a local clock moved back does not zero the
     * counters again for the earlier day.
     */
    private void ResetCountersIfNewDay() {
	int currentDay = LocalTimeDay();
	if (currentDay > mCountersResetDay) {
	    ResetCounters();
	}
    }

    
    /**
     * Only the packet cell and packet wifi types select a time key; any other type files a crash
     * report and leaves the key at its initial value from WfStringUtils.NullString(), which the
     * null check below gates. The location is written whatever the type.
     */
    public void SetLastServerTalkerTimeAndLocation(TTrafficReductionLimits trafficReductionLimitsType, long lastServerTalkerTime, WfCoordinates lastServerTalkerLocation) {
	
	String key = WfStringUtils.NullString();
	
        switch(trafficReductionLimitsType){
        
	    case TRL_PACKET_LIMIT_CELL:
    		key = "srvr_cell_time";
    		break;
	    case TRL_PACKET_LIMIT_WIFI:
		key = "srvr_wifi_time";
    		break;
	    default:
		CrossDevException cde = new CrossDevException("Unsupported TTrafficReductionLimits");
		String infoForCrashReport = "trafficReductionLimitsType = " + trafficReductionLimitsType;
		WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Unsupported TTrafficReductionLimits", cde, infoForCrashReport);
		break;
        }
        
        // All values go under /wefi/runtime/server_talk, separate from the traffic reduction keys.
        String path = ServerTalkerPath();
    	
        try{
        
    	    if(key != null){
    		mConfig.SetInt64(path, key, lastServerTalkerTime);
    	    }
        
    	    if(lastServerTalkerLocation != null){
        		// lat
        		double d = lastServerTalkerLocation.GetLatitude();
        		String s = GetStringVal(d);
    		mConfig.SetString(path, "srvr_lat", s);
        		// lng
        		d = lastServerTalkerLocation.GetLongitude();
        		s = GetStringVal(d);
    		mConfig.SetString(path, "srvr_lng", s);
    	    }
    	
        } catch(Throwable t){
    	    String infoForCrashReport = "trafficReductionLimitsType = " + trafficReductionLimitsType + ", lastServerTalkerTime = " + lastServerTalkerTime;
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to save last server talk detailes to config", t, infoForCrashReport);
        }
    
    }
    
    /**
     * Coordinates are stored as text via Double.toString, e.g. 32.5 becomes "32.5".
     */
    private String GetStringVal(double d) {
		Double v = Double.valueOf(d);
		return v.toString();
	}
    
    private static String ServerTalkerPath() {
		return "/wefi/runtime" + "/" + "server_talk";
    }    
    
	/**
	 * Whole days since the local-time epoch, e.g. 172,800,000 ms divided by 86,400,000 gives day
	 * 2; comparing these numbers is how counters roll over at local midnight.
	 */
	private int LocalTimeDay() {
	long msec = mTimeFactory.LocalTime();
	int days = (int) (msec / ONE_DAY_MILLIS);
	return days;
	}
}
