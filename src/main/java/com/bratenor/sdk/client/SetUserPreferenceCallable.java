package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSpotPreference;

/**
 * The SetUserPreferenceCallable used in order to set user preference.<br/>
 * SetUserPreferenceCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform setUserPreference</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class SetUserPreferenceCallable extends WeFiClientCallable {

	/**
	 * The preference forwarded to setUserPreference, replaced on every reset.
	 */
	private WeFiSpotPreference m_userPref;
	
	SetUserPreferenceCallable(WeFiBaseClient wefiClient, WeFiSpotPreference userPref) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, userPref);
	}	
	
	public void reset(WeFiBaseClient wefiClient, WeFiSpotPreference userPref) {
		super.reset(wefiClient);
		m_userPref = userPref;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.setUserPreference(m_clnt.m_callback, m_clnt.m_id, m_userPref);
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SET_USER_PREFERENCE, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the preference is sent whatever the state.
    	return true;
    }    	

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
