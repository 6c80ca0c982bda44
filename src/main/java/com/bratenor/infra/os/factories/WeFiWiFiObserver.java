/*
 * Exposes a read-only view of Wi-Fi state by forwarding query methods to a privately built
 * WeFiWiFiMgr, keeping callers away from its methods that change Wi-Fi. Each observer owns a
 * separate manager instance.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

public class WeFiWiFiObserver implements WiFiObserverMethods {

    /**
     * Typed as WiFiCoreMethods but reachable only through the read-only methods below.
     */
    private WiFiCoreMethods m_wCmd;

    public WeFiWiFiObserver(Context context) {
        super();
        // Building the manager also runs its one-time setup of the shared static file path.
        m_wCmd = new WeFiWiFiMgr(context);
    }

    @Override
    public WiFiData getConnectionInfo() {
        return m_wCmd.getConnectionInfo();
    }

    @Override
    public TMobileHotspotState getWiFiHotspotStatus() {
        return m_wCmd.getWiFiHotspotStatus();
    }

    @Override
    public boolean isWifiEnabled() {
        return m_wCmd.isWifiEnabled();
    }

    @Override
    public List<ScanResult> getScanResults() {
        return m_wCmd.getScanResults();
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        return m_wCmd.getConfiguredNetworks();
    }

    @Override
    public int getWifiState() {
        return m_wCmd.getWifiState();
    }

    @Override
    public DhcpInfo getDhcpInfo() {
        return m_wCmd.getDhcpInfo();
    }
}
