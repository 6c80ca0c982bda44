package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSpocButton;

/**
 * The NotifySpocClickedCallable used notify SPOC clicked.<br/>
 * NotifySpocClickedCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform notifySpocClicked</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - do nothing</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
public class NotifySpocClickedCallable extends WeFiClientCallable {
	
	/**
	 * The clicked button forwarded to notifySpocClicked, replaced on every reset.
	 */
	private WeFiSpocButton m_spocButton;

	NotifySpocClickedCallable(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, WeFiSpocButton clickedButton) {
		super(wefiClient);
    	// The constructor goes through reset, so a new and a reused callable hold the same fields.
    	reset(wefiClient, testLevelObserver, clickedButton);
	}	
	
	public void reset(WeFiBaseClient wefiClient, IWeFiTestLevelObserver testLevelObserver, WeFiSpocButton clickedButton) {
		super.reset(wefiClient);
		m_spocButton = clickedButton;
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
		// The returned result is not checked, so no local callback is made when the service does
		// not return OK.
		m_clnt.m_serviceProxy.notifySpocClicked(m_clnt.m_callback, m_clnt.m_id, m_spocButton);
    }
    
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.NOTIFY_SPOC_CLICKED, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the click is reported whatever the state.
    	return true;
    }

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
