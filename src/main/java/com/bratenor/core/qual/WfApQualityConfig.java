/*
 * Loads eleven Wi-Fi policy parameters from the configuration into the static fields of
 * WfApQuality and keeps them current. Create builds an instance whose Construct registers it as an
 * observer of each parameter's full path and then reads every value once, passing the matching
 * value from GetDefaults. Later create and change notifications go through HandleConfigValue,
 * which matches the full path and overwrites only the matching static field. Removal notifications
 * are ignored, so a removed parameter keeps its last value. The three period parameters are
 * configured in seconds and stored in milliseconds.
 */
package com.bratenor.core.qual;

import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;

import conf.WfConfDefaultsItf;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

public class WfApQualityConfig implements WfConfigObserverItf
{
	private final static String module = "WfApQualityConfig";

	/**
	 * The new instance is neither returned nor stored here; after construction it is used only as
	 * the observer registered in Construct.
	 */
	public static void Create(WfConfigItf theConfig)
	{
		new WfApQualityConfig().Construct(theConfig);
	}

	private WfApQualityConfig()
	{
	}

	private void Construct(WfConfigItf theConfig)
	{
		// Each full path is the key path, a slash and the parameter name, e.g.
		// "rssi_min_for_connecting" becomes "/wefi/runtime/policy/wifi/rssi_min_for_connecting".
		// HandleConfigValue rebuilds these same strings, so a name changed here must also change
		// there, or its updates are dropped without notice.
		String aFpRssiMinForConnecting = ApQualityFullPath("rssi_min_for_connecting");
		String aFpRssiMinToRemainConnected = ApQualityFullPath("rssi_min_to_remain_connected");
		String aFpOpnRssiMinForConnecting = ApQualityFullPath("opn_rssi_min_for_connecting");
		String aFpOpnRssiMinToRemainConnected = ApQualityFullPath("opn_rssi_min_to_remain_connected");
		String aFpCountMinRssiScans = ApQualityFullPath("count_min_rssi_scans");
		String aFpCountBadRssiScans = ApQualityFullPath("count_bad_rssi_scans");
		String aFpCountBetterWifiScans = ApQualityFullPath("count_better_wifi_scans");
		String aFpSignifRssiChangeToScan = ApQualityFullPath("signif_rssi_change_to_scan");
		String aFpConnPenaltyPeriodSec = ApQualityFullPath("conn_penalty_period_sec");
		String aFpInetPenaltyPeriodSec = ApQualityFullPath("inet_penalty_period_sec");
		String aFpTmRemoveFromBlacklistSec = ApQualityFullPath("tm_remove_from_blacklist_sec");
		
		try
		{
			// All registrations share one try block, so if one AddObserver throws, the
			// registrations after it are skipped. Those parameters still get their initial values
			// below but no longer follow later changes.
			theConfig.AddObserver(aFpRssiMinForConnecting, this);
			theConfig.AddObserver(aFpRssiMinToRemainConnected, this);
			theConfig.AddObserver(aFpOpnRssiMinForConnecting, this);
			theConfig.AddObserver(aFpOpnRssiMinToRemainConnected, this);
			theConfig.AddObserver(aFpCountMinRssiScans, this);
			theConfig.AddObserver(aFpCountBadRssiScans, this);
			theConfig.AddObserver(aFpCountBetterWifiScans, this);
			theConfig.AddObserver(aFpSignifRssiChangeToScan, this);
			theConfig.AddObserver(aFpInetPenaltyPeriodSec, this);
			theConfig.AddObserver(aFpConnPenaltyPeriodSec, this);
			theConfig.AddObserver(aFpTmRemoveFromBlacklistSec, this);
		}
		catch (Exception e)
		{
			// The failure is only logged; execution falls through to the initial reads, so the
			// static fields are still set.
			WfLog.Err(module, "Adding observer to WfConfig failed");
		}

		// Init our static members:
		String aKeyPath = ApQualityKeyPath();
		WfConfDefaultsItf aDefValues = theConfig.GetDefaults();
		// Each read passes the key path and the short parameter name separately, plus the matching
		// getter from the defaults object as its third argument.
		WfApQuality.mMinRssiForConnecting = theConfig.GetInt32(aKeyPath, "rssi_min_for_connecting", aDefValues.GetMinRssiForConnecting());
		WfApQuality.mMinRssiToRemainConnected = theConfig.GetInt32(aKeyPath, "rssi_min_to_remain_connected", aDefValues.GetMinRssiToRemainConnected());
		WfApQuality.mOpnMinRssiForConnecting = theConfig.GetInt32(aKeyPath, "opn_rssi_min_for_connecting", aDefValues.GetOpnMinRssiForConnecting());
		WfApQuality.mOpnMinRssiToRemainConnected = theConfig.GetInt32(aKeyPath, "opn_rssi_min_to_remain_connected", aDefValues.GetOpnMinRssiToRemainConnected());
		WfApQuality.mCountMinRssiScans = theConfig.GetInt32(aKeyPath, "count_min_rssi_scans", aDefValues.GetCountMinRssiScans());
		WfApQuality.mCountBadRssiScans = theConfig.GetInt32(aKeyPath, "count_bad_rssi_scans", aDefValues.GetCountBadRssiScans());
		WfApQuality.mCountBetterWifiScans = theConfig.GetInt32(aKeyPath, "count_better_wifi_scans", aDefValues.GetCountBetterWifiScans());
		WfApQuality.mSignifRssiChangeToScan = theConfig.GetInt32(aKeyPath, "signif_rssi_change_to_scan", aDefValues.GetSignifRssiChangeToScan());
		// Seconds are converted to milliseconds, e.g. a configured 30 becomes 30000.
		WfApQuality.mInetPenaltyPeriodMillis = theConfig.GetInt64(aKeyPath, "inet_penalty_period_sec", aDefValues.GetInetPenaltyPeriodSec()) * 1000;
		WfApQuality.mConnPenaltyPeriodMillis = theConfig.GetInt64(aKeyPath, "conn_penalty_period_sec", aDefValues.GetConnPenaltyPeriodSec()) * 1000;
		WfApQuality.mTmRemoveFromBlacklistMillis = theConfig.GetInt64(aKeyPath, "tm_remove_from_blacklist_sec", aDefValues.GetTmRemoveFromBlacklistSec()) * 1000;
	}

	/**
	 * The key path has no trailing slash, so exactly one '/' is inserted between it and the
	 * parameter name.
	 */
	private String ApQualityFullPath(String theParamName) 
	{
		String aKeyPath = ApQualityKeyPath();
		
		return new StringBuilder(aKeyPath).append('/').
		append(theParamName).toString();
	}

	/**
	 * The same string serves two purposes: it is the key path for the initial reads, and it is the
	 * prefix of every observed full path.
	 */
	private String ApQualityKeyPath() {
		return new StringBuilder("/wefi/runtime").append('/')
			.append("policy")
			.append('/')
			.append("wifi")
			.toString();
	}


	//////////////////////////////////////////////////////////////////////////////////
	//
	// WfConfigObserverItf methods
	//
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void WfConfig_OnValueCreated(String theFullPath, WfConfigValueItf theNewValue)
	{
		HandleConfigValue(theFullPath, theNewValue);		
	}


	/**
	 * Nothing is reset when a value is removed, so the WfApQuality field keeps whatever was last
	 * read or set.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String theFullPath, WfConfigValueItf theOldValue)
	{
	}


	@Override
	public void WfConfig_OnValueChanged(String theFullPath, WfConfigValueItf theOldValue, WfConfigValueItf theNewValue)
	{
		HandleConfigValue(theFullPath, theNewValue);
	}

	//////////////////////////////////////////////////////////////////////////////////
	//
	// Private methods
	//
	//////////////////////////////////////////////////////////////////////////////////
	private void HandleConfigValue(String theFullPath, WfConfigValueItf theNewValue)
	{
		// Any Throwable, such as a value that cannot be read as the expected type, becomes a crash
		// report tagged with the path. It does not propagate to the notifier, and the field keeps
		// its previous value.
		try
		{
			String aFpRssiMinForConnecting = ApQualityFullPath("rssi_min_for_connecting");
			String aFpRssiMinToRemainConnected = ApQualityFullPath("rssi_min_to_remain_connected");
			String aFpOpnRssiMinForConnecting = ApQualityFullPath("opn_rssi_min_for_connecting");
			String aFpOpnRssiMinToRemainConnected = ApQualityFullPath("opn_rssi_min_to_remain_connected");
			String aFpCountMinRssiScans = ApQualityFullPath("count_min_rssi_scans");
			String aFpCountBadRssiScans = ApQualityFullPath("count_bad_rssi_scans");
			String aFpCountBetterWifiScans = ApQualityFullPath("count_better_wifi_scans");
			String aFpSignifRssiChangeToScan = ApQualityFullPath("signif_rssi_change_to_scan");
			String aFpConnPenaltyPeriodSec = ApQualityFullPath("conn_penalty_period_sec");
			String aFpInetPenaltyPeriodSec = ApQualityFullPath("inet_penalty_period_sec");
			String aFpTmRemoveFromBlacklistSec = ApQualityFullPath("tm_remove_from_blacklist_sec");
			
			// Paths are compared with exact string equality. A path that matches none of the
			// eleven falls through every branch and changes nothing.
			if (theFullPath.equals(aFpRssiMinForConnecting)) 
			{
				WfApQuality.mMinRssiForConnecting = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpRssiMinToRemainConnected)) 
			{
				WfApQuality.mMinRssiToRemainConnected = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpOpnRssiMinForConnecting)) 
			{
				WfApQuality.mOpnMinRssiForConnecting = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpOpnRssiMinToRemainConnected)) 
			{
				WfApQuality.mOpnMinRssiToRemainConnected = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpCountMinRssiScans)) 
			{
				WfApQuality.mCountMinRssiScans = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpCountBadRssiScans)) 
			{
				WfApQuality.mCountBadRssiScans = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpCountBetterWifiScans)) 
			{
				WfApQuality.mCountBetterWifiScans = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpSignifRssiChangeToScan)) 
			{
				WfApQuality.mSignifRssiChangeToScan = theNewValue.GetInt32Prmtv();
			}
			else if (theFullPath.equals(aFpInetPenaltyPeriodSec)) 
			{
				// As in Construct, the seconds value is multiplied by 1000 before it is stored in
				// the millisecond field.
				WfApQuality.mInetPenaltyPeriodMillis = theNewValue.GetInt64Prmtv() * 1000;
			}
			else if (theFullPath.equals(aFpConnPenaltyPeriodSec)) 
			{
				WfApQuality.mConnPenaltyPeriodMillis = theNewValue.GetInt64Prmtv() * 1000;
			}
			else if (theFullPath.equals(aFpTmRemoveFromBlacklistSec)) 
			{
				WfApQuality.mTmRemoveFromBlacklistMillis = theNewValue.GetInt64Prmtv() * 1000;
			}
		}
		catch (Throwable tr)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle configuration value", tr, "fullPath = " + theFullPath);
		}
	}
}
