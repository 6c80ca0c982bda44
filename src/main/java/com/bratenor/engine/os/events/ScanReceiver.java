package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;

/**
 * Scan results are available: the arrival time is kept and the scan is passed on to the listener
 * (EventReceiver.getAndNotifyScan filters empty scans).
 */
class ScanReceiver extends EventReceiver {

	protected ScanReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return new BroadcastLogData("<SCAN> Scan results available");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		m_osCtx.osState().m_lastScanArrivedTime = WeFiTimeType.currentTimeMillis();
		getAndNotifyScan();
	}
}
