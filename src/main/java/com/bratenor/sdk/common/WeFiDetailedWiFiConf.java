package com.bratenor.sdk.common;

import android.net.wifi.WifiConfiguration;

/**
 * One Wi-Fi profile of the device as the GUI lists it: network id, SSID, BSSID, the encryption
 * mode the engine read from it, and whether the engine created it.
 */
public class WeFiDetailedWiFiConf {

    private int m_networkId;
    private String m_ssid;
    private String m_bssid;
    private int m_priority;
    private String m_encMode;
    private boolean m_isWefi;

    public WeFiDetailedWiFiConf(WifiConfiguration netCfg, String encMode, boolean isWefi) {
        m_networkId = netCfg.networkId;
        m_ssid = netCfg.SSID;
        m_bssid = netCfg.BSSID;
        m_priority = netCfg.priority;
        m_encMode = encMode;
        m_isWefi = isWefi;
    }

    public int getNetworkId() {
        return m_networkId;
    }

    public String getSsid() {
        return m_ssid;
    }

    public String getBssid() {
        return m_bssid;
    }

    public int getPriority() {
        return m_priority;
    }

    public String getEncMode() {
        return m_encMode;
    }

    public boolean isWefi() {
        return m_isWefi;
    }

    @Override
    public String toString() {
        return "id=" + m_networkId + ",ssid=" + m_ssid + ",enc=" + m_encMode + ",wefi=" + m_isWefi;
    }
}
