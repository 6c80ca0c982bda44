package com.bratenor.sdk.common;

import android.net.NetworkInfo;

/**
 * The WiMAX connection as the engine last saw it. Part of WeFiExtendedState.
 */
public class WeFiWimaxInfo {

    private NetworkInfo m_wimaxNetworkInfo;

    public WeFiWimaxInfo() {
    }

    public WeFiWimaxInfo(NetworkInfo wimaxNetworkInfo) {
        m_wimaxNetworkInfo = wimaxNetworkInfo;
    }

    public WeFiWimaxInfo(WeFiWimaxInfo other) {
        other.shallowCloneInto(this);
    }

    public NetworkInfo getWimaxNetworkInfo() {
        return m_wimaxNetworkInfo;
    }

    public void setWimaxNetworkInfo(NetworkInfo wimaxNetworkInfo) {
        m_wimaxNetworkInfo = wimaxNetworkInfo;
    }

    public boolean wimaxConnected() {
        return m_wimaxNetworkInfo != null && m_wimaxNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public void shallowCloneInto(WeFiWimaxInfo other) {
        other.m_wimaxNetworkInfo = m_wimaxNetworkInfo;
    }

    @Override
    public String toString() {
        return (m_wimaxNetworkInfo != null) ? String.valueOf(m_wimaxNetworkInfo.getState()) : "none";
    }
}
