package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the clients the Wi-Fi state changed; the next on/off request waits from now.
 */
public class WiFiStateChanged extends BroadcastRunnable {

	private final WeFiExtendedState m_state;
	private final RequiredDelayActionsMap m_timedActions;

	public WiFiStateChanged(SdkClientsSmartCollection clntsToActOn, WeFiExtendedState state, RequiredDelayActionsMap timedActions) {
		super(clntsToActOn);
		m_state = state;
		m_timedActions = timedActions;
	}

	@Override
	public void onRun() throws Exception {
		m_timedActions.setLastUse(RequiredDelayActions.WIFI_ON_OFF);
		super.onRun();
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onWiFiStateChanged(m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onWiFiStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
