package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.infra.PoolExecutor;

/**
 * The user unlocked the device: the screen is no longer locked.
 */
class UserPresentReceiver extends EventReceiver {

	protected UserPresentReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return new BroadcastLogData("<SCRN> User present");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		// Only a locked-to-unlocked transition is passed on.
		if (m_osCtx.osState().m_screenIsLocked) {
			m_osCtx.osState().m_screenIsLocked = false;
			m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
			if (m_osCtx.getOsLstnr() != null) {
				m_osCtx.getOsLstnr().onScreenLockChanged(false);
			}
		}
	}
}
