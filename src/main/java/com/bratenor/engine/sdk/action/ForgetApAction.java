package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: remove the access point's profile.
 */
public class ForgetApAction extends SdkDirectRunnable {

	private final WeFiAPInfo m_ap;

	public ForgetApAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, WeFiAPInfo ap) {
		super(clntId, owner);
		m_ap = ap;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("ForgetApAction from SDK: ", m_ap);
		SingleServiceContext.getInstance().cmds().forgetAP(m_ap);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
