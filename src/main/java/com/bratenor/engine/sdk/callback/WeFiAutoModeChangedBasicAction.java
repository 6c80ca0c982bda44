package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the clients the automatic mode changed (basic state).
 */
public class WeFiAutoModeChangedBasicAction extends BroadcastRunnable {

	private final WeFiExtendedState m_state;

	public WeFiAutoModeChangedBasicAction(SdkClientsSmartCollection clntsToActOn, WeFiExtendedState state) {
		super(clntsToActOn);
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onWeFiAutoModeChangedBasic(m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onWeFiAutoModeChangedBasic;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
