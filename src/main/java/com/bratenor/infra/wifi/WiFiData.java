package com.bratenor.infra.wifi;

import android.net.wifi.SupplicantState;

import com.bratenor.util.types.Ssid;

/**
 * The current Wi-Fi connection as the engine reads it.
 */
public interface WiFiData
{
	String getBSSID();

	Ssid getSSID();

	int getIpAddress();

	int getLinkSpeed();

	String getMacAddress();

	int getNetworkId();

	int getRssi();

	SupplicantState getSupplicantState();

	/**
	 * Associated and authenticated with an access point (supplicant COMPLETED and a BSSID known).
	 */
	boolean isConnected();
}
