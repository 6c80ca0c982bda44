package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

/**
 * Writes and compares the enterprise (EAP) part of Wi-Fi profiles.
 */
public interface WiFiEapConfigHandlerItf
{
	/**
	 * Sets the EAP method, phase 2, identities and certificates of the profile; the password is
	 * the raw key.
	 */
	void configEapParams(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig, String rawKey);

	/**
	 * The EAP settings an operator realm needs, with the realm's stored user name.
	 */
	WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opn, WeFiOpnRealmInfo realm);

	boolean isSameEapConfig(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig);
}
