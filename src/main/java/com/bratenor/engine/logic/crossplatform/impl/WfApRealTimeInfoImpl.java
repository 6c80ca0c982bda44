/*
 * Reads the gateway and two DNS addresses from the Wi-Fi DHCP info supplied through
 * OsObjects.factory(). Each getter fetches fresh DHCP info on every call and returns 0 when the
 * Wi-Fi command object or its DHCP info is null. The values are the int fields of
 * android.net.DhcpInfo, passed on unchanged.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.net.DhcpInfo;

import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;

import dtct.WfApRealTimeInfoItf;

public class WfApRealTimeInfoImpl implements WfApRealTimeInfoItf {
    @Override
    public int GetGateway() {
        WiFiCommands wfc = OsObjects.factory().wifiCmds();
        if (wfc != null) {
            DhcpInfo dhcp = wfc.getDhcpInfo();
            return (dhcp != null) ? dhcp.gateway : 0;
        }
        return 0;
    }

    @Override
    public int GetDns1() {
        WiFiCommands wfc = OsObjects.factory().wifiCmds();
        if (wfc != null) {
            DhcpInfo dhcp = wfc.getDhcpInfo();
            return (dhcp != null) ? dhcp.dns1 : 0;
        }
        return 0;
    }

    @Override
    public int GetDns2() {
        WiFiCommands wfc = OsObjects.factory().wifiCmds();
        if (wfc != null) {
            DhcpInfo dhcp = wfc.getDhcpInfo();
            return (dhcp != null) ? dhcp.dns2 : 0;
        }
        return 0;
    }
}
