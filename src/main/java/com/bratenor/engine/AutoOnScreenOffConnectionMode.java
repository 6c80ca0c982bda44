/*
 * Automatic mode used while the screen is off, with scan intervals from the screen-off
 * preferences. When the screen turns on, it disables the other profiles if Wi-Fi is connected,
 * then queues a switch to the screen-on mode and runs the measurement check.
 */
package com.bratenor.engine;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.WeFiConnectionModeType;

public class AutoOnScreenOffConnectionMode extends AutoOnBaseConnectionMode {

	public AutoOnScreenOffConnectionMode(EngineContext engnCtx, boolean restartIterationOnNextConnect) {
		super(engnCtx, restartIterationOnNextConnect);
	}
	
	@Override
	public void onScreenStateChanged(OSState osState) {
		if (osState.screenIsOn()) {

			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			boolean isWifiConnected = wifiCmds.isConnected();
			if (isWifiConnected) {
				disableAllNetworksExceptCurrent();
			}

			// The new mode is built with restart set to true, so its first connect restarts the AP
			// manager's iteration.
			m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
			measurementCheck();
		}
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}
	
	@Override
	protected long getScanIntervalOnWifi() {
		return EnginePrefs.getInstance().getScanIntervalWifiScrnOffMillis();
	}

	@Override
	protected long getScanIntervalOnCell() {
		return EnginePrefs.getInstance().getScanIntervalCellScrnOffMillis();
	}

}
