package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiWiFiState;

/**
 * The ScanRefreshCallable used in order to get scan refresh level.<br/>
 * ScanRefreshCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform scan refresh</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - run only on case WiFi enable</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */

class ScanRefreshCallable extends WeFiClientCallable {
	
	ScanRefreshCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}

	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException { 		
		// Compared by identity, so a null return also takes the failure path.
		WeANDSFResults apiResult = m_clnt.m_serviceProxy.scanRefresh(m_clnt.m_callback, m_clnt.m_id);

    	// Invoke callback with NULL.
    	if (apiResult != WeANDSFResults.OK) {
    		// On failure the callback still receives a reply, with null in place of the list.
    		m_clnt.m_callback.onApListRefreshed(null);
    	}
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SCAN_REFRESH, status);
    } 	
	
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// A null state lets the scan go ahead; only DISABLED and DISABLING stop it.
    	if (state != null && (state.getWiFiState() == WeFiWiFiState.DISABLED 
    			|| state.getWiFiState() == WeFiWiFiState.DISABLING)) {
    		// WiFi is off: notify the callbacks locally instead of asking the service to scan
    		try { 
    			// Sent before the cast below, so it is delivered even when the state is not a
    			// WeFiExtendedState.
    			m_clnt.m_callback.onApListRefreshedNoChange();
    			// For a plain WeFiBasicState this cast throws ClassCastException; the catch logs
    			// it and false is still returned.
    			m_clnt.m_callback.onWiFiStateChanged((WeFiExtendedState)state); 
    		} 
    		catch(Exception e) { 
    			LOG.e(Log.getStackTraceString(e)); 
    		} 
    		return false; 
    	} 
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
