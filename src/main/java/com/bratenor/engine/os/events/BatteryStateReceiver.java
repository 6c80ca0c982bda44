package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.infra.PoolExecutor;

/**
 * Battery level, plug or status changed (sticky broadcast).
 */
class BatteryStateReceiver extends EventReceiver {

	protected BatteryStateReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return new BroadcastLogData("<BATT> Battery changed");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		if (intent == null) {
			return;
		}
		m_osCtx.extractBatteryInfo(intent);
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onBatteryStateChanged(m_osCtx.osState());
		}
	}
}
