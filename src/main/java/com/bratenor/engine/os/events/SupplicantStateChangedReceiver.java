/*
 * Converts supplicant-state broadcasts into Wi-Fi state data. getExtraData filters out scan-only
 * noise, builds the data and records it with setStateIfNew. inReceive then passes it on, inserting
 * a DISCONNECTED step when a connection goes straight back to associating.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.util.infra.PoolExecutor;

class SupplicantStateChangedReceiver extends EventReceiver {

	protected SupplicantStateChangedReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}
	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		// SCANNING or INACTIVE is ignored only when last resolved data exists and its Wi-Fi state
		// is neither DISABLING nor DISABLED. For example, SCANNING after CONNECTED is dropped,
		// while SCANNING after DISABLED, or with no last data, is processed.
		final SupplicantState supStt = (SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE); 															
		
		//no need to handle in scan mode/ if wifi is disabled
		if ((SupplicantState.SCANNING.equals(supStt) || SupplicantState.INACTIVE.equals(supStt)) && 
				(m_osCtx.getLastResolvedWiFiData() != null && !WiFiState.DISABLING.equals(m_osCtx.getLastResolvedWiFiData().wifiState()))&&
				!WiFiState.DISABLED.equals(m_osCtx.getLastResolvedWiFiData().wifiState())) {
			LOG.i("m_supplicantStateChangedReceiver - supStt from intent=",supStt.toString()," wifiState != DISABLING or DISABLED - ignoring this event");
			// The ignored case returns log-only data with the flag set to true instead of Wi-Fi
			// data.
			return new BroadcastLogData("Supplicant State Changed - ignore sup="+supStt.toString(), true);
		}else{
			BroadcastWiFiData bwfd = getWiFiParams(supStt);

			// No last resolved data counts as disconnected.
			boolean isWiFiDisconnected = m_osCtx.getLastResolvedWiFiData() == null || !WiFiState.CONNECTED.equals(m_osCtx.getLastResolvedWiFiData().wifiState());
			// A supplicant CONNECTED that follows a non-connected state is reported as
			// OBTAINING_IPADDR until the network-connected event arrives.
			if (WiFiState.CONNECTED.equals(bwfd.wifiState()) && isWiFiDisconnected) {	
				bwfd.setWifiState(WiFiState.OBTAINING_IPADDR);
				LOG.d("Final state was changed from CONNECTED to OBTAINING_IPADDR, waiting for network CONNECTED event");
			}				
			setStateIfNew(bwfd);
			return bwfd;	
		}
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		BroadcastWiFiData bwfd = (BroadcastWiFiData)extraData;
		// Going from CONNECTED straight to ASSOCIATING queues a DISCONNECTED entry before the new
		// data, so listeners see the connection drop.
		if (WiFiState.CONNECTED.equals(m_osCtx.osState().wifiState()) && WiFiState.ASSOCIATING.equals(bwfd.wifiState()))	{
			LOG.d("!!! after connected state the first wifi state that was received is associating - first trigger Disconnected state");
			//inject fake wifi disconnect
			setExtraData(new BroadcastWiFiData(null, WiFiState.DISCONNECTED, ""));
		}
		setExtraData(bwfd);

	}
}
