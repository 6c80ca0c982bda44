/*
 * Holds one measurement record as public fields and moves it between four forms: a deep in-memory
 * copy, a BaseSession filled by ToHessian, a binary stream written by ToFile and read back by
 * FromFile, and a CSV row whose columns GetHeadersCsvString names. Initialize resets the fields
 * before a new measurement. For a virtual session it keeps the identity fields that describe the
 * parent connection. DetermineSessionType turns a connection mode, its reason, the app start type
 * and the visibility state into the stored session type. ToFile and FromFile must list fields in
 * the same order. The CSV header and row must also stay column-aligned.
 */
package com.bratenor.behave;

import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TCrashState;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.BaseSession;
import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.SessionData;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

/**
 * Declared abstract, so only subclass instances exist; the StorageItemItf contract is met by the
 * ToFile and FromFile overrides below.
 */
public abstract class MsrBase implements StorageItemItf
{
	/**
	 * Tag passed to WfLog for the debug and warning messages written by this class.
	 */
	private static final String module = "BehaviorMgr";
	/**
	 * Reset to -1 by Initialize and written to file as one signed byte; ToHessian does not send it
	 * alone but folds it with wifiAround and wifiState into a WifiData.
	 */
	public byte                 candidatesWiFi;
	/**
	 * Initialize sets connectionId to -1 and InMeasurement treats any value up to 0 as not
	 * measuring; crTmSrvr may be rebuilt from crTmLcl when a record is read back from file.
	 */
	public long				    connectionId,    // connection ID of current measurement
	                            parentConnId,
								duration,        // current measurement duration
	                            crTmSrvr,
	                            crTmLcl,
	                            wefiVersion;
	/**
	 * Set by DetermineSessionType; starts as TST_NOT_DECIDED_BY_WEFI, which TSessType2TConnMode
	 * does not map and so reports as monitor mode.
	 */
	public TSessType  		    sessType;
    public TConnMode 		    connMode;
    /**
     * Reset to -1 only when Initialize runs for a non-virtual session; a virtual session keeps the
     * values it already had.
     */
    public int				    provId,          // ID of active  provider
	                            group;
    public String               groups;
    public CellData             cellData;
    /**
     * May be null, for example right after Initialize; AllocArray and the BehaveUtils list helpers
     * receive it as is.
     */
    public ArrayList<CnrScan>   apList; // set of CNR scans
    public SessionData          sessionData;
    public WimaxData            wimaxData;
    /**
     * Battery percentages are reset to -1, charging start and duration to 0; the duration is
     * reduced to whole minutes by ChargingDurationMinutes before export.
     */
    public byte                 batteryPercentBegin, batteryPercentEnd;
    public long                 batteryChargingStartTime, batteryChargingDuration; // times in ms
    /**
     * Both locations are null after Initialize; both go to file, but only location reaches
     * ToHessian and the CSV row.
     */
    public LocationAndAccuracy  location, locationForDistanceCalculation; 
    public int				    distance;
    public TConnFilter 		    connFilter;
    public OsVersion            osVersion;
    /**
     * Reset to -1L, which has every bit set, by Initialize; it is passed through unchanged to
     * file, BaseSession and CSV.
     */
    public long                 permsBitFlag;
    public String               hostedAppPkgName;
    public long                 hostedAppVersion;
    /**
     * The constructor starts it at CRS_UNKNOWN, while Initialize sets CRS_NO_CRASH, so the value
     * depends on whether Initialize has run.
     */
    TCrashState                 crashState;
    public TWiFiAroundType      wifiAround;
    public TWiFiStateType       wifiState;
    /**
     * Kept as int and written to file as 32-bit, but the increment methods stop at 255 because the
     * exported forms are single bytes.
     */
    private int                 bgFetchCount,
                                locChangeCount;
    /**
     * Package-private so same-package code can replace the placeholder set in the constructor;
     * MeasurementName returns it.
     */
    String                      mMeasurementName;

    /**
     * Gives every enum field a non-null value, so FromEnumToInt calls in ToFile and ToCsvString
     * work before Initialize; cellData, sessionData and the other object fields stay null until
     * Initialize, Copy or FromFile assigns them.
     */
    MsrBase()
    {
        wefiVersion = -1;
        sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;
        connMode = TConnMode.WCM_MONITOR_MODE;
        connFilter = TConnFilter.CFR_WESPOT;
        
        crashState = TCrashState.CRS_UNKNOWN;
        wifiAround = TWiFiAroundType.WAT_UNKNOWN;
        wifiState = TWiFiStateType.WST_UNKNOWN;

        mMeasurementName = "measurement name not assigned";
    }

    /**
     * Prepares the record for a new measurement; the virtualSession argument decides whether the
     * parent-connection identity survives.
     */
    void Initialize(TVirtualSession virtualSession)
    {
        // Only a non-virtual session clears parent id, version, session type, mode, provider,
        // group and WiFi state; a virtual session inherits these from the record's previous
        // contents and clears only the per-measurement fields below.
        if (virtualSession == TVirtualSession.VS_NON_VIRTUAL_SESSION)
        {
            parentConnId     = -1;
            wefiVersion      = -1;
            sessType         = TSessType.TST_NOT_DECIDED_BY_WEFI;
            connMode         = TConnMode.WCM_MONITOR_MODE;
            provId           = -1;
            group            = -1;
            groups           = WfStringUtils.NullString();
            wifiAround       = TWiFiAroundType.WAT_UNKNOWN;
            wifiState        = TWiFiStateType.WST_UNKNOWN;
        }
        // Hosted app details and everything after this point are reset for both virtual and
        // non-virtual sessions.
        hostedAppPkgName = WfStringUtils.NullString();
        hostedAppVersion = -1;

        connectionId     = -1;
        crTmSrvr         = -1;
        crTmLcl          = -1;
        duration         = -1;
        connFilter       = TConnFilter.CFR_WESPOT;
        candidatesWiFi   = -1;
        // Cell and session data get fresh empty objects rather than null, so ToHessian can call
        // sessionData getters straight after Initialize; WiMAX data and the CNR list are left
        // null.
        cellData         = new CellData();
        wimaxData        = null;
        sessionData      = new SessionData();
        batteryPercentBegin = -1;
        batteryPercentEnd   = -1;
        batteryChargingStartTime = 0;
        batteryChargingDuration  = 0;
        apList              = null;
        // Unlike the constructor, a freshly initialized measurement counts as having no crash.
        crashState          = TCrashState.CRS_NO_CRASH;
        location            = null;
        locationForDistanceCalculation = null;
        distance            = -1;
        bgFetchCount        = 0;
        locChangeCount      = 0;
        // -1L sets all 64 bits, and the file, BaseSession and CSV carry that value as is.
        permsBitFlag = -1L;
    }
    /**
     * This object COPIES all members of passed one (msr). This means that s1.Copy(s2) 
     * results with complete STAND-ALONE object s1, not having ANY dependence 
     * on any member of s2.
     * @param msr - object to copy from (source). 
     */
    void Copy(MsrBase msr)
    {
        // Primitive and enum fields are assigned directly; enum constants are shared singletons,
        // so sharing them cannot couple the two records.
        connectionId = msr.connectionId;
        parentConnId = msr.parentConnId;
        crTmSrvr = msr.crTmSrvr;
        crTmLcl  = msr.crTmLcl;
        duration = msr.duration;        
        wefiVersion = msr.wefiVersion; 
        connFilter = msr.connFilter;
        candidatesWiFi = msr.candidatesWiFi;
        wifiAround = msr.wifiAround;
        wifiState = msr.wifiState;
        // The mutable nested objects (cell, WiMAX and session data, the CNR list and both
        // locations) go through BehaveUtils copy helpers instead of plain assignment.
        cellData = BehaveUtils.CopyCellData(msr.cellData);
        wimaxData = BehaveUtils.CopyWimaxData(msr.wimaxData);
        sessionData = BehaveUtils.CopySessionData(msr.sessionData);
        sessType = msr.sessType;
        connMode = msr.connMode;
        provId = msr.provId;
        group = msr.group;
        groups = msr.groups;
        batteryPercentBegin = msr.batteryPercentBegin;
        batteryPercentEnd   = msr.batteryPercentEnd;
        batteryChargingStartTime = msr.batteryChargingStartTime;
        batteryChargingDuration  = msr.batteryChargingDuration;
        crashState          = msr.crashState;
        apList = BehaveUtils.CopyCnrScanList(msr.apList);
        location = BehaveUtils.CopyLocation(msr.location);
        locationForDistanceCalculation = BehaveUtils.CopyLocation(msr.locationForDistanceCalculation);
        distance  = msr.distance;
        osVersion = msr.osVersion;
        hostedAppPkgName = msr.hostedAppPkgName;
        hostedAppVersion = msr.hostedAppVersion;
        bgFetchCount = msr.bgFetchCount;
        locChangeCount = msr.locChangeCount;
        permsBitFlag = msr.permsBitFlag;
    }

    /**
     * Fills the caller's BaseSession from this record; sessionData must be non-null because its
     * getters are called at the end.
     */
    void ToHessian(BaseSession bs)
    {
        // WiFi state is sent as one combined object built from three separate fields, not field by
        // field.
        WifiData wd = BehaveUtils.CreateWifiData(wifiAround, wifiState, candidatesWiFi);
 
        bs.setPackageName(hostedAppPkgName);
        bs.setPackageVersion(hostedAppVersion);

        bs.setConnectionId(connectionId);    
        bs.setParentConnId(parentConnId);    
        bs.setCrTmSrvr(crTmSrvr);     
        bs.setCrTmLcl(crTmLcl);      
        bs.setDuration(duration);
        bs.setWefiVersion(wefiVersion);
        // The connection-mode slot is filled from connFilter, not connMode; connMode reaches the
        // session only through the sessType it helped choose.
        bs.setConnectionMode(connFilter.FromEnumToInt());
        bs.setWifiData(wd);     
        bs.setCellData(cellData);       
        bs.setWimaxData(wimaxData);      
        bs.setSessionData(sessionData);     
        bs.setSessType(sessType.FromEnumToInt());        
        bs.setProvId(provId);            
        bs.setGroup(group);
        bs.setGroups(groups);
        
        bs.setBatteryPercentBegin(batteryPercentBegin);
        bs.setBatteryPercentEnd(batteryPercentEnd);
        // Sends rounded minutes capped at 255 rather than the raw millisecond duration.
        bs.setBatteryCharge(ChargingDurationMinutes());
        bs.setCrashState((byte)crashState.FromEnumToInt());
        
        // The target array is sized to the list, or null when the list is null, and
        // WeFiHesConv.FromList receives both.
        CnrScan[] lst = AllocArray(apList);
        bs.setCnrList(WeFiHesConv.FromList(apList, lst));
        
        // The location is passed through CopyLocation instead of this record's own instance.
        bs.setLocation(BehaveUtils.CopyLocation(location));
        bs.setDistance(distance);
        bs.setOsVersion(osVersion);
        // The int counters are cast to byte here; values up to 127 keep their sign, while higher
        // ones such as 200 become -56.
        bs.setBgFetchCount(BgFetchCount());
        bs.setLocChangeCount(LocChangeCount());
        bs.setPermsBitFlag(permsBitFlag);

        // These values are read from sessionData and set again as top-level BaseSession fields, in
        // addition to the sessionData object set above.
        bs.setCallTime(sessionData.getCallTime());
        bs.setSipInitNum(sessionData.getSipInitNum());
        bs.setSipDropNum(sessionData.getSipDropNum());
        bs.setSipTotalNum(sessionData.getSipTotalNum());
        bs.setApiLevel(sessionData.getApiLevel());
        bs.setElapsedRealtime(sessionData.getElapsedRealtime());
        bs.setSrvElapsedRealtime(sessionData.getSrvElapsedRealtime());
        bs.setAdId(sessionData.getAdId());
        bs.setEncFields(sessionData.getEncFields());
        bs.setLocProviderName(sessionData.getLocProviderName());
        bs.setCarrierNameSim1(sessionData.getCarrierNameSim1());
        bs.setDisplayNameSim1(sessionData.getDisplayNameSim1());
        bs.setCarrierNameSim2(sessionData.getCarrierNameSim2());
        bs.setDisplayNameSim2(sessionData.getDisplayNameSim2());
        bs.setNetworkOperatorName(sessionData.getNetworkOperatorName());
    }

    /********************************************************************
     * ChargingDurationMinutes
     * 
     * Rounded charging duration in minutes, capped at 255
     ********************************************************************/
    private byte ChargingDurationMinutes()
    {
        // Adding 30000 ms before integer division rounds to the nearest minute: 89999 ms gives
        // 119999/60000 = 1, while 90000 ms gives 2. Results above 255 are clamped. The byte cast
        // then makes 255 read back as -1 when the byte is used as a signed number.
        long dur1 = (batteryChargingDuration + 30000)/60000;
        return (byte)((dur1 > 255 ? 255 : dur1));
    }
    
    /* (non-Javadoc)
     * @see com.bratenor.behave.StorageItemItf#ToFile(com.bratenor.file.WfBinFileWriter)
     */
    @Override
    public void ToFile(WfBinFileWriter fw) throws IOException
    {
        // Writes a fixed sequence with no field tags or count, so FromFile must read the same
        // types in the same order. Adding, removing or reordering a field here needs the same
        // change there, or every later field is read from the wrong bytes.
        fw.WriteInt64(hostedAppVersion);

        fw.WriteInt64(connectionId);    
        fw.WriteInt64(parentConnId);    
        fw.WriteInt64(crTmSrvr);     
        fw.WriteInt64(crTmLcl);      
        fw.WriteInt64(duration);
        fw.WriteInt64(wefiVersion);
        // Each enum is stored as a single byte holding its FromEnumToInt code, and FromFile turns
        // it back with FromIntToEnum.
        fw.WriteInt8((byte)connFilter.FromEnumToInt());
        fw.WriteInt8(candidatesWiFi);
        fw.WriteInt8((byte)wifiAround.FromEnumToInt());
        fw.WriteInt8((byte)wifiState.FromEnumToInt());
        // Nested objects are delegated to BehaveUtils writers, whose own layouts are part of this
        // record's byte sequence.
        BehaveUtils.WriteCellData(fw, cellData);
        BehaveUtils.WriteWimaxData(fw, wimaxData);
        BehaveUtils.WriteSessionData(fw, sessionData);
        fw.WriteInt8((byte)sessType.FromEnumToInt());        
        fw.WriteInt8((byte)connMode.FromEnumToInt());
        fw.WriteInt32(provId);            
        fw.WriteInt32(group);
        fw.WriteUTF8(groups);
        // The package name is written here, after groups, even though hostedAppVersion is written
        // first; the file order does not follow the CSV order.
        fw.WriteUTF8(hostedAppPkgName);
        
        fw.WriteInt8(batteryPercentBegin);
        fw.WriteInt8(batteryPercentEnd);
        fw.WriteInt64(batteryChargingStartTime);
        fw.WriteInt64(batteryChargingDuration);
        fw.WriteInt8((byte)crashState.FromEnumToInt());
        
        // Counters are stored as full 32-bit ints, so the file keeps the exact count even where
        // the exports narrow it to a byte.
        fw.WriteInt32(bgFetchCount);
        fw.WriteInt32(locChangeCount);

        BehaveUtils.WriteCnrList(fw, apList);
        BehaveUtils.WriteLocation(fw, location);
        BehaveUtils.WriteLocation(fw, locationForDistanceCalculation);
        fw.WriteInt32(distance);
        BehaveUtils.WriteOsVersion(fw, osVersion);
        fw.WriteInt64(permsBitFlag);
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.StorageItemItf#FromFile(com.bratenor.file.WfBinFileReader, long)
     */
    @Override
    public void FromFile(WfBinFileReader fr, long timeShift) throws IOException
    {
        // Reads in exactly the order ToFile writes; a short or corrupt stream surfaces as the
        // reader's IOException partway through, leaving fields already read overwritten.
        hostedAppVersion = fr.ReadInt64();

        connectionId = fr.ReadInt64();    
        parentConnId = fr.ReadInt64();    
        crTmSrvr     = fr.ReadInt64();     
        crTmLcl      = fr.ReadInt64();      
        duration     = fr.ReadInt64();
        wefiVersion  = fr.ReadInt64();
        // Enum codes are held in local bytes and converted only after the whole record is read, so
        // a bad code does not stop the stream from being consumed up to the record's end.
        byte filter1  = fr.ReadInt8();
        candidatesWiFi = fr.ReadInt8();
        byte wiFiAround1 = fr.ReadInt8();
        byte wiFiState1  = fr.ReadInt8();
        cellData     = BehaveUtils.ReadCellData(fr);
        wimaxData    = BehaveUtils.ReadWimaxData(fr);
        sessionData  = BehaveUtils.ReadSessionData(fr);
        byte sessionType1 = fr.ReadInt8();        
        byte connMode1 = fr.ReadInt8();
        provId        = fr.ReadInt32();            
        group         = fr.ReadInt32();
        groups        = fr.ReadUTF8();
        hostedAppPkgName = fr.ReadUTF8();
        batteryPercentBegin = fr.ReadInt8();
        batteryPercentEnd   = fr.ReadInt8();
        batteryChargingStartTime = fr.ReadInt64();
        batteryChargingDuration  = fr.ReadInt64();
        byte crashState1 = fr.ReadInt8();
        bgFetchCount     = fr.ReadInt32();
        locChangeCount   = fr.ReadInt32();
        apList = BehaveUtils.ReadCnrScanList(fr);
        location = BehaveUtils.ReadLocation(fr);
        locationForDistanceCalculation = BehaveUtils.ReadLocation(fr);
        distance  = fr.ReadInt32();
        osVersion = BehaveUtils.ReadOsVersion(fr);
        permsBitFlag = fr.ReadInt64();
        // All six enum conversions share one try block; the first invalid code aborts the rest.
        try
        {
            connFilter   = TConnFilter.FromIntToEnum(filter1);
            sessType     = TSessType.FromIntToEnum(sessionType1);
            connMode     = TConnMode.FromIntToEnum(connMode1);
            crashState   = TCrashState.FromIntToEnum(crashState1);
            wifiAround   = TWiFiAroundType.FromIntToEnum(wiFiAround1);
            wifiState    = TWiFiStateType.FromIntToEnum(wiFiState1);
        }
        catch (WfException e)
        {
            // WfException is wrapped as IOException so callers of FromFile handle a bad stored
            // value the same way as a read failure.
            throw new IOException("Bad value in measurement file: " + e.toString());
        }
        // A record with no server time but a local time gets one derived by subtracting the
        // caller's timeShift: crTmLcl 1000000 with timeShift 250 gives crTmSrvr 999750. Records
        // that already have a server time, or have no local time, are left as read.
        if (crTmSrvr <= 0  &&  crTmLcl > 0)
        {
            crTmSrvr = crTmLcl - timeShift;
        }
    }

    /********************************************************************
     * DetermineSessionType
     * 
     * @param connMode1
     * @param connModeReason
     * @param appStartType
     * @param state
     ********************************************************************/
    public void DetermineSessionType(TConnMode connMode1, TConnModeReason connModeReason, 
                                     TAppStartType appStartType, TVisibilityState state)
    {
        // The mode is stored as given even when the session type ends up coming from the iOS
        // branch.
        connMode = connMode1;
        
        // Starts from the mode-and-reason mapping; the switch below may replace it.
        TSessType stype =  TConnMode2TSessType(connMode1, connModeReason);
        // For the three iOS start types, the visibility state replaces the mode-based type. For
        // example, automatic mode decided by user with AST_IOS_BG_FETCH and VCH_IOS_BG gives
        // TST_IOS_APP_STATE_BG. For AST_NONE or any other start type, the mode-based type stays.
        switch (appStartType)
        {
            case AST_IOS_GENERIC_INIT:
            case AST_IOS_LOC:
            case AST_IOS_BG_FETCH:
                // A visibility value not listed here leaves the mode-based type in place even for
                // an iOS start.
                switch (state)
                {
                    case VCH_UNKNOWN: stype = TSessType.TST_IOS_APP_STATE_UNKNOWN; break;
                    case VCH_IOS_BG:  stype = TSessType.TST_IOS_APP_STATE_BG;      break;
                    case VCH_IOS_FG:  stype = TSessType.TST_IOS_APP_STATE_FG;      break;
                }
                break;
            case AST_NONE:
            default:
                break;
        }
        sessType = stype;
        // Logs every input and the chosen type so the mapping can be traced from debug output.
        WfLog.Debug(module, new StringBuilder("DetermineSessionType: mode=").append(WfEnumToString.ConnModeStr(connMode1))
                            .append(", reason=").append(WfEnumToString.ConnModeReasonStr(connModeReason))
                            .append(", app-start-type=").append(AppStartTypeStr(appStartType))
                            .append(", entered-fg=").append(VisibilityStateStr(state))
                            .append(", sess type=").append(WfEnumToString.SessTypeStr(stype)));
    }

    /********************************************************************
     * VisibilityStateStr
     * 
     * @param state
     * @return
     ********************************************************************/
    public static String VisibilityStateStr(TVisibilityState state)
    {
        // Labels used only for logging; a value outside the three listed cases gets the fallback
        // text.
        switch (state)
        {
            case VCH_UNKNOWN: return "unknown";
            case VCH_IOS_BG:  return "bg";
            case VCH_IOS_FG:  return "fg";
        }
        return "unsupported value";
    }
    
    /********************************************************************
     * AppStartTypeStr
     * 
     * @param appStartType
     * @return
     ********************************************************************/
    private static String AppStartTypeStr(TAppStartType appStartType)
    {
        // Short labels for the debug log; a value not covered falls through to "unknown value".
        switch (appStartType)
        {
            case AST_IOS_GENERIC_INIT: return "ios-user";
            case AST_IOS_LOC: return "ios-loc-chg";
            case AST_IOS_BG_FETCH: return "ios-bg-ftch";
            case AST_NONE: return "none";
        }
        return "unknown value";
    }

    /********************************************************************
     * HessianSessionType
     * 
     * @return
     ********************************************************************/
    protected int HessianSessionType()
    {
        // Numeric code of the current session type, the same code ToHessian and ToCsvString emit.
        return sessType.FromEnumToInt();
    }

    /********************************************************************
     * TConnMode2TSessType
     * 
     * @param connMode1
     * @param connModeReason
     * @return
     ********************************************************************/
    private static TSessType TConnMode2TSessType(TConnMode connMode1, TConnModeReason connModeReason)
    {
        // Manual mode ignores the reason. Automatic and monitor modes delegate to helpers that
        // split by reason, and any other mode is logged and treated as not decided.
        switch (connMode1)
        {
            case WCM_AUTOMATIC: return AutomaticSessionType(connModeReason);
            case WCM_MANUAL: return TSessType.TST_MANUAL;
            case WCM_MONITOR_MODE: return MonitorSessionType(connModeReason);
        }
        WfLog.Warn(module, new StringBuilder("Unsupported connection mode: ").append(connMode1));
        return TSessType.TST_NOT_DECIDED_BY_WEFI;
    }

    /********************************************************************
     * AutomaticSessionType
     * 
     * @param connModeReason
     * @return
     ********************************************************************/
    private static TSessType AutomaticSessionType(TConnModeReason connModeReason)
    {
        // Only by-build, by-user and by-server reasons are valid for automatic mode. Others, such
        // as CMR_EXTERNAL_CONN_MGR, produce a developer crash report and fall back to plain
        // TST_AUTOMATIC.
        switch (connModeReason)
        {
            case CMR_BY_BUILD:          return TSessType.TST_AUTOMATIC;
            case CMR_DECIDED_BY_USER:   return TSessType.TST_AUTOMATIC_DECIDED_BY_USER;
            case CMR_DECIDED_BY_SERVER: return TSessType.TST_AUTOMATIC_DECIDED_BY_SERVER;
        }
        CreateConnModeCrashReport(TConnMode.WCM_AUTOMATIC, connModeReason);
        return TSessType.TST_AUTOMATIC;
    }

    /********************************************************************
     * MonitorSessionType
     * 
     * @param connModeReason
     * @return
     ********************************************************************/
    private static TSessType MonitorSessionType(TConnModeReason connModeReason)
    {
        // Monitor mode accepts two more reasons than automatic mode. An unlisted reason is
        // reported and treated as plain TST_MONITOR_MODE.
        switch (connModeReason)
        {
            case CMR_BY_BUILD:          return TSessType.TST_MONITOR_MODE;
            case CMR_DECIDED_BY_USER:   return TSessType.TST_MONITOR_DECIDED_BY_USER;
            case CMR_DECIDED_BY_SERVER: return TSessType.TST_MONITOR_DECIDED_BY_SERVER;
            case CMR_EXTERNAL_CONN_MGR: return TSessType.TST_MONITOR_EXTERNAL_CONN_MGR;
            case CMR_MULTIPLE_WEFI_INSTANCES: return TSessType.TST_MONITOR_MULTIPLER_WEFI_INSTANCES;
        }
    	CreateConnModeCrashReport(TConnMode.WCM_MONITOR_MODE, connModeReason);
        return TSessType.TST_MONITOR_MODE;
    }

    /********************************************************************
     * CreateConnModeCrashReport
     ********************************************************************/
	private static void CreateConnModeCrashReport(TConnMode connMode, TConnModeReason reason) 
	{
		// Throws and immediately catches its own exception so the crash report gets a Throwable
		// whose stack trace shows this call path; nothing escapes to the caller.
		try
		{
			throw new WfException("Bad conn-mode-reason");
		}
		catch (Throwable e)
		{
			String modeStr = WfEnumToString.ConnModeStr(connMode);
			String reasonStr = WfEnumToString.ConnModeReasonStr(reason);
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Inconsistency between conn-mode and conn-mode-reason", e,
					                "conn-mode=" + modeStr + ",reason=" + reasonStr);
		}
	}
    
    /********************************************************************
     * TSessType2TConnMode
     * 
     * @param sessType1
     * @return
     ********************************************************************/
    public static TConnMode TSessType2TConnMode(TSessType sessType1)
    {
        // Reverse of the mode mapping, dropping the reason: all three automatic variants give
        // WCM_AUTOMATIC and all five monitor variants give monitor mode. The iOS app-state types
        // and TST_NOT_DECIDED_BY_WEFI are not listed, so they log a warning and also yield monitor
        // mode.
        switch (sessType1)
        {
            case TST_AUTOMATIC: return TConnMode.WCM_AUTOMATIC;
            case TST_AUTOMATIC_DECIDED_BY_SERVER: return TConnMode.WCM_AUTOMATIC;
            case TST_AUTOMATIC_DECIDED_BY_USER: return TConnMode.WCM_AUTOMATIC;
            case TST_MANUAL: return TConnMode.WCM_MANUAL;
            case TST_MONITOR_MODE: return TConnMode.WCM_MONITOR_MODE;
            case TST_MONITOR_DECIDED_BY_SERVER: return TConnMode.WCM_MONITOR_MODE;
            case TST_MONITOR_DECIDED_BY_USER: return TConnMode.WCM_MONITOR_MODE;
            case TST_MONITOR_EXTERNAL_CONN_MGR: return TConnMode.WCM_MONITOR_MODE;
            case TST_MONITOR_MULTIPLER_WEFI_INSTANCES: return TConnMode.WCM_MONITOR_MODE;
        }
        WfLog.Warn(module, new StringBuilder("Unsupported session type: ").append(sessType1));
        return TConnMode.WCM_MONITOR_MODE;
    }

    /***************************************************************************
     * SetConnectionId
     * Sets current session connection id and sets as parent id if non_virtual
     * session.
     *
     * @param id
     * @param virt
     ***************************************************************************/
    public void SetConnectionId(long id, TVirtualSession virt)
    {
       // The id is always stored as the current connection; only a non-virtual session also makes
       // it the parent, so virtual sessions keep pointing at their originating connection.
       connectionId = id;
       
       if (virt == TVirtualSession.VS_NON_VIRTUAL_SESSION)
       {
           parentConnId = id;
       }
    }
    
    /***************************************************************************
     * InMeasurement
     * Returns true if a valid connection id is set
     *
     * @return
     ***************************************************************************/
    public boolean InMeasurement()
    {
        // Both -1 from Initialize and 0 count as not measuring; only a positive id does.
        return connectionId > 0;
    }
    
    /********************************************************************
     * IncrementBgFetchCount
     ********************************************************************/
    public void IncrementBgFetchCount()
    {
        // Saturates at 255 so the byte export can represent every count reached.
        if (bgFetchCount < 255) ++bgFetchCount;
    }
    
    /********************************************************************
     * BgFetchCount
     * 
     * @return
     ********************************************************************/
    private byte BgFetchCount()
    {
        // Narrowing cast; counts from 128 to 255 read as negative bytes, for example 255 becomes
        // -1.
        return (byte) bgFetchCount;
    }
    
    /********************************************************************
     * IncrementLocChangeCount
     ********************************************************************/
    public void IncrementLocChangeCount()
    {
        // Same saturating rule as the background-fetch counter.
        if (locChangeCount < 255) ++locChangeCount;
    }
    
    /********************************************************************
     * LocChangeCount
     * 
     * @return
     ********************************************************************/
    private byte LocChangeCount()
    {
        // Narrowing cast with the same sign behaviour as BgFetchCount.
        return (byte) locChangeCount;
    }
    
    /********************************************************************
     * AllocArray
     * 
     * @param apList
     * @return
     ********************************************************************/
    private static CnrScan[] AllocArray(ArrayList<CnrScan> apList)
    {
        // A null list stays null instead of becoming an empty array, so the converter can tell no
        // list from an empty one.
        if (apList == null)
        {
            return null;
        }
        return new CnrScan[apList.size()];
    }

    /********************************************************************
     * GetHeadersCsvString
     * 
     * @return
     ********************************************************************/
    public String GetHeadersCsvString()
    {
        // Names 44 columns in the same order ToCsvString emits them: 12 scalar fields, 9 cell, 4
        // WiMAX, 8 more scalars, 4 location, distance, 3 OS and 3 trailing counters. Changing one
        // method without the other misaligns every later column.
        return "hostedAppPkgName" +      ',' +
               "hostedAppVersion" +      ',' +
               "connectionId" +          ',' + 
               "parentConnId" +          ',' + 
               "crTmSrvr"+               ',' + 
                "crTmLcl" +              ',' + 
                "duration" +             ',' + 
                "wefiVersion" +          ',' +
                "connFilter" +           ',' +
               "wifiAround" +            ',' +
               "wifiState" +             ',' +
               "candidatesWiFi" +        ',' +
               "cellData.CellId" +       ',' + 
               "cellData.Lac" +          ',' + 
               "cellData.Apn" +          ',' + 
               "cellData.NetworkType" +  ',' + 
               "cellData.Signal" +       ',' + 
               "cellData.QualityGrade" + ',' + 
               "cellData.Plmn" +         ',' + 
               "cellData.CellDataState" + ',' + 
               "cellData.CellAround" +   ',' + 
               "wimaxData.Bsid" +        ',' + 
               "wimaxData.Nap" +         ',' + 
               "wimaxData.Nsp" +         ',' + 
               "wimaxData.WimaxState" +  ',' + 
               "sessType" +              ',' + 
               "provId" +                ',' + 
               "group" +                 ',' + 
               "groups" +                ',' + 
                "batteryPercentBegin" +  ',' + 
                "batteryPercentEnd" +    ',' + 
                "chargingDurationMinutes" +    ',' + 
                "crashState" +           ',' + 
                "location.Lat" +         ',' +  
                "location.Lng" +         ',' + 
                "location.Accuracy" +    ',' +
                "location.MsSinceStart" + ',' +
                "distance" +             ',' +
                "osVersion.OsMaj" +      ',' +
                "osVersion.OsMin" +      ',' +
                "osVersion.OsBuild" +    ',' +
                "BgFetchCount" +         ',' +
                "LocChangeCount" +       ',' +
                "PermsBitFlag"
               ;
    }

    /**
     * Builds one 44-column row matching GetHeadersCsvString. A null nested object is replaced by
     * one NONE per column it would have filled, so the column count holds. No quoting is applied
     * to text values such as groups.
     */
    public String ToCsvString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append(hostedAppPkgName);
        sb.append(',');
        sb.append(hostedAppVersion);
        sb.append(',');
        sb.append(connectionId);
        sb.append(',');
        sb.append(parentConnId);
        sb.append(',');
        sb.append(crTmSrvr);
        sb.append(',');
        sb.append(crTmLcl);
        sb.append(',');
        sb.append(duration);
        sb.append(',');
        sb.append(wefiVersion);
        sb.append(',');
        sb.append(connFilter.FromEnumToInt());
        sb.append(',');
        // wifiAround and wifiState are appended with the enum's string form, while connFilter,
        // sessType and crashState use their integer codes.
        sb.append(wifiAround);
        sb.append(',');
        sb.append(wifiState);
        sb.append(',');
        sb.append(candidatesWiFi);
        if (cellData != null)
        {
            sb.append(',');
            sb.append(cellData.getCellId());        
            sb.append(',');
            sb.append(cellData.getLac());        
            sb.append(',');
            sb.append(cellData.getApn());        
            sb.append(',');
            sb.append(cellData.getNetworkType());        
            sb.append(',');
            sb.append(cellData.getSignal());        
            sb.append(',');
            sb.append(cellData.getQualityGrade());        
            sb.append(',');
            sb.append(cellData.getPlmn());        
            sb.append(',');
            sb.append(cellData.getCellDataState());
            sb.append(',');
            sb.append(cellData.getCellAround());
        }
        else
        {
            // Nine placeholders, matching the nine cellData columns in the header.
            for (int i1 = 0; i1 < 9; ++i1)
            {
                sb.append(',');
                sb.append("NONE");
            }
        }
        if (wimaxData != null)
        {
            sb.append(',');
            sb.append(wimaxData.getBsid());
            sb.append(',');
            sb.append(wimaxData.getNap());
            sb.append(',');
            sb.append(wimaxData.getNsp());
            sb.append(',');
            sb.append(wimaxData.getWimaxState());
        }
        else
        {
            // Four placeholders for the four WiMAX columns.
            for (int i1 = 0; i1 < 4; ++i1)
            {
                sb.append(',');
                sb.append("NONE");
            }
        }
        sb.append(',');
        sb.append(sessType.FromEnumToInt());
        sb.append(',');
        sb.append(provId);
        sb.append(',');
        sb.append(group);
        sb.append(',');
        sb.append(groups);

        sb.append(',');
        sb.append(batteryPercentBegin);
        sb.append(',');
        sb.append(batteryPercentEnd);
        sb.append(',');
        // The byte returned is appended as a signed number, so a duration clamped to 255 minutes
        // prints as -1.
        sb.append(ChargingDurationMinutes());
        sb.append(',');
        sb.append(crashState.FromEnumToInt());

        if (location != null)
        {
            sb.append(',');
            sb.append(location.getLat());
            sb.append(',');
            sb.append(location.getLongt());
            sb.append(',');
            sb.append(location.getAccuracy());
            sb.append(',');
            sb.append(location.getMsSinceStart());
        }
        else
        {
            // Four placeholders for latitude, longitude, accuracy and elapsed time.
            for (int i1 = 0; i1 < 4; ++i1)
            {
                sb.append(',');
                sb.append("NONE");
            }
        }
        sb.append(',');
        sb.append(distance);
        if (osVersion != null)
        {
            sb.append(',');
            sb.append(osVersion.getOsMaj());
            sb.append(',');
            sb.append(osVersion.getOsMin());
            sb.append(',');
            sb.append(osVersion.getOsBuild());
        }
        else
        {
            // Three placeholders for the major, minor and build OS columns.
            for (int i1 = 0; i1 < 3; ++i1)
            {
                sb.append(',');
                sb.append("NONE");
            }
        }
        sb.append(',');
        // Uses the byte getters, so counts above 127 print as negative numbers.
        sb.append(BgFetchCount());
        sb.append(',');
        sb.append(LocChangeCount());
        sb.append(',');
        sb.append(permsBitFlag);
        
        return sb.toString();
    }

    /**
     * Returns the placeholder set in the constructor unless same-package code has replaced it.
     */
    public String MeasurementName()
    {
        return mMeasurementName;
    }
}
