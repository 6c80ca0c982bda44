/*
 * Turns the Wi-Fi network-state broadcast into a BroadcastWiFiData that holds a CONNECTED or
 * DISCONNECTED state, a BSSID and a log line, or a filtered-out record with no state. getExtraData
 * builds the record from the intent's NetworkInfo and BSSID plus live Wi-Fi commands, flags
 * profiles as changed, and passes it to setStateIfNew. inReceive casts its bData to
 * BroadcastWiFiData, checks a CONNECTED record's BSSID against the one the device is really
 * connected to, and publishes the record or a corrected one through setExtraData.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.util.General;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.Bssid;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.types.Ssid;

class NetworkStateChangedReceiver extends EventReceiver {

    protected NetworkStateChangedReceiver(OsContext argOsCxt, String argEventName) {
        super(argOsCxt, argEventName, PoolExecutor.ENGINE_CORE);
    }

    @Override
    protected BroadcastExtraData getExtraData(Context cntxt, Intent intent) {
        // State and BSSID start null and filterOut starts true, so the record is filtered out
        // unless one of the branches below clears the flag.
        WiFiState wifiState = null;
        BroadcastWiFiData bData = null;
        boolean filterOut = true;

        Bssid connectedBssid = null;

        WiFiCommands cmds = OsObjects.factory().wifiCmds();

        // Every network-state broadcast marks profiles as changed, even one that is filtered out.
        m_osCtx.setProfilesChanged(true);

        NetworkInfo netInfo;

        netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String strReportedBssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
        Ssid connectedSsid = cmds.getConnectedSSID();
        int ip = cmds.getIp();
        DetailedState detailedState = netInfo.getDetailedState();

        StringBuilder log = new StringBuilder();
        log.append("Net: ").append(detailedState).append(",").append(strReportedBssid).append(",").append(connectedSsid).append(",").append("IP=").append(ip).append(",").append(General.networkInfoToString(netInfo));

        // The event is considered when the extra info is not the unknown-SSID placeholder or a
        // BSSID was reported; it falls to the filtered default only when both checks fail.
        if (!"<unknown ssid>".equals(netInfo.getExtraInfo()) || !TextUtils.isEmpty(strReportedBssid)) {
            // CONNECTED counts only with a nonzero IP from the Wi-Fi commands; CONNECTED with IP 0
            // stays filtered out.
            if (detailedState == DetailedState.CONNECTED
                    && (ip != 0)) {
                wifiState = WiFiState.CONNECTED;
                // The reported bssid may be empty - fall back to the connected one
                connectedBssid = this.extractBssid(strReportedBssid);
                filterOut = false;
            } else if (detailedState == DetailedState.DISCONNECTED) {

                // A network disconnect may arrive without a matching supplicant event,
                // so the DISCONNECTED state is derived here
                SupplicantState suppState = cmds.getSupplicantState();
                // The supplicant state is appended to the log so a filtered disconnect can still
                // be traced.
                log.append(", SuppStt=").append(suppState);
                boolean bIsSupplicantActive = (suppState == SupplicantState.INACTIVE) || (suppState == SupplicantState.DORMANT) || (suppState == SupplicantState.DISCONNECTED);
                boolean bIsSupplicantIdle = (suppState == null) || (suppState == SupplicantState.SCANNING) || (suppState == SupplicantState.UNINITIALIZED)
                        || (suppState == SupplicantState.INVALID);

                // Treat an unknown last state as connected
                BroadcastWiFiData lastBData = m_osCtx.getLastResolvedWiFiData();
                // Starts true so that, with no earlier resolved Wi-Fi data, the previous state
                // counts as connected.
                boolean bisLastTimeConnected = true; 
                if ((lastBData!=null) && (lastBData.wifiState()!=WiFiState.CONNECTED))
                    bisLastTimeConnected = false;
                
                log.append(", previousSttIsConnected=").append(bisLastTimeConnected);
                
                // Example: supplicant DORMANT gives DISCONNECTED whatever came before; supplicant
                // SCANNING gives DISCONNECTED only if the last resolved state was CONNECTED or
                // absent; a supplicant state in neither set, such as COMPLETED, leaves the event
                // filtered out.
                if (bIsSupplicantActive || (bIsSupplicantIdle && bisLastTimeConnected)) {
                    filterOut = false;
                    LOG.i("Got network disconnected but supplicant event was not received - changing to DISCONNECTED");
                    wifiState = WiFiState.DISCONNECTED;
                }
            }
        }

        // A record is built on every path; a filtered one has a null state, and a BSSID is set
        // only in the CONNECTED branch.
        bData = new BroadcastWiFiData(connectedBssid, wifiState, log.toString(), filterOut);
        setStateIfNew(bData);

        return bData;
    }

    /**
     * A null or empty reported BSSID falls back to the BSSID the Wi-Fi commands report as
     * connected.
     */
    private Bssid extractBssid(String strReportedBssid) {
        if (!TextUtils.isEmpty(strReportedBssid)) {
            return Bssid.FromString(strReportedBssid);
        } else {
            return OsObjects.factory().wifiCmds().getConnectedBSSID();
        }
    }

    @Override
    protected void inReceive(Context cntxt, Intent intent, BroadcastExtraData bData) {
        WiFiCommands cmds = OsObjects.factory().wifiCmds();

        BroadcastWiFiData asyncWiFiData = (BroadcastWiFiData) bData;
        Bssid connectedBssid = cmds.getConnectedBSSID();
        NetworkInfo networkInfo = OsObjects.factory().connectivityMngr().getNetworkInfo(WeFiDataConnectionType.WIFI);

        // A filtered record carries a null state, so it lands in the else branch, logs an error
        // and publishes nothing.
        if (asyncWiFiData != null && asyncWiFiData.wifiState() != null) {
            // Sanity check to verify a connection we get against actual connected state
            // If we get a wrong bssid we need to change it just before we dispatch work
            // to the clients if dispatching to 'WiFi connected' state
            Bssid reportedBssid = asyncWiFiData.bssid();
            // The event is corrected only when both BSSIDs are known, the Wi-Fi NetworkInfo
            // reports connected, the event state is CONNECTED and the BSSIDs differ; the
            // replacement is a new CONNECTED record with the actual BSSID and without the original
            // log text.
            if ((connectedBssid != null) && (reportedBssid != null) && networkInfo.isConnected() && WiFiState.CONNECTED.equals(asyncWiFiData.wifiState())
                    && !connectedBssid.equals(reportedBssid)) {
                LOG.e("WRONG BSSID!!! Actually connected to bssid: ", connectedBssid, " but event is connected to: ", asyncWiFiData.bssid());
                setExtraData(new BroadcastWiFiData(connectedBssid, WiFiState.CONNECTED));
            } else {
                // OK - the received bssid is actually connected
                setExtraData(asyncWiFiData);
            }
        } else {
            LOG.e("m_networkStateChangedReceiver::inReceive bData is null");
        }
    }
}
