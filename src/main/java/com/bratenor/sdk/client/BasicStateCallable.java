package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
* The BasicStateCallable used in order to get basic state of WeFi.<br/>
* BasicStateCallable class represented by the following attributes:<br/>
* <ul>
* <li>inner call - call the proxy level and ask the service of WeFi to perform getWeFiBasicState</li>
* <li>sendStatusOnService - call the proxy level of the service and update this status</li>
* <li>checkActionByState - do nothing</li>
* <li>validateInitialization - do nothing</li>
* </ul>
*/
class BasicStateCallable extends WeFiClientCallable {
	
	BasicStateCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}
	
	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException { 		
		// The result is compared by identity, so a null return from the proxy also takes the
		// failure path.
		WeANDSFResults ansdfResult = m_clnt.m_serviceProxy.getWeFiBasicState(m_clnt.m_callback, m_clnt.m_id);

    	// Invoke callback with NULL.
    	if (ansdfResult != WeANDSFResults.OK) {
      		// On failure the callback still receives a reply, with null in place of a state.
      		m_clnt.m_callback.onWeFiBasicStateReceived(null);
    	}
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		// Recorded under GET_WEFI_BASIC_STATE so the status matches this request type.
		m_clnt.updateRequestStatus(WeFiRequests.GET_WEFI_BASIC_STATE, status);
    }  
	
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the basic state is requested whatever the current state is.
    	return true;
    }    	
    
    @Override
    public boolean validateInitialization() {
    	return true;
    }  
}
