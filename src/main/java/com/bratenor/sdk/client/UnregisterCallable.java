/*
 * Unregisters the client's callback and clears local registration. Progress is reported under
 * UNREGISTER, and the state check always passes.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

class UnregisterCallable extends WeFiClientCallable {

	UnregisterCallable(WeFiBaseClient clnt) {
		super(clnt);
	}

	@Override
	public void reset(WeFiBaseClient clnt) {
		super.reset(clnt);
	}

	@Override
	protected void innerCall() throws RemoteException {
		// The order is: remove the callback, zero the unique ID, drop init state, then notify
		// onUnregister. If unregisterCallback throws, the later steps are skipped, and the base
		// call() marks binding and init SERVICE_NOT_FOUND instead.
		m_clnt.m_serviceProxy.unregisterCallback(m_clnt.m_callback, m_clnt.m_id);
		m_clnt.m_id.setUniqueId(0L);                                     // Reset unique ID
		m_clnt.setInitState(getClass().getName() + ".innerCall", WeANDSFResults.NOT_INITIALIZED); // Initialization is no more valid
		m_clnt.m_callback.onUnregister();
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.UNREGISTER, status);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState basicState) {
		return true;
	}

	@Override
	public boolean validateInitialization() {
		return true;
	}

}
