package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiStatEventsITF;

/**
 * Hands the service a statistics event of the GUI.
 */
class SendStatisticsEventCallable extends WeFiClientCallable {

    private WeFiStatEventsITF m_event;

    SendStatisticsEventCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, WeFiStatEventsITF event) {
        super(clnt);
        reset(clnt, testLevelObserver, event);
    }

    void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver testLevelObserver, WeFiStatEventsITF event) {
        super.reset(clnt);
        m_event = event;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.sendStatisticsEvent(m_clnt.m_callback, m_clnt.m_id, m_event);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.STATISTICS_EVENT, status);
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
