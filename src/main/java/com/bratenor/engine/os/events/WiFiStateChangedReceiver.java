/*
 * Handles Wi-Fi enable/disable broadcasts by building the current Wi-Fi data, attaching the new
 * and previous state codes as log text, and recording it with setStateIfNew. When Wi-Fi becomes
 * disabled, it also clears the last connect request.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.util.infra.PoolExecutor;

class WiFiStateChangedReceiver extends  EventReceiver {

	protected WiFiStateChangedReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		BroadcastWiFiData res = getWiFiParams();
		// Both codes default to WIFI_STATE_UNKNOWN when the extra is missing.
		int wifiState    = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		int prevWifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,  WifiManager.WIFI_STATE_UNKNOWN);
		// Only the disabled state clears the pending connect request; disabling and the other
		// states leave it in place.
		if (wifiState == WifiManager.WIFI_STATE_DISABLED){
			m_osCtx.setLastConnectRequest(null);
			LOG.d("setting m_lastConnectRequest to null when WIFI_STATE_DISABLED");
		}
		res.setLogInfo("WiFi State=" + wifiState + " prev=" + prevWifiState + 
				" (0-Dsblng, 1-Dsbld, 2-Enblng, 3-Enbld, 4-Unkwn)");
		// The data is built from getWiFiParams(); the intent codes are used only for the log text
		// and the disabled check.
		setStateIfNew(res);
		return res;
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		BroadcastWiFiData bwfd = (BroadcastWiFiData) extraData;
		// The prepared data is forwarded unchanged.
		setExtraData(bwfd);

	}
}
