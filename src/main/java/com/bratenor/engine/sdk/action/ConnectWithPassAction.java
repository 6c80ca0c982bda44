package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: connect to the access point with a password; the client hears how the connect ended.
 */
public class ConnectWithPassAction extends SdkDirectRunnable {

	private final WeFiAPInfo m_ap;
	private final String m_password;

	public ConnectWithPassAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, WeFiAPInfo ap, String password) {
		super(clntId, owner);
		m_ap = ap;
		m_password = password;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("ConnectWithPassAction from SDK: ", m_ap);
		owner().setConnectObserver(clntId);
		SingleServiceContext.getInstance().cmds().connect(m_ap, m_password, true);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
