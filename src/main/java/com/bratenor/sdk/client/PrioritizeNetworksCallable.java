package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

/**
 * Asks the service to rank the given networks; the ranked list comes back through onPrioritizeNetworksResponse.
 */
class PrioritizeNetworksCallable extends WeFiClientCallable {

    private List<WeANDSFNetworkInfo> m_networks;

    PrioritizeNetworksCallable(WeFiBaseClient clnt, List<WeANDSFNetworkInfo> networks) {
        super(clnt);
        reset(clnt, networks);
    }

    void reset(WeFiBaseClient clnt, List<WeANDSFNetworkInfo> networks) {
        super.reset(clnt);
        m_networks = networks;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.prioritizeNetworks(m_clnt.m_callback, m_clnt.m_id, m_networks);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.PRIORITIZE_NETWORKS, status);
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
