package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.ApplicationChange;
import com.bratenor.behave.notif.CellNetworkConnected;
import com.bratenor.behave.notif.CellNetworkDisconnected;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.behave.notif.FavoriteSpotPopup;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.NotificationClicked;
import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.behave.notif.ProfileChange;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.behave.notif.TAppChange;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.behave.notif.TUxtDeleteReason;
import com.bratenor.behave.notif.TopologySucceeded;
import com.bratenor.behave.notif.TrafficLimitExceeded;
import com.bratenor.behave.notif.UgmSelection;
import com.bratenor.behave.notif.UxtMeasurementsDeleted;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOff;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOn;
import com.bratenor.behave.notif.WiFiNetworkDisconnected;
import com.bratenor.behave.notif.WimaxNetworkConnected;
import com.bratenor.behave.notif.WimaxNetworkDisconnected;
import com.bratenor.behave.notif.WimaxRssiChanged;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.NaiveAccessPoint;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TTrafficLimit;
import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;
import java.util.Map;

import opa.traffic.WfOpaTrafficAccumulator;
import uxt.WfUxtItf;
import wefi.cl.CnrScan;

class BehaviorMgr implements BehaviorMgrInternalItf,WfSystemStateMgrObserverItf,
                             WfTimePollingThreadObserverItf,WfAsyncItf,WfLocationMgrObserverItf 
{
	private boolean DoHandle(Latency latencyObj)
	{
		final TConnType connType = latencyObj.ConnType();
		final long milli = latencyObj.MilliSeconds();
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
			                     ", milli=" + latencyObj.MilliSeconds());
		synchronized(this)
		{
			// The conversion happens under the lock. Its result, not the raw milliseconds, is what
			// gets stored and averaged.
			int riMilli = ReportedLatency(milli);
			if(WfLog.mLevel >= 4)
				WfLog.Debug("DoHandle", "           Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
				                        ", milli=" + riMilli);
			ConnMeasurement connMeasurement = ConnMeasurementByConnType(connType);
			if (connMeasurement == null)
			{
			    if (WfLog.mLevel >= 1)
			    	WfLog.Err("BehaviorMgr","Cannot handle latency for connection type " + WfEnumToString.ConnTypeStr(connType));
			    return false;
			}
			boolean bDone = false;
			  
			// Latency is applied only when a session of this type is open. The first value fills
			// the temp measurement and is stored. Later ones go only into the running average.
			// Returns true just when the value reached the average.
			LayerTwoConn connObj = mIncompleteMeasurements.SessionByConnType(connType);
			if (connObj != null)
			{
				int rc = 0;
				// A negative latency marks the measurement as not yet holding a value. Only the
				// first reading per session is stored as the session latency.
				if(connMeasurement.latency < 0)
				{
					connMeasurement.latency = riMilli;
					rc = mIncompleteMeasurements.StoreTempByConnType (connMeasurement, connType);
					if(WfLog.mLevel >= 4)
						WfLog.Debug("DoHandle", "Incomplete Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
				                ", milli=" + connMeasurement.latency);
				}
				else
					rc = 0;
				// A failed temp store or a negative reported value leaves the average untouched
				// and the result false.
				if(rc == 0 && riMilli >= 0)
				{
					connObj.AddLatencyToAverage(riMilli);
					if(WfLog.mLevel >= 4)
						WfLog.Debug("DoHandle", "   Average Latency: connType=" + WfEnumToString.ConnTypeStr(connType) + 
                                ", milli=" + connObj.AverageLatency());
					bDone = true;
				}
				else if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "Storing temp measurements failed for connection type "	+ WfEnumToString.ConnTypeStr(connType));
				else if (WfLog.mLevel >= 4)
					WfLog.Debug("BehaviorMgr", "Received latency for unconnected " + WfEnumToString.ConnTypeStr(connType) + " connection. Ignored.");
			}
			else if (WfLog.mLevel >= 4)
				WfLog.Debug("BehaviorMgr","No temp measurements for connection type "	+ WfEnumToString.ConnTypeStr(connType));
			return bDone;
		}
	}
	
	/**
	 * Splits the WiFi session at timeMs into a closed virtual session and a fresh one on the same
	 * access point, keeping the traffic totals.
	 */
	private void PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn WiFiLayerTwoConn = mIncompleteMeasurements.mWiFiSession;
		LayerTwoConn WeFiOwnLayerTwoConn = mIncompleteMeasurements.mWeFiOwnTraffic;
		Traffic wifiTraffic = WiFiLayerTwoConn.GetTotal();
		Traffic owenWifiTraffic = WeFiOwnLayerTwoConn.GetTotal();

		// save the nid data
		long cnr = mWiFiMeasurement.GetCnr();
		final Bssid bssid = mWiFiMeasurement.GetBssid();
		final Ssid ssid = mWiFiMeasurement.GetSsid();
		final int startRssi = mWiFiMeasurement.startRssi;
		final TProfileStatus profileStatus = mWiFiMeasurement.ProfileStatus();
		final TEncMode encMode = mWiFiMeasurement.GetEncMode();

		//Close battery session
		BatteryOptOutEvent();

		WiFiNetworkDisconnected wifiDisconnectEvent = new WiFiNetworkDisconnected(timeMs);
		wifiDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wifiDisconnectEvent,disconnectReason);
		// reconnect WiFi for performing new session with IP 
		HandleWiFiNetworkConnected_CALLSBACK(timeMs,NaiveAccessPoint.Create(bssid,cnr,ssid,encMode,startRssi,profileStatus),
				wifiTraffic,owenWifiTraffic,TVirtualSession.VS_VIRTUAL_SESSION);
	}
	
	/**
	 * Same split as for WiFi, but the reconnect event is built from the cell session's rx/tx
	 * totals and the own-traffic totals.
	 */
	private void PerformCellVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn cellLayerTwoConn = mIncompleteMeasurements.mCellSession;
		Traffic owenCellTraffic = mIncompleteMeasurements.mWeFiOwnTraffic.GetTotal();
		Traffic cellTraffic = cellLayerTwoConn.GetTotal();

		final long rxTransfer = cellTraffic.mRx;
		final long txTransfer = cellTraffic.mTx;
		final int usedApi = cellTraffic.mUsedApi;

		//Close battery session
		BatteryOptOutEvent();

		CellNetworkDisconnected cellDisconnectEvent = new CellNetworkDisconnected(timeMs);
		cellDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(cellDisconnectEvent,disconnectReason);
		// reconnect Cell for performing new session with IP 
		CellNetworkConnected cellConnectEvent = new CellNetworkConnected(timeMs,rxTransfer,txTransfer,usedApi,
				owenCellTraffic.mRx, owenCellTraffic.mTx, owenCellTraffic.mUsedApi);
		cellConnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(cellConnectEvent);
	}
	
	/**
	 * Same split for Wimax. The disconnect event here is handled without the disconnect reason.
	 */
	private void PerformWimaxVirtualDisconnectionAndConnection_CALLSBACK(long timeMs,TDisconnectReason disconnectReason)
	{
		LayerTwoConn wimaxLayerTwoConn = mIncompleteMeasurements.mWimaxSession;
		Traffic owenWimaxTraffic = mIncompleteMeasurements.mWeFiOwnTraffic.GetTotal();
		Traffic wimaxTraffic = wimaxLayerTwoConn.GetTotal();

		final long rxTransfer = wimaxTraffic.mRx;
		final long txTransfer = wimaxTraffic.mTx;
		final int usedApi = wimaxTraffic.mUsedApi;

		//Close battery session
		BatteryOptOutEvent();

		WimaxNetworkDisconnected wimaxDisconnectEvent = new WimaxNetworkDisconnected(timeMs);
		wimaxDisconnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wimaxDisconnectEvent);
		// reconnect Wimax for performing new session with IP 
		WimaxNetworkConnected wimaxConnectEvent = new WimaxNetworkConnected(timeMs,rxTransfer,txTransfer,usedApi,
				owenWimaxTraffic.mRx, owenWimaxTraffic.mTx, owenWimaxTraffic.mUsedApi);
		wimaxConnectEvent.SetVirtualSession(TVirtualSession.VS_VIRTUAL_SESSION);
		Handle_CALLSBACK(wimaxConnectEvent);
	}
	
	private int Handle(FavoriteSpotPopup popupReport)
	{
		long cnr = popupReport.GetCnr();	
		Bssid 	bssid = popupReport.GetBssid();
		Ssid 	ssid = popupReport.GetSsid();
		// A missing bssid or ssid is recorded as the null-string placeholder rather than left
		// unset.
		String strBssid = bssid != null ? bssid.toStringNoSep() : WfStringUtils.NullString();
		String strSsid = ssid != null ? ssid.toString() : WfStringUtils.NullString();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "FavoriteSpotPopup: cnr=" + cnr + "," + strBssid + "," + strSsid);

		// Logging is done before taking the lock; only filling and storing the shared event needs
		// it.
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_USER_FAVORITE_SPOT_POPUP);
			mEvent.cnr = cnr;
			mEvent.strParam1 = strBssid;
			mEvent.ssid = strSsid;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(WeFiAttemptToTurnWiFiOn popupReport)
	{
		final int reason = popupReport.ReasonBitField();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WeFiAttemptToTurnWiFiOn: reason=" + Integer.toHexString(reason));
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON);
			mEvent.intParam1 = reason;
			StoreEvent(popupReport);
		}
		return 0;
	}

	private String NotificationClickedLog(NotificationClicked popupReport)
	{
		StringBuilder  sb = new StringBuilder();
		sb.append("NotificationClicked: type=").append(popupReport.GetNotifClickType());
		return CnrEventBaseLog(sb,popupReport);
	}
	
	private int Handle(NotificationClicked popupReport)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", NotificationClickedLog(popupReport));
		
		synchronized(this)
		{
			TNotifClickType notifClickType = popupReport.GetNotifClickType();
			
			InitEvent(popupReport, TRecType.RTP_NOTIFICATION_CLICKED);
			SetCnrEvent(popupReport);
			mEvent.intParam1 = notifClickType.FromEnumToInt();
			
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(ProfileChange profileChange)
	{	
		long  	locTime = profileChange.LocalTimeMsSince1970();
		TRecType recType = profileChange.RecType();
		long  	cnr = profileChange.GetCnr();	
		Bssid 	bssid = profileChange.GetBssid();
		Ssid 	ssid = profileChange.GetSsid();
		TProfileCreator creator = profileChange.GetCreator();
		TProfileModifier modifier = profileChange.GetModifier();
		TEncMode encMode = profileChange.GetEncMode();
		long connId = profileChange.GetConnectionId();
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "ProfileChange: type=" + recType +
					             ",time="+TimeString(locTime) + "(" + WfEnumToString.RecTypeStr(recType) + ")" +
					        	 ",cnr=" + cnr +
					             ",bssid=" + (bssid == null ? "null" : bssid.toString()) +
					             ",ssid=" + (ssid == null ? "null" : ssid.toString()) +
					             ",creator=" + creator + 
					             ",modifier=" + modifier +
					             ",connId=" + connId);
		synchronized(this)
		{
			// intParam1 carries the encryption mode and failReason carries the creator code. Ssid
			// and bssid are written only when present.
			InitEvent(profileChange, recType);
			mEvent.cnr = cnr;
			mEvent.intParam1 = encMode.fromEnumToInt();
			mEvent.failReason = creator.FromEnumToInt();
			mEvent.connectionId = connId;
			if(ssid != null)
				mEvent.ssid = ssid.toString();
			if(bssid != null)
				mEvent.strParam1 = bssid.toStringNoSep();
			StoreEvent(profileChange);
			
			// Uxt is told after the event is stored; only a profile removal counts as removed.
			boolean bRemoved = recType == TRecType.RTP_WIFI_PROFILE_REMOVED;
			mUxt.OnProfileChanged(locTime,bRemoved,cnr,ssid,modifier);
		}
		return 0;
	}

	private int Handle_CALLSBACK(TopologySucceeded event)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "Topology succeeded");
		// Nothing to update when neither a cell nor a WiFi measurement is in progress. Each active
		// measurement then gets the same list and is stored as temp.
		if(!InCellMeasurement() && !InWifiMeasurement())
			return 0;
		
		// The access point list is fetched before taking the lock, so that call is not made while
		// this monitor is held.
		ArrayList<CnrScan> apList = WfBehaveMeta.GetAccessPointData_CALLSBACK(false).GetApList();
		synchronized(this)
		{
			if(InCellMeasurement())
			{
				UpdateAccessPoints(mCellMeasurement, apList);
				StoreTempCell();
			}
			if(InWimaxMeasurement())
			{
				UpdateAccessPoints(mWimaxMeasurement, apList);
				StoreTempWimax();
			}
			if(InWifiMeasurement())
			{
				UpdateAccessPoints(mWiFiMeasurement, apList);
				StoreTempWiFi();
			}
		}
		return 0;	
	}
	
	private int Handle(WeFiAttemptToTurnWiFiOff popupReport)
	{
		final int reason = popupReport.ReasonBitField();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WeFiAttemptToTurnWiFiOff: reason=" + Integer.toHexString(reason));
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_OFF);
			mEvent.intParam1 = reason;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(TrafficLimitExceeded popupReport)
	{
		final TTrafficLimit type = popupReport.GetLimitType();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "TrafficLimitExceeded: type=" + type.FromEnumToInt());
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_TRAFFIC_LIMIT_EXCEEDED);
			mEvent.intParam1 = type.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(UxtMeasurementsDeleted popupReport)
	{
		final TUxtDeleteReason reason = popupReport.GetDeleteReason();
		final int deletedFileCount = popupReport.GetdeletedFileCount();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "UxtMeasurementsDeleted: reason=" + reason.FromEnumToInt() + ", count=" + deletedFileCount);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_UXT_MEASUREMENTS_DELETED);
			mEvent.intParam1 = reason.FromEnumToInt();
			// failReason is reused to carry the number of deleted files.
			mEvent.failReason = deletedFileCount;
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(OpnLoginSuccessful popupReport)
	{
		Bssid 	bssid = popupReport.GetBssid();
		Ssid 	ssid = popupReport.GetSsid();
		String strBssid = bssid != null ? bssid.toStringNoSep() : WfStringUtils.NullString();
		String strSsid = ssid != null ? ssid.toString() : WfStringUtils.NullString();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "OpnLoginSuccessful: bssid=" + strBssid + ",ssid=" + strSsid);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_SUCCESSFUL_LOGIN_TO_OPN);
			mEvent.strParam1 = strBssid;
			mEvent.ssid = strSsid;
			StoreEvent(popupReport);
		}
		return 0;
	}

	private int Handle(OpnConnectFailed popupReport)
	{
		final Bssid 	bssid = popupReport.GetBssid();
		final Ssid 		ssid = popupReport.GetSsid();
		final int 		wisprStatus = popupReport.GetWisprStatus();
		final TOpnConnectFailReason reason = popupReport.GetFailReason();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "OpnConnectFailed: bssid=" + bssid.toString() +
					",ssid=" + ssid.toString() + 
					",wispr=" + wisprStatus + 
					",reason=" + reason.FromEnumToInt());
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_FAILED_TO_CONNECT_TO_OPN);
			mEvent.strParam1 = bssid.toStringNoSep();
			mEvent.ssid = ssid.toString();
			mEvent.intParam1 = wisprStatus;
			mEvent.failReason = reason.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(UgmSelection popupReport)
	{
		final Ssid 	ssid = popupReport.GetSsid();
		final long cnr = popupReport.Cnr();
		TUgmType type = popupReport.UgmType();
		TUgmChoice choice = popupReport.UgmChoice();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "UgmSelection: ssid=" + (ssid != null ? ssid.toString() : "<null>") + 
					",cnr=" + cnr + 
					",type=" + type);
		synchronized(this)
		{
			InitEvent(popupReport, TRecType.RTP_CLIENT_UGM_SELECTION);
			if(ssid != null) mEvent.ssid = ssid.toString();
			mEvent.cnr = cnr;
			mEvent.intParam1 = type.FromEnumToInt();
			// failReason is reused to carry the user's choice.
			mEvent.failReason = choice.FromEnumToInt();
			StoreEvent(popupReport);
		}
		return 0;
	}
	
	private int Handle(ServerTalkStatus popupReport)
	{
		TServerTalkStatus status = popupReport.Status();
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "ServerTalkStatus: status=" + WfEnumToString.ServerTalkStatusStr(status));
		synchronized(this)
		{
			UpdateServerTalkStatus(status);
		}
		return 0;
	}
	
	private int Handle(WimaxRssiChanged popupReport)
	{
		final int rssi = popupReport.GetRssi_dBm();
		
	    if(WfLog.mLevel >= 4)
			WfLog.Debug("BehaviorMgr", "WimaxRssiChanged: rssi=" + rssi);
	    
		synchronized(this)
		{
			HandleWimaxRssiChanged(rssi);
		}
		return 0;	
	}
	
	private int Handle(CustomCounterOperation popupReport)
	{
		final long  locTime = popupReport.LocalTimeMsSince1970();
		final String organizationKey = popupReport.GetOrganizationKey();
		final String counterName = popupReport.GetCounterName();
		final TCounterOperation operation = popupReport.GetOperation();
		final long operationValue = popupReport.GetValue();
		
		// No lock is taken here. The value uxt returns after applying the operation is written
		// back into the report for the caller.
		final long uxtValue = mUxt.OnCustomCounterOperation(locTime,
				organizationKey,counterName,operation,operationValue);
		
		popupReport.SetUpdatedValue(uxtValue);
		
		return 0;
	}
	
	private int Handle(ApplicationChange change)
	{
		final long  	locTime = change.LocalTimeMsSince1970();
		final TAppChange 	appChange = change.AppChange();
		final String 	appName = change.Name();
		final String 	appVersion = change.Version();
		
		switch(appChange)
		{
		case APC_INSTALL:
			mUxt.OnAppInstalled(locTime, appName, appVersion);
			break;
		case APC_UNINSTALL:
			mUxt.OnAppUninstalled(locTime, appName, appVersion);
			break;
		case APC_UPGRADE:
			mUxt.OnAppUpgraded(locTime, appName, appVersion);
			break;
		// An unexpected change kind produces a developer crash report instead of throwing, and the
		// handler still returns 0.
		default:
		    final CrossDevException exp = new CrossDevException("Bad application change");
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,"Bad application change",exp,"appChange=" + appChange);
			break;
		}
		 
		return 0;
	}
	
	/**
	 * Uxt is told first, then the observers, both outside the lock.
	 */
	private int Handle(ForegroundApplication report)
	{
		final long  	locTime = report.LocalTimeMsSince1970();
		final String 	name = report.Name();
		final String 	groupName = report.ApiAppName();
		
		mUxt.OnForegroundReport(locTime,name,groupName);
		TellObserversForegroundChange(report);
		return 0;
	}
	
	private void TellObserversForegroundChange(ForegroundApplication report)
	{
		// A null observer list means no observers; the loop calls each one in list order.
		if(mObservers == null)
			return;
		final long  locTime = report.LocalTimeMsSince1970();
		final String name = report.Name();
		
		for(int i = 0, size = mObservers.size(); i < size; i++)
			mObservers.get(i).BehaviorMgr_OnForegroundChange(locTime,name);
	}
	
	
	public void InformsOpaAppList(ArrayList<String> opaAppListArray)
	{
		mOpaAppsTraffic.SetOpaAppList(opaAppListArray);
	}
	
	public Map<String, Long> GetOpaAppsThrpt()
	{
		// Read under the same lock the handlers hold, so a throughput query never runs while an
		// event is being applied.
		synchronized(this)
		{
			return mOpaAppsTraffic.GetAppsThroughput();
		}
	}
	
	public Long GetOpaAppThrpt(String appName)
	{
		synchronized(this)
		{
			return mOpaAppsTraffic.GetAppThroughput(appName);
		}
	}
	
	
	private IncompleteMeasurements mIncompleteMeasurements;
	private WfUxtItf mUxt;
	private ArrayList<BehaviorMgrObserverItf> mObservers;
	private WfOpaTrafficAccumulator mOpaAppsTraffic;
	
	//Temp WiFi Event indication
	private WifiMeasurement mWiFiMeasurement =  null;
	
	//Temp Cellular Event indication
	private CellMeasurement mCellMeasurement = null;
	
	//Temp Wimax Event indication
	private WimaxMeasurement mWimaxMeasurement = null;
	
	/**
	 * Single shared scratch record. Every handler fills it between InitEvent and StoreEvent inside
	 * one synchronized block, so two events can never interleave their fields.
	 */
	private Event mEvent = null;
}
