package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The TurnAutoModeOnCallable used in order to turn auto mode on.<br/>
 * TurnAutoModeOnCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform turnAutoModeOn</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - run only on case auto mode is off</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
class TurnAutoModeOnCallable extends WeFiClientCallable {

	TurnAutoModeOnCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}	

	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {      
        WeANDSFResults apiResult = m_clnt.m_serviceProxy.turnAutoModeOn(m_clnt.m_callback, m_clnt.m_id);
        // Compared by identity, so a null return also takes this path.
        if (apiResult != WeANDSFResults.OK) {
        	// Both callback forms get null, extended first, so a listener on either form is told
        	// of the failure.
        	m_clnt.m_callback.onWeFiAutoModeChangedExtended(null);
        	m_clnt.m_callback.onWeFiAutoModeChangedBasic(null);
        }
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.TURN_AUTO_MODE_ON, status);
    }
    
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Auto mode counts as on for AUTO_ON_SCRN_ON or AUTO_ON_SCRN_OFF; any other mode lets the
    	// request go ahead, as does a null state.
    	if (state != null && (state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON) 
    				|| state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF))) { 
    		// Auto mode is already on: report the current state locally instead of calling the service
    		try {
    			// The extended form is tried first; if the cast or the call throws, the basic form
    			// gets the same state.
    			m_clnt.m_callback.onWeFiAutoModeChangedExtended((WeFiExtendedState)state);
    		} catch (Exception e) {
    			try {
    				m_clnt.m_callback.onWeFiAutoModeChangedBasic(state);
    			} 
    			catch(Exception inner_e) {
    				// Logged only when both forms fail; false is returned either way.
    				LOG.e(Log.getStackTraceString(inner_e));
    			}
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
