/*
 * Asks the bound service to turn Wi-Fi on. It mirrors the turn-off callable with the state test
 * inverted and reports progress under TURN_WIFI_ON. It is driven by the base call(), which wraps
 * innerCall between two sendStatusOnService reports.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiWiFiState;

class TurnWiFiOnCallable extends WeFiClientCallable {

	TurnWiFiOnCallable(WeFiBaseClient clnt) {
		super(clnt);
	}

	@Override
	public void reset(WeFiBaseClient clnt) {
		super.reset(clnt);
	}

	@Override
	protected void innerCall() throws RemoteException {
		// A non-OK result is answered locally. A RemoteException propagates to the base call(),
		// which marks the client SERVICE_NOT_FOUND.
		if (m_clnt.m_serviceProxy.turnWiFiOn(m_clnt.m_callback, m_clnt.m_id) != WeANDSFResults.OK) {
			m_clnt.m_callback.onWiFiStateChanged(null); // Indicate that we are no longer waiting for state change callback
		}
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.TURN_WIFI_ON, status);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState basicState) {
		if (basicState != null) {
			WeFiWiFiState wifiState = basicState.getWiFiState();
			// Every state except DISABLED and DISABLING counts as already on, including any
			// enabling or unknown value. That state is echoed to the callback and false is
			// returned. A null state returns true.
			if (wifiState != WeFiWiFiState.DISABLED && wifiState != WeFiWiFiState.DISABLING) {
				try {
					m_clnt.m_callback.onWiFiStateChanged((WeFiExtendedState)basicState); // just to trigger the existing callback
				} catch (Exception e) {
					LOG.e(Log.getStackTraceString(e));
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean validateInitialization()	{
		return true;
	}

}
