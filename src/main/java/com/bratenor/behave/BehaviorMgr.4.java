package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.CnrEventBase;
import com.bratenor.behave.notif.CnrEventInternetVerificationResult;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.types.Ssid;
import java.util.ArrayList;
import uxt.WfUxtItf;

class BehaviorMgr implements BehaviorMgrInternalItf, WfSystemStateMgrObserverItf, WfTimePollingThreadObserverItf, WfAsyncItf, WfLocationMgrObserverItf {

	private enum TUxtAction {
		UXT_DONT, UXT_DO,
	}

	private WifiMeasurement mWiFiMeasurement = null;
	private WimaxMeasurement mWimaxMeasurement = null;
	private NoConnMeasurement mNoConnMeasurement = null;
	private Event mEvent = null;

	private WfStorageMgr mStorageMgr = null;

	private PendingItems mPendingItems = null;
	private IncompleteMeasurements mIncompleteMeasurements;
	private BehaveParams mPersist = null;

	private WfUxtItf mUxt;
	private WfDebugInfoItf mDebugInfoMgr;

	private TAppStartType mAppStartType = TAppStartType.AST_NONE;
	private boolean mWeFiStarted = false;

	/**
	 * Saves every pending item in a fixed order: Wi-Fi, cell, WiMAX, no-conn, then events. It
	 * stops at the first nonzero result and returns it, so items saved before the failure stay
	 * saved and later lists are not tried. Returns 0 when all lists are empty.
	 */
	private int DoStorePendingItems() {
		PendingItems pending = mPendingItems;
		ArrayList<WifiMeasurement> wim;
		ArrayList<CellMeasurement> cim;
		ArrayList<WimaxMeasurement> wmim;
		ArrayList<NoConnMeasurement> ncim;
		ArrayList<Event> evs;
		int ret;

		wim = pending.GetWiFiMeasurements();
		for (int i = 0; i < wim.size(); i++) {
			WifiMeasurement m = wim.get(i);
			// Pending Wi-Fi and cell measurements are always saved with DSR_NO_REASON.
			ret = mStorageMgr.SaveMeasure(m, TDisconnectReason.DSR_NO_REASON);
			if (ret != 0) {
				String msg = "Failed to save a pending Wi-Fi measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		cim = pending.GetCellMeasurements();

		for (int i = 0; i < cim.size(); i++) {
			CellMeasurement m = cim.get(i);
			ret = mStorageMgr.SaveMeasure(m, TDisconnectReason.DSR_NO_REASON);
			if (ret != 0) {
				String msg = "Failed to save a pending cell measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		wmim = pending.GetWimaxMeasurements();

		for (int i = 0; i < wmim.size(); i++) {
			WimaxMeasurement m = wmim.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending WiMAX measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		ncim = pending.GetNoConnMeasurements();

		for (int i = 0; i < ncim.size(); i++) {
			NoConnMeasurement m = ncim.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending non-conn measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		evs = pending.GetEvents();

		for (int i = 0; i < evs.size(); i++) {
			Event m = evs.get(i);
			ret = mStorageMgr.SaveMeasure(m);
			if (ret != 0) {
				String msg = "Failed to save a pending measurement: " + ret;
				mDebugInfoMgr.AddDebugInfoLine(msg);
				if (WfLog.mLevel >= 1) {
					WfLog.Err("BehaviorMgr", msg);
				}
				return ret;
			}
		}

		return 0;
	}

	/**
	 * Handling of Simple Events
	 */
	private int Handle(SimpleEvent cnr) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "SimpleEvent: recType=" + TRecType2String(cnr.RecType()));
		}
	    // mEvent is one shared record. Filling it and storing it must happen under the same lock,
	    // or another handler could overwrite it in between.
	    synchronized(this)
	    {
	    	InitEvent(cnr, cnr.RecType());
	    	mEvent.intParam1 = cnr.IntParam1();
	    	mEvent.failReason = cnr.FailReason();
	    	return StoreEvent(cnr);
	    }
	}

	/**
	 * Handling of Internet Verification Result
	 */
	private int Handle(CnrEventInternetVerificationResult cnr) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", CnrEventLog(cnr));
		}
		return HandleInternetVerificationResult(cnr);
	}

	private int HandleInternetVerificationResult(
			CnrEventInternetVerificationResult cnr) {
		boolean hasInternet = cnr.HasInternet();
		boolean isCaptive = cnr.IsCaptive();
		TWeFiOpnBypassStatus eWeFiOpn = cnr.GetWeFiOpnBypassStatus();
		TServiceDetectorResult serviceDetectorResult = cnr.GetServiceDetectorResult(); 
		int ret;

		boolean isUnknown;
		boolean isInetAvailable;
		boolean isCaptiveSelect;

		synchronized (this) {

			// The failure is recorded before the UXT notice and before inetState is read below.
			if (!hasInternet) {
				HandleInternetVerificationFailure(cnr);
			}
			mUxt.OnInternetResult(cnr.GetSsid(), cnr.GetBssid(), hasInternet, cnr.Duration(), cnr.LocalTimeMsSince1970());
			// These flags describe inetState before this result is applied. isInetAvailable is
			// passed on below as wasInetAvailable.
			isUnknown = mWiFiMeasurement.inetState == TInetState.INS_UNKNOWN.FromEnumToInt();
			isInetAvailable = (mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE.FromEnumToInt() || (mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_USER
					.FromEnumToInt()) || mWiFiMeasurement.inetState == TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_WEFI
					.FromEnumToInt());
			// True for every state except UNKNOWN, AVAILABLE and UNAVAILABLE_NO_CAPTIVE. The
			// captive-available states are already excluded by !isInetAvailable.
			isCaptiveSelect = (mWiFiMeasurement.inetState != TInetState.INS_UNKNOWN.FromEnumToInt()
					&& mWiFiMeasurement.inetState != TInetState.INS_INET_AVAILABLE.FromEnumToInt()
					&& mWiFiMeasurement.inetState != TInetState.INS_INET_UNAVAILABLE_NO_CAPTIVE.FromEnumToInt());

			// A virtual session runs only when Internet is now present, the earlier state was
			// known but not available, and either this result or the earlier state is captive.
			if ((isCaptive || isCaptiveSelect) && !isUnknown && !isInetAvailable && hasInternet) {
				TInetState inetState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BYPASS;
				TDisconnectReason reason = TDisconnectReason.DSR_UNKNOWN;

				// reason stays DSR_UNKNOWN for any other status, and then no virtual session runs.
				switch (eWeFiOpn) {
				case OBS_USER:
					reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_USER;
					break;
				case OBS_WEFI:
					reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI;
					break;
				// A reported WeFi bypass is credited to WeFi only if the measurement was already
				// CAPTIVE_BY_WEFI.
				case OBS_WEFI_REPORTED:
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI.FromEnumToInt())
						reason = TDisconnectReason.DSR_WIFI_CAPTIVE_BYPASS_BY_WEFI;
					break;
				default:
					break;
				}

				if (reason != TDisconnectReason.DSR_UNKNOWN) {
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED.FromEnumToInt())
						inetState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_USER_BYPASS_WEFI_FAILED;

					long virtDisconnRelativeTimeMs;
					virtDisconnRelativeTimeMs = cnr.LocalTimeMsSince1970();

					if (WfLog.mLevel >= 4) {
						WfLog.Debug("BehaviorMgr", "BehaviorMgr.HandleInternetVerificationResult: " + "**PerformVirtualSession** parentConnId="
								+ mWiFiMeasurement.parentConnId + ", InetState=" + WfEnumToString.InetStateStr(inetState) + ", disconnectReason="
								+ WfEnumToString.DisconnectReasonStr(reason));
					}

					// The bypass state is written to the measurement before the virtual
					// disconnection is performed.
					mWiFiMeasurement.inetState = (byte) inetState.FromEnumToInt();
					PerformWifiVirtualDisconnectionAndConnection_CALLSBACK(virtDisconnRelativeTimeMs, reason);
				}
			}

			// Runs even after a virtual session, still using the flags computed before it.
			ret = HandleInternetConnectionState(hasInternet, isInetAvailable, isCaptive, eWeFiOpn, serviceDetectorResult);
			return ret;
		}
	}

	/**
	 * Handle Internet Connection State change according to various input parameters
	 * 
	 * @param hasInternet - true if has Internet; false otherwise
	 * @param wasInetAvailable - true if the current Wi-Fi measurement already has Internet available
	 * @param isCaptive - true if captive
	 * @param eWeFiOpn - WeFiOpn bypass status
	 * @param serviceDetectorResult - result of the service detector
	 * @return - 0 on success; -1041 if not in a Wi-Fi measurement
	 */
	private int HandleInternetConnectionState(boolean hasInternet, boolean wasInetAvailable, boolean isCaptive, TWeFiOpnBypassStatus eWeFiOpn, TServiceDetectorResult serviceDetectorResult) {
		// Returns -1041 and changes no state when there is no Wi-Fi measurement.
		if (!InWifiMeasurement()) {
			return -1041;
		}

		// INS_UNKNOWN means leave inetState unchanged. For example, Internet present and already
		// available keeps the current state.
		TInetState newState = TInetState.INS_UNKNOWN;
		// A reported WeFi bypass counts as started too.
		boolean wefiOpnBypassStarted = (eWeFiOpn == TWeFiOpnBypassStatus.OBS_WEFI || eWeFiOpn == TWeFiOpnBypassStatus.OBS_WEFI_REPORTED);
		if (hasInternet) {
			if (!wasInetAvailable) {
				if (!isCaptive) {
					newState = TInetState.INS_INET_AVAILABLE;
				} else {
					if (wefiOpnBypassStarted) {
						newState = TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_WEFI;
					} else {
						newState = TInetState.INS_INET_AVAILABLE_CAPTIVE_BY_USER;
					}
				}
			}
		} else { // NO Internet
			if (isCaptive) {
				if (wefiOpnBypassStarted) {
					if (serviceDetectorResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET) {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI;
					} else {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED;
					}
				} else { // bypassStandAlone
					// A later captive result without a WeFi bypass must not overwrite a WeFi
					// captive state.
					if (mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_WEFI_FAILED.FromEnumToInt() 
						|| mWiFiMeasurement.inetState == TInetState.INS_INET_UNAVAILABLE_CAPTIVE_BY_WEFI.FromEnumToInt()) {
						// keep the WeFi captive state
					} else {
						newState = TInetState.INS_INET_UNAVAILABLE_CAPTIVE;
					}
				}
			} else {
				newState = TInetState.INS_INET_UNAVAILABLE_NO_CAPTIVE;
			}
		}

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "BehaviorMgr.HandleInternetConnectionState: " + "connectionId=" + mWiFiMeasurement.connectionId
					+ ", parentConnId=" + mWiFiMeasurement.parentConnId + ", SSID=" + mWiFiMeasurement.GetSsidString() + ", OldInetState="
					+ WfEnumToString.InetStateStr(mWiFiMeasurement.inetState) + ", NewInetState=" + WfEnumToString.InetStateStr(newState) + ", hasInternet="
					+ hasInternet + ", isCaptive=" + isCaptive + ", wefiOpnBypassStarted=" + eWeFiOpn + ", serviceDetectorResult=" + serviceDetectorResult);
		}

		if (newState != TInetState.INS_UNKNOWN) {
			mWiFiMeasurement.inetState = (byte) newState.FromEnumToInt();
		}

		return 0;
	}

	/**
	 * Handling of Internet Verification Failure
	 */
	private int HandleInternetVerificationFailure(CnrEventBase cnr) {
		int ret = 0;
		// internetFailure is always set. The event is stored only in automatic mode and once per
		// measurement. The reported flag is set only when the store succeeds, so a failed store is
		// tried again on the next failure.
		boolean inAutoMode = mWiFiMeasurement.connMode == TConnMode.WCM_AUTOMATIC;
		mWiFiMeasurement.internetFailure = true;
		if (inAutoMode && !mWiFiMeasurement.internetFailureReported) {
			InitEvent(cnr, TRecType.RTP_FAIL_INTERNET);
			SetCnrEvent(cnr);
			ret = StoreEvent(cnr);
			if (ret == 0) {
				mWiFiMeasurement.internetFailureReported = true;
			}
		}
		return ret;
	}

	private void SetCnrEvent(CnrEventBase cnr) {
		long cnr_val = cnr.GetCnr();
		Bssid bssid = cnr.GetBssid();
		Ssid ssid = cnr.GetSsid();
		mEvent.cnr = cnr_val;
		// A null BSSID or SSID leaves that field as InitEvent left it.
		if (bssid != null) {
			mEvent.strParam1 = bssid.toStringNoSep();
		}
		if (ssid != null) {
			mEvent.ssid = ssid.toString();
		}
	}

	/**
	 * Appends to sb and returns the whole built string.
	 */
	private String CnrEventBaseLog(StringBuilder sb, CnrEventBase cnr) {
		String bssid_s;
		String ssid_s;

		Bssid bssid = cnr.GetBssid();
		if (bssid != null) {
			bssid_s = bssid.toString();
		} else {
			bssid_s = "null";
		}

		Ssid ssid = cnr.GetSsid();
		if (ssid != null) {
			ssid_s = ssid.toString();
		} else {
			ssid_s = "null";
		}

		sb.append(",cnr=");
		sb.append(cnr.GetCnr());
		sb.append(",");
		sb.append(bssid_s);
		sb.append(",");
		sb.append(ssid_s);

		return sb.toString();
	}

	private String CnrEventLog(CnrEventInternetVerificationResult cnr) {
		StringBuilder sb = new StringBuilder("CnrEvent: verif rslt");

		sb.append(", inet=");
		sb.append(cnr.HasInternet());
		sb.append(", cptv=");
		sb.append(cnr.IsCaptive());
		sb.append(", durtaion=");
		sb.append(cnr.Duration());

		return CnrEventBaseLog(sb, cnr);
	}

	private void LogWeFiStart(WeFiStart ns) {
		if (WfLog.mLevel < 4) {
			return;
		}

		String bssid_s, ssid_s;

		Bssid bssid = ns.WiFiConnectedBssid();
		if (bssid != null) {
			bssid_s = bssid.toString();
		} else {
			bssid_s = "null";
		}

		Ssid ssid = ns.WiFiConnectedSsid();
		if (ssid != null) {
			ssid_s = ssid.toString();
		} else {
			ssid_s = "null";
		}

		if (WfLog.mLevel >= 4) {
			WfLog.Debug("BehaviorMgr", "WeFiStart notification: wifiState=" + ns.WiFiState() + ", init=" + ns.InitialMode() + ", cnr=" + ns.WiFiConnectedCnr()
					+ ", bssid=" + bssid_s + ", ssid=" + ssid_s + ", cell=" + ns.CellAlreadyConnected() + ", startType="
					+ AppStartTypeStr(ns.AppStartType()));
		}

		if (ns.WiFiState() != TWiFiState.EWiFiOff) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr", "  wifiTraffic: Rx = " + ns.WiFiTraffic().mRx + ", Tx = " + ns.WiFiTraffic().mTx);
			}
		}

		if (ns.CellAlreadyConnected()) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug("BehaviorMgr", "  cellTraffic: Rx = " + ns.CellTraffic().mRx + ", Tx = " + ns.CellTraffic().mTx);
			}
		}

	}

	private static String AppStartTypeStr(TAppStartType ast) {
		switch (ast) {
		case AST_NONE:
			return "none";
		case AST_IOS_GENERIC_INIT:
			return "user";
		case AST_IOS_BG_FETCH:
			return "bg-ftch";
		case AST_IOS_LOC:
			return "loc-chg";
		default:
			break;
		}
		// Fallback for any value not listed above.
		return "<unknown value>";
	}

	private int Handle_CALLSBACK(WeFiStart ns) {
		LogWeFiStart(ns);

		// These values are read before the lock is taken. StartNoConnMeasurement_CALLSBACK below
		// likewise runs after it is released, so the lock is not held across these calls.
		int provisionId = ProvisionId_CALLSBACK();
		int act_group_id = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
		String groups = WfBehaveMeta.Groups_CALLSBACK();
		int bat_ch_perc = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		boolean strtNoCnn = false;
		int ret = 0;

		synchronized (this) {
			mWeFiStarted = true;
			mAppStartType = ns.AppStartType();
		
			// Order matters: restore first, then reset WiMAX and no-conn, then apply the start
			// state per network. The no-conn decision comes after all three.
			RestoreAfterNoRunning(ns, provisionId, act_group_id, groups, bat_ch_perc);

			mWimaxMeasurement.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
			mNoConnMeasurement.Initialize();

			HandleWiFiInWeFiStart(ns, TUxtAction.UXT_DO);
			HandleCellInWeFiStart(ns, TUxtAction.UXT_DO);
			HandleWimaxInWeFiStart(ns, TUxtAction.UXT_DO);

			strtNoCnn = ShouldStartNoConn(ns);

			InitEvent(ns, TRecType.RTP_WEFI_START);
			// Duration is the time since the last shutdown. For example, shutdown at 1000 ms and
			// start at 6000 ms gives 5000. Resetting it to 0 means only the first start after a
			// shutdown gets a duration; 0 means none was recorded.
			if (mPersist.getLastWeFiShutdownMs() > 0) {
				mEvent.duration = ns.LocalTimeMsSince1970() - mPersist.getLastWeFiShutdownMs();
				mPersist.setLastWeFiShutdownMs(0);
			}

			ret = StoreEvent(ns);
		}

		if (strtNoCnn) {
			StartNoConnMeasurement_CALLSBACK(ns.LocalTimeMsSince1970());
		}

		return ret;
	}

	/**
	 * The temporary WiMAX and no-conn data are cleared only after the restore has run.
	 */
	private void RestoreAfterNoRunning(WeFiStart ns, int provisionId, int act_group_id, String groups, int bat_ch_perc) {
		DoRestoreAfterNoRunning(ns, provisionId, act_group_id, groups, bat_ch_perc);
		mIncompleteMeasurements.ClearTempWimax();
		mIncompleteMeasurements.ClearTempNoConn();
	}

}
