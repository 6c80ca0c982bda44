package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;


/**
 * Tells the clients part of the extended state changed.
 */
public class ExtendedStateChangedAction extends BroadcastRunnable {

	private final WeFiSdkStateChangedEvents m_event;
	private final WeFiExtendedState m_state;

	public ExtendedStateChangedAction(SdkClientsSmartCollection clntsToActOn, WeFiSdkStateChangedEvents event, WeFiExtendedState state) {
		super(clntsToActOn);
		m_event = event;
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onExtendedStateChanged(m_state, m_event);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onExtendedStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
