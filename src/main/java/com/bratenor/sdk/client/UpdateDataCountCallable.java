/*
 * Forwards an increment of a named data counter, with an API key, to the service. Progress is
 * reported under UPDATE_DATA_COUNT.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class UpdateDataCountCallable extends WeFiClientCallable {

	private String m_apiKey;
	private String m_counterName;
	private long m_countToAdd;

    UpdateDataCountCallable(WeFiBaseClient clnt, String apiKey, String counterName, long countToAdd) {
		super(clnt);
		reset(clnt, apiKey, counterName, countToAdd);
	}

	/**
	 * This private overload is shared with the constructor. It runs the base reset first, so
	 * progress returns to NOT_INITIALIZED before the new parameters are stored. The inherited
	 * reset(clnt) keeps the previous key, name and count.
	 */
	private void reset(WeFiBaseClient clnt, String apiKey, String counterName, long countToAdd) {
		super.reset(clnt);
		m_apiKey = apiKey;
		m_counterName = counterName;
		m_countToAdd = countToAdd;
	}

	@Override
	protected void innerCall() throws RemoteException {
		// The count is passed through as given; zero or negative values are not checked here.
		m_clnt.m_serviceProxy.updateDataCount(m_clnt.m_callback, m_clnt.m_id, m_apiKey, m_counterName, m_countToAdd);
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.UPDATE_DATA_COUNT, status);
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
