/*
 * Callable that asks the service proxy for its SDK version on behalf of a client, skipping the
 * init and state checks that other callables may apply.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

class WeFiSdkServiceVersionCallable extends WeFiClientCallable
{

	WeFiSdkServiceVersionCallable(WeFiBaseClient clnt)
	{
		super(clnt);
	}

	@Override
	public void reset(WeFiBaseClient clnt)
	{
		super.reset(clnt);
	}

	@Override
	protected void innerCall() throws RemoteException
	{
		// A non-OK result fires the version callback locally with null, so a refused request still
		// produces a version reply.
		if (WeANDSFResults.OK != m_clnt.m_serviceProxy.weFiSdkServiceVersion(m_clnt.m_callback, m_clnt.m_id))
		{
			m_clnt.m_callback.onWeFiSdkServiceVersionReceived(null);
		}
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException
	{
		m_clnt.updateRequestStatus(WeFiRequests.GET_WEFI_SDK_SERVICE_VERSION, status);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState wfs)
	{
		// Allowed regardless of the service state.
		return true;
	}

	@Override
	public boolean validateInitialization()
	{
		return true;
	}

}
