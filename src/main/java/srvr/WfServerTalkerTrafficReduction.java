package srvr;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsAndCountersItf;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsItf;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.util.ArrayList;

/**
 * Gate that decides whether a server talk may start, from delays, cell permission, traffic limits
 * and elapsed time. Timing values are restored from the "/wefi/runtime/server_talk" config node
 * and kept current through config observers.
 */
public class WfServerTalkerTrafficReduction implements WfServerTalkerTrafficReductionItf,
        WfServerTalkerLimitsAndCountersItf, WfConfigObserverItf
{
    /*
    The WfServerTalkerTrafficReduction monitors limits and counters, and
    is responsible to determine if server talk can start or not, based on
    the limits and counters.
     */

    private static final String mModule = "ServerTalker";
    private WfConfigItf mConfig; // Configurations manager.
    private ArrayList<Integer> mServerTalkerPermittedPlmns; // Plmns that are allowed for server talker (if null - all.)
    // Time of Last Talk Params.
    private long mLastServerTalkerTimeWifi;
    /**
     * Last time data was sent on wifi or cell, in the LocalTime clock. A value of 0 (no config)
     * makes the "long time passed" check succeed on the first gate call.
     */
    private long mLastServerTalkerTimeCell;              // Last time we sent data on cell.
    private WfCoordinates mLastServerTalkerLocation;     // Location of last server call.
    private boolean mTalkAlways;                         // True for debug, this will ignore time and data conditions (traffic limits still apply).
    private boolean mInfoAndCacheInitialized;            // True if got WfJLocInitInfo and cache is loaded.
    private long mServerDelayStartTime;                   // The time in which the server delay started.
    /**
     * Compared against a difference of LocalTime values, so this is in milliseconds. Zero means no
     * server delay.
     */
    private long mServerDelayDuration;                    // The duration of delay server wants us to wait with.
    private boolean mIsForce;                            // True if the current conversation is forced talk from server.
    private long mLastForceTalkTriggerTime;              // Time last forced traffic was triggered.
    /**
     * Start of the failure back-off. It lasts mMinTimeSinceLastTalkMins, not a separate setting.
     */
    private long mFailureDelayStartTime;
    private boolean mConnectionIsCellular;      // True if server talk connected to cell, false if connect to wifi.

    private int mMinTimeSinceLastTalkMins;              // The minimum time in minutes we can countenance without
    //  talking to server.
    private int mMaxDstSinceLastTalkMeters;             // The max distance from last talk location.
    private int mMaxTimeSinceLastTalkWifiMins;          // The max time in minutes we can allow us with no more new data (WIFI).
    private int mMaxTimeSinceLastTalkCellMins;          // The max time in minutes we can allow us with no more new data (CELL).
    private int mForceTalkMinTimeSecs;                   // The minimum time required between two force talks (when we trigger force talk with the command)

    private TimeFactoryItf mTimeFactory;
    private WfServerTalkerReportedApsInternalItf mReportedAps;
    private WfSystemStateMgrItf mSystemStateMgrItf;
	private WfCellMgrItf        mCellMgrItf;
    private WfServerTalkerLimitsItf mLimitsItf; // Passed to this class for checking the server traffic limits.

    public static WfServerTalkerTrafficReduction Create(WfServerTalkerReportedApsInternalItf reportedAps, WfSystemStateMgrItf sysStateMgrItf ,WfCellMgrItf cellMgrItf) throws WfException
    {
        // Two-phase creation, so that config loading and observer registration run only after the
        // fields set by the constructor exist.
        WfServerTalkerTrafficReduction p = new WfServerTalkerTrafficReduction(reportedAps, sysStateMgrItf, cellMgrItf);
        p.Construct();
        return p;
    }

    private WfServerTalkerTrafficReduction(WfServerTalkerReportedApsInternalItf reportedAps, WfSystemStateMgrItf sysStateMgrItf ,WfCellMgrItf cellMgrItf)
    {
        mReportedAps = reportedAps;
        mSystemStateMgrItf = sysStateMgrItf;
		mCellMgrItf        = cellMgrItf;
    }

    private void Construct() throws WfException
    {
        mTimeFactory = TimeGlobals.GetFactory();
        mConfig = WfConfig.GetInstance();

        // Register with configuration.
        String srvrDelayRelativeConfigPath = ServerTalkValFullPath("delay");
        String srvrDelayStmRelativeConfigPath = ServerTalkValFullPath("delay_timestamp");
        String srvrFailureDelayStmRelativeConfigPath = ServerTalkValFullPath("failure_delay_timestamp");
        String srvrWifiTimeRelativeConfigPath = ServerTalkValFullPath("srvr_wifi_time");
        String srvrCellTimeRelativeConfigPath = ServerTalkValFullPath("srvr_cell_time");
        String srvrLatRelativeConfigPath = ServerTalkValFullPath("srvr_lat");
        String srvrLngRelativeConfigPath = ServerTalkValFullPath("srvr_lng");
        String serverTalkForceTalkMinTimsSecsRelativeConfigPath = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");
        String serverTalkerPermittedCellsRelPath = ServerTalkValFullPath("server_talk_permitted_cells");
        // Values are read before the observers are registered. Later changes go through
        // HandleConfigValue instead.
        LoadConfigValues();
        mConfig.AddObserver(srvrDelayRelativeConfigPath, this);
        mConfig.AddObserver(srvrDelayStmRelativeConfigPath, this);
        mConfig.AddObserver(srvrFailureDelayStmRelativeConfigPath, this);
        mConfig.AddObserver(srvrWifiTimeRelativeConfigPath, this);
        mConfig.AddObserver(srvrCellTimeRelativeConfigPath, this);
        mConfig.AddObserver(srvrLatRelativeConfigPath, this);
        mConfig.AddObserver(srvrLngRelativeConfigPath, this);
        mConfig.AddObserver(serverTalkForceTalkMinTimsSecsRelativeConfigPath, this);
        mConfig.AddObserver(serverTalkerPermittedCellsRelPath, this);
    }

    /**
     * Checks run in a fixed order, and the first matching one decides. Init, server delay and cell
     * permission block every talk, forced ones included. A forced talk returns before the failure
     * back-off and traffic-limit checks, so neither can stop it.
     */
    @Override
    public boolean CanStartServerTalkerConversation(String trigger)
    {
        /*
        To be used as a gate into TalkToServer, will tell if enough time passed since
        last talk, or if there is new data to report.
         */

        long now = LocalTime();

        // Cannot talk before init info is received and cache is loaded.
        if  (!mInfoAndCacheInitialized)
            return ServerTalkDecision(false, "Info is not initialized or cache is not loaded", trigger);

        // In case we got server delay, we need to observe it.
        if (now - mServerDelayStartTime < mServerDelayDuration)
            return ServerTalkDecision(false, "Delayed by server", trigger);

        // Update whether we are on cell or on wifi.
        TConnType connType = mSystemStateMgrItf.GetDeviceActiveConnectionType();
        // This must be set before the cell-permission check and the choice of limit below, since
        // both read it. It is also the value GetWasConnectedToCell returns until the next call.
        mConnectionIsCellular = connType == TConnType.CNT_CELL;

        // Check whether the cell is permitted.
        if (!GetIsCurrentCellPermitted())
            return ServerTalkDecision(false, "Current Cell Not Permitted", trigger);

        // Force talk is allowed once more than mForceTalkMinTimeSecs passed since the last
        // force talk was triggered.
        if ((mIsForce) && (now - mLastForceTalkTriggerTime > mForceTalkMinTimeSecs * 1000))
            return ServerTalkDecision(true, "Force talk", trigger);

        // In case we have a failure, wait a certain amount of time before retrying to talk.
        if (now - mFailureDelayStartTime < mMinTimeSinceLastTalkMins * 60 * 1000)
            return ServerTalkDecision(false, "Delayed by failure", trigger);

        // Check if we did not reach traffic limitations.

        TTrafficReductionLimits limitToCheck = mConnectionIsCellular? TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL: TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI;
        // mLimitsItf must have been set through SetServerTalkerLimitsItf before any call that gets
        // this far.
        if (mLimitsItf.IsLimitReached(limitToCheck))
            return ServerTalkDecision(false, "Traffic limit", trigger);

        // If not registered, we should start talking. Traffic limitations were already
        // checked above.
        if (!CoreFactory.IsRegistered())
            return ServerTalkDecision(true, "Need to register", trigger);

        // Check direct flags we might have (talk always).
        if (mTalkAlways)
            return ServerTalkDecision(true, "Talk always", trigger);

        // Make sure that minimal time was passed from last talk
        if (!MinTimeSinceLastTalkPassed(now))
            return ServerTalkDecision(false, "Minimum time not passed", trigger);

        // If long timed passed since last data send, this is a good reason to start talking.
        long lastServerTalkerTime = mConnectionIsCellular? mLastServerTalkerTimeCell:mLastServerTalkerTimeWifi;
        // Minutes become milliseconds in int arithmetic, e.g. 60 mins gives 60 * 60 * 1000 =
        // 3,600,000 ms. Values above about 35,791 minutes overflow before being widened to long.
        int maxTime = mConnectionIsCellular? mMaxTimeSinceLastTalkCellMins :mMaxTimeSinceLastTalkWifiMins;

        // With no stored last-talk time (0), any current time passes this check.
        if (now - lastServerTalkerTime > maxTime * 60 * 1000)
            return ServerTalkDecision(true, "Long time passed", trigger);

        // If we have new non-reported APs we should start talking.
        if (mReportedAps.HasUnreportedApsInScan())
            return ServerTalkDecision(true, "Has unreported APs", trigger);

        // Didn't find any reason to talk.
        return ServerTalkDecision(false, "No reason", trigger);
    }

    /**
     * Check if the current cell is permitted  for server talk.
     * @return true if talker is permitted to reports from current cell.
     */
    private boolean GetIsCurrentCellPermitted()
    {
        // With no permitted list configured, or on wifi, the PLMN filter does not apply.
        if (mServerTalkerPermittedPlmns == null || !mConnectionIsCellular) return true;

        WfCellItf currentCell = mCellMgrItf.GetCellData();
        // With no cell data, the cell cannot be checked, so the talk is allowed.
        if (currentCell == null) return true;
        int currentCellPlmn = currentCell.GetGsmPlmn();
        int length = mServerTalkerPermittedPlmns.size();

        // A PLMN of 0 means unknown, and an empty list can result when every entry failed to
        // parse. Both allow the talk.
        if ((currentCellPlmn == 0) ||(length <= 0))
            return true;
        for (int i = 0; i < length; i++)
        {
            // The list element is unboxed, so this compares values. Duplicate entries are
            // harmless.
            if (currentCellPlmn == mServerTalkerPermittedPlmns.get(i))
                return true;
        }
        return false;
    }

    /**
     * Must be called before CanStartServerTalkerConversation reaches its traffic-limit check.
     */
    @Override
    public void SetServerTalkerLimitsItf(WfServerTalkerLimitsItf limitsItf)
    {
        mLimitsItf = limitsItf;
    }


    /**
     * Logs the decision with its reason and trigger, and passes yesNo through unchanged so callers
     * can return it directly.
     */
    private boolean ServerTalkDecision(boolean yesNo, String reason, String trigger)
    {
        WfLog.Debug(mModule, new StringBuilder("Server Talk decision:").append(yesNo).append(", reason=").append(reason)
                .append(", trigger=").append(trigger));
        return yesNo;
    }

    private long LocalTime()
    {
        return mTimeFactory.LocalTime();
    }

    // Main Methods for Other Classes:

    /**
     * @return Whether the minimum time between two consecutive ServerTalks
     * was passed already.
     */
    @Override
    public boolean MinTimeSinceLastTalkPassed(long now)
    {
        // Uses the later of the cell and wifi talk times, so a talk on either connection restarts
        // the minimum interval.
        long lastServerTalkerTime = mLastServerTalkerTimeCell > mLastServerTalkerTimeWifi ?
                mLastServerTalkerTimeCell : mLastServerTalkerTimeWifi;
        long timeSinceLastTalk = now - lastServerTalkerTime;

        // Minutes to milliseconds in int arithmetic, e.g. 5 mins is 300,000 ms.
        return timeSinceLastTalk > mMinTimeSinceLastTalkMins * 60 * 1000;
    }


    /**
     * @param currLat Latitude of current reported location.
     * @param currLng Longitude of current reported location.
     * @return Whether the given location is too far from the last ServerTalk location
     * (in comparison to the configured maximum distance).
     */
    @Override
    public boolean LargeDistFromLastReportedLocation(double currLat, double currLng)
    {
        // With no stored location, the device counts as far away and reporting is encouraged.
        if (mLastServerTalkerLocation == null) return true;

        // Distance is in meters, and the threshold mMaxDstSinceLastTalkMeters uses the same unit.
        double distFromLastLocMeters = WfEarthUtils.DistanceInMeters(currLat, currLng, mLastServerTalkerLocation.GetLatitude(), mLastServerTalkerLocation.GetLongitude());

        return distFromLastLocMeters > mMaxDstSinceLastTalkMeters;
    }

    /**
     * A method to set the talk always flag so server talk ignores time and data conditions
     * (traffic limits still apply).
     * @param talkAlways true if always talk.
     */
    @Override
    public void SetTalkAlways(boolean talkAlways)
    {
        // Logs only on an actual change, so repeated calls with the same value stay silent.
        if (mTalkAlways != talkAlways)
        {
            WfLog.Info(mModule, new StringBuilder("Talk always changed to: ").append(talkAlways));
            mTalkAlways = talkAlways;
        }
    }

    /**
     * A method to set if Init Info was received from server and cache is loaded.
     * @param inited whether the Info from Server was received and cache is loaded.
     */
    @Override
    public void SetInfoAndCacheInitialized(boolean inited)
    {
        mInfoAndCacheInitialized = inited;
    }

    @Override
    public boolean IsServerDelayOn()
    {
        // Same window as the "Delayed by server" check in CanStartServerTalkerConversation. With
        // both values at 0 it is never on.
        return LocalTime() - mServerDelayStartTime < mServerDelayDuration;
    }

    /**
     *  Sets the ForceTalk status of current ServerTalker. Note that it does not tell that it is
     *  actual force talk, and the ServerTalker responds to settings correctly based on other setting
     *  from the server as well (e.g., if force talk was turned on, but the server did not give
     *  any instruction of delay, delay value will still be useful)
     * @param isForce whether current talk is forced
     */
    @Override
    public void SetIsForceTalk(boolean isForce)
    {
        mIsForce = isForce;
    }

    @Override
    public void SetLastForceTalkTriggerTime(long time)
    {
        // Compared in milliseconds against LocalTime, so it must come from the same clock.
        mLastForceTalkTriggerTime = time;
        LogParamSetting( "LastForceTalkTriggerTime", mLastForceTalkTriggerTime);
    }

    @Override
    public void SetMaxTimeSinceLastTalkCellMins(int val)
    {
        mMaxTimeSinceLastTalkCellMins = val;
        LogParamSetting("MaxTimeSinceLastTalkCellMins", mMaxTimeSinceLastTalkCellMins);
    }

    @Override
    public void SetMaxTimeSinceLastTalkWifiMins(int val)
    {
        mMaxTimeSinceLastTalkWifiMins = val;
        LogParamSetting("MaxTimeSinceLastTalkWifiMins", mMaxTimeSinceLastTalkWifiMins);
    }

    @Override
    public void SetMaxDstSinceLastTalkMeters(int val)
    {
        mMaxDstSinceLastTalkMeters = val;
        LogParamSetting("MaxDstSinceLastTalkMeters", mMaxDstSinceLastTalkMeters);
    }

    @Override
    public void SetMinTimeSinceLastTalkMins(int val)
    {
        mMinTimeSinceLastTalkMins = val;
        LogParamSetting("MinTimeSinceLastTalkMins", mMinTimeSinceLastTalkMins);
    }

    @Override
    public boolean GetWasConnectedToCell()
    {
        return mConnectionIsCellular;
    }

    // Helper Method:
    private void LogParamSetting(String paramName, int paramVal)
    {
        WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(paramName).append("=").append(paramVal));
    }

    private void LogParamSetting(String paramName, long paramVal)
    {
        WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(paramName).append("=").append(paramVal));
    }

    private void LogParamSetting(String paramName, double paramVal)
    {
        WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(paramName).append("=").append(paramVal));
    }

	private void LogParamSetting(String paramName, String paramVal)
    {
        WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(paramName).append("=").append(paramVal));
    }

    private String ServerTalkValFullPath(String valName)
    {
        String basePath = ServerTalkerConfigPath();
        return basePath + "/" + valName;
    }

    private double GetDoubleVal(String valStr)
    {
        // Parsed as float, so about seven significant digits survive before widening to double.
        return Float.parseFloat(valStr);
    }

    private void LoadConfigValues()
    {
        // Steps run in order. A WfException in one step skips every later step, leaving those
        // fields at their defaults (0, or null for the location and PLMN list).
        try
        {
            SetServerDelayFromConf();
            SetSrverDelayTimestampFromConf();
            SetFailureDelayTimestampFromConf();
            SetLastServerTimeCell();
            SetLastServerTimeWifi();
            SetLastServerLocation();
            SetForceTalkMinTime();
            SetPermitedCells();
        }catch (WfException e)
        {
            WfLog.Debug(mModule, "Failed to extract delay values from config file, using 0 as defaults");
        }
    }

    private void SetPermitedCells()
    {
        String path = ServerTalkerConfigPath();
        // A null default means "no filter", which leads SetPermitedCells to allow every cell.
        String deflt = WfStringUtils.NullString();
        String permiteds = mConfig.GetString(path, "server_talk_permitted_cells", deflt);
        SetPermitedCells(permiteds);
    }

    /**
     * Restore the permitted cells from given string and sets them as the ServerTalker permitted cells.
     * The given string holds the plmns (mcc + mnc) separated by ";".
     * @param plmnsString the string holding all the permitted cells
     */
    private void SetPermitedCells(String plmnsString)
    {
        // Both null and "" clear the list. Only non-null values are logged.
        if (plmnsString == null)
        {
            mServerTalkerPermittedPlmns = null;
            return;
        }

        LogParamSetting("serverTalkerPermittedCells",plmnsString);

        if (plmnsString.equals(""))
            mServerTalkerPermittedPlmns = null;
        else
            mServerTalkerPermittedPlmns = GetPlmnsList(plmnsString);
    }

    /**
     * @param plmnsString a string tha saves the plmn separated by ";" to parse
     * @return list plmns as ArrayListInteger.
     */
    private ArrayList<Integer> GetPlmnsList(String plmnsString)
    {
        ArrayList<Integer> tempPlmns = new ArrayList<Integer>();
        String plmnStr;

        // Example: "123;;x;456" gives [123, 456]. The empty segment is skipped, and "x" is logged
        // and dropped.
        ArrayList<String> sArrayList = WfStringUtils.Split(plmnsString,";");
        int length = sArrayList.size();
        for (int i = 0 ; i < length ; i++)
        {
            plmnStr = sArrayList.get(i);
            if (plmnStr.equals(""))
                continue;
            try
            {
                int plmn = Integer.parseInt(plmnStr);
                tempPlmns.add(plmn);
            }
            catch (java.lang.NumberFormatException e)
            {
                // A bad entry is skipped and the rest of the list is still used.
                WfLog.Err(mModule, new StringBuilder("Given plmn ").append(plmnStr).append(" is not Integer!!!"));
            }
        }

        return tempPlmns;
    }

    private void SetForceTalkMinTime()
    {
        String path = ServerTalkerConfigPath();
        // The default is 120 seconds between force-talk triggers.
        mForceTalkMinTimeSecs = mConfig.GetInt32(path, "server_talk_force_talk_min_time_secs", 2 * 60 /* two minutes */);
        LogParamSetting("ForceTalkMinTimeSecs", mForceTalkMinTimeSecs);
    }

    private void SetLastServerLocation()
    {
        String locLatLngRelPath = ServerTalkerConfigPath();
        // Missing coordinates default to "0", so a location object always exists once this step
        // runs.
        double lastSrvLat = GetDoubleVal(mConfig.GetString(locLatLngRelPath, "srvr_lat", "0"));
        double lastSrvLng = GetDoubleVal(mConfig.GetString(locLatLngRelPath, "srvr_lng", "0"));
        mLastServerTalkerLocation = WfCoordinates.Create(lastSrvLat,lastSrvLng);
        LogParamSetting("LastServerTalkerLocation Lng", lastSrvLng);
        LogParamSetting("LastServerTalkerLocation Lat", lastSrvLat);
    }

    private void SetLastServerTimeWifi()
    {
        String timeRelPath = ServerTalkerConfigPath();
        // In milliseconds, in the LocalTime clock. 0 when absent.
        mLastServerTalkerTimeWifi = mConfig.GetInt64(timeRelPath, "srvr_wifi_time", 0L);
        LogParamSetting("LastServerTalkerTimeWifi", mLastServerTalkerTimeWifi);
    }

    private void SetLastServerTimeCell()
    {
        String timeRelPath = ServerTalkerConfigPath();
        mLastServerTalkerTimeCell = mConfig.GetInt64(timeRelPath, "srvr_cell_time", 0L);
        LogParamSetting("LastServerTalkerTimeCell", mLastServerTalkerTimeCell);
    }

    private void SetServerDelayFromConf() throws WfException
    {
        String delayRelPath = ServerTalkerConfigPath();
        // Delay duration in milliseconds. 0 when absent, which means no delay.
        mServerDelayDuration = mConfig.GetInt64(delayRelPath,"delay", 0L);
        LogParamSetting("ServerDelayDuration", mServerDelayDuration);
    }

    private void SetSrverDelayTimestampFromConf() throws WfException
    {
        String delayRelPath = ServerTalkerConfigPath();
        mServerDelayStartTime = mConfig.GetInt64(delayRelPath,"delay_timestamp",0L);
        LogParamSetting("ServerDelayStartTime", mServerDelayStartTime);
    }

    private void SetFailureDelayTimestampFromConf() throws WfException
    {
        String delayRelPath = ServerTalkerConfigPath();
        mFailureDelayStartTime = mConfig.GetInt64(delayRelPath, "failure_delay_timestamp", 0L);
        LogParamSetting("FailureDelayStartTime", mFailureDelayStartTime);
    }

    private String ServerTalkerConfigPath()
    {
        final String WF_CONFIG_SERVER_TALK_NODE = "server_talk";
        // Base node for every value this class reads or observes, e.g.
        // "/wefi/runtime/server_talk/delay".
        return "/wefi/runtime" + "/" + WF_CONFIG_SERVER_TALK_NODE;
    }
    // Config Methods

    @Override
    public void WfConfig_OnValueCreated(String path, WfConfigValueItf value)
    {
        HandleConfigValue(path, value);
    }

    @Override
    public void WfConfig_OnValueChanged(String path, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
        HandleConfigValue(path, newValue);
    }


    /**
     * Removing a value leaves the last loaded setting in force.
     */
    @Override
    public void WfConfig_OnValueRemoved(String path, WfConfigValueItf value) {
    }
    
    /**
     * Applies one observed config change to the matching field. Paths are rebuilt here, so they
     * must stay identical to those registered in Construct.
     */
    private void HandleConfigValue(String path, WfConfigValueItf newValue)
    {
        try
        {
            String srvrDelayRelativeConfigPath = ServerTalkValFullPath("delay");
            String srvrDelayStmRelativeConfigPath = ServerTalkValFullPath("delay_timestamp");
            String srvrFailureDelayStmRelativeConfigPath = ServerTalkValFullPath("failure_delay_timestamp");
            String srvrWifiTimeRelativeConfigPath = ServerTalkValFullPath("srvr_wifi_time");
            String srvrCellTimeRelativeConfigPath = ServerTalkValFullPath("srvr_cell_time");
            String srvrLatRelativeConfigPath = ServerTalkValFullPath("srvr_lat");
            String srvrLngRelativeConfigPath = ServerTalkValFullPath("srvr_lng");
            String serverTalkForceTalkMinTimsSecsRelativeConfigPath = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");
            String serverTalkerPermittedCellsRelPath = ServerTalkValFullPath("server_talk_permitted_cells");

            if (path.equals(srvrDelayRelativeConfigPath))
            {
                mServerDelayDuration = GetLongVal(newValue);
                LogParamSetting("ServerDelayDuration", mServerDelayDuration);
            }else if (path.equals(srvrDelayStmRelativeConfigPath))
            {
                mServerDelayStartTime = GetLongVal(newValue);
                LogParamSetting("ServerDelayStartTime", mServerDelayStartTime);
            }else if (path.equals(srvrFailureDelayStmRelativeConfigPath))
            {
                mFailureDelayStartTime = GetLongVal(newValue);
                LogParamSetting("FailureDelayStartTime", mFailureDelayStartTime);
            }else if (path.equals(srvrWifiTimeRelativeConfigPath))
            {
                mLastServerTalkerTimeWifi = GetLongVal(newValue);
                LogParamSetting("LastServerTalkerTimeWifi", mLastServerTalkerTimeWifi);
            }else if (path.equals(srvrCellTimeRelativeConfigPath))
            {
                mLastServerTalkerTimeCell = GetLongVal(newValue);
                LogParamSetting("LastServerTalkerTimeCell", mLastServerTalkerTimeCell);
            }else if (path.equals(serverTalkForceTalkMinTimsSecsRelativeConfigPath))
            {
                mForceTalkMinTimeSecs = GetIntegerVal(newValue);
                LogParamSetting("ForceTalkMinTimeSecs", mForceTalkMinTimeSecs);
            }else if (path.equals(srvrLatRelativeConfigPath))
            {
                double srvrLat = GetDoubleVal(newValue);
                // Updates the existing coordinates object in place. Lat and lng arrive as separate
                // changes.
                mLastServerTalkerLocation.SetLatitude(srvrLat);
                LogParamSetting("LastServerTalkerLocation Lat", srvrLat);
            }else if (path.equals(srvrLngRelativeConfigPath))
            {
                double srvrLng = GetDoubleVal(newValue);
                mLastServerTalkerLocation.SetLongitude(srvrLng);
                LogParamSetting("LastServerTalkerLocation Lng", srvrLng);
            }else if (path.equals(serverTalkerPermittedCellsRelPath))
            {
                String permittedPlmnsStr = GetStringVal(newValue);
                // A null or "" value clears the filter, as in the initial load.
                SetPermitedCells(permittedPlmnsStr);
            }
        } catch (Throwable e)
        {
            // Any failure, including a non-numeric coordinate string, is reported and the field
            // keeps its previous value.
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle configuration value", e,
                    "fullPath = " + path);
        }
    }

    private double GetDoubleVal(WfConfigValueItf value) throws WfException
    {
        // Float parsing, as in the String overload, so precision matches the initial load.
        return Float.parseFloat(value.GetString());
    }

    private long GetLongVal(WfConfigValueItf value) throws WfException
    {
        return value.GetInt64();
    }

    private int GetIntegerVal(WfConfigValueItf value) throws WfException
    {
        return value.GetInt32();
    }

    private String GetStringVal(WfConfigValueItf newValue) throws WfException
    {
        return newValue.GetString();
    }
}
