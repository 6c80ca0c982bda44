/*
 * Declares the getters for default tuning values: scan intervals split by cell or Wi-Fi and by
 * screen on or off, RSSI thresholds, penalty and blacklist periods, scan counts, debug and
 * installed-apps settings, and keep-alive switches.
 */
package conf;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfConfDefaultsItf extends WfUnknownItf {
	/**
	 * Time getters return long and most thresholds and counters return int, so an implementation
	 * fixes the numeric width of each value.
	 */
	public long GetScanIntervalCellScrnOnSec();

	public long GetScanIntervalCellScrnOffSec();

	public long GetScanIntervalWifiScrnOnSec();

	public long GetScanIntervalWifiScrnOffSec();

	public int GetMinRssiForConnecting();

	public int GetMinRssiToRemainConnected();

	public int GetSignifRssiChangeToScan();

	public boolean IsControlWifiOffAllowed();

	public long GetConnPenaltyPeriodSec();

	public long GetInetPenaltyPeriodSec();

	public int GetNumInetTests();

	public long GetTmRemoveFromBlacklistSec();

	public int GetSrvrIntervalMinTime();

	public boolean GetBackgroundConnectivity();

	/**
	 * Like GetDebugInfoEnabled, this returns an int, not a boolean, so callers get a number rather
	 * than a true or false switch.
	 */
	public int GetCollectTelephonyInfo();

	public boolean IsSslProtocol();

	public int GetCountBadRssiScans();

	public int GetCountBetterWifiScans();

	public int GetCountMinRssiScans();

	public int GetDebugInfoEnabled();

	public boolean GetDebugInfoSaveToExtDir();

	public long GetDebugInfoInterval();

	public long GetInstalledAppsInterval();

	public int GetInstalledAppsCounterMax();

	/**
	 * 
	 * Do we send the advertising id to the server?
	 */
	public boolean GetSendAdvertisingId();

	/**
	 * These two values are separate from the other pair of RSSI getters, so an implementation may
	 * return different thresholds for each pair.
	 */
	public int GetOpnMinRssiForConnecting();

	public int GetOpnMinRssiToRemainConnected();

	public boolean getKeepAliveEnableIfScreenOff();

	public boolean getKeepAliveEnableIfBatteryNotOptimized();

	public boolean getKeepAliveEnableForever();

	/**
	 * Every object already inherits toString from Object, so redeclaring it here adds no
	 * requirement for implementers.
	 */
	public String toString();
}
