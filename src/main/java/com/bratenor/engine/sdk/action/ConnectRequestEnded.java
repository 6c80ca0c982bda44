package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * Tells the client that asked for a connect how it ended.
 */
public class ConnectRequestEnded extends SdkDirectRunnable {

	private final WeFiConnectEndReason m_reason;

	public ConnectRequestEnded(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, WeFiConnectEndReason reason) {
		super(clntId, owner);
		m_reason = reason;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		clnt.callback().onConnectRequestEnded(m_reason, owner().state());
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
