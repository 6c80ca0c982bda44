package com.bratenor.types;

import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

/**
 * Read-only view of a Wi-Fi beacon; the setters exist only on Beacon.
 */
public interface BeaconItf extends WfNetworkItf {
	/**
	 * Beacon type
	 * 
	 * @return Beacon type
	 */
	TBeaconType GetType();

	/**
	 * BSSID
	 * 
	 * @return Bssid
	 */
	Bssid GetBssid();

	/**
	 * SSID
	 * 
	 * @return Ssid
	 */
	Ssid GetSsid();

	/**
	 * Encryption mode
	 * 
	 * @return TEncMode
	 */
	TEncMode GetEncMode();

	/**
	 * Get last known signal strength
	 * 
	 * @return dBm
	 */
	int GetRssi_dBm();

	/*
	 * Get last known signal strength that points to the same AP when multiple
	 * profiles needs to be checked
	 * 
	 * @return dBm
	 */
	int GetLastRssi_dBm();

	/**
	 * Get Wi-Fi frequency
	 * 
	 * @return Wi-Fi frequency
	 */
	int GetWiFiFrequency();

	/**
	 * Get Wi-Fi Venue Name
	 * 
	 * @return Venue name
	 */
	String GetWiFiVenueName();

	/**
	 * Get Wi-Fi Operator Friendly Name
	 * 
	 * @return Operator friendly name
	 */
	String GetWiFiOperatorFriendlyName();

	/**
	 * return true if profile exist
	 * 
	 * @return True/False
	 */
	boolean HasProfile();
	
	/**
	 * returns platform-specific object
	 * @return WfUnknownItf
	 */
	WfUnknownItf  GetPlatformSpecificData();

	/**
	 * Beacon returns a new object with its own BSSID copy, but leaves out the last RSSI and
	 * platform-specific data.
	 */
	BeaconItf CloneBeacon();
}
