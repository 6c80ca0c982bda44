/*
 * Base class for notifications about an available SPOC network. It fixes the title, ticker and
 * content to resource strings and leaves the other inherited members to its subclasses.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.sdk.common.WeFiExtendedState;

public abstract  class SPOCAvailable extends NotificationExecuter {

	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	SPOCAvailable() {
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {


	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.spocNotifTitle());
	}

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) {
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.openWiFiNotifContent());
	}
	
	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) {
		// The ticker reuses the title resource, so both show the same text.
		return SingleWeFiApp.getInstance().App().getString(NOTIF_RES.spocNotifTitle());
	}

}
