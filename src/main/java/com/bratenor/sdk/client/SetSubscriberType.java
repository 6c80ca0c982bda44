package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The SetSubscriberType used in order set subscriber type.<br/>
 * SetSubscriberType class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform setSubscriberType</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class SetSubscriberType extends WeFiClientCallable {
	
	/**
	 * Forwarded unchanged to setSubscriberType, replaced on every reset.
	 */
	private String m_subType;

	SetSubscriberType(WeFiBaseClient wefiClient, String subType) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, subType);
	}	
	
	public void reset(WeFiBaseClient wefiClient, String subType) {
		super.reset(wefiClient);
		m_subType = subType;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.setSubscriberType(m_clnt.m_callback, m_clnt.m_id, m_subType);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SET_SUBSCRIBER_TYPE, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the type is sent whatever the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
