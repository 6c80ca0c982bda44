package com.bratenor.behave;

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.WimaxNetworkConnected;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.hes.TCellDataState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TMobileHs;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import java.util.ArrayList;
import java.util.Map;

import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.SessionData;
import wefi.cl.WeFiHesConv;
import wefi.cl.WimaxData;

/**
 * Builds connection measurements from system callbacks. A handler reads the callback data, then
 * updates the shared measurement under the object lock and stores it.
 */
class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf, WfAsyncItf, WfLocationMgrObserverItf
{
	// Measurements
	private TWiFiCardState					 mWiFiCardState				          = TWiFiCardState.WCD_SWITCHED_OFF;

	private IncompleteMeasurements			 mIncompleteMeasurements;
	private WimaxMeasurement				 mWimaxMeasurement			          = null;
	private long							 mWiFiCardStateChangeLocalTime;


	// AP list
	private long							 mBestGradeCnrInPreviouslySentApList;


	// Persistency
	private BehaveParams					 mPersist						      = null;






	//////////////////////////////////////////////////////////////////////////
	// event handling
	//////////////////////////////////////////////////////////////////////////



	private int Handle_CALLSBACK (WimaxNetworkConnected event)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WimaxNetworkConnected.");

		long local_time = event.LocalTimeMsSince1970();


		BehaviorApProviderDataItf ap_provider_data	  = WfBehaveMeta.GetAccessPointData_CALLSBACK(true);
		int					 prov_id					  = ProvisionId_CALLSBACK();
		int						 pkg_group				  = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String					 groups					  = WfBehaveMeta.Groups_CALLSBACK();
		TConnFilter				 conn_filter				  = ap_provider_data.GetConnFilter();
		ArrayList<CnrScan>				    ap_list			  = ap_provider_data.GetApList();
		byte					 num_wifi_candidates		  			     = GetNumWiFiCandidatesInByte(ap_provider_data);

		int					 total_ap_around			  			  = ap_provider_data.GetTotalApAround();				  

		CellData				 cell_data					  = GetCellData_CALLSBACK();
		WimaxData				 wimax_data					  = GetWimaxData_CALLSBACK();
		int					 wimax_rssi					  = GetWimaxRssi_CALLSBACK();

		TConnMode				 wimax_conn_mode			  = WfBehaveMeta.GetConnMode_CALLSBACK();
		TConnModeReason			 wimax_conn_mode_reason		  = WfBehaveMeta.GetConnModeReason_CALLSBACK();

		TBatteryChargingState   battery_charge_state = WfBehaveMeta.GetBatteryCharge_CALLSBACK();

		String						package_name			  = getCurrentPackageName();
		long						package_version			  = getCurrentPackageVersion();

		TCandidateType  candidate_type = BestCandidateType(ap_provider_data,  cell_data);
		double operator_price_capex = 0;
		double operator_price_opex = 0;
		// Without operator data the prices stay 0 and the network id stays -1.
		int connected_operator_net_id = -1;

		// update operator entity data


		WfCellItf wf_cell_itf = WfBehaveMeta.GetCellData_CALLSBACK();
		if(wf_cell_itf != null){
			WfOpnCellItf wf_opn = wf_cell_itf.GetOpn();
			if(wf_opn != null){
				operator_price_capex = wf_opn.GetCapex();
				operator_price_opex = wf_opn.GetOpex();
				connected_operator_net_id = wf_opn.GetNetworkId();
			}
		}

		int battery_percent = -1;
		// Virtual sessions do not read the battery and keep -1, which the byte cast at session
		// start keeps as -1.
		if(!event.IsVirtualSession()){
			battery_percent = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		}

		// All callback data is gathered before the lock. Only the measurement updates and the
		// stores run under it.
		synchronized (this)
		{
			// Close currently open no-connection measurement
			EndNoConnMeasurement(local_time, prov_id, pkg_group, groups, battery_percent);

			// A connection id is drawn from the persisted counter only when none is set (-1). An
			// id that is already assigned is kept.
			if (mWimaxMeasurement.connectionId == -1)
			{
				long conn_id =mPersist.PromoteConnectionId();

				mWimaxMeasurement.SetConnectionId(conn_id, event.VirtualSession());
			}

			mWimaxMeasurement.bestCandidateType			          = candidate_type;
			// The charging start time is the session start only when the battery is charging.
			// Otherwise it is 0.
			SetCommonParamsOnSessionStart(local_time, mWimaxMeasurement, conn_filter, ap_list, battery_percent, battery_charge_state == TBatteryChargingState.BCH_CHARGING ? local_time : 0, wimax_data, package_name,  package_version);

			boolean isRssiValid = BehaveUtils.IsRssiValid(wimax_rssi);
			mWimaxMeasurement.SetRssi(wimax_rssi, isRssiValid);

			// Only valid readings enter the RSSI average. Invalid ones are still stored, flagged
			// as invalid.
			if (isRssiValid == true)
				AddRssiToAverage(TConnType.CNT_WIMAX, wimax_rssi);

			mWimaxMeasurement.wifiState 		  = ConvertWiFiCardState();
			mWimaxMeasurement.SetOpnParams(operator_price_capex, operator_price_opex, connected_operator_net_id);


			OnWimaxConnectionStart(wimax_conn_mode, wimax_conn_mode_reason);

			long	  received_bytes = event.ReceivedBytes();
			long	  sent_bytes 	= event.SentBytes();
			int use_api_rx_tx_bytes = event.WefiUsedApi();

			String reason = "WimaxNetworkConnected";

			LayerTwoConn l2_session = mIncompleteMeasurements.mWimaxSession;
			Traffic traffic = new Traffic(event.WefiRx(), event.WefiTx(), event.WefiUsedApi());
			
			// Uses the connection id assigned above, so the id must be set before this call.
			OnNetworkConnected(local_time, l2_session, received_bytes, sent_bytes, use_api_rx_tx_bytes, traffic, mWimaxMeasurement.connectionId, reason, mWimaxMeasurement);

			SetWifiInfo(mWimaxMeasurement, num_wifi_candidates, total_ap_around, ap_provider_data.GetLastWifiScanTime());
			SetCellData(mWimaxMeasurement, cell_data);

			// Both stores run last, after every field of the measurement has been set.
			this.StoreTempWimax();
			mIncompleteMeasurements.StoreSelf();

			return 0;
		}
	}//Handle_CALLSBACK (WimaxNetworkConnected event)








	//////////////////////////////////////////////////////////////////////////
	// connections info
	//////////////////////////////////////////////////////////////////////////





	private TMobileHs MobileHs(TMobileHotspotState mhs)
	{
		switch (mhs)
		{
			case MHS_ACTIVATED:		return TMobileHs.MH_ACTIVATED;
			case MHS_DEACTIVATED:	return TMobileHs.MH_DEACTIVATED;

			// Any other hotspot state maps to unknown.
			default:				  return TMobileHs.MH_UNKNOWN;
		}//switch
	}//MobileHs(TMobileHotspotState)


	private void SetCommonParamsOnSessionStart(long session_start_local_time, MsrBase params, TConnFilter conn_filter, ArrayList<CnrScan> ap_list, int battery_percent, long battery_charging_start_time, WimaxData wimax_data, String package_name, long package_version)
	{
		SetAccessPoints(params, ap_list);

		params.hostedAppVersion = package_version;
		params.hostedAppPkgName = package_name;

		// externally set
		params.crTmLcl 	= session_start_local_time;
		// Battery percent is narrowed to a byte. Values from -1 to 100 fit unchanged.
		params.batteryPercentBegin = (byte) battery_percent;
		params.batteryChargingStartTime = battery_charging_start_time;
		params.connFilter = conn_filter;
		params.wimaxData = wimax_data;

        WfPermissionsInfoItf perms_info = WfBehaveMeta.GetPermissionsInfo();
        // Permission flags are 0 when no permissions info is available.
        params.permsBitFlag = (perms_info == null) ? 0 :  perms_info.GetPermsBitFlag();

		WefiSessionDataItf session_data = WfBehaveMeta.GetSessionData();
		if (session_data != null){
			params.sessionData = CopySessionData(session_data);
		}else {
			// The session always gets a SessionData object, left empty when none is available.
			params.sessionData = new SessionData();
		}

		// The server creation time is the local start time minus the stored local-minus-server
		// offset, e.g. local 1,000,000 with offset 5,000 gives 995,000. It stays -1 until a server
		// time has been received.
		if (mPersist.getServerMs() > 0){
			params.crTmSrvr = session_start_local_time - mPersist.LocalMinusServer();
		}else
			params.crTmSrvr = -1L;


		// set location data for the session
		UpdateLocation(params);

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr",
					new StringBuilder()
					.append("Session start: sessionName=")
					.append(params.MeasurementName())
					.append(", connId=")
					.append(params.connectionId)
					.append(",parConnId=")
					.append(params.parentConnId)
					.append(",crTmLcl=")
					.append(params.crTmLcl)
					.append(",batteryChargingStartTime=")
					.append(params.batteryChargingStartTime)	);
		}
	}//SetCommonParamsOnSessionStart

	/**
	 * Copies the listed fields into a new SessionData, so the measurement holds no reference to
	 * the interface object.
	 */
	private SessionData CopySessionData(WefiSessionDataItf data) {
		SessionData copy = new SessionData();
		copy.setCallTime(data.GetCallTime());
		copy.setSipInitNum(data.GetSipInitNum());
		copy.setSipDropNum(data.GetSipDropNum());
		copy.setSipTotalNum(data.GetSipTotalNum());
		copy.setApiLevel(data.GetApiLevel());
		copy.setElapsedRealtime(data.GetElapsedRealTime());
		copy.setSrvElapsedRealtime(data.GetSrvElapsedRealTime());
		copy.setAdId(data.GetAdId());
		copy.setEncFields(data.GetEncFields());
		copy.setLocProviderName(data.GetLocProviderName());
		copy.setCarrierNameSim1(data.GetCarrierNameSim1());
		copy.setDisplayNameSim1(data.GetDisplayNameSim1());
		copy.setCarrierNameSim2(data.GetCarrierNameSim2());
		copy.setDisplayNameSim2(data.GetDisplayNameSim2());
		copy.setNetworkOperatorName(data.GetNetworkOperatorName());

		return copy;
	}

	private void ResetConnectingParams()
	{
		ResetConnectionStartTime();
	}//ResetConnectingParams()









	//////////////////////////////////////////////////////////////////////////
	// AP list
	//////////////////////////////////////////////////////////////////////////




	private void SetAccessPoints(MsrBase params, ArrayList<CnrScan> ap_list)
	{
		// an empty list is stored as null
		if (ap_list == null || ap_list.size() > 0)
			params.apList = ap_list;
		else
			params.apList = null;
	}//SetAccessPoints(params, ap_list)


	private void UpdateAccessPoints(MsrBase params, ArrayList<CnrScan> ap_list_with_cnrs)
	{
		// A null list gives a null map, which leaves the stored list untouched. An empty list
		// gives an empty map, so no cnr is copied.
		Map<Bssid, CnrScan> cnr_scan_map_with_cnr = CnrScanMapFromList(ap_list_with_cnrs);

		ArrayList<CnrScan> ap_list_without_cnr = params.apList;

		if (ap_list_without_cnr != null){
			if (cnr_scan_map_with_cnr == null){
				if (WfLog.mLevel >= 2)
					WfLog.Warn("BehaviorMgr", "UpdateAccessPoints: ap list with cnrs is null.");
				return;
			}
			int len = ap_list_without_cnr.size();
			for (int i = 0; i < len; i++)
			{
				CnrScan ap = ap_list_without_cnr.get(i);
				Bssid bssid = WeFiHesConv.HessianToBssid(ap.getBssid());
				CnrScan ap_with_cnr = cnr_scan_map_with_cnr.get(bssid);
				// APs without a matching BSSID keep their current cnr.
				if (ap_with_cnr != null){
					ap.setCnr(ap_with_cnr.getCnr());
				}
			}

		}//if ap list without cnr not null
	}// UpdateAccessPoints(params, ap_list_with_cnrs)

	private static Map<Bssid, CnrScan> CnrScanMapFromList(ArrayList<CnrScan> ap_list)
	{
		if (ap_list == null)  return null;
		int len = ap_list.size();
		// Sized at twice the list length. With duplicate BSSIDs the later entry replaces the
		// earlier one.
		Map<Bssid, CnrScan> map = BaseUtilExt.createMap(2 * len);
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);
			Bssid bssid = WeFiHesConv.HessianToBssid(ap.getBssid());
			map.put(bssid, ap);
		}
		return map;
	}


	private void FindBestGradeCnrs(ConnMeasurement meas)
	{
		// For a cell best candidate nothing is stored here. The method only warns when the cell
		// data is missing.
		if (meas.bestCandidateType == TCandidateType.CND_CELL)
		{
			if (meas.cellData == null && WfLog.mLevel >= 2)
				WfLog.Warn("BehaviorMgr", "Best candidate type is cell but cell data is null.");
			return;
		}//if cell

		if (meas.bestCandidateType != TCandidateType.CND_WIFI)  return;

		ArrayList<CnrScan> ap_list = meas.apList;
		if (ap_list == null){
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "AP list empty: no best-grade cnrs.");
			return;
		}

		CnrScan best_grade_cnr_scan = null;
		CnrScan best_grade_candidate_cnr_scan = null;
		int best_grade = -1;
		int best_grade_candidate = -1;

		int len = ap_list.size();
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);

			int	apGrade = ap.getQualityGrade();

			// find best-grade 
			if (best_grade < apGrade)
			{
				best_grade = apGrade;
				best_grade_cnr_scan = ap;
			}

			// find best-grade candidate
			if (ap.getIsCandidate() == 1){
				if (best_grade_candidate < apGrade){
					best_grade_candidate = apGrade;
					best_grade_candidate_cnr_scan = ap;
				}
			}
		}//for all aps

		// Only the candidate result is stored. The overall best is just logged.
		meas.bestCandidateGradeCnr = best_grade_candidate_cnr_scan;

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug("BehaviorMgr", 
					new StringBuilder()
					.append("Best-grade cnr: ")
					.append		     ((best_grade_cnr_scan != null) ? best_grade_cnr_scan.getCnr() : -1L)
					.append(", Best-grade candidate cnr: ")
					.append			 ((best_grade_candidate_cnr_scan != null) ? best_grade_candidate_cnr_scan.getCnr() : -1L)
					);
		}
	}//FindBestGradeCnrs(meas)

	private void DeleteCnrListIfPreviousBestGradeCnrStillSeen(MsrBase meas)
	{
		ArrayList<CnrScan> ap_list = meas.apList;
		if (ap_list == null){
			// A missing list clears the remembered best-grade cnr, so the next list is never
			// dropped.
			mBestGradeCnrInPreviouslySentApList = -1;
			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "AP list empty: best-grade reset.");
			return;
		}

		long best_grade_cnr = -1;
		int best_grade = -1;

		// find a cnr with the best grade value
		int len = ap_list.size();
		for (int i = 0; i < len; i++)
		{
			CnrScan ap = ap_list.get(i);

			long cnr = ap.getCnr();
			// A cnr of 0 means the AP has no cnr, so it is neither matched against the previous
			// best nor graded.
			if (cnr == 0)  continue;

			// If the best-grade cnr of the last list that was kept is seen again, this list is
			// dropped and the remembered cnr is left unchanged for the next call.
			if (cnr == mBestGradeCnrInPreviouslySentApList)
			{
				// keep the missed connection counters even the AP list will be deleted
				KeepUnreportedFailureCounters(meas);

				meas.apList = null;
				if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", new StringBuilder()
							.append	("Best-grade cnr ")
							.append		(cnr)
							.append			(" in previously sent list still seen. AP list deleted.")
							);
				return;
			}//if previous best grade still seen

			int	apGrade = ap.getQualityGrade();

			// find best-grade 
			if (best_grade < apGrade)
			{
				best_grade = apGrade;
				best_grade_cnr = cnr;
			}
		}//for


		// Remembers the best-grade cnr for the next measurement. It is -1 when the list is empty
		// or every cnr is 0.
		mBestGradeCnrInPreviouslySentApList = best_grade_cnr;
		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", new StringBuilder()
					.append("Best-grade cnr in AP list: ")
					.append			 (mBestGradeCnrInPreviouslySentApList)
					);
	}//void DeleteCnrListIfPreviousBestGradeCnrStillSeen(MsrBase meas)

	private TWiFiStateType ConvertWiFiCardState()
	{
		// Any card state other than on or off maps to unknown.
		if      (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF)	  return TWiFiStateType.WST_WIFI_OFF;
		else if (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_ON)		  return TWiFiStateType.WST_WIFI_ON;
		else															  return TWiFiStateType.WST_UNKNOWN;
	}

	private void SetWifiInfo(MsrBase meas, byte candidatesWiFi, int totalApAround, long lastWifiScanTime)
	{
		meas.wifiState 		  = ConvertWiFiCardState();
		meas.candidatesWiFi 	 = (byte) candidatesWiFi;
		// DecideWifiAround reads meas.wifiState, so the state must be set first.
		meas.wifiAround		     = DecideWifiAround(lastWifiScanTime, totalApAround, meas);

		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr",   new StringBuilder()
					.append("Set wi-fi info: candidates=")
					.append		           (candidatesWiFi)
					.append		                		  (",wifiAround=")
					.append													     (WfEnumToString.WiFiAroundTypeStr(meas.wifiAround))
					.append		                  (",wifiState=")
					.append													    (WfEnumToString.WiFiStateTypeStr(meas.wifiState))
					);

		// Runs after both fields are set because it may reset both to unknown.
		ValidateWifiDataConsistency(meas, lastWifiScanTime);

	}

	private TWiFiAroundType DecideWifiAround(long lastWifiScanTime, int totalApAround, MsrBase meas)
	{
		if (lastWifiScanTime <= 0) { // not found
			return TWiFiAroundType.WAT_UNKNOWN;
		}

		long timeDiff = LocalTime() - lastWifiScanTime;

		if (WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr",   new StringBuilder()
					.append("DecideWifiAround: timeDiff=")
					.append			                                 (timeDiff)
					.append																    (", numToatl=")
					.append							                     (totalApAround)
			);

		if(totalApAround > 0) {

			// A scan newer than 2 minutes counts as current. For example, 90,000 ms old gives
			// WAT_WIFI_AROUND and 150,000 ms gives WAT_WIFI_AROUND_2_MIN. A timeDiff of 0 or less,
			// meaning a scan time at or after now, falls through to unknown.
			if ((0 < timeDiff) && (timeDiff <= 120000L)) {
				return TWiFiAroundType.WAT_WIFI_AROUND;
			}
			else if ((120000L < timeDiff)) { //scan is too old
				return TWiFiAroundType.WAT_WIFI_AROUND_2_MIN;
			}
		}
		else {  // no wifi around

			// With no APs seen and the card off, an empty scan says nothing about Wi-Fi around.
			if (meas.wifiState == TWiFiStateType.WST_WIFI_OFF) {
				return TWiFiAroundType.WAT_UNKNOWN;
			}

			if ((0 < timeDiff) && (timeDiff <= 120000L)) {
				return TWiFiAroundType.WAT_NO_WIFI_AROUND;
			}
			else if ((120000L < timeDiff)) { //scan is too old
				return TWiFiAroundType.WAT_NO_WIFI_AROUND_2_MIN;
			}
		}

		return TWiFiAroundType.WAT_UNKNOWN;
	}

	private void ValidateWifiDataConsistency(MsrBase meas, long scanLocalTime) {

		// In some cases the wifi state is wrong, so in this case both WifiState and WifiAround are set to unknown
		if ((meas.wifiState == TWiFiStateType.WST_WIFI_OFF) && (meas.wifiAround == TWiFiAroundType.WAT_WIFI_AROUND)) {

			meas.wifiState = TWiFiStateType.WST_UNKNOWN;
			meas.wifiAround= TWiFiAroundType.WAT_UNKNOWN;

			if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr", "Wi-Fi card is off but Wi-Fi Around is true - setting both to unknown");

			long timeDiff = scanLocalTime - mWiFiCardStateChangeLocalTime;
			if (timeDiff < 0) { timeDiff = -timeDiff; }

			// The crash report is only raised when the card state change and the scan are more
			// than 30 s apart in either direction. For example, a change at 10,000 and a scan at
			// 50,000 differ by 40,000, so a report is raised. The details are added to the message
			// only at warn level or above, but they are always passed separately.
			if (timeDiff > 30000L) {

				StringBuilder msg = new StringBuilder("Wi-Fi card off but AP scan list is non-empty: too much time between card state and scan results updates.");
				StringBuilder details = new StringBuilder("Update times: card state=");
				details.append(mWiFiCardStateChangeLocalTime);
				details.append(", scan aresults=");
				details.append(scanLocalTime);
				details.append(", max allowed=");
				details.append(30000L);

				if (WfLog.mLevel >= 2) {
					msg.append(" ").append(details.toString());

					WfLog.Warn("BehaviorMgr", msg);
				}

				CrossDevException ex = new CrossDevException(msg.toString());
				WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, msg.toString(), ex, details.toString());
			}
		}
	}//ValidateWifiDataConsistency(meas)

	private void SetCellData(MsrBase meas, CellData cell_data)
	{
		meas.cellData = cell_data;
	}

	private void SetSignalAndGrade(ConnMeasurement meas, CellData cell_data, boolean inIdleMode) {
		// With no cell data, neither the RSSI nor the grade is changed.
		if (cell_data != null) {
			int  conn_rssi = cell_data.getSignal();
			boolean isRssiValid = BehaveUtils.IsRssiValid(conn_rssi);
			meas.SetRssi(conn_rssi, isRssiValid);
			if(isRssiValid == true)
				AddRssiToAverage(TConnType.CNT_CELL, conn_rssi);

			// The quality grade is narrowed to a short.
			meas.connectedGrade					  = (short) cell_data.getQualityGrade();
		}
	}

	private byte GetNumWiFiCandidatesInByte(BehaviorApProviderDataItf ap_provider)
	{
		int num_wifi_candidates =  ap_provider.GetNumWiFiCandidates();

		// clamp to the byte range
		if (num_wifi_candidates < 0)
			num_wifi_candidates = -1;
		else if (num_wifi_candidates > 127)
			num_wifi_candidates = 127;

		return (byte) num_wifi_candidates;
	}

	private CellData GetCellData_CALLSBACK()
	{
		CellData  cell_data   = WfCellItf2CellData(WfBehaveMeta.GetCellData_CALLSBACK());
		// The quality grade is only set when cell data was obtained. A null result stays null.
		if (cell_data != null)
			cell_data.setQualityGrade(WfBehaveMeta.GetCellQuality_CALLSBACK());

		return cell_data;
	}

	private WimaxData GetWimaxData_CALLSBACK()
	{
		return WfWimaxItf2WimaxData(WfBehaveMeta.GetWimaxData_CALLSBACK());
	}

	private int GetWimaxRssi_CALLSBACK()
	{
		return WfBehaveMeta.GetWimaxData_CALLSBACK().GetRssi_dBm();
	}



	//////////////////////////////////////////////////////////////////////////
	// conversions
	//////////////////////////////////////////////////////////////////////////




	private static CellData WfCellItf2CellData(WfCellItf wf_cell_data)
	{
		if (wf_cell_data == null)  return null;

		CellData   cell_data = new CellData  ();

		TCellNetworkType      network_type 	   = wf_cell_data.GetNetworkType();
		// The boolean flags are mapped to enum values, then to their int codes, and stored as
		// bytes.
		TCellDataState		  data_availability    = wf_cell_data.IsDataAvailable() ? TCellDataState.CLS_CELL_DATA_ENABLED : TCellDataState.CLS_CELL_DATA_DISABLED;
		TCellAround 		      cell_around	   = wf_cell_data.IsCellAround() ? TCellAround.CAS_CELL_AROUND : TCellAround.CAS_NO_CELL_AROUND;


		cell_data.setApn(wf_cell_data.GetApn());
		cell_data.setNetworkType(network_type.FromEnumToInt());
		cell_data.setSignal(wf_cell_data.GetRssi_dBm());
		cell_data.setCellDataState((byte) data_availability.FromEnumToInt());
		cell_data.setCellAround((byte) cell_around.FromEnumToInt());

		cell_data.setLteTac(wf_cell_data.GetLteTac());
		cell_data.setLteCi(wf_cell_data.GetLteCid());
		cell_data.setLteMcc(wf_cell_data.GetLteMcc());
		cell_data.setLteMnc(wf_cell_data.GetLteMnc());
		cell_data.setLtePci(wf_cell_data.GetLtePci());
		cell_data.setLteRsrp(wf_cell_data.GetLteRsrp());
		cell_data.setLteRsrq(wf_cell_data.GetLteRsrq());
		cell_data.setLteRssnr(wf_cell_data.GetLteRssnr());
		cell_data.setLteEarfcn(wf_cell_data.GetLteEarfcn());

		cell_data.setGsmMcc(wf_cell_data.GetGsmMcc());
		cell_data.setGsmMnc(wf_cell_data.GetGsmMnc());
		cell_data.setGsmLac(wf_cell_data.GetGsmLac());
		cell_data.setGsmCid(wf_cell_data.GetGsmCid());
		cell_data.setGsmArfcn(wf_cell_data.GetGsmArfcn());
		cell_data.setGsmBsic(wf_cell_data.GetGsmBsic());
		cell_data.setGsmMccString(wf_cell_data.GetGsmMccString());
		cell_data.setGsmMncString(wf_cell_data.GetGsmMncString());

		cell_data.setCdmaNetworkId(wf_cell_data.GetCdmaNid());
		cell_data.setCdmaSystemId(wf_cell_data.GetCdmaSid());
		cell_data.setCdmaBasestationId(wf_cell_data.GetCdmaBsid());
		cell_data.setCdmaLat(wf_cell_data.GetCdmaLat());
		cell_data.setCdmaLong(wf_cell_data.GetCdmaLong());

		SetCellStationLocation(wf_cell_data, cell_data);

		return cell_data;
	}// WfCellItf2CellData(WfCellItf wf_cell_data)

	private static WimaxData WfWimaxItf2WimaxData(WfWimaxItf wf_wimax_data)
	{
		if (wf_wimax_data == null)  return null;

		WimaxData   wimax_data = new WimaxData();

		wimax_data.setBsid(wf_wimax_data.GetBsid());
		wimax_data.setNap(wf_wimax_data.GetNap());
		wimax_data.setNsp(wf_wimax_data.GetNsp());

		wimax_data.setWimaxState((byte) wf_wimax_data.GetWimaxState().FromEnumToInt());

		return wimax_data;
	}

}
