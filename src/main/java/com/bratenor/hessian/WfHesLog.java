/*
 * Renders client–server request and response messages as indented, human-readable debug log lines.
 * Each public DoLog overload checks the WfLog level, resets indentation, writes a header line and
 * then walks the message's nested objects through private Log* helpers, most of which skip parts
 * that are null. The helpers build one line at a time in a shared static buffer: RestartLine
 * clears it and writes the indent plus a prefix, Append* adds comma-separated name=value pairs,
 * and WriteLine hands the buffer to WfLog.Debug. Nesting is shown by one space of indent per
 * level, and numeric codes become name(code) text through lookup helpers. For behavior messages
 * every line is also mirrored to the monitor log.
 */
package com.bratenor.hessian;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TInetAccess;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.hes.TWimaxState;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ApCaptiveRes;
import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.AppInfo;
import wefi.cl.BaseSession;
import wefi.cl.CaptiveReq;
import wefi.cl.CellData;
import wefi.cl.CellSession;
import wefi.cl.CellSubTechData;
import wefi.cl.Cmpgn;
import wefi.cl.CnrScan;
import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ConnSession;
import wefi.cl.ConnectivityReq;
import wefi.cl.EventReq;
import wefi.cl.Floodgate;
import wefi.cl.GeneralReq;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.LocationReq;
import wefi.cl.Log;
import wefi.cl.MaxTraffic;
import wefi.cl.MobileNetwork;
import wefi.cl.NetQuality;
import wefi.cl.NoConnSession;
import wefi.cl.OffloadConf;
import wefi.cl.OsInfoV10;
import wefi.cl.OsVersion;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqPartition;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.RequestV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResPartition;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.ResponseV10;
import wefi.cl.RssiLimit;
import wefi.cl.ScanReqInfo;
import wefi.cl.ScanResInfo;
import wefi.cl.SessionData;
import wefi.cl.SessionRect;
import wefi.cl.TelephonyInfo;
import wefi.cl.Update;
import wefi.cl.Uxt;
import wefi.cl.VerSite;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WifiSession;
import wefi.cl.WimaxData;
import wefi.cl.WimaxSession;

/**
 * All state is static and unsynchronized, so each DoLog call assumes it owns lineSb, indent and
 * mNumValueInLine from its ZeroIndent to its last WriteLine; a line is only emitted when WriteLine
 * runs, and the buffer keeps its text until the next RestartLine.
 */
public class WfHesLog {

	/**
	 * Tag passed with every line to WfLog.Debug and WfLog.MonNormal.
	 */
	private static final String module = "ServerTalker";
	
	/**
	 * The line being built; RestartLine clears it and starts it with the current indent, Append*
	 * helpers add to it, WriteLine emits it without clearing it.
	 */
	private static StringBuilder lineSb = new StringBuilder("");
	/**
	 * One space per nesting level, copied to the start of every line by RestartLine.
	 */
	private static StringBuilder indent = new StringBuilder("");
	
	/** number of values(apennds) in the current line */
	private static int mNumValueInLine = 0;
	/**
	 * When true, WriteLine also sends each line to WfLog.MonNormal; only the behavior DoLog
	 * overloads switch it on and back off.
	 */
	private static boolean mDoMonitor = false;
	
	/**
	 * Category code to display name, filled lazily by InitCategories on the first CategoryString
	 * call and reused afterwards.
	 */
	private static Map<Integer,String> mCategories = null;
    
	/**
	 * Logs an access request: header, OS and cnc values on one line, app info, groups and
	 * location.
	 */
	public static void DoLog(ReqAccessV10 access) {
    	// Below level 4 nothing is formatted at all, so the cost of building lines is only paid
    	// when debug output is wanted.
    	if(WfLog.mLevel < 4){
     		return;
    	}
		// Starting every message from zero indentation means indentation left by an earlier
		// message, finished or not, does not shift this one.
		ZeroIndent();
		WriteLine("Access request:");
		IncreaseIndent();
		RestartLine("");
		AppendValue("os", access.getOs());
		AppendValue("cnc", access.getCnc());
		WriteLine();
		LogAppInfo(access.getAppInfo());
		AppendCurly("groups", access.getGroups());
		// An access request has no distance, so -1 is passed and the location line shows dist=-1.
		LogLocationAndDistance(access.getLocation(), -1);
		DecreaseIndent();
	}
	/**
	 * Logs an access response; a null response still produces the header line "Access response:"
	 * but nothing else.
	 */
	public static void DoLog(ResAccessV10 access) {
    	if(WfLog.mLevel < 4){
     		return;
    	}
		ZeroIndent();
		WriteLine("Access response:");
		IncreaseIndent();
		if (null!=access){
			WriteResponseLogLine (access);
			RestartLine("");
			AppendValue("host", access.getHost());
			AppendValue("port", access.getPort());
			AppendValue("eport", access.getEncryptedPort());
			AppendValue("path", access.getPath());
			AppendValue("delay", access.getDelay());
			// The boolean is printed as 1 or 0 because the numeric AppendValue overloads are used
			// for output.
			AppendValue("disableOnlineFw", access.getDisableOnlineFw() ? 1:0);
			WriteLine();
			// The uxt settings go on their own line, prefixed "uxt:", so the first value on it
			// gets no leading comma.
			RestartLine("uxt:");
			AppendValue("host", access.getUxtHost());
			AppendValue("port", access.getUxtPort());
			AppendValue("path", access.getUxtPath());
			AppendValue("enable", access.getEnableUxt());
			AppendValue("ReportedNetworkType", access.getReportedNetworksType());
			WriteLine();
		}
		DecreaseIndent();
	}
	
    /**
     * Logs a register request; each identifier is written on its own line, then the general device
     * line, the app list, OS info and campaign.
     */
    public static void DoLog(ReqRegisterV10 register) {
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Register request:");
		IncreaseIndent();
		// The "[Head]" line is written before the null check, so a null request still logs "[Head]
		// null".
		WriteRequestLogLine(register);
    	if(null != register){
    		RestartLine("");
    		RestartLine("");
    		// AppendValue with a String skips nulls, so an absent identifier leaves a line holding
    		// only the indent; WriteLine still emits it because the indent makes it non-empty.
    		AppendValue("uuid", register.getUuid());
    		WriteLine();
    		RestartLine("");
    		AppendValue("uuidHshInt", register.getUuidHashInt());
    		WriteLine();
    		RestartLine("");
    		AppendValue("uniqIdHsh", register.getUniqueIdHash());
    		WriteLine();
    		RestartLine("");
    		AppendValue("uniqIdHshInt", register.getUniqueIdHashInt());
    		WriteLine();
    		RestartLine("");
    		AppendValue("subscrId", register.getSubscriberId());
    		WriteLine();
    		RestartLine("");
    		AppendValue("advertisingId", register.getAdvertisingId());
    		WriteLine();
    		RestartLine("");
    		AppendValue("persistentDeviceId", register.getPersistentDeviceId());
    		WriteLine();
    		RestartLine("");
    		AppendValue("flg", register.getFlags());
    		AppendValue("mnf", register.getManuf());
    		AppendValue("mdl", register.getModel());
    		AppendValue("x", register.getResX());
    		AppendValue("y", register.getResY());
    		AppendValue("since", register.getSecSinceInst());
    		AppendValue("appsOrder", register.getAppsOrder());
    		WriteLine();
    		// The apps collection is converted to an ArrayList and printed as one bracketed line,
    		// e.g. apps: [{pkg=a,...},{pkg=b,...}].
    		LogAppsInfo(WeFiHesConv.ToList(register.getApps()));
    		LogOsInfo(register.getOsInfo());
    		LogCmpgn(register.getCampaign());
    	}
		DecreaseIndent();
	}

    public static void DoLog(ResRegisterV10 register) {
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Register response:");
		IncreaseIndent();
    	WriteResponseLogLine(register);
    	if(null != register){
    		RestartLine("");
            AppendValue("status", register.getStatus());
            AppendValue("descr", register.getDescription());
            AppendValue("serverId", register.getServerId());
    		WriteLine();
    	}
    	DecreaseIndent();
	}
    
    /**
     * Logs a connect request: one summary line, then app, OS, cell and telephony blocks, each of
     * which is skipped when null.
     */
    public static void DoLog(ReqConnectV10 connect) {
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Connect request:");
		IncreaseIndent();
		WriteRequestLogLine(connect);
    	if (connect != null) {
    		RestartLine("");
			// Printed as code(name), e.g. a code that does not convert becomes 7(?).
			AppendValue("type", TConnTypeString(connect.getConnType()));
			AppendValue("flg", connect.getFlags());
			AppendValue("op", connect.getCellOperator());
			AppendValue("netOp", connect.getNetworkOperator());
			AppendValue("cnc", connect.getCnc());
			// The bssid is a long printed in hex without leading zeros.
			AppendValueAsHex("bssid", connect.getBssid());
			AppendSsid("ssid", connect.getSsid());
            AppendValue("simOpId", connect.getSimOperatorId());
            // The SIM display and carrier names are passed with allowNulls true, so a missing name
            // appears as dNameSim1=null instead of being left out.
            AppendValue("dNameSim1", connect.getDisplayNameSim1(), true);
            AppendValue("cNameSim1", connect.getCarrierNameSim1(), true);
            AppendValue("dNameSim2", connect.getDisplayNameSim2(), true);
            AppendValue("cNameSim2", connect.getCarrierNameSim2(), true);
			WriteLine();
			LogAppInfo(connect.getAppInfo());
			LogOsInfo(connect.getOsInfo());
			LogCellData(connect.getCellData());
			LogTelephonyInfo(connect.getTelephonyInfo());
		}
		DecreaseIndent();		
	}
    
    /**
     * Logs a connect response: status line, URL lines, then each nested configuration block in a
     * fixed order; blocks that are null are skipped, except offload configuration and extra
     * virtual sessions, which always write a line.
     */
    public static void DoLog(ResConnectV10 connect) {
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Connect response:");
		IncreaseIndent();
    	WriteResponseLogLine(connect); 
    	if(null != connect){
    		RestartLine("");
			AppendValue("status", connect.getStatus());
			AppendValue("maxPart", connect.getMaxPartSize());
			AppendValue("cnr", connect.getCnr());
			AppendValue("dormant", connect.getDormantSuspensionTime());
			AppendValue("shortCellSessDur", connect.getShortCellSessionDuration());
			// Groups are wrapped in braces, e.g. groups={a,b}; a null string adds nothing.
			AppendCurly("groups", connect.getGroups());
			WriteLine();
			// Each URL or host gets its own "name = value" line and is skipped when null; the
			// threshold uses the numeric overload, so it is always written.
			WriteValueLine ("cBwUrl", connect.getCellBwUrl());
			WriteValueLine("wBwUrl",  connect.getWifiBwUrl());
			WriteValueLine("laten",  connect.getLatencyHost());
			WriteValueLine("TrafficGapThrsh", connect.getTrafficGapThreshold());
			LogMobileNetwork(connect.getMobileNetwork());
			LogVerSite (WeFiHesConv.ToList(connect.getVerSite()));
			LogLog (connect.getLog());
			LogUpdate (connect.getUpdate());
			LogPublicInfoRes (connect.getPub());
			LogUxt(connect.getUxt());
            LogFloodgate(connect.getFloodgate());
            // Reads two fields of the response itself rather than a nested object.
            LogFindWifi(connect);
            LogExtraVirtual(connect.getCreateExtraVirtualSessions());
            LogOffloadConf(connect.getOffloadConf());
    	}
    	DecreaseIndent();
	}

    /**
     * Log a <code>Behavior</code> request.
     * @param behavior The request to log.
     */
    public static void DoLog(ReqBehaviorV10 behavior) {
    	// Behavior requests are logged when the debug level is at least 4 or WfLog.mMon is at
    	// least 1000, so monitoring alone is enough to produce them.
    	if(WfLog.mLevel < 4 && WfLog.mMon < 1000){
    		return;
    	}
    	// Switched on before the first line so every line of this message, header included, is
    	// mirrored to the monitor log.
    	MonitorAllLines(true);
		ZeroIndent();
		WriteLine("Behavior request:");
		IncreaseIndent();
		WriteRequestLogLine(behavior); 
    	if(null != behavior){
			LogMeasureReqList(WeFiHesConv.ToList(
					behavior.getWifiSessions()));
			LogCellMsrList(WeFiHesConv.ToList(
					behavior.getCellSessions()));
			LogWimaxMsrList((WeFiHesConv.ToList(
					behavior.getWimaxSessions())));
			LogNoConnMsrList((WeFiHesConv.ToList(
					behavior.getNoConnSessions())));
			LogEventReqList((WeFiHesConv.ToList(
					behavior.getEventList())));
    	}
    	DecreaseIndent();
    	// Switched off only after the last line, so later messages of other kinds are not
    	// mirrored.
    	MonitorAllLines(false);
	}
    
    /**
     * Log a <code>Behavior</code> response recieved from the server.
     * @param behavior The retrieved response to log
     */
    public static void DoLog(ResBehaviorV10 behavior) {
    	// Same gate as the behavior request: debug level 4 or mMon 1000 and above.
    	if(WfLog.mLevel < 4 && WfLog.mMon < 1000){
    		return;
    	}
    	MonitorAllLines(true);
		ZeroIndent();
		WriteLine("Behavior response:");
		IncreaseIndent();
    	// The header line handles a null response, but the status line below reads the response
    	// directly.
    	WriteResponseLogLine(behavior); 
    	RestartLine("");
    	AppendValue("status", behavior.getStatus());
    	AppendValue("desc", behavior.getDesc());
		WriteLine();
		DecreaseIndent();
    	MonitorAllLines(false);
	}
    
    /**
     * Log a <code> TopologyRequest</code> request.
     * @param topology The request to log.
     */
    public static void DoLog(ReqTopologyV10 topology) {
    	// Topology requests are logged only at debug level 4 and above.
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Topology request:");
		IncreaseIndent();
		WriteRequestLogLine(topology); 
    	if(null != topology){
    		//General
			LogTopologyGeneralReq(topology.getGeneralReq());
			LogLocationReq(topology.getLocation());
			LogCommCacheReq(topology.getCommCacheReq());
			LogCellData(topology.getCellData());
			LogApList (WeFiHesConv.ToList(topology.getApList()));
    	}
    	DecreaseIndent();
	}
    
    /**
     * Log a <code> TopologyResponse</code> response received from the server.
     * @param topology The retrieved response to log
     */
    public static void DoLog(ResTopologyV10 topology) {
    	if(WfLog.mLevel < 4){
    		return;
    	}
		ZeroIndent();
		WriteLine("Topology response:");
		IncreaseIndent();
    	WriteResponseLogLine(topology);
    	if(null != topology){
    		LogApResList (WeFiHesConv.ToList(topology.getApList()));
    		LogCommCacheRes(topology.getCommunityCacheRes());
    	}
	}
	
    /**
     * Log The measurements request that are within the behavior request.
     * @param msrList The measurement list
     */
	private static void LogMeasureReqList(ArrayList<WifiSession> msrList) {
		// A null list writes nothing, not even the count line.
		if (null == msrList) return;
		int size = msrList.size();
		// Example: two sessions with the second one null give " Wi-Fi Measurements: size=2", then
		// "  msr 0: " followed by the session block, then "  msr 1: null".
		RestartLine ("Wi-Fi Measurements: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			WifiSession msr = msrList.get(i);
			RestartLine ("msr ");
			// The "msr i: " prefix is left in the buffer; LogWifiSession emits it with its first
			// WriteLine, so the session block appears under its index.
			lineSb.append(i).append(": ");
			// A null entry is written as "msr i: null" and the loop goes on with the next index.
			if (null == msr) {
				lineSb.append("null");
				WriteLine();
			} else
				LogWifiSession(msr);
		}
		DecreaseIndent();
	}
	
	/**
	 * Writes the fields shared by every session kind: a timing and version line, a battery line,
	 * an id line, then the optional cell, WiMAX, Wi-Fi and session data blocks, the rectangle, the
	 * scan list, location, OS and counters.
	 */
	private static void LogBaseSession(BaseSession baseSession) {
		RestartLine("");
		// Each time is shown as the raw value followed by its text form in parentheses, e.g.
		// tlcl=123(...).
		AppendTime("tlcl", baseSession.getCrTmLcl());
		AppendTime("tsrv", baseSession.getCrTmSrvr());
		// Durations are in milliseconds and shown with an hh:mm:ss.mmm form; zero or negative
		// shows N/A.
		AppendDuration("dur", baseSession.getDuration());
		AppendValue("prov", baseSession.getProvId());
		AppendValue("ver", baseSession.getWefiVersion());
		// The connection filter code is shown by name, e.g. all(n), or as UNSUPPORTED VALUE(n).
		AppendValue("connMode", TConnFilterString(baseSession.getConnectionMode()));
		AppendValue("appVer", baseSession.getPackageVersion());
		AppendValue("pkg", baseSession.getPackageName());
		// Printed as code(name), the reverse of the name(code) order used by most other lookups.
		AppendValue("sessType", BehaveSessType(baseSession.getSessType()));
		
		WriteLine();

		RestartLine("");
		AppendValue("batStart", baseSession.getBatteryPercentBegin());	
		AppendValue("batEnd", baseSession.getBatteryPercentEnd());
		AppendValue("charge", baseSession.getBatteryCharge());	
		WriteLine();

		RestartLine("");
		AppendValue("crash", baseSession.getCrashState());	
		AppendValue("connId", baseSession.getConnectionId());
		AppendValue("parId", baseSession.getParentConnId());
		AppendValue("grp", baseSession.getGroups());
		WriteLine();
		
		// Each of these helpers returns at once on null, so only the data present in the session
		// is written.
		LogCellData(baseSession.getCellData());
		LogWimaxData(baseSession.getWimaxData());
		LogWifiData(baseSession.getWifiData());
		LogSessionData(baseSession.getSessionData());
		WriteRectLine(baseSession.getRect());
		LogCnrScanList(WeFiHesConv.ToList(baseSession.getCnrList()));
		// The distance is taken from the session and printed on the location line.
		LogLocationAndDistance(baseSession.getLocation(), baseSession.getDistance());
		// Only major, minor and build are written here; LogOsInfo writes the full OS record.
		LogOsInfoPartial(baseSession.getOsVersion());
		RestartLine("Counters: ");
		AppendValue("bgFtch", baseSession.getBgFetchCount());
		AppendValue("locChg", baseSession.getLocChangeCount());
		AppendValue("permsFlag", baseSession.getPermsBitFlag());
		WriteLine();
	}
	
	/**
	 * Writes the base session lines first, then the traffic counters, the quality line, cost and
	 * server status, the best candidate scan and the candidate type; used by Wi-Fi, WiMAX and
	 * cellular sessions.
	 */
	private static void LogConnSession(ConnSession connSession) {
		// The base fields come first so every connected session has the same leading lines as a
		// no-connection session.
		LogBaseSession(connSession);
		RestartLine("");
		AppendValue("dis", connSession.getDisconnectReason());
		AppendValue("connGrade", connSession.getConnectedGrade());
		AppendValue("rx", connSession.getRx());
		AppendValue("tx", connSession.getTx());
		AppendValue("usedApi", connSession.getUsedApi());
		AppendValue("incRx", connSession.getIncRx());
		AppendValue("incTx", connSession.getIncTx());
		AppendValue("startAbsRx", connSession.getStartAbsRx());
		AppendValue("startAbsTx", connSession.getStartAbsTx());
		AppendValue("endAbsRx", connSession.getEndAbsRx());
		AppendValue("endAbsTx", connSession.getEndAbsTx());
		AppendValue("negDeltaRx", connSession.getNegDeltaRx());
		AppendValue("negDeltaTx", connSession.getNegDeltaTx());
		AppendValue("posDeltaRx", connSession.getPosDeltaRx());
		AppendValue("posDeltaTx", connSession.getPosDeltaTx());
		AppendValue("incTx", connSession.getIncTx());
		AppendValue("wRx", connSession.getWefiRx());
		AppendValue("wTx", connSession.getWefiTx());
		AppendValue("eRx", connSession.getWefiEngRx());
		AppendValue("eTx", connSession.getWefiEngTx());
		WriteLine();
		LogNetQuality(connSession.getQuality());
		RestartLine("");
        AppendValue ("Cpx cost", connSession.getCapexTrafficCost());
        AppendValue ("Opx cost", connSession.getOpexTrafficCost());
        AppendValue ("OpnNtwkId", connSession.getOpnNetworkId());
        String serverTalkStatus;
		// A status code that FromIntToEnum or the string lookup rejects is shown as UNSUPPORTED
		// VALUE(n) instead of stopping the log.
		try {
			serverTalkStatus = WfEnumToString.ServerTalkStatusStr (TServerTalkStatus.FromIntToEnum(connSession.getServerTalkStatus()));
		} catch (Exception e) {
			serverTalkStatus = UnsupportedValue (connSession.getServerTalkStatus());
		}
        AppendValue ("srvr talk", serverTalkStatus);
        WriteLine();
        // This prefix is completed and emitted by DoLogCnrScan, which always ends with WriteLine;
        // a null scan gives "bst grd cnd cnr: null".
        RestartLine ("bst grd cnd cnr: ");
        DoLogCnrScan (connSession.getBestCandidateGradeCnr());
        RestartLine ("");
        String candidateType; 
		// Same fallback as the server status: any exception turns the code into UNSUPPORTED
		// VALUE(n).
		try {
			candidateType = WfEnumToString.CandidateTypeStr (TCandidateType.FromIntToEnum(connSession.getBestCandidateType()));
		} catch (Exception e) {
			candidateType = UnsupportedValue(connSession.getBestCandidateType());
		}
        AppendValue ("bst cnd typ", candidateType);
        AppendValue ("inetSt", connSession.getInetState());
        // Printed as 1 or 0 through the numeric overload.
        AppendValue("createExtraVirtualSessions",connSession.getCreateExtraVirtualSessions() ? 1:0);
        WriteLine();
	}

	/**
	 * Logs one Wi-Fi session one level deeper than its "msr i:" header, adding the Wi-Fi specific
	 * line after the shared connection lines.
	 */
	private static void LogWifiSession (WifiSession ws) {
		
		// Emits the "msr i: " header the caller left in the buffer before the session lines start.
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(ws);
		RestartLine("");
		AppendValueAsHex("bssid", ws.getBssid());
		AppendValue("cnr", ws.getCnr());
		AppendValue("devs", ws.getConnDev());
		AppendValueAsHex("devmask", ws.getConnDevBitmask());
		// Shown as name(code), e.g. standby(n) or Unsupported value(n).
		AppendValue("active", ActiveModeNameAndValue(ws.getActiveMode()));
		AppendValue("ssid", ws.getSsid());
		AppendValue("encType", ws.getEncType());
        AppendValue("venueName", ws.getVenueName());
        AppendValue ("operatorFriendlyName", ws.getOperatorFriendlyName());
		WriteLine();
		DecreaseIndent();
		
	}
	/**
	 * A WiMAX session adds nothing beyond the connection lines; the WiMAX data block inside them
	 * comes from LogBaseSession.
	 */
	private static void LogWimaxSession (WimaxSession ws) {
		
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(ws);
		DecreaseIndent();
		
	}
    /**
     * A no-connection session writes only the base session lines, since it has no traffic or
     * quality data.
     */
    private static void LogNoConnSession(NoConnSession nc) {
        WriteLine();
        IncreaseIndent();
        RestartLine("");
        LogBaseSession(nc);
        DecreaseIndent();
    }
	/**
	 * Logs one cellular session: the shared connection lines, a technology line, the
	 * sub-technology list and one long line of LTE, GSM and CDMA cell identifiers.
	 */
	private static void LogCellSession (CellSession cs) {
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(cs);
		RestartLine("");
		// The technology code becomes a name, or "illegal cell tech code:n" when it does not
		// convert.
		String techStr = CellTechStrFromInt (cs.getCellTech());
		String subTechStr = CellSubTechStrFromInt (cs.getCellSubTech());
		AppendValue("tch", techStr);
		AppendValue("sTch", subTechStr);
		AppendValue("tchChg", cs.getCellTechChanged());
		AppendValue("hs", cs.getMobileHs());
		WriteLine();
		// Each sub-technology record gets its own numbered line beneath a count line.
		LogCellSubTechDataList (WeFiHesConv.ToList(cs.getCellSubTechDataList()));
		RestartLine ("CellSession Data: ");
		AppendValue("lteTac",   cs.getLteTac());
		AppendValue("lteCi",    cs.getLteCi());
		AppendValue("lteMcc",   cs.getLteMcc());
		AppendValue("lteMnc",   cs.getLteMnc());
		AppendValue("ltePci",   cs.getLtePci());
		AppendValue("lteRsrp",  cs.getLteRsrp());
		AppendValue("lteRsrq",  cs.getLteRsrq());
		AppendValue("lteRssnr", cs.getLteRssnr());
		AppendValue("lteEarfcn", cs.getLteEarfcn());
		AppendValue("gsmMcc",   cs.getGsmMcc());
		AppendValue("gsmMnc",   cs.getGsmMnc());
		AppendValue("gsmLac",   cs.getGsmLac());
		AppendValue("gsmCid",   cs.getGsmCid());
		AppendValue("gsmPsc",   cs.getGsmPsc());
		AppendValue("gsmArfcn", cs.getGsmArfcn());
		AppendValue("gsmBsic",  cs.getGsmBsic());
		AppendValue("gsmMccString",  cs.getGsmMccString());
		AppendValue("gsmMncString",  cs.getGsmMncString());
		AppendValue("cdmaNetworkId",    cs.getCdmaNetworkId());
		AppendValue("cdmaSystemId",     cs.getCdmaSystemId());
		AppendValue("cdmaBasestationId",cs.getCdmaBasestationId());
		AppendValue("cdmaLat",          cs.getCdmaLat());
		AppendValue("cdmaLong",         cs.getCdmaLong());
		WriteLine();
		DecreaseIndent();
	}

	/**
	 * A null list writes nothing; otherwise a count line and one line per entry, indexed from 0.
	 */
	private static void LogCellSubTechDataList(ArrayList<CellSubTechData> list) {
		if (null == list) return;
		int size = list.size();
		RestartLine ("cell sub-tech list: ");
		AppendValue ("length", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			// The index prefix stays in the buffer and LogCellSubTechData appends its values after
			// it.
			RestartLine (i + ": ");
			LogCellSubTechData (list.get(i));
			WriteLine();
		}
		DecreaseIndent();
	}
	
	/**
	 * A WfException from the conversion or lookup is swallowed and the fallback text with the raw
	 * code is returned.
	 */
	private static String CellTechStrFromInt (int cellTech) {
		try {
			return WfEnumToString.CellTechStr (TCellTech.FromIntToEnum(cellTech));
		} catch (WfException e) {
		}
		return "illegal cell tech code:" + cellTech;
	}
	
	/**
	 * Sub-technology codes have no name lookup here and are shown as plain decimal numbers.
	 */
	private static String CellSubTechStrFromInt (int cellSubTech) {
		return String.valueOf(cellSubTech);
	}
	
	/**
	 * Appends to the caller's line instead of starting one; a null record leaves "i: null" for the
	 * caller's WriteLine.
	 */
	private static void LogCellSubTechData (CellSubTechData s) {
		if (null == s) {
			lineSb.append("null"); 
			return;
		}
		String str = CellSubTechStrFromInt (s.getCellSubTech()); 
		AppendValue("sub", str); 
		AppendValue("dur", s.getDuration());
		AppendValue("sig", s.getSignal());
		AppendValue("rx", s.getRx());
		AppendValue("tx", s.getTx());
		AppendValue("avgRx", s.getWAvgRxThrpt());
		AppendValue("avgTx", s.getWAvgTxThrpt());
	}
	
	/**
	 * Same layout as the Wi-Fi list: count line, then "msr i: " per entry with null entries shown
	 * as null.
	 */
	private static void LogCellMsrList(ArrayList<CellSession> cs) {
		if (null == cs) return;
		int size = cs.size();
		RestartLine ("Cellular Measurements: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			CellSession msr = cs.get(i);
			RestartLine ("msr ");
			lineSb.append(i).append(": ");
			if (null == msr) {
				lineSb.append("null");
				WriteLine();
			} else
				LogCellSession (msr);
		}
		DecreaseIndent();
	}
	
	/**
	 * Same layout as the other measurement lists, delegating each non-null entry to
	 * LogWimaxSession.
	 */
	private static void LogWimaxMsrList(ArrayList<WimaxSession> ws) {
		if (null == ws) return;
		int size = ws.size();
		RestartLine ("WiMAX Measurements: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			WimaxSession msr = ws.get(i);
			RestartLine ("msr ");
			lineSb.append(i).append(": ");
			if (null == msr) {
				lineSb.append("null");
				WriteLine();
			} else
				LogWimaxSession (msr);
		}
		DecreaseIndent();
	}
    /**
     * Same layout as the other measurement lists, delegating each non-null entry to
     * LogNoConnSession.
     */
    private static void LogNoConnMsrList(ArrayList<NoConnSession> ncs) {
        if (null == ncs) return;
        int size = ncs.size();
        RestartLine ("No-Connection Measurements: ");
        AppendValue ("size", size);
        WriteLine();
        IncreaseIndent();
        for (int i = 0; i < size; i++) {
            NoConnSession msr = ncs.get(i);
            RestartLine ("msr ");
            lineSb.append(i).append(": ");
            if (null == msr) {
                lineSb.append("null");
                WriteLine();
            } else
                LogNoConnSession (msr);
        }
        DecreaseIndent();
    }

	/**
	 * Writes all signal, throughput, error-rate, Ec/Io and link speed figures on a single
	 * "quality:" line; a null quality writes nothing.
	 */
	private static void LogNetQuality (NetQuality netQuaility) {
		if (null == netQuaility) return;
		RestartLine ("quality: ");
		AppendValue("bw", netQuaility.getBw());
		AppendValue("latency", netQuaility.getLatency());
		AppendValue("avgLat", netQuaility.getWAvgLatency());
		AppendValue("signal", netQuaility.getSignal());
		AppendValue("minSig", netQuaility.getMinSignal());
		AppendValue("maxSig", netQuaility.getMaxSignal());
		AppendValue("exitSig", netQuaility.getExitSignal());
		AppendValue("avgSig", netQuaility.getAvgSignal());

		AppendValue("mxRxTh", netQuaility.getMaxRxThrpt());
		AppendValue("mxTxTh", netQuaility.getMaxTxThrpt());
		AppendValue("avRxTh", netQuaility.getWAvgRxThrpt());
		AppendValue("avTxTh", netQuaility.getWAvgTxThrpt());
		AppendValue("mxRxThBy", netQuaility.getMaxRxThrptBytes());
		AppendValue("mxTxThBy", netQuaility.getMaxTxThrptBytes());
		AppendValue("ThTMilli", netQuaility.getThrptTimeMilli());
		AppendValue("startBer", netQuaility.getStartBer());
		AppendValue("exitBer", netQuaility.getExitBer());
		AppendValue("maxBer", netQuaility.getMaxBer());
		AppendValue("startEcio", netQuaility.getStartEcio());
		AppendValue("exitEcio", netQuaility.getExitEcio());
		AppendValue("minEcio", netQuaility.getMinEcio());
        AppendValue("startLinkSpeed", netQuaility.getStartLinkSpeed());
        AppendValue("exitLinkSpeed", netQuaility.getExitLinkSpeed());
        AppendValue("minLinkSpeed", netQuaility.getMinLinkSpeed());
        AppendValue("maxLinkSpeed", netQuaility.getMaxLinkSpeed());
        AppendValue("avgLinkSpeed", netQuaility.getAvgLinkSpeed());
		WriteLine();
	}
	
	/**
	 * Writes one "location:" line with coordinates, accuracy, age and the given distance; a null
	 * location writes nothing.
	 */
	private static void LogLocationAndDistance (LocationAndAccuracy loc, int dist) {
		if (null == loc) return;
		RestartLine ("location: ");
		AppendValue("lat", loc.getLat());
		AppendValue("longt", loc.getLongt());
		AppendValue("acrcy", loc.getAccuracy());
		AppendValue("since", loc.getMsSinceStart());
		// The distance is appended even when the caller passes -1.
		AppendValue("dist", dist);
		WriteLine();
	}
	/**
	 * Writes one "os:" line with major, minor and build; null writes nothing.
	 */
	private static void LogOsInfoPartial (OsVersion osVersion) {
		if (null == osVersion) return;
		RestartLine ("os: ");
		AppendValue("maj", osVersion.getOsMaj());
		AppendValue("min", osVersion.getOsMin());
		AppendValue("build", osVersion.getOsBuild());
		WriteLine();
	}

    /**
     * Writes a "Cell data:" heading followed by one "name = value" line per field, one level
     * deeper.
     */
    private static void LogCellData(CellData cellData) {
        if(null == cellData) return;
        
        RestartLine("Cell data:");
        WriteLine();
        IncreaseIndent();
        // The labels carry trailing spaces so the "=" signs line up in the output.
        WriteValueLine("qual  ", cellData.getQualityGrade());
        WriteValueLine("rssi  ", cellData.getSignal());
        WriteValueLine("apn   ", cellData.getApn());
        WriteValueLine("cellId", cellData.getCellId());
        WriteValueLine("lac   ", cellData.getLac());
        WriteValueLine("plmn  ", cellData.getPlmn());
        WriteValueLine("type  ", cellData.getNetworkType());
        WriteValueLine("state ", cellData.getCellDataState());
        WriteValueLine("around", cellData.getCellAround());
        // Emits a line holding only indentation as a separator; it is written because the indent
        // is at least one space at this point.
        RestartLine("");
        WriteLine();        
        DecreaseIndent();
    }
    
    /**
     * Same layout as the cell data block: heading, one line per identifier, then a separator line;
     * identifiers that are null are skipped.
     */
    private static void LogTelephonyInfo(TelephonyInfo telephonyInfo) {
        if(null == telephonyInfo) return;
        
        RestartLine("Telephony Info:");
        WriteLine();
        IncreaseIndent();
        WriteValueLine("mdn  ", telephonyInfo.getMobileDirectoryNumber());
        WriteValueLine("simSerial  ", telephonyInfo.getSimSerialNumber());
        WriteValueLine("imei   ", telephonyInfo.getImei());
        WriteValueLine("imsi", telephonyInfo.getImsi());
        WriteValueLine("mdnDigitsOnly", telephonyInfo.getMdnDigitsOnly());
        WriteValueLine("simSerialWithoutSuffix", telephonyInfo.getSimSerialWithoutSuffix());
        
        RestartLine("");
        WriteLine();        
        DecreaseIndent();
    }
	
	/**
	 * Prints all apps on one bracketed line, each app's values wrapped in braces.
	 */
	private static void LogAppsInfo(ArrayList<AppInfo> apps) {
		if (null == apps) return;
    	RestartLine ("apps: [");
    	int num = apps.size();
    	for (int i=0; i < num; i++) {
    		AppInfo app = apps.get(i);
    		// A comma goes before every app but the first, e.g. [{...},{...}].
    		if (i > 0)
    			lineSb.append(',');
    		lineSb.append('{');
    		AppendAppInfo (app);
    		lineSb.append('}');
    	}
    	lineSb.append(']');
    	WriteLine();
	}
	
	/**
	 * Writes one "wimax Data:" line; the state is shown as name(code).
	 */
	private static void LogWimaxData (WimaxData wimaxData) {
        if(null == wimaxData) return;
        RestartLine("wimax Data: ");
		AppendValue("bsid", wimaxData.getBsid());
		AppendValue("nap", wimaxData.getNap());
		AppendValue("nsp", wimaxData.getNsp());
        // Replaced in both the success and failure paths before it is used.
        String str = WfStringUtils.NullString();
        try {
			str = WfEnumToString.WimaxStateStr (TWimaxState.FromIntToEnum(wimaxData.getWimaxState()));
			// Adds the numeric code after the name, e.g. name(2).
			str = new StringBuilder(str).append("(").append(wimaxData.getWimaxState()).append(")").toString();
		} catch (Exception e) {
			// Any exception from the conversion or lookup gives a text holding the raw code
			// instead.
			str = "unknown wimax state value " + (int) wimaxData.getWimaxState();
		}
		AppendValue("wmst", str);
		WriteLine();
	}

    /**
     * Writes one "wifi Data:" line with the Wi-Fi state, the around flag as name(code) and the
     * candidate count.
     */
    private static void LogWifiData (WifiData wifiData) {
        if(null == wifiData) return;
        RestartLine("wifi Data: ");
        AppendValue("wifiState", TWiFiStateTypeString(wifiData.getWifiState()));
        AppendValue("wifiAround", WiFiAroundString(wifiData.getWifiAround()));
        AppendValue("cndw", wifiData.getCandidatesWifi());
        WriteLine();
    }
	
	/**
	 * Writes call, SIP, timing, identifier and SIM name fields on one "Session Data:" line; string
	 * fields that are null are left out.
	 */
	private static void LogSessionData (SessionData sessData) {
        if(null == sessData) return;
        
        RestartLine("Session Data: ");
        AppendValue("callTime", sessData.getCallTime());
        AppendValue("sipInitNum", sessData.getSipInitNum());
        AppendValue("sipDropNum", sessData.getSipDropNum());
        AppendValue("sipTotalNum", sessData.getSipTotalNum());
        AppendValue("apiLevel", sessData.getApiLevel());
        AppendValue("elapsedRealtime", sessData.getElapsedRealtime());
        AppendValue("srvElapsedRealtime", sessData.getSrvElapsedRealtime());
        AppendValue("adId", sessData.getAdId());
        AppendValue("encFields", sessData.getEncFields());
        AppendValue("locProviderName", sessData.getLocProviderName());
        AppendValue("CarrierNameSim1", sessData.getCarrierNameSim1());
        AppendValue("DisplayNameSim1", sessData.getDisplayNameSim1());
        AppendValue("CarrierNameSim2", sessData.getCarrierNameSim2());
        AppendValue("DisplayNameSim2", sessData.getDisplayNameSim2());
        AppendValue("networkOperatorName", sessData.getNetworkOperatorName());
        
        WriteLine();
    }
	
	
	
	/**
	 * Count line, then "ap i: " per entry; DoLogCnrScan completes and emits each entry's line.
	 */
	private static void LogCnrScanList(ArrayList<CnrScan> cnrList) {
		if (null == cnrList) return;
		int size = cnrList.size();
		RestartLine ("ap list: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			CnrScan ap = cnrList.get(i);
			RestartLine ("ap ");
			lineSb.append(i).append(": ");
			if (null == ap) {
				lineSb.append("null");
				WriteLine();
			} else
				DoLogCnrScan(ap);
		}
		DecreaseIndent();
	}

	/**
	 * Appends the scan's fields to whatever prefix the caller left in the buffer and always ends
	 * with WriteLine, so the prefix is emitted even for a null scan.
	 */
	private static void DoLogCnrScan (CnrScan ap) {
    	if (ap != null) {
    		AppendValueAsHex("bssid",ap.getBssid());
    		AppendValue("cnr",ap.getCnr());
    		// The accessibility, category, encryption, profile, service and affinity codes are
    		// each shown as name(code) or UNSUPPORTED VALUE(code).
    		AppendValue("access", AccessString(ap.getAccessibility()));
    		AppendValue("cat", CategoryString(ap.getCategory()));
    		AppendValue("enc", EncTypeString(ap.getEncType()));
    		AppendValue("candidate", ap.getIsCandidate());
    		AppendValue("pfl", ProfileStatusString(ap.getProfileStatus()));
    		AppendValue("quality", ap.getQualityGrade());
    		AppendValue("service", ServiceTypeString(ap.getServiceType()));
    		AppendValue("signal", ap.getSignal());
    		AppendValue("affinity", AffinityString(ap.getAffinityType()));
            AppendValue("OpnNwId", ap.getOpnNetworkId());
            AppendValue("connFail", ap.getNumConnFailure());
            AppendValue("inetFail", ap.getNumInetFailure());
    		AppendValue("freq", ap.getWiFiFrequency());
    		// Printed by AppendValueAsString, so non-printable bytes appear as <n>.
    		AppendValueAsString("ssid", ap.getSsid());
    	} else
    	{
    		lineSb.append("null");
    	}
    	WriteLine();
	}

	/**
	 * Count line, then "event i: " per entry; each event's values are appended to that line.
	 */
	private static void LogEventReqList(ArrayList<EventReq> eventList) {
		if (null == eventList) return;
		int size = eventList.size();
		RestartLine ("Events: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			EventReq msr = eventList.get(i);
			RestartLine ("event ");
			lineSb.append(i).append(": ");
			if (null == msr) {
				lineSb.append("null");
				WriteLine();
			} else {
				// The extra level only affects the time lines that LogEventReq starts itself,
				// since the event line was already begun at the outer indent.
				IncreaseIndent();
				LogEventReq(msr);
				DecreaseIndent();
			}
		}
		DecreaseIndent();
	}
	
	/**
	 * Writes the event values onto the caller's "event i: " line, then the local and server times
	 * on two lines of their own.
	 */
	private static void LogEventReq(EventReq ev) {
	       int recType = ev.getRecType();
	       String recTypeStr = BehaveRecType (recType);
	       // How int1 is shown depends on the record type; see intParam1String.
	       String intParn1Str = intParam1String (recType, ev.getIntParam1());
	       AppendValue("type", recTypeStr);
	       AppendValue("ver", ev.getClVer());
	       AppendValue("cnr", ev.getCnr());
	       AppendDuration("dur", ev.getDuration());
	       AppendValue("fail", ev.getFailReason());
	       AppendValue("int1", intParn1Str);
	       AppendValue("ssid", ev.getSsid());
	       AppendValue("str1", ev.getStrParam1());
	       AppendValue("conn", ev.getConnectionId());
	       WriteLine();
	       
	       RestartLine("  ");
	       // Each WriteTimeLine starts a fresh line, so every time appears as "tlcl=value(text)"
	       // on its own.
	       WriteTimeLine("tlcl", ev.getEvTmLcl());
	       WriteTimeLine("tsrv", ev.getEvTmSrvr());
	}
	
	/**
	 * Returns code(name), e.g. 12(name), using the record type lookup for the name.
	 */
	private static String BehaveRecType (int recType) {
		return recType + "(" + WfEnumToString.RecTypeIntStr(recType) + ")";
	}
	
	/**
	 * Same code(name) form for session types.
	 */
	private static String BehaveSessType (int sessType) {
		return sessType + "(" + WfEnumToString.SessTypeIntStr (sessType) + ")";
	}
    
	/**
	 * Count line, then "ap i: " per entry; null entries are written as null.
	 */
	private static void LogApResList(ArrayList<ApRes> apList) {
        if(null == apList) return;
        int size = apList.size();
        RestartLine ("AP list: ");
        AppendValue ("size", size);
        WriteLine();
        IncreaseIndent();
        for(int i = 0; i < size; ++i) {
            ApRes reqAp = apList.get(i);
			RestartLine ("ap ");
			lineSb.append(i).append(": ");
			if (null == reqAp) {
				lineSb.append("null");
				WriteLine();
			} else
				LogApRes(reqAp);
        }
        DecreaseIndent();
    }

    /**
     * Puts checkCategory on the caller's "ap i: " line, emits it, then writes the scan, captive
     * and public info blocks one level deeper.
     */
    private static void LogApRes(ApRes reqAp) {
        AppendValue("checkCategory", reqAp.getCheckCategory());
        WriteLine();
        IncreaseIndent();
        LogScanResInfo(reqAp.getScanRes());
        LogApCaptiveRes(reqAp.getCaptiveRes());
        LogPublicInfoRes(reqAp.getPublicInfo());
        DecreaseIndent();
    }
    
    /**
     * Writes the maximum partition count, then the partition list one level deeper.
     */
    private static void LogCommCacheRes(CommCacheRes commCacheRes) {
        if (null == commCacheRes) return;
        RestartLine("commCache:");
        AppendValue("max", commCacheRes.getMaxPartitions());
        WriteLine();
        IncreaseIndent();
        LogResPartitionList (commCacheRes);
        DecreaseIndent();
    }

    /**
     * If the partition elements convert to null, nothing is written after the "commCache:" line.
     */
    private static void LogResPartitionList(CommCacheRes commCacheRes) {
        ArrayList<ResPartition> resPartitionList = WeFiHesConv.ToList(commCacheRes.getPartitionElemRes());
		if (null == resPartitionList) return;
		int size = resPartitionList.size();
		RestartLine ("Partitions: ");
		AppendValue ("size", size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			ResPartition resPartition = resPartitionList.get(i);
			RestartLine ("part ");
			lineSb.append(i).append(": ");
			// Null partitions still get their "part i: null" line, since WriteLine follows the
			// branch.
			if (null == resPartition)
				lineSb.append("null");
			else {
				AppendValue ("action", TPartitionActionString(resPartition.getAction()));
				AppendValue ("pid", resPartition.getPidName());
				AppendValue ("url", resPartition.getUrl());
				AppendValue ("isUpToDate", TFileStatusString(resPartition.getIsUpToDate()));
			}
			WriteLine();
		}
		DecreaseIndent();

    }

    /**
     * One "captive:" line with the service and login types; null writes nothing.
     */
    private static void LogApCaptiveRes(ApCaptiveRes captiveRes) {
        if(null == captiveRes) return;
        RestartLine("captive: ");
        AppendValue("service", ServiceTypeString(captiveRes.getServiceType()));
        AppendValue("login", LoginTypeString(captiveRes.getLoginType()));
        WriteLine();
    }

    /**
     * Only codes 0 and 1 have names; any other code is reported as unsupported.
     */
    private static String ServiceTypeString(int service) {
    	if (service == 0) 			return NameAndValue("none",service);
    	if (service == 1) return NameAndValue("cptv",service);
    	return UnsupportedValue(service);
    }
    
    /**
     * Looks the code up in the lazily built category map; an unknown code gives UNSUPPORTED
     * VALUE(n).
     */
    private static String CategoryString (int catgr) {
    	// The map is built on the first call only; later calls reuse it.
    	if (null == mCategories) InitCategories();
    	Integer catInt = catgr;
    	String cat = mCategories.get (catInt);
    	if (null != cat) return NameAndValue (cat, catgr);
    	return UnsupportedValue(catgr);
    }

	/**
	 * Replaces mCategories with a new map and registers each known category with its display name.
	 */
	private static void InitCategories () {
		mCategories = BaseUtilExt.createMap();
		
		AddCategoryString (TCategory.CTG_NONE, "none");
        AddCategoryString (TCategory.CTG_RESTAURANT, "restuarant");
        AddCategoryString (TCategory.CTG_TRANSPORTATION, "transportation");
        AddCategoryString (TCategory.CTG_LIBRARY, "library");
        AddCategoryString (TCategory.CTG_HOTEL, "hotel");
        AddCategoryString (TCategory.CTG_CAFE, "cafe");
        AddCategoryString (TCategory.CTG_OTHER, "other");
        AddCategoryString (TCategory.CTG_EDUCATION, "education");
        AddCategoryString (TCategory.CTG_AIRPORT, "airport");
        AddCategoryString (TCategory.CTG_LEISURE, "leisure");
        AddCategoryString (TCategory.CTG_SHOP, "shop");
        AddCategoryString (TCategory.CTG_MEDICAL, "medical");
        AddCategoryString (TCategory.CTG_TOURIST, "tourist");
        AddCategoryString (TCategory.CTG_BIZ_CENTER, "biz_center");
        AddCategoryString (TCategory.CTG_WEFI_PREMIUM, "wefi_premium");
        AddCategoryString (TCategory.CTG_MUNICIPAL, "municipal");
        AddCategoryString (TCategory.CTG_PORTABLE, "portable");
        AddCategoryString (TCategory.CTG_RESIDENTIAL_SHARED, "residential-shared");
        AddCategoryString (TCategory.CTG_WORKPLACE_SHARED, "work-shared");
        AddCategoryString (TCategory.CTG_ONBOARD, "onboard");
	}
	
	/**
	 * Keys the map by the enum's integer code, the same value CategoryString receives.
	 */
	private static void AddCategoryString (TCategory cat, String str) {
    	Integer catInt = cat.fromEnumToInt();
    	mCategories.put (catInt, str);
	}
	/**
	 * Turns a captive login code into name(code), e.g. form(n); codes matching none of the four
	 * types are unsupported.
	 */
	private static String LoginTypeString(int login) {
		
    	if (login == TCaptiveLoginType.CLT_ACCEPT_TERMS.FromEnumToInt()) 	  	return NameAndValue("term",login);
    	if (login == TCaptiveLoginType.CLT_CREDENTIALS.FromEnumToInt()) 	  	return NameAndValue("cred",login);
    	if (login == TCaptiveLoginType.CLT_FORM.FromEnumToInt()) 				return NameAndValue("form",login);
    	if (login == TCaptiveLoginType.CLT_UNKNOWN.FromEnumToInt()) 			return NameAndValue("unkn",login);
    	return UnsupportedValue(login);		
	}
	
    /**
     * Returns off(n), on(n) or unknown(n), and unsupported(n) for any other code.
     */
    private static String TWiFiStateTypeString(int wifiState) {

    	if (wifiState == TWiFiStateType.WST_WIFI_OFF.FromEnumToInt()) 	  			return NameAndValue("off",wifiState);
    	if (wifiState == TWiFiStateType.WST_WIFI_ON.FromEnumToInt()) 	  			return NameAndValue("on",wifiState);
    	if (wifiState == TWiFiStateType.WST_UNKNOWN.FromEnumToInt()) 			 	return NameAndValue("unknown",wifiState);
    	 
     	// Unlike most lookups here, an unknown code is written in lower case as unsupported(n).
     	return NameAndValue("unsupported", wifiState);
    }
    
    /**
     * The around flag is shown as true(n), false(n), unknown(n) or unsupported(n).
     */
    private static String WiFiAroundString(int wifiAround) {
    	 if (wifiAround == TWiFiAroundType.WAT_NO_WIFI_AROUND.FromEnumToInt()) return NameAndValue("false",wifiAround);
    	 if (wifiAround == TWiFiAroundType.WAT_WIFI_AROUND.FromEnumToInt()) 	   return NameAndValue("true",wifiAround);
    	 if (wifiAround == TWiFiAroundType.WAT_UNKNOWN.FromEnumToInt()) 	   return NameAndValue("unknown",wifiAround);
    	 
    	 return NameAndValue("unsupported", wifiAround);
    }
    
	/**
	 * Protocol codes become form(n), unkn(n) or wspr(n); anything else is unsupported.
	 */
	private static String ProtocolTypeString(int protocol) {
    	if (protocol == TCaptiveProtocolType.CPT_FORM.FromEnumToInt()) 	  		return NameAndValue("form",protocol);
    	if (protocol == TCaptiveProtocolType.CPT_UNKNOWN.FromEnumToInt()) 		return NameAndValue("unkn",protocol);
    	if (protocol == TCaptiveProtocolType.CPT_WISPR.FromEnumToInt()) 		return NameAndValue("wspr",protocol);
    	return UnsupportedValue(protocol);
	}
	
	/**
	 * Wraps the mode name with its code, e.g. active(n), or Unsupported value(n) for an unknown
	 * code.
	 */
	private static String ActiveModeNameAndValue(int activeMode) {
		return (NameAndValue(TActiveModeString(activeMode), activeMode));
	}
	/**
	 * Returns only the name; ActiveModeNameAndValue adds the code.
	 */
	private static String TActiveModeString(int activeMode) {
		if (activeMode == TActiveModeType.AMT_ACTIVE.FromEnumToInt())    return "active";
		if (activeMode == TActiveModeType.AMT_STANDBY.FromEnumToInt())   return "standby";
		if (activeMode == TActiveModeType.AMT_UNKNOWN.FromEnumToInt())   return "unknown";
		return "Unsupported value";
	}
		
	/**
	 * Accessibility codes become inet(n), none(n) or unkn(n), otherwise UNSUPPORTED VALUE(n).
	 */
	private static String AccessString (int access) {
		if (access == TInetAccess.INA_INTERNET_VERIFIED.FromEnumToInt()) return NameAndValue("inet",access);
		if (access == TInetAccess.INA_NO_INTERNET.FromEnumToInt()) 		 return NameAndValue("none",access);
		if (access == TInetAccess.INA_NO_INTERNET.FromEnumToInt()) 		 return NameAndValue("none",access);
		if (access == TInetAccess.INA_UNKNOWN.FromEnumToInt())			 return NameAndValue("unkn",access);
        return UnsupportedValue(access);
	}
	
	/**
	 * Affinity codes become none, home, work, mobile or other with the code in parentheses.
	 */
	private static String AffinityString (int affinity) {
		if (affinity == TAffinityType.AFT_NOT_ASSIGNED.FromEnumToInt()) 	return NameAndValue("none",affinity);
		if (affinity == TAffinityType.AFT_RESIDENCE.FromEnumToInt()) 	    return NameAndValue("home",affinity);
		if (affinity == TAffinityType.AFT_OFFICE.FromEnumToInt()) 			return NameAndValue("work",affinity);
		if (affinity == TAffinityType.AFT_MY_MOBILE_HOTSPOT.FromEnumToInt()) return NameAndValue("mobile",affinity);
		if (affinity == TAffinityType.AFT_LOCAL_OTHER.FromEnumToInt())		return NameAndValue("other",affinity);
		return UnsupportedValue(affinity);
	}
  
	/**
	 * Chooses how to show the event's first integer parameter from its record type: a list of
	 * Wi-Fi turn-on reasons, a notification click name, or plain decimal.
	 */
	private static String intParam1String (int recType, int intParam1) {
		
		if(recType == TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON.FromEnumToInt())
			return WiFiWeFiAttemptToTurnOnReason(intParam1);
		
		if(recType == TRecType.RTP_NOTIFICATION_CLICKED.FromEnumToInt()) { 
			try {
				// A code that FromIntToEnum or the lookup rejects falls back to UNSUPPORTED
				// VALUE(n).
				return WfEnumToString.NotifClickTypeStr(TNotifClickType.FromIntToEnum(intParam1));
			} catch (Exception e ){
				return UnsupportedValue(intParam1);
			}
		}
		// For all other record types the parameter has no meaning here and is shown as a number.
		return "" + intParam1;
	}
	
	/**  In the case of RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON we get more than one reason that is why we should represent it as an array */
	private static String WiFiWeFiAttemptToTurnOnReason (int intParam1) {
				
		// The builder starts as "[" so a length above 1 means at least one reason has been added.
		StringBuilder stringBuilder = new StringBuilder("[");
		// Working copy whose bits are cleared as they are handled; the loop ends once no set bits
		// remain.
		int countDownReason = intParam1;
		int countBit = 1;
		// Walks the bits from the lowest upward; each set bit is passed alone to
		// WiFiOnReasonBitToString. Example: 5 has bits 1 and 4, giving "[nameA(1),nameB(4)](5)".
		while (countDownReason != 0){
			if ((countDownReason & countBit) != 0){
				if (stringBuilder.length()>1)
					stringBuilder.append(',');
				stringBuilder.append(WiFiOnReasonBitToString(countBit));
				// Clearing the handled bit is what lets the loop stop as soon as the highest set
				// bit is done.
				countDownReason &= ~countBit;
			}
			// Moves to the next bit; at bit 31 the mask becomes negative, and clearing that bit
			// still brings the copy to 0.
			countBit = countBit<<1;
		}
		// Closes the list and appends the whole parameter value in parentheses.
		if (stringBuilder.length()>1) return NameAndValue(stringBuilder.append("]").toString(), intParam1);
		
		// Reached only when no bit was set, that is when the parameter is 0, giving UNSUPPORTED
		// VALUE(0).
		return UnsupportedValue (countDownReason);
	}
	 
	/**
	 * Receives a single-bit mask and tests it against each switch reason, where reason r
	 * corresponds to the bit 1<<r; the first match wins and the mask is shown in parentheses.
	 */
	private static String WiFiOnReasonBitToString (int countDownReason) {

		boolean onReason = (1<<TWiFiSwitchReason.WSR_CELL_CONN_LOST.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("cellLost", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY.FromEnumToInt()& countDownReason)!=0;
    	if (onReason) return NameAndValue("pluggedIn", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_FAVORITE_LOCATION.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("favoriteLocation", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_INTERNATIONAL_ROAMING.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("international", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("probingLocation", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_PROBING_NEW_TIME.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("probingTime", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_PUBLIC_LOCATION.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("pubLocation", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_WEFI_START.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("wefiStart", countDownReason);
    	
    	onReason = (1<<TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED.FromEnumToInt() & countDownReason)!=0;
    	if (onReason) return NameAndValue("wifiExhausted", countDownReason);
    	    	
    	// A set bit that matches none of the listed reasons gets this placeholder name.
    	return NameAndValue("hasNoStringYet",countDownReason);
    }
    
 
    /**
     * Common form for codes with no known name: UNSUPPORTED VALUE(n).
     */
    private static String UnsupportedValue(int value) {
    	return NameAndValue("UNSUPPORTED VALUE", value);
    }
    
    /**
     * Builds "name(value)", e.g. NameAndValue("wep", 1) gives wep(1).
     */
    private static String NameAndValue (String name, int value) {
    	return new StringBuilder(name)
    	.append('(').append(value).append(')')
    	.toString();
    }

    /**
     * One "uxt:" line with enable, size, age, cell use, network type, app sessions and precise
     * location settings; null writes nothing.
     */
    private static void LogUxt(Uxt uxt) {
        if (uxt == null)
            return;
        RestartLine("uxt: ");
        AppendValue("enable", uxt.getEnable());
        AppendValue("maxSize", uxt.getMaxSize());
        AppendValue("maxAge", uxt.getMaxAgeHours());
        AppendValue("cell", uxt.getUseCell());
        AppendValue("ReportedNetworkType", uxt.getReportedNetworksType());
        AppendValue("appsSessions", uxt.getAppsSessions());
        AppendValue("collectPreciseLocs", uxt.getCollectPreciseLocations());
        AppendValue("preciseLocMinAcc", uxt.getPreciseLocationMinAccuracy());
        WriteLine();
    }
    /**
     * Always writes a line: "OffloadConf: Null" when there is no configuration, otherwise all
     * offload and event reporting settings.
     */
    private static void LogOffloadConf(OffloadConf conf) {
        if (conf == null)
            RestartLine("OffloadConf: Null");
        else {
            RestartLine("OffloadConf: ");
            AppendValue("enable", conf.getEnable());
            AppendValue("url", conf.getUrl());
            AppendValue("isSsl", conf.getIsSSL());
            AppendValue("port", conf.getPort());
            AppendValue("urlPath", conf.getUrlPath());
            AppendValue("defaultQuotaSize", conf.getDefaultQuotaSize());
            AppendValue("offloadPlanFlags", conf.getOffloadPlanFlags());
            AppendValue("responseTimeout", conf.getResponseTimeout());
            AppendValue("requestRetries", conf.getRequestRetries());
            AppendValue("timeFromLastConnection", conf.getTimeFromLastConnection());
            AppendValue("smsPerDay", conf.getSmsPerDay());
            AppendValue("smsPostponeTime", conf.getSmsPostponeTime());
            AppendValue("smsVerificationNumber", conf.getSmsVerificationNumber());
            AppendValue("eventsUrl", conf.getEventsUrl());
            AppendValue("eventsPort", conf.getEventsPort());
            AppendValue("eventsUrlPath", conf.getEventsUrlPath());
            AppendValue("eventsFileMaxSize", conf.getEventsFileMaxSize());
            AppendValue("eventsFileMaxDays", conf.getEventsFileMaxDays());
            AppendValue("eventsFlags", conf.getEventsFlags());
        }
        WriteLine();
    }

    /**
     * One "floodgate:" line with the Wi-Fi and cellular traffic limits.
     */
    private static void LogFloodgate(Floodgate floodgate) {
        if (null == floodgate)
            return;
        
        RestartLine("floodgate: ");
        AppendMaxTraffic ("wifi", floodgate.getWifi());
        AppendMaxTraffic ("cell", floodgate.getCell());
        WriteLine();
    }

    /**
     * Writes whether online find-Wi-Fi is disabled, as true or false, and the long range setting.
     */
    private static void LogFindWifi(ResConnectV10 connect) {
        if (null == connect)
            return;
        
        RestartLine("findWifi: ");
        AppendValue("onlineDisabled", connect.getDisableOnlineFw() ? "true" : "false");
        AppendValue("fwLongRange", connect.getFwLongRange());
        WriteLine();
    }
    
    /**
     * Always writes a line, showing the flag as true or false.
     */
    private static void LogExtraVirtual(boolean createExtraVirtualSessions) {
        RestartLine("");
        AppendValue("extraVirtualSessions", createExtraVirtualSessions ? "true" : "false");
        WriteLine();
    }

    /**
     * Writes name= followed by X when there is no limit, otherwise d<day>/w<week>/m<month>, e.g.
     * wifi=d100/w500/m2000.
     */
    private static void AppendMaxTraffic (String name, MaxTraffic max) {
        AppendName(name);
        if (max == null) {
            lineSb.append("X");
        } else {
            lineSb.append("d").append(max.getDay()).append("/w").append(max.getWeek()).append("/m").append(max.getMonth());
        }
    }

    /**
     * One "public:" line with the category as name(code) and the ugm flag as true or false.
     */
    private static void LogPublicInfoRes(PublicInfoRes pub) {
		if (null == pub) return;
		RestartLine ("public: ");
		AppendValue ("cat", CategoryString(pub.getCategory()));
		AppendValue ("ugm", pub.getAllowUgm() ? "true" : "false");
		// Sent straight to WfLog.Debug rather than through WriteLine, so it is not mirrored to the
		// monitor even when mDoMonitor is set.
		WfLog.Debug (module, lineSb);
	}

	/**
	 * One "log:" line with the server time as a plain number.
	 */
	private static void LogLog(Log log) {
		if (null == log) return;
		RestartLine ("log: ");
		AppendValue ("time", log.getServerTime());
		WriteLine();
	}

	/**
	 * A summary line with size, version and flags, then title, description, host, port and path on
	 * their own lines one level deeper; text fields that are null are skipped.
	 */
	private static void LogUpdate(Update upd) {
		if (null == upd) return;
		RestartLine ("update: ");
		AppendValue ("kb", upd.getKbytes());
		AppendValue ("ver", upd.getWefiVer());
		AppendValue ("flags", upd.getFlags());
		WriteLine();
		IncreaseIndent();
		WriteValueLine ("title", upd.getTitle());
		WriteValueLine ("desc ", upd.getDescr());
		WriteValueLine ("host ", upd.getHost());
		WriteValueLine ("port ", upd.getPort());
		WriteValueLine ("path ", upd.getPath());
		DecreaseIndent();
	}

	/**
	 * One "scan:" line with the cnr id and the bssid in hex.
	 */
	private static void LogScanResInfo (ScanResInfo s) {
		if (null == s) return;
		RestartLine ("scan: ");
		AppendValue ("cnr", s.getCnrId());
		AppendValueAsHex ("bssid", s.getBssid());
		WriteLine();
	}
	

	/**
	 * Prefixes "appInfo: " and writes the app's values on one line; null writes nothing.
	 */
	private static void LogAppInfo (AppInfo s) {
		if (null == s) return;
		RestartLine ("appInfo: ");
		AppendAppInfo (s);
		WriteLine();
	}

	/**
	 * Writes the full OS record on one "os:" line; LogOsInfoPartial writes only major, minor and
	 * build.
	 */
	private static void LogOsInfo (OsInfoV10 value) {
		if (null == value) return;
		RestartLine ("os: ");
		AppendValue("os", value.getOsCode());
		AppendValue("maj", value.getOsMaj());
		AppendValue("min", value.getOsMin());
		AppendValue("build", value.getOsBuild());
		AppendValue("rev", value.getOsRev());
		AppendValue("sp", value.getOsSp());
		AppendValue("lang", value.getLanguage());
		AppendValue("edit", value.getOsEdit());
		WriteLine();
	}

	/**
	 * A summary line of campaign fields, then cookie and referring URL on their own lines when
	 * present.
	 */
	private static void LogCmpgn (Cmpgn value) {
		if (null == value) return;
		RestartLine ("cmpgn: ");
		AppendValue("ch", value.getChannel());
		AppendValue("cre", value.getCreative());
		AppendValue("ddate", value.getDownloadDate());
		AppendValue("id", value.getId());
		AppendValue("key", value.getKeyword());
		AppendValue("land", value.getLandPage());
		WriteLine();
		IncreaseIndent();
		WriteValueLine("cookie", value.getCookie());
		WriteValueLine("url", value.getReferringUrl());
		DecreaseIndent();
	}

	/**
	 * One "mob:" line with the interval, packet and cache limits and the time and distance limits
	 * since the last talk, plus the Wi-Fi RSSI range and battery check flag.
	 */
	private static void LogMobileNetwork(MobileNetwork mobile) {
		if (null == mobile) return;
		RestartLine ("mob: ");
		AppendValue ("tplgy", mobile.getTplgyInterval());
		AppendValue ("pktc", mobile.getPacketLimitCell());
		AppendValue ("cachc", mobile.getCacheFilesLimitCell());
		AppendValue ("bwic", mobile.getBwIntervalOnCell());
		AppendValue ("pktw", mobile.getPacketLimitWiFi());
		AppendValue ("cachw", mobile.getCacheFilesLimitWiFi());
		AppendValue ("bwiw", mobile.getBwIntervalOnWifi());
		AppendValue ("bwiap", mobile.getBwIntervalOnAp());
		AppendValue ("smdist", mobile.getMaxDstSncLstTalk());
		AppendValue ("smaxtc", mobile.getMaxTmSncLstTalkCell());
		AppendValue ("smaxtw", mobile.getMaxTmSncLstTalkWifi());
		AppendValue ("smint", mobile.getMinTmPassSncLstTalk());
		// Written as wifi=(min,max), and left out when the limit is null.
		AppendRssiLimit ("wifi", mobile.getWifiLimit());
		AppendValue ("btrchk", mobile.getDoBatteryCheck());
		WriteLine();
	}

	/**
	 * Count line as num=N, then "Site i:" per entry numbered from 1 with the site's lines one
	 * level deeper.
	 */
	private static void LogVerSite(ArrayList<VerSite> vs) {
		if (null == vs) return; 
		int size = vs.size();
		RestartLine ("Sites: ");
		lineSb.append("num=").append(size);
		WriteLine();
		IncreaseIndent();
		for (int i = 0; i < size; i++) {
			RestartLine ("Site ");
			// Sites are numbered from 1, unlike the 0-based indexes of most other lists here.
			lineSb.append(i+1).append(": ");
			VerSite site = vs.get(i);
			if (null == site) {
				lineSb.append("null");
				WriteLine();
			} else {
				WriteLine();
				IncreaseIndent();
				LogOneVerSite (site);
				DecreaseIndent();
			}
		}
		DecreaseIndent();
	}

	/**
	 * Writes name, URL, path and header name and value on their own lines, then the body as text
	 * or as a binary length.
	 */
	private static void LogOneVerSite(VerSite site) {
		if (null == site) return;
		WriteValueLine ("name  ", site.getName());
		WriteValueLine ("url   ", site.getUrl());
		WriteValueLine ("path  ", site.getPath());
		WriteValueLine ("hname ", site.getHdrName());
		WriteValueLine ("hval  ", site.getHdrValue());
		byte[] body = site.getBody();
		if (body != null) {
			StringBuilder sb = new StringBuilder("");
			boolean bAscii = true;
			int length = body.length;
			for (int i=0; i < length; i++) {
				byte b = body[i]; 
				// Printable ASCII is 0x20 to 0x7e; bytes at 0x80 and above are negative as Java
				// bytes and so fail the first test too.
				if (b>=0x20 && b<=0x7e) {
					sb.append((char) b);
				} else {
					bAscii = false;
				}
			}
			// One unprintable byte makes the whole body count as binary, e.g. a body of 300 bytes
			// with a tab gives "Binary data, length = 300".
			if (! bAscii) {
				sb.setLength(0);
				sb.append("Binary data, length = ")
				.append(length);
			}
			WriteValueLine ("body  ", sb.toString());
		}
	}

	/**
	 * One "general:" line with the time since the last connection offer as a duration.
	 */
	private static void LogTopologyGeneralReq(GeneralReq generalReq) {
		if(null == generalReq) return;
		
        RestartLine("general: ");
        AppendDuration("lastConnOffer", generalReq.getLastConnOffer());
        WriteLine();
	}
	
	/**
	 * Returns code(name), e.g. a code that converts to the cellular type gives n(cell).
	 */
	private static String TConnTypeString (int connType) {
		
		return connType + "(" + TConnType2String(connType) + ")";
	}
	
	/**
	 * Returns "?" when FromIntToEnum throws WfException, a short name for the known connection
	 * types, or UNSUPPORTED VALUE(n).
	 */
	private static String TConnType2String(int connType) {
		TConnType conn;
		try {
			conn = TConnType.FromIntToEnum(connType);
		} catch (WfException e) {
			return "?";
		}
		switch (conn) {
		
		case CNT_LAN: return "lan";
		case CNT_WIFI: return "wifi";
		case CNT_CELL: return "cell";
		case CNT_WIMAX: return "wimax";
		case CNT_NONE: return "none(INVALID,SHOULD NEVER SEND THIS TO SERVER)";
		}
		// Reached only for enum constants that the switch does not list.
		return UnsupportedValue(connType);
		
	}

	/**
	 * Writes error and force flags, then the requested partitions numbered from 1, one level
	 * deeper.
	 */
	private static void LogCommCacheReq(CommCacheReq commCacheReq) {
		if (null == commCacheReq) return;
		RestartLine ("CommCache: ");
		AppendValue ("error", commCacheReq.getError());
		AppendValue ("force", commCacheReq.getForce());
		ArrayList<ReqPartition> partitions = WeFiHesConv.ToList (commCacheReq.getPartitionElemReq());
		// Without a partition list only the error and force line is written and the indent is left
		// unchanged.
		if (null == partitions) {
			WriteLine();
			return;
		}
		AppendValue ("num", partitions.size());
		WriteLine();
		IncreaseIndent();
		int numParts = partitions.size();
		for (int p = 0; p < numParts; p++) {
			ReqPartition rp = partitions.get(p);
			RestartLine ("Part ");
			// Partitions are numbered from 1, so the first appears as "Part 1:".
			lineSb.append(p + 1).append(": ");
			if (null == rp)
				lineSb.append(" null");
			else {
				AppendValue ("err", rp.getErrIndication());
				AppendValue ("time", rp.getTimeStamp());
				AppendValue ("name", rp.getPidName());
			}
			WriteLine();
		}
		DecreaseIndent();

	}

	/**
	 * Count line as num=N, then "ap i:" per entry with scan, connectivity and captive details one
	 * level deeper.
	 */
	private static void LogApList(ArrayList<ApReq> apParList) {
		if (null == apParList) return;
		RestartLine ("ap list: ");
		lineSb.append("num=").append(apParList.size());
		WriteLine();
		IncreaseIndent();
		int size = apParList.size();
		for (int i = 0; i < size; i++) {
			ApReq par = apParList.get(i);
			RestartLine ("ap ");
			// Indexes below 10 get an extra space so they line up with two-digit ones, e.g. "ap
			// 3:" and "ap 12:".
			if (i < 10)   lineSb.append(' ');
			lineSb.append(i).append(":");
			if (null == par) {
				lineSb.append(" null");
				WriteLine();
			} else {
				WriteLine();
				IncreaseIndent();
				LogScanReqInfo (par.getScanReq());
				LogConnectivityReq (par.getConnectivityReq());
				LogCaptiveReq (par.getCaptiveReq());
				DecreaseIndent();
			}
		}
		DecreaseIndent();
	}

	/**
	 * One "cptv:" line with service, login and protocol types as name(code).
	 */
	private static void LogCaptiveReq(CaptiveReq captiveReq) {
		if (null == captiveReq) return;
		RestartLine ("cptv: ");
		AppendValue("service", ServiceTypeString(captiveReq.getServiceType()));
		AppendValue("login", LoginTypeString(captiveReq.getLoginType()));
		AppendValue("prot", ProtocolTypeString(captiveReq.getProtocolType()));
		WriteLine();
	}

	/**
	 * One "conn:" line with accessibility, connected flag, client address and DNS.
	 */
	private static void LogConnectivityReq(ConnectivityReq par) {
		if (null == par) return;
		RestartLine ("conn: ");
		AppendValue("access", AccessString(par.getAccessibility()));
		AppendValue("connected", par.getIsConnected());
		AppendValue("addr", par.getClientIpAddr());
		AppendValue("dns", par.getDns());
		WriteLine();
	}

	/**
	 * One "loc:" line with coordinates, accuracy, speed, age and map type.
	 */
	private static void LogLocationReq(LocationReq loc) {
		if (null == loc) return;
		RestartLine ("loc: ");
		AppendValue("lat", loc.getLat());
		AppendValue("lng", loc.getLongt());
		AppendValue("acrcy", loc.getAccuracy());
		AppendValue("speed", loc.getSpeed());
		AppendValue("since", loc.getMsSince());
		AppendValue("type", loc.getMapType());
		WriteLine();
	}

	/**
	 * One "scan:" line with bssid in hex, encryption, RSSI, profile status and the ssid bytes as
	 * text.
	 */
	private static void LogScanReqInfo(ScanReqInfo scanInfoReq) {
		if (null == scanInfoReq) return;
		RestartLine ("scan: ");
		AppendValueAsHex ("bssid", scanInfoReq.getBssid());
		AppendValue ("enc",  EncTypeString(scanInfoReq.getEncType()));
		AppendValue ("rssi",  scanInfoReq.getRssi());
		AppendValue ("pfl",  ProfileStatusString(scanInfoReq.getProfileStatus()));
		AppendValueAsString ("ssid", scanInfoReq.getSsid());
		WriteLine();
	}

	/**
	 * Encryption codes become pln, unk, wep, wpa, wpa2 or wpa2-enterprise with the code in
	 * parentheses.
	 */
	private static String EncTypeString (int encType) {
		if (encType == TEncMode.ENC_NONE.fromEnumToInt()) 			  return NameAndValue("pln",encType);
		if (encType == TEncMode.ENC_UNKNOWN.fromEnumToInt()) 		  return NameAndValue("unk",encType);
		if (encType == TEncMode.ENC_WEP.fromEnumToInt())       		  return NameAndValue("wep",encType);
		if (encType == TEncMode.ENC_WPA.fromEnumToInt())     		  return NameAndValue("wpa",encType);
		if (encType == TEncMode.ENC_WPA2.fromEnumToInt())    		  return NameAndValue("wpa2",encType);
		if (encType == TEncMode.ENC_WPA2_ENTERPRISE.fromEnumToInt())  return NameAndValue("wpa2-enterprise",encType);
        return UnsupportedValue(encType);
	}
	
	/**
	 * Profile status codes become no, yes, wefi, extrn or unknown with the code in parentheses.
	 */
	private static String ProfileStatusString (int profileStatus) 

	{    if (profileStatus == TProfileStatus.PFS_NO_PROFILE.FromEnumToInt())		return NameAndValue("no",profileStatus);
	     if (profileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT.FromEnumToInt())	return NameAndValue("yes",profileStatus);
	     if (profileStatus == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI.FromEnumToInt()) 		return NameAndValue("wefi",profileStatus);
	     if (profileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI.FromEnumToInt()) 	return NameAndValue("extrn",profileStatus);
	     if (profileStatus == TProfileStatus.PFS_UNKNOWN.FromEnumToInt())							return NameAndValue("unknown",profileStatus);
	     return UnsupportedValue(profileStatus);
	}
	
	/**
	 * Connection filter codes become all, wespot, opn or favorite with the code in parentheses.
	 */
	private static String TConnFilterString (int connFilter){
		
		if (connFilter == TConnFilter.CFR_NONE.FromEnumToInt())	 	return NameAndValue("all", connFilter);
		if (connFilter == TConnFilter.CFR_WESPOT.FromEnumToInt())  	return NameAndValue("wespot", connFilter);
		if (connFilter == TConnFilter.CFR_OPN.FromEnumToInt())     	return NameAndValue("opn", connFilter);
		if (connFilter == TConnFilter.CFR_FAVORITE.FromEnumToInt())   return NameAndValue("favorite", connFilter);
		return UnsupportedValue(connFilter);
		
	}

	/**
	 * Partition actions become download, keep, remove or empty with the code in parentheses.
	 */
	private static String TPartitionActionString (int action){
		
		if (action == TPartitionAction.PTA_DOWNLOAD.FromEnumToInt())	return NameAndValue("download", action);
		if (action == TPartitionAction.PTA_KEEP.FromEnumToInt())  		return NameAndValue("keep", action);
		if (action == TPartitionAction.PTA_REMOVE.FromEnumToInt())     	return NameAndValue("remove", action);
		if (action == TPartitionAction.PTA_EMPTY.FromEnumToInt())   	return NameAndValue("empty", action);
		return UnsupportedValue(action);
		
	}
	
	/**
	 * File status codes become not_updated or updated with the code in parentheses.
	 */
	private static String TFileStatusString (int fileStatus){
		
		if (fileStatus == TFileStatus.FST_FILE_NOT_UPDATED.FromEnumToInt())	return NameAndValue("not_updated", fileStatus);
		if (fileStatus == TFileStatus.FST_FILE_UPDATED.FromEnumToInt())  		return NameAndValue("updated", fileStatus);
		return UnsupportedValue(fileStatus);
		
	}
	
	// =============== primitives >>> ====================
	private static StringBuilder AppendName (String name) {
		// The counter is reset by RestartLine, so every value except the first on a line gets a
		// leading comma, e.g. "os: maj=5,min=1". Returns the buffer so callers can append the
		// value.
		if (mNumValueInLine++ > 0) lineSb.append(',');
		lineSb.append(name).append("=");
		return lineSb;
	}
	
	/**
	 * A null limit adds nothing, not even the name.
	 */
	private static void AppendRssiLimit (String name, RssiLimit rssiLimit) {
		if (null == rssiLimit) return;
		AppendName(name).
		append('(').append(rssiLimit.getMin()).append(',').append(rssiLimit.getMax()).append(')');
	}
	
	/**
	 * Leaves the value out entirely when it is null.
	 */
	private static void AppendValue(String name, String value) {		
        AppendValue(name, value, false);
	}        

	/**
	 * With allowNulls true a null value is still written; StringBuilder.append(String) renders it
	 * as the text null.
	 */
	private static void AppendValue(String name, String value, boolean allowNulls) {		
        if(null == value && !allowNulls)
			return;
		AppendName(name).append (value);
	}

	/**
	 * Wraps the value in braces; a null value adds nothing.
	 */
	private static void AppendCurly(String name, String value) {
		if (null == value) return;
		AppendName(name).
		append('{').append(value).append('}');
	}

	/**
	 * The numeric overloads always write the value, including zero and negative numbers.
	 */
	private static void AppendValue(String name, byte value) {
        AppendName(name).append(value);
	}        

	private static void AppendValue(String name, short value) {
        AppendName(name).append(value);
	}        
	private static void AppendValue(String name, int value) {
        AppendName(name).append(value);
	}        

	private static void AppendValue(String name, long value) {
        AppendName(name).append (value);;
	}
	
	/**
	 * Long.toHexString drops leading zeros, and a negative value prints as 16 hex digits of its
	 * two's complement form.
	 */
	private static void AppendValueAsHex(String name, long value) {
        AppendName(name).append (Long.toHexString(value));
	}
	
	/**
	 * Writes name=value, then the time factory's text for the same value in parentheses.
	 */
	private static void AppendTime (String name, long value) {
		AppendValue (name, value);
	    // The formatter is fetched from TimeGlobals on every call instead of being cached.
	    TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		lineSb.append('(');
		lineSb.append (timeFactory.TimeString(value));
		lineSb.append(')');
	}
	
	/**
	 * Writes name=millis followed by a readable form in parentheses. Example: 90061001 gives
	 * "dur=90061001(1 days and 01:01:01.001)": 1 day is 86400000, leaving 3661001 for 1 hour, 1
	 * minute, 1 second and 1 ms.
	 */
	private static void AppendDuration (String name, long durMilli) {
		
		AppendValue (name, durMilli);
		lineSb.append('(');
		
		// Zero and negative durations are shown as N/A.
		if (durMilli <= 0) {
			lineSb.append ("N/A");
		} else {
			if (durMilli < 0) {
				lineSb.append('-');
				durMilli = -durMilli;
			}
			long year, day, hours, minuts, seconds, milli;
			// The year length in milliseconds, 31536000000, is larger than an int can hold, so the
			// long literal keeps the multiplication from overflowing.
			year = durMilli / (1000L*24*3600*365); durMilli = durMilli % (1000L*24*3600*365);  
			day = durMilli / (1000*24*3600); durMilli = durMilli % (1000*24*3600);
			hours = durMilli / (1000*3600);  durMilli = durMilli % (1000*3600);
			minuts = durMilli / (1000*60); durMilli = durMilli % (1000*60);
			seconds = durMilli / 1000; durMilli = durMilli % 1000;
			milli = durMilli;
			
			// Years appear only when nonzero; days appear when nonzero or when years were written,
			// so "1 years, 0 days and" keeps the day field.
			if (year > 0) lineSb.append(year).append(" years, ");
			if ((day > 0) || (year > 0)) lineSb.append(day).append(" days and ");
						
			// Hours, minutes and seconds are padded to two digits, e.g. 5 minutes becomes 05.
			if (hours < 10) lineSb.append('0'); 
			lineSb.append(hours).append(":");
			if(minuts < 10) lineSb.append('0');
			lineSb.append(minuts).append(":");
			if(seconds < 10) lineSb.append('0');
			lineSb.append(seconds).append('.');
			// Milliseconds are padded to three digits, e.g. 7 becomes 007.
			if(milli < 100) lineSb.append('0');
			if(milli < 10) lineSb.append('0');
			lineSb.append(milli);
		}
		lineSb.append(')');
	}

	/**
	 * Uses StringBuilder's double formatting, e.g. 32.5.
	 */
	private static void AppendValue(String name, double value) {
        AppendName(name).append (value);
	}
	
	/**
	 * Writes the SSID bytes through Ssid's text form; if Ssid throws, writes "Bad Value: " and the
	 * bytes in hex. A null array adds nothing.
	 */
	private static void AppendSsid(String name, byte[] value) {
        if(null == value )
			return;
		AppendName(name);
		int len = value.length;
		try {
			Ssid ssid = new Ssid(value, len);
			lineSb.append(ssid.toString());
		} catch (Exception e) {
			lineSb.append ("Bad Value: ");
			AppendBufAsHex (value, len);
		}
	}
	
	/**
	 * Writes the array as colon-separated hex bytes; a null array adds nothing, an empty one adds
	 * only the name.
	 */
	private static void AppendValueAsHex(String name, byte[] value) {
        if(null == value )
			return;
		AppendName(name);
		AppendBufAsHex (value, value.length);
	}

	/**
	 * Each byte becomes two lower-case hex digits followed by a colon, e.g. {0x0a, 0xff} gives
	 * 0a:ff once the last colon is dropped.
	 */
	private static void AppendBufAsHex (byte[] value, int len) {
		for (int i = 0; i < len; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255 before conversion.
			int k = value[i] & 0xff;
			if (k < 0x10) lineSb.append('0');
			lineSb.append(Integer.toHexString(k)).append(':');
		}
		// drop the trailing separator, if any byte was written
		if (len > 0) lineSb.deleteCharAt(lineSb.length() - 1);
	}

	/**
	 * Appends the app's fields to the current line; String fields that are null are left out.
	 */
	private static void AppendAppInfo (AppInfo s) {
		AppendValue ("pkg", s.getPkg());
		AppendValue ("tag", s.getTag());
		AppendValue ("app", s.getAppVer());
		AppendValue ("wefi", s.getWefiVer());
		AppendValue ("cp", s.getCpVer());
		AppendValue ("features", s.getFeatures());
		AppendValue ("domain", s.getDomain());
	}

	/**
	 * Writes printable bytes as characters and every other byte as its unsigned value in angle
	 * brackets, e.g. {'a', 9, 0xC3} gives a<9><195>.
	 */
	private static void AppendValueAsString(String name, byte[] value) {
        if(null == value )
			return;
		AppendName(name);
		int len = value.length;
		for (int i = 0; i < len; i++) {
			// Casting a byte to char sign-extends, so bytes 0x80 to 0xFF become chars above 0xFF7F
			// and take the bracketed path; only 0x20 to 0x7F are written as characters.
			char ch = (char) value[i];
			if (ch >= 0x20 && ch <= 0xb0) {
				lineSb.append(ch);
			} else {
				int k = value[i] & 0xff;
				lineSb.append("<").append(k).append(">");
			}
		}
	}
	// =============== primitives <<< ====================
	
	private static void WriteValueLine (String name, String value) {
		// A null text value writes no line at all.
		if (null == value)
			return;
		
		RestartLine ("");
		lineSb.append(name).append(" = ").append(value);
		WriteLine();
	}

	/**
	 * Numeric values are always written, as "name = value" on a fresh line.
	 */
	private static void WriteValueLine (String name, int value) {
		RestartLine ("");
		lineSb.append(name).append(" = ").append(value);
		WriteLine();
	}
	
	private static void WriteValueLine (String name, long value) {
		RestartLine ("");
		lineSb.append(name).append(" = ").append(value);
		WriteLine();
	}
	
	/**
	 * Writes one line holding only name=value(time text).
	 */
	private static void WriteTimeLine (String name, long value) {
		RestartLine ("");
		AppendTime (name, value);
		WriteLine();
	}
	
	/**
	 * Writes "[Head] session=..." or "[Head] null"; every request log starts with this line after
	 * its title.
	 */
	private static void WriteRequestLogLine (RequestV10 request) {
		RestartLine ("[Head] ");
		
		if(null == request) {
			lineSb.append("null");
        } else {
            AppendValue("session", request.getSessionId());
        }
		WriteLine();
	}

	/**
	 * Writes "[Head] session=...,error=..." or "[Head] null" for a missing response.
	 */
	private static void WriteResponseLogLine (ResponseV10 response) {
		RestartLine ("[Head] ");
		
		if(null == response) {
			lineSb.append("null");
        } else {
            AppendValue("session", response.getSessionId());
            AppendValue("error", response.getError());
        }
		WriteLine();
	}

	/**
	 * Writes rect=(minLon=..,minLat=..,maxLon=..,maxLat=..); the first value gets no comma because
	 * RestartLine has just reset the count.
	 */
	private static void WriteRectLine (SessionRect sessionRect) {
		if (null == sessionRect)
			return;
		RestartLine ("rect=(");
		AppendValue ("minLon", sessionRect.getMinLongt());
		AppendValue ("minLat", sessionRect.getMinLat());
		AppendValue ("maxLon", sessionRect.getMaxLongt());
		AppendValue ("maxLat", sessionRect.getMaxLat());
		lineSb.append(")");
		WriteLine();
	}
	

	/**
	 * Every new line starts here: the value count goes back to 0 so no comma precedes the first
	 * value, and the buffer is refilled with the indent and the prefix.
	 */
	private static void RestartLine (String name) {
		mNumValueInLine = 0;
		lineSb.setLength(0); 
		lineSb.append(indent);
		lineSb.append(name);
	}
	
	/**
	 * Only the indent is cleared; the line buffer keeps its text until the next RestartLine.
	 */
	private static void ZeroIndent() {
		indent.setLength(0);
	}
	
	/**
	 * One space per nesting level.
	 */
	private static void IncreaseIndent() {
		indent.append(' ');
	}

	/**
	 * Stops at zero, so an extra decrease does not fail.
	 */
	private static void DecreaseIndent() {
		int len = indent.length();
		if (len > 0) indent.setLength(len - 1);
	}
	
	/**
	 * Emits a line holding just the indent and the given text, e.g. a message title.
	 */
	private static void WriteLine (String str) {
		RestartLine (str);
     	WriteLine();
	}

	/**
	 * Sends the current buffer to the debug log; the buffer is not cleared, so a second call
	 * without RestartLine would repeat the same line.
	 */
	private static void WriteLine() {
		// An empty buffer is skipped; with a nonzero indent this cannot happen, so blank-looking
		// lines of spaces are still written.
		if (0 == lineSb.length()) return;
		WfLog.Debug(module, lineSb);
		// While a behavior message is being logged, each line is also sent to the monitor log.
		if (mDoMonitor) {	
			WfLog.MonNormal(module, lineSb);
		}
	}

	/**
	 * Set to true at the start and false at the end of each behavior DoLog; no other code path
	 * changes it.
	 */
	private static void MonitorAllLines(boolean doMonitor) {
		mDoMonitor = doMonitor;
	}
}
