package com.bratenor.engine.os.events;

import com.bratenor.types.Bssid;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.types.Ssid;

/**
 * Tells the OS listener, on the engine thread, about a connection the engine did not request.
 */
class ForeignConnectionRnbl extends WeFiRunnable {

	private final OsContext m_osCtx;
	private final Ssid m_ssid;
	private final Bssid m_bssid;

	ForeignConnectionRnbl(OsContext osCtx, Ssid ssid, Bssid bssid) {
		super(PoolExecutor.ENGINE_CORE, "ForeignConnectionRnbl");
		m_osCtx = osCtx;
		m_ssid = ssid;
		m_bssid = bssid;
	}

	@Override
	public void onRun() throws Exception {
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onForeignConnectionAttemptDetected(m_ssid, m_bssid);
		}
	}
}
