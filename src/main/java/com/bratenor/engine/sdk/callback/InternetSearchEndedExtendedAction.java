package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSearchEndReason;


/**
 * Tells the clients the search for internet ended (extended state).
 */
public class InternetSearchEndedExtendedAction extends BroadcastRunnable {

	private final WeFiSearchEndReason m_reason;
	private final WeFiExtendedState m_state;

	public InternetSearchEndedExtendedAction(SdkClientsSmartCollection clntsToActOn, WeFiSearchEndReason reason, WeFiExtendedState state) {
		super(clntsToActOn);
		m_reason = reason;
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onInternetSearchEndedExtended(m_reason, m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onInternetSearchEndedExtended;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
