package com.bratenor.behave.notif;

import com.bratenor.behave.Traffic;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.util.types.Ssid;

/**
 * The engine started: the state of Wi-Fi, cell and WiMAX at start and their traffic counters.
 * Behaviour notification EWeFiStart. The behaviour manager also fills a pseudo start with Set.
 */
public class WeFiStart extends BaseNotif {

	private TWiFiState mWiFiState = TWiFiState.EWiFiOff;
	private Traffic mWiFiTraffic = new Traffic();
	private long mWiFiConnectedCnr = -1;
	private Bssid mWiFiConnectedBssid;
	private Ssid mWiFiConnectedSsid;
	private TConnMode mInitialMode = TConnMode.WCM_AUTOMATIC;
	private boolean mCellAlreadyConnected;
	private boolean mWimaxAlreadyConnected;
	private Traffic mCellTraffic = new Traffic();
	private Traffic mWimaxTraffic = new Traffic();
	private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;
	private TAppStartType mAppStartType = TAppStartType.AST_NONE;

	public WeFiStart() {
		super(TCode.EWeFiStart);
	}

	public WeFiStart(long localTimeMsSince1970, TWiFiState wiFiState, Traffic wiFiTraffic, long wiFiConnectedCnr,
			Bssid bssid, Ssid ssid, TConnMode initialMode, boolean cellAlreadyConnected, boolean wimaxAlreadyConnected,
			Traffic cellTraffic, Traffic wimaxTraffic, TProfileStatus profileStatus, TAppStartType appStartType) {
		super(TCode.EWeFiStart);
		Set(localTimeMsSince1970, wiFiState, wiFiTraffic, wiFiConnectedCnr, bssid, ssid, initialMode,
				cellAlreadyConnected, wimaxAlreadyConnected, cellTraffic, wimaxTraffic, profileStatus, appStartType);
	}

	public void Set(long localTimeMsSince1970, TWiFiState wiFiState, Traffic wiFiTraffic, long wiFiConnectedCnr,
			Bssid bssid, Ssid ssid, TConnMode initialMode, boolean cellAlreadyConnected, boolean wimaxAlreadyConnected,
			Traffic cellTraffic, Traffic wimaxTraffic, TProfileStatus profileStatus, TAppStartType appStartType) {
		SetLocalTimeMsSince1970(localTimeMsSince1970);
		mWiFiState = wiFiState;
		mWiFiTraffic = (wiFiTraffic != null) ? new Traffic(wiFiTraffic) : new Traffic();
		mWiFiConnectedCnr = wiFiConnectedCnr;
		mWiFiConnectedBssid = bssid;
		mWiFiConnectedSsid = ssid;
		mInitialMode = initialMode;
		mCellAlreadyConnected = cellAlreadyConnected;
		mWimaxAlreadyConnected = wimaxAlreadyConnected;
		mCellTraffic = (cellTraffic != null) ? new Traffic(cellTraffic) : new Traffic();
		mWimaxTraffic = (wimaxTraffic != null) ? new Traffic(wimaxTraffic) : new Traffic();
		mProfileStatus = profileStatus;
		mAppStartType = appStartType;
	}

	public TWiFiState WiFiState() {
		return mWiFiState;
	}

	/** Connected by the app or by someone else. */
	public boolean IsWiFiConnected() {
		return mWiFiState == TWiFiState.EWiFiConnected || mWiFiState == TWiFiState.EWiFiConnectedExternally;
	}

	public Traffic WiFiTraffic() {
		return mWiFiTraffic;
	}

	public long WiFiConnectedCnr() {
		return mWiFiConnectedCnr;
	}

	public Bssid WiFiConnectedBssid() {
		return mWiFiConnectedBssid;
	}

	public Ssid WiFiConnectedSsid() {
		return mWiFiConnectedSsid;
	}

	public TConnMode InitialMode() {
		return mInitialMode;
	}

	public boolean CellAlreadyConnected() {
		return mCellAlreadyConnected;
	}

	public boolean WimaxAlreadyConnected() {
		return mWimaxAlreadyConnected;
	}

	public Traffic CellTraffic() {
		return mCellTraffic;
	}

	public Traffic WimaxTraffic() {
		return mWimaxTraffic;
	}

	public TProfileStatus GetProfileStatus() {
		return mProfileStatus;
	}

	public TAppStartType AppStartType() {
		return mAppStartType;
	}

	@Override
	public String toString() {
		return "WeFiStart: time=" + LocalTimeMsSince1970() + ", wifi=" + mWiFiState + ", cnr=" + mWiFiConnectedCnr
				+ ", cell=" + mCellAlreadyConnected + ", wimax=" + mWimaxAlreadyConnected + ", mode=" + mInitialMode;
	}
}
