/*
 * Wraps the platform WifiManager behind WiFiCoreMethods, adding logging, permission gating and
 * scan counting. Calls that change Wi-Fi state log their result with the caller's stack trace.
 * Scan requests and results are reported to WiFiScanCounter. The constructor also prepares a file
 * path held in a static field that is shared by all instances.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.infra.wifi.WeFiWiFiData;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.File;
import java.util.List;

public class WeFiWiFiMgr implements WiFiCoreMethods {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);

    private WifiManager m_wifiMngr;
    private final static String MAC_DIR = "WiFiData";
    private final static String MAC_File = "data.bin";
    /**
     * Static and set only while still null, so the first instance's context fixes the path for
     * every later instance.
     */
    public static File s_macFile = null;

    public WeFiWiFiMgr(Context context) {
        // Obtained from the application context, so the manager does not keep a reference to a
        // short-lived component context.
        this.m_wifiMngr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        setMacFile(context);
    }

    private void setMacFile(Context context)
    {
        if(s_macFile == null) {
            // Builds the path by appending "/app_WiFiData" to the app home directory, and the file
            // is "data.bin" inside it; mkdirs does nothing when the directory already exists.
            String homeDir = WeFiUtilExt.getHomeDir(context) + "/app_" + MAC_DIR;
            File wifiData = new File(homeDir);
            wifiData.mkdirs();
            s_macFile = new File(homeDir, MAC_File);
        }
    }

    @Override
    public int addNetwork(WifiConfiguration config) {
        int result = m_wifiMngr.addNetwork(config);
        // Logs the caller's stack trace with each result so it is possible to see which code path
        // changed the Wi-Fi configuration.
        LOG.i("<A> result=" + result, " ", WeFiUtilExt.getStackTraceStr()) ;
        return result;
    }

    @Override
    public void disableNetwork(int netId) {
        boolean result = m_wifiMngr.disableNetwork(netId);
        LOG.i("<DB> netId=" + netId, " ,result=" + result, " ", WeFiUtilExt.getStackTraceStr());
    }

    @Override
    public void disconnect() {
        boolean result = m_wifiMngr.disconnect();
        LOG.i("<DD> result=" + result, " ", WeFiUtilExt.getStackTraceStr());
    }

    @Override
    public boolean enableNetwork(int netId, boolean disableOthers) {
        boolean result = m_wifiMngr.enableNetwork(netId, disableOthers);
        LOG.i("<DE> result=" + result,  " ", WeFiUtilExt.getStackTraceStr());
        return result;
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        return m_wifiMngr.getConfiguredNetworks();
    }

    @Override
    public WiFiData getConnectionInfo() {
        try {
            // Null when Wi-Fi is off or the read throws, so callers must check for null before
            // using the result.
            return  isWifiEnabled() ? new WeFiWiFiData(m_wifiMngr.getConnectionInfo()) : null;
        } catch(Exception e) {
            LOG.e("Failed to get connectivity info: " , e.getMessage());
            return null;
        }
    }

    @Override
    public List<ScanResult> getScanResults() {
        List<ScanResult> result = null;
        try {
            if(WeFiPermissionMgr.isWifiScanPermitted()) {
                result = m_wifiMngr.getScanResults();
                // Records only whether the latest result list was empty.
                WiFiScanCounter.setScanResultsCount(result.isEmpty());
            }
        }
        catch (SecurityException e) {
            // Null both when scanning is not permitted and when the OS rejects the read.
            result = null;
        }
        return result;
    }

    @Override
    public int getWifiState() {
        return m_wifiMngr.getWifiState();
    }

    @Override
    public boolean isWifiEnabled() {
        return m_wifiMngr.isWifiEnabled();
    }

    @Override
    public boolean reconnect() {
        boolean result = m_wifiMngr.reconnect();
        LOG.i("<DC> result=" + result,  " ", WeFiUtilExt.getStackTraceStr());
        return result;
    }

    @Override
    public boolean removeNetwork(int netId) {
        boolean result = m_wifiMngr.removeNetwork(netId);
        LOG.i("<DR> result=" + result,  " ", WeFiUtilExt.getStackTraceStr());
        return result;
    }

    @Override
    public boolean saveConfiguration() {
        boolean result = m_wifiMngr.saveConfiguration();
        LOG.i("<DS> result=" + result,  " ", WeFiUtilExt.getStackTraceStr());
        return result;
    }

    @Override
    public boolean setWifiEnabled(boolean enable) {
        boolean result = false;
        result = m_wifiMngr.setWifiEnabled(enable);
        LOG.ds("<DN><W> setWifiEnabled: " + result, " ");
        FlowLogger.i("<DN><W> result=" + result);
        return result;
    }

    @Override
    public boolean startScan() {
        boolean bRet = m_wifiMngr.startScan();
        // Counts every scan request together with whether the OS accepted it.
        WiFiScanCounter.setStartScanCount(bRet);

        LOG.i("<S> result=" + bRet, " ", WeFiUtilExt.getStackTraceStr());
        return bRet;
    }

    @Override
    public DhcpInfo getDhcpInfo() {
        return m_wifiMngr.getDhcpInfo();
    }

    // Hotspot state is read through the hidden isWifiApEnabled() method via reflection.
    @Override
    public TMobileHotspotState getWiFiHotspotStatus() {
        Boolean result = false;
        TMobileHotspotState mhsState = TMobileHotspotState.MHS_DEACTIVATED;
        // Devices below API 8 always report the hotspot as deactivated.
        if (GlobalExt.apiLevel() < Build.VERSION_CODES.FROYO) {
            return mhsState;
        }
        try {
            result = (Boolean) m_wifiMngr.getClass().getMethod("isWifiApEnabled").invoke(m_wifiMngr);
        } catch (Exception e) {
            // If the reflective call fails, result stays false and the state is reported as
            // deactivated.
            ErrorReportsMngr.errorReport(e);
        }
        return (result ? TMobileHotspotState.MHS_ACTIVATED : mhsState);
    }
}
