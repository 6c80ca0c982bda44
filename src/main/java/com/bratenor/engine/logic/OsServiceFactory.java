/*
 * Supplies the engine's OS factory. Wi-Fi commands are fetched once from SingleWeFiApp and cached,
 * while partial data collection is read from EnginePrefs on every call.
 */
package com.bratenor.engine.logic;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WiFiCommands;

class OsServiceFactory extends OsBaseFactory {

	private WiFiCommands m_wifiCmds;

	public OsServiceFactory() {
	}
	
	@Override
	public WiFiCommands wifiCmds() {
		if (m_wifiCmds == null)
			m_wifiCmds = SingleWeFiApp.getInstance().WiFiCmds();
		return m_wifiCmds; 
	}

	@Override
	public boolean getPartialDataCollection() {
		return EnginePrefs.getInstance().getPartialDataCollection();
	}

	
}
