package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;

/**
 * Hands the service a changed setting.
 */
class SetClientPropertyCallable extends WeFiClientCallable {

    private SettingsProperties m_property;
    private WeFiSettingsData m_settingsData;

    SetClientPropertyCallable(WeFiBaseClient clnt, SettingsProperties property, WeFiSettingsData settingsData) {
        super(clnt);
        reset(clnt, property, settingsData);
    }

    void reset(WeFiBaseClient clnt, SettingsProperties property, WeFiSettingsData settingsData) {
        super.reset(clnt);
        m_property = property;
        m_settingsData = settingsData;
    }

    @Override
    protected void innerCall() throws RemoteException {
        m_clnt.m_serviceProxy.setClientProperty(m_clnt.m_callback, m_clnt.m_id, m_property, m_settingsData);
    }

    @Override
    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException {
        m_clnt.updateRequestStatus(WeFiRequests.SET_WEFI_PROPERTY, status);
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
