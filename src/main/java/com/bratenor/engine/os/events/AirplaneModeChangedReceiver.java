/*
 * Handles airplane-mode broadcasts on the engine-core executor. It compares the application's
 * current airplane flag with the cached OS state, and only on a change refreshes cell state,
 * stores the flag, pushes the state to the OS setter and notifies any listener. Exceptions go to
 * error reporting instead of propagating.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.PoolExecutor;

class AirplaneModeChangedReceiver extends EventReceiver
{
	protected AirplaneModeChangedReceiver(OsContext osCtx, String name)
	{
		super(osCtx, name, PoolExecutor.ENGINE_CORE);
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent)
	{
		return new BroadcastLogData("<Airplane> Airplane event");
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData data)
	{
		boolean currentState = SingleWeFiApp.getInstance().isInAirplaneMode();
		// Repeated broadcasts with an unchanged flag stop here, so a listener is notified only
		// when the flag actually flips.
		if (currentState != m_osCtx.osState().m_airplaneMode) {
			try {
				m_osCtx.extractCellState();
				m_osCtx.osState().m_airplaneMode = currentState;
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
				if (m_osCtx.getOsLstnr() != null) {
					m_osCtx.getOsLstnr().onAirplaneModeChanged(m_osCtx.osState());
				}
			}
			catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}
}
