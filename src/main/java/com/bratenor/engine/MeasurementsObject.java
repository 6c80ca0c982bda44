/*
 * Bundles five session arrays, one each for Wi-Fi, cellular, WiMAX, no-connection and
 * other-connection sessions, so they can be passed around as one measurement record. Each array is
 * read and written only through its own getter and setter, which store and return the caller's
 * reference as is.
 */
package com.bratenor.engine;

import wefi.cl.CellSession;
import wefi.cl.NoConnSession;
import wefi.cl.OtherConnSession;
import wefi.cl.WifiSession;
import wefi.cl.WimaxSession;

class MeasurementsObject {
    /**
     * No field is initialized here, so every getter returns null until the matching setter has
     * run. Null and empty arrays are neither told apart nor checked.
     */
    private WifiSession[ ] m_wifiSessions;
    private CellSession[ ] m_cellSessions;
    private WimaxSession[ ] m_wimaxSessions;
    private NoConnSession[ ] m_noConnectionSessions;
    private OtherConnSession[ ] m_otherConnectionSessions;
    
	public WifiSession[ ] getWifiSessions() {
		return m_wifiSessions;
	}
	public void setWifiSessions( WifiSession[ ] wifiSessions ) {
		this.m_wifiSessions = wifiSessions;
	}
	public CellSession[ ] getCellSessions() {
		return m_cellSessions;
	}
	public void setCellSessions( CellSession[ ] cellSessions ) {
		this.m_cellSessions = cellSessions;
	}
	public WimaxSession[ ] getWimaxSessions() {
		return m_wimaxSessions;
	}
	public void setWimaxSessions( WimaxSession[ ] wimaxSessions ) {
		this.m_wimaxSessions = wimaxSessions;
	}
	public NoConnSession[ ] getNoConnSessions() {
		return m_noConnectionSessions;
	}

	public void setNoConnectionSessions( NoConnSession[ ] noConnectionSessions ) {
		this.m_noConnectionSessions = noConnectionSessions;
	}

	public OtherConnSession[ ] getOtherConnSessions() {
		return m_otherConnectionSessions;
	}

	public void setOtherConnSessions( OtherConnSession[ ] otherConnectionSessions ) {
		this.m_otherConnectionSessions = otherConnectionSessions;
	}
}
