package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The SetAdIdCallable used in order to set ad id.<br/>
 * SetAdIdCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform setAdId</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class SetAdIdCallable extends WeFiClientCallable {
	
	/**
	 * The id forwarded to setAdId, replaced on every reset.
	 */
	private String m_adId;

	SetAdIdCallable(WeFiBaseClient wefiClient, String adId) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, adId);
	}	
	
	public void reset(WeFiBaseClient wefiClient, String adId) {
		super.reset(wefiClient);
		m_adId = adId;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.setAdId(m_clnt.m_callback, m_clnt.m_id, m_adId);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SET_AD_ID, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the id is sent whatever the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
