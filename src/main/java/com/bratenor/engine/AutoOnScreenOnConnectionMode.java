/*
 * Automatic mode used while the screen is on, with scan intervals from the screen-on preferences.
 * When the screen turns off, the background connectivity preference picks the next mode: the
 * active screen-off mode, or the passive one. Screen-on events only run the measurement check.
 */
package com.bratenor.engine;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.WeFiConnectionModeType;

public class AutoOnScreenOnConnectionMode extends AutoOnBaseConnectionMode {

	public AutoOnScreenOnConnectionMode(EngineContext engnCtx, boolean restartIterationOnNextConnect) {
		super(engnCtx, restartIterationOnNextConnect);
	}
	
	@Override
	public void onScreenStateChanged(OSState osState) {


		if (osState.screenIsOn() == false) {
			if (EnginePrefs.getInstance().getBackgroundConnectivityEnabled()==true) {
				// The screen-off mode is built with restart set to false, so its first connect
				// keeps the current AP iteration.
				m_engnCtx.setNextConnMode(new AutoOnScreenOffConnectionMode(m_engnCtx, false));
			} else {
				m_engnCtx.setNextConnMode(new PassiveAutoOnScreenOffConnectionMode(m_engnCtx));
			}
		}
		else {
			measurementCheck();
		}
	}


	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_ON;
	}

	@Override
	protected long getScanIntervalOnWifi() {
		return EnginePrefs.getInstance().getScanIntervalWifiScrnOnMillis();
	}

	@Override
	protected long getScanIntervalOnCell() {
		return EnginePrefs.getInstance().getScanIntervalCellScrnOnMillis();
	}


	/**
	 * Empty body, so a change of cellular provider starts no action in this mode.
	 */
	@Override
	public void onCellProviderChanged(boolean roamingChanged) {

	}


}
