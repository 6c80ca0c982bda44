package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The ReleaseInternetOverWiFiCallable used in order to release internet over WiFi.<br/>
 * ReleaseInternetOverWiFiCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform releaseInternetOverWiFi</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
class ReleaseInternetOverWiFiCallable extends WeFiClientCallable {

	/**
	 * Forwarded unchanged to releaseInternetOverWiFi.
	 */
	private boolean m_leaveWiFiOn;
	
	ReleaseInternetOverWiFiCallable(WeFiBaseClient wefiClient, boolean leaveWiFiOn) {
		super(wefiClient);
    	// Calls the private two-argument overload; the inherited one-argument reset would leave
    	// m_leaveWiFiOn untouched.
    	reset(wefiClient, leaveWiFiOn);
	}	

	private void reset(WeFiBaseClient wefiClient, boolean leaveWiFiOn) {
		super.reset(wefiClient);
		m_leaveWiFiOn = leaveWiFiOn;
	}	
	
	@Override
	protected void innerCall() throws RemoteException {       
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.releaseInternetOverWiFi(m_clnt.m_callback, m_clnt.m_id, m_leaveWiFiOn);
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.RELEASE_INTERNET_OVER_WIFI, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the release is sent whatever the state.
    	return true;
    }  	

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
