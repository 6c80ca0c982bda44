/*
 * Handles the screen-off broadcast: it marks profiles as changed, clears m_screenIsOn, pushes the
 * state and notifies both the keep-alive component and the OS listener. The work runs on the
 * ENGINE_CORE pool.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.WeFiKeepAlive;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.util.infra.PoolExecutor;

class ScreenOffReceiver extends EventReceiver  {
	
	protected ScreenOffReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		// Profiles are flagged as changed on every screen-off broadcast, before the duplicate
		// check in inReceive.
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<SCRN> Screen=Off");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		// A repeated screen-off while the screen is already marked off does nothing.
		if (m_osCtx.osState().m_screenIsOn) {
			m_osCtx.osState().m_screenIsOn = false;
			m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
			// The keep-alive notification is sent whether or not a listener is set.
			WeFiKeepAlive.sINSTANCE.screenStateChangeNotification();
			if (m_osCtx.getOsLstnr() != null) {
				m_osCtx.getOsLstnr().onScreenStateChanged(m_osCtx.osState());
			}
		}
	}
}
