package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The ForgetApCallable used in order to forget ap level.<br/>
 * ForgetApCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform forgetAp</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class ForgetApCallable extends WeFiClientCallable {
	
	/**
	 * The access point forwarded to forgetAp, replaced on every reset.
	 */
	private WeFiAPInfo m_apInfo;
	
	ForgetApCallable(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, WeFiAPInfo apInfo) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable end up with the same
    	// fields set.
    	reset(wefiClient, testLevelObserver, apInfo);
	}	
	
	public void reset(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, WeFiAPInfo apInfo) {
		super.reset(wefiClient);
		m_apInfo = apInfo;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.forgetAp(m_clnt.m_callback, m_clnt.m_id, m_apInfo);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.FORGET_AP, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the request is sent whatever the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}    
}
