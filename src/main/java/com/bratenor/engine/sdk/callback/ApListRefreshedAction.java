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
 * Tells the clients a new scan list is in; the next scan request waits from now.
 */
public class ApListRefreshedAction extends BroadcastRunnable {

	private final WeFiExtendedState m_state;
	private final RequiredDelayActionsMap m_timedActions;

	public ApListRefreshedAction(SdkClientsSmartCollection clntsToActOn, WeFiExtendedState state, RequiredDelayActionsMap timedActions) {
		super(clntsToActOn);
		m_state = state;
		m_timedActions = timedActions;
	}

	@Override
	public void onRun() throws Exception {
		m_timedActions.setLastUse(RequiredDelayActions.REFRESH);
		super.onRun();
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onApListRefreshed(m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onApListRefreshed;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
