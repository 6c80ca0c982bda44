package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
* The MeasurementRequestCallable used in order to get measurement of WeFi.<br/>
* MeasurementRequestCallable class represented by the following attributes:<br/>
* <ul>
* <li>inner call - call the proxy level and ask the service of WeFi to perform measurementRequest</li>
* <li>sendStatusOnService - call the proxy level of the service and update this status</li>
* <li>checkActionByState - do nothing</li>
* <li>validateInitialization - do nothing</li>
* </ul>
*/
class MeasurementRequestCallable extends WeFiClientCallable {
	
	MeasurementRequestCallable(WeFiBaseClient wefiClient) {
		super(wefiClient);
	}
	
	@Override
	public void reset(WeFiBaseClient wefiClient) {
		super.reset(wefiClient);
	}	
	
	@Override
	protected void innerCall() throws RemoteException {   
        // Compared by identity, so a null return also takes the failure path.
        WeANDSFResults apiResult = m_clnt.m_serviceProxy.measurementRequest(m_clnt.m_callback, m_clnt.m_id);

        // Invoke callback with null.
        if (apiResult != WeANDSFResults.OK) {
        	// On failure the callback still receives a reply, with null in place of a measurement.
        	m_clnt.m_callback.onMeasurementRequest(null); 
        }
    }
	
	@Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
		// Recorded under GET_WEFI_MEASUREMENT so the status matches this request type.
		m_clnt.updateRequestStatus(WeFiRequests.GET_WEFI_MEASUREMENT, status);
    }
	
    @Override
    protected boolean checkActionByState(WeFiBasicState state) {
    	// Always true: the measurement is requested whatever the state.
    	return true;
    }    	

    @Override
    public boolean validateInitialization() {
    	return true;
	}
}
