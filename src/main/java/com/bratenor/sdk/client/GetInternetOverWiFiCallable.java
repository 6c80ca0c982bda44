package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The GetInternetOverWiFiCallable used in order to get internet over WiFi.<br/>
 * GetInternetOverWiFiCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform getInternetOverWiFi</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
class GetInternetOverWiFiCallable extends WeFiClientCallable {

	private boolean m_forceWiFiOn;
	
	GetInternetOverWiFiCallable(WeFiBaseClient m_clnt, int timeout, boolean forceWiFiOn) {
		super(m_clnt);
    	// Calls the private two-argument overload rather than the inherited reset, so
    	// m_forceWiFiOn is set along with the client.
    	reset(m_clnt, forceWiFiOn);
	}	

	private void reset(WeFiBaseClient wefiClient, boolean forceWiFiOn) {
		super.reset(wefiClient);
		m_forceWiFiOn = forceWiFiOn;
	}	
	
	@Override
	protected void innerCall() throws RemoteException {   
    	 // Ask service to get internet over WiFi for us
    	WeANDSFResults ansdfResult = m_clnt.m_serviceProxy.getInternetOverWiFi(m_clnt.m_callback, m_clnt.m_id, m_forceWiFiOn);
    
    	// Invoke callback with NULL.
    	if (ansdfResult != WeANDSFResults.OK) {
      		// Both the basic and the extended search-ended callbacks get nulls, so a listener on
      		// either form is told of the failure.
      		m_clnt.m_callback.onInternetSearchEndedBasic(null, null); 
      		m_clnt.m_callback.onInternetSearchEndedExtended(null, null);
    	}
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.GET_INTERNET_OVER_WIFI, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the request does not depend on the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
