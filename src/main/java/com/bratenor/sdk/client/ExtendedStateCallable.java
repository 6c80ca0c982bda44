package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
* The ExtendedStateCallable used in order to get extended state of WeFi.<br/>
* ExtendedStateCallable class represented by the following attributes:<br/>
* <ul>
* <li>inner call - call the proxy level and ask the service of WeFi to perform getWeFiExtendedState</li>
* <li>sendStatusOnService - call the proxy level of the service and update this status</li>
* <li>checkActionByState - do nothing</li>
* <li>validateInitialization - do nothing</li>
* </ul>
*/
class ExtendedStateCallable extends WeFiClientCallable {
	
	ExtendedStateCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}	
	
	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException {       	
        // Compared by identity, so a null return also counts as not OK.
        WeANDSFResults apiResult = m_clnt.m_serviceProxy.getWeFiExtendedState(m_clnt.m_callback, m_clnt.m_id);
        // Invoke callback with NULL.
        if (apiResult != WeANDSFResults.OK) {
        	// On failure the callback still receives a reply, with null in place of the extended
        	// state.
        	m_clnt.m_callback.onWeFiExtendedStateReceived(null);
        }
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		// Recorded under GET_WEFI_EXTENDED_STATE so the status matches this request type.
		m_clnt.updateRequestStatus(WeFiRequests.GET_WEFI_EXTENDED_STATE, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the extended state is requested whatever the current state is.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
