package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.infra.PoolExecutor;

/**
 * The configured networks changed: the profiles are read again on the next request.
 */
class NetIdChangedReceiver extends EventReceiver {

	protected NetIdChangedReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<PROF> Network ids changed");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		m_osCtx.setProfilesChanged(true);
	}
}
