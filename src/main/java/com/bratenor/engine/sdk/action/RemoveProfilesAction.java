package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;


/**
 * SDK request: remove Wi-Fi profiles of the given kind.
 */
public class RemoveProfilesAction extends SdkDirectRunnable {

	private final RemoveProfilesType m_type;

	public RemoveProfilesAction(WeFiSdkClientIdentity clntId, SdkEventsHandler owner, RemoveProfilesType type) {
		super(clntId, owner);
		m_type = type;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		SdkService.LOG.i("RemoveProfilesAction from SDK: ", m_type);
		SingleServiceContext.getInstance().cmds().removeProfiles(m_type);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
