/*
 * Handles the screen-on broadcast: it marks profiles as changed, sets m_screenIsOn, and clears the
 * last connect request when Wi-Fi is not connected. It then pushes the state and, when a listener
 * exists, reports the screen change and any change in lock state.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.WeFiKeepAlive;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.util.infra.PoolExecutor;

class ScreenOnReceiver extends EventReceiver {

	protected ScreenOnReceiver(OsContext osCtx, String name) {
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		m_osCtx.setProfilesChanged(true);
		return new BroadcastLogData("<SCRN> Screen=On");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		
		// Duplicate screen-on broadcasts are ignored while the screen is already marked on.
		if (!m_osCtx.osState().m_screenIsOn) {
			m_osCtx.osState().m_screenIsOn = true;
			if(!OsObjects.factory().wifiCmds().isConnected()){
				m_osCtx.setLastConnectRequest(null);
				LOG.d("setting m_lastConnectRequest to null when screen on");
			}
			m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
			if (m_osCtx.getOsLstnr() != null) {
				// Here the keep-alive notification and the lock check happen only when a listener
				// is set.
				WeFiKeepAlive.sINSTANCE.screenStateChangeNotification();
				m_osCtx.getOsLstnr().onScreenStateChanged(m_osCtx.osState());
				boolean prevScreenLock = m_osCtx.osState().m_screenIsLocked;
				boolean currScreenLock = ScreenUtils.isScreenLock(context);
				LOG.d("prevScreenLock=", prevScreenLock,",currScreenLock=",currScreenLock);
				// m_screenIsLocked is updated only on a change, after the listener has been told
				// the new lock value.
				if (currScreenLock != prevScreenLock) {
					m_osCtx.getOsLstnr().onScreenLockChanged(currScreenLock);
					m_osCtx.osState().m_screenIsLocked = currScreenLock;
				}
			} 
		}
	}
}
