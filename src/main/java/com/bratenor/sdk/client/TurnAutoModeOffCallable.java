package com.bratenor.sdk.client;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * The TurnAutoModeOffCallable used in order to turn auto mode off.<br/>
 * TurnAutoModeOffCallable class represented by the following attributes:<br/>
 * <ul>
 * <li>inner call - call the proxy level and ask the service of WeFi to perform turnAutoModeOff</li>
 * <li>sendStatusOnService - call the proxy level of the service and update this status</li>
 * <li>checkActionByState - run only on case auto mode is on</li>
 * <li>validateInitialization - do nothing</li>
 * </ul>
 */
class TurnAutoModeOffCallable extends WeFiClientCallable {
	
	TurnAutoModeOffCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}	

	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException   	
    {     
        WeANDSFResults apiResult = m_clnt.m_serviceProxy.turnAutoModeOff(m_clnt.m_callback, m_clnt.m_id);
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
		m_clnt.updateRequestStatus(WeFiRequests.TURN_AUTO_MODE_OFF, status);
    }
        
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Only AUTO_ON_SCRN_ON and AUTO_ON_SCRN_OFF count as auto mode on; any other mode counts
    	// as off. A null state lets the request go ahead.
    	if (state != null && (!state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_ON) 
    				&& !state.getConnectionMode().equals(WeFiConnectionModeType.AUTO_ON_SCRN_OFF))){
    		// Auto mode is already off: report the current state locally instead of calling the service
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
