package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Hands the service a mock cell location (test tools).
 */
class SetMockCellLocationCallable extends WeFiClientCallable {

    private WeFiLocation m_location;

    SetMockCellLocationCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, WeFiLocation location) {
        super(clnt);
        reset(clnt, testLevelObserver, location);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, WeFiLocation location) {
        super.reset(clnt);
        m_location = location;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setMockCellLocation(m_clnt.m_callback, m_clnt.m_id, m_location);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_MOCK_CELL_LOCATION, status);
    }

    @Override
    protected boolean checkActionByState(WeFiBasicState basicState) {
        return true;
    }

    @Override
    public boolean validateInitialization() {
        return true;
    }
}
