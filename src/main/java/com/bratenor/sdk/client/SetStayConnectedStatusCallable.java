package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The SetStayConnectedStatusCallable used in order set stay connected status.<br/>
 * SetStayConnectedStatusCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform setStayConnectedStatus</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class SetStayConnectedStatusCallable extends WeFiClientCallable {
	
	/**
	 * Forwarded unchanged to setStayConnectedStatus, replaced on every reset.
	 */
	private boolean m_stayConnected;

	SetStayConnectedStatusCallable(WeFiBaseClient wefiClient, boolean stayConnected) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, stayConnected);
	}	
	
	public void reset(WeFiBaseClient wefiClient, boolean stayConnected) {
		super.reset(wefiClient);
		m_stayConnected = stayConnected;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.setStayConnectedStatus(m_clnt.m_callback, m_clnt.m_id, m_stayConnected);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SET_STAY_CONNECTED_STATUS, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the status is sent whatever the state.
    	return true;
    }
    
    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
