package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.infra.PoolExecutor;

/**
 * The signal of the connected network changed.
 */
class RssiChangedReceiver extends EventReceiver {

	protected RssiChangedReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		int rssi = (intent != null) ? intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE) : Integer.MIN_VALUE;
		return new BroadcastLogData("<RSSI> new rssi=" + rssi);
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onWiFiRssiChanged();
		}
	}
}
