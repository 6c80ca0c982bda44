package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: connect to the access point; the client hears how the connect ended (ConnectRequestEnded).
 */
public class ConnectAction extends SdkDirectRunnable {

	private final WeFiAPInfo m_ap;

	public ConnectAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, WeFiAPInfo ap) {
		super(clntId, owner);
		m_ap = ap;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("ConnectAction from SDK: ", m_ap);
		owner().setConnectObserver(clntId);
		SingleServiceContext.getInstance().cmds().connect(m_ap, null, true);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
