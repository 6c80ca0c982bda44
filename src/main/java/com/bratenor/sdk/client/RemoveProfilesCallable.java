package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The RemoveProfilesCallable used in order to remove profiles level.<br/>
 * RemoveProfilesCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform remove profiles</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */

public class RemoveProfilesCallable extends WeFiClientCallable {
	
	/**
	 * The profile type forwarded to removeProfiles, replaced on every reset.
	 */
	private RemoveProfilesType m_removeProfilesType;

	RemoveProfilesCallable(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, RemoveProfilesType removeProfilesType) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable end up with the same
    	// fields set.
    	reset(wefiClient, testLevelObserver, removeProfilesType);
	}	
	
	public void reset(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, RemoveProfilesType 
			removeProfilesType) {
		super.reset(wefiClient);
		m_removeProfilesType = removeProfilesType;
	}	
	
	@Override
	protected void innerCall() throws RemoteException {
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.removeProfiles(m_clnt.m_callback, m_clnt.m_id, m_removeProfilesType);
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		// Recorded under REMOVE_PROFILES so the status matches this request type.
		m_clnt.updateRequestStatus(WeFiRequests.REMOVE_PROFILES, status);
    }
        
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: profiles are removed whatever the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
