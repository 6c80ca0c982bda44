/*
 * An OsBaseFactory variant that reports partial data collection as off and refuses to create
 * WiFiCommands, throwing RuntimeException instead.
 */
package com.bratenor.ui.common;

import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WiFiCommands;

public class OsGuiFactory extends OsBaseFactory {

	@Override
	public boolean getPartialDataCollection(){
		return false;
	}

	@Override
	public WiFiCommands wifiCmds() {
		throw new RuntimeException(
				"Creating wifiCmds is not allowed from OsGuiFactory!");
	}
}
