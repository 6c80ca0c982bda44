package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The RetrieveNetworkInfoCallable used in order to get network info.<br/>
 * RetrieveNetworkInfoCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform retrieve network info</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */

public class RetrieveNetworkInfoCallable extends WeFiClientCallable {
	
	/**
	 * The request forwarded to retrieveNetworkInfo, replaced on every reset.
	 */
	private WeANDSFWifiInfoRequest m_wifiNetworkInfo;

	RetrieveNetworkInfoCallable(WeFiBaseClient wefiClient, WeANDSFWifiInfoRequest wifiNetworkInfo) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, wifiNetworkInfo);
	}	
	
	public void reset(WeFiBaseClient wefiClient, WeANDSFWifiInfoRequest wifiNetworkInfo) {
		super.reset(wefiClient);
		m_wifiNetworkInfo = wifiNetworkInfo;
	}
	
	@Override
	protected void innerCall() throws RemoteException {
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.retrieveNetworkInfo(m_clnt.m_callback, m_clnt.m_id, m_wifiNetworkInfo);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.RETRIEVE_NETWORK_INFO, status);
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
