/*
 * Reconciles the recorded mobile data availability and cell data state with a snapshot that the
 * caller takes before building this object, after first re-checking Wi-Fi if no event has been
 * resolved for a while. inReceive runs three steps in order: validateWiFiState, then
 * m_osCtx.setNetworksInfo, then updateMobileDataAvailable with the stored snapshot. Each change is
 * written into the OSState held by the OsContext and passed to the OS setter before the listener,
 * if one is registered, is told. Nothing is read from the intent, so the null context and intent
 * that OSEventsDispatcher passes never matter here.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.util.General;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;

public class MobileDataAvailableReceiver extends EventReceiver {

    /**
     * 12 seconds; the Wi-Fi poll in validateWiFiState runs only when the last resolved event is
     * older than this. For example, 15000 ms since the last event is greater than 12000, so the
     * poll runs; 8000 ms is not, so it is skipped.
     */
    private static final int MAX_MILLIS_TO_VERIFY_WIFI_CONNECTION = 12 * 1000;

    /**
     * Snapshot taken when the object is built; inReceive uses these two fields and not the intent,
     * so the values reflect the moment of construction and not the moment of running.
     */
    private NetworkInfo m_finalActiveNetworkInfo;
    private boolean m_finalMobileDataAvailable;

    public MobileDataAvailableReceiver(OsContext argOsCxt, boolean argMobileDataAvailable, NetworkInfo argActiveNetworkInfo) {
        super(argOsCxt, "MobileDataAvailableReceiver", PoolExecutor.ENGINE_CORE);

        m_finalActiveNetworkInfo = argActiveNetworkInfo;
        m_finalMobileDataAvailable = argMobileDataAvailable;
    }

    @Override
    protected BroadcastExtraData getExtraData(Context cntxt, Intent intent) {
        // No extra data comes from the intent; the constructor snapshot takes its place.
        return null;
    }

    @Override
    protected void inReceive(Context cntxt, Intent intent, BroadcastExtraData bData) {

        // Wi-Fi is checked first, so a stale Wi-Fi state is corrected before the network info is
        // refreshed and the mobile update is compared against it.
        validateWiFiState();
        m_osCtx.setNetworksInfo();

        updateMobileDataAvailable(m_finalMobileDataAvailable, m_finalActiveNetworkInfo);
    }

    private void updateMobileDataAvailable(final boolean argIsDataAvailable, NetworkInfo argActiveNetworkInfo) {

        // Stays null when the active network is neither CONNECTED nor DISCONNECTED, which skips
        // the cell data state correction below.
        WeFiCellDataState muDataState = null;

        LOG.d("mobile data is ", (argIsDataAvailable ? "on" : "off"));
        LOG.d("updateMobileDataAvailable - Active networkInfo: ", General.networkInfoToString(argActiveNetworkInfo));

        try {
            // Data availability as currently recorded in the OS state
            boolean telMngrDataAvailable = m_osCtx.osState().m_cellInfo.isDataAvailable();

            // Value was changed - update the state and notify the listener
            if (argIsDataAvailable != telMngrDataAvailable) {
                // update cell location
                CellLocation loc = OsObjects.factory().cellCmds().getCellLocation();
                // The cell location is read only when the availability flag actually flipped, so a
                // repeated check with an unchanged value costs no location query.
                LOG.ds("update cell location to ", loc);

                // A null location clears the stored one. The class check is exact, so a location
                // of any other class leaves the stored location as it was.
                if (loc == null) {
                    m_osCtx.osState().m_cellInfo.setCellLocation(null);
                } else if (GsmCellLocation.class.equals(loc.getClass())) {
                    m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) loc);
                } else if (CdmaCellLocation.class.equals(loc.getClass())) {
                    m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) loc);
                }

                m_osCtx.osState().m_cellInfo.setIsDataAvailable(argIsDataAvailable);

                // The setter gets the updated state before the listener is told, so both work from
                // the same stored values.
                m_osCtx.getOsSetter().setOsState(m_osCtx.osState());

                if (m_osCtx.getOsLstnr() != null)
                    m_osCtx.getOsLstnr().onDataAvailableChanged(m_osCtx.osState());
            }

            // If we got connected/disconnected update cell data state
            if (argActiveNetworkInfo != null) {
                // Only CONNECTED and DISCONNECTED are mapped; CONNECTING and the other states
                // leave muDataState null.
                NetworkInfo.State muState = argActiveNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED.equals(muState)) {
                    // A connected network while data is unavailable still maps to DISCONNECTED.
                    muDataState = argIsDataAvailable ? WeFiCellDataState.CONNECTED : WeFiCellDataState.DISCONNECTED;
                } else if (NetworkInfo.State.DISCONNECTED.equals(muState)) {
                    muDataState = WeFiCellDataState.DISCONNECTED;
                }

                // get telephony manager state
                WeFiCellDataState telMngrCellDataState = m_osCtx.osState().m_cellInfo.getCellDataState();
                // Only CONNECTED or DISCONNECTED count as a known stored state; any other stored
                // value blocks the correction.
                boolean knownTelMngrData = telMngrCellDataState.equals(WeFiCellDataState.CONNECTED)
                        || telMngrCellDataState.equals(WeFiCellDataState.DISCONNECTED);

                // All three conditions are needed: the active network's type equals the mobile
                // type value, its state was mapped, and the stored state is known. Example: stored
                // CONNECTED, active mobile network DISCONNECTED, so muDataState is DISCONNECTED,
                // the two differ, the stored state becomes DISCONNECTED and onCellDataStateChanged
                // fires.
                if ((argActiveNetworkInfo.getType() == WeFiDataConnectionType.MOBILE.getValue()) && (muDataState != null) && knownTelMngrData) {
                    // They both indicate a known state but different
                    // values, so trust the active network info instead
                    if (!muDataState.equals(telMngrCellDataState)) {
                        LOG.w("Change cell data state since cell data in activeNetworkInfo=" + String.valueOf(muDataState) + " old cell data state=" + String.valueOf(telMngrCellDataState));
                        m_osCtx.osState().m_cellInfo.setCellDataState(muDataState);
                        m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
                        if (m_osCtx.getOsLstnr() != null)
                            m_osCtx.getOsLstnr().onCellDataStateChanged(m_osCtx.osState());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is reported and not rethrown; changes already made to the state before
            // the failure stay in place.
            ErrorReportsMngr.errorReport(e);
        }
    }

    private void validateWiFiState() {

        long millisSinceLastEvent = WeFiTimeType.currentTimeMillis() - m_osCtx.lastResolvedEventTime();

        if (millisSinceLastEvent > MAX_MILLIS_TO_VERIFY_WIFI_CONNECTION) {
            WiFiCommands cmds = OsObjects.factory().wifiCmds();
            // Starts as DISABLED, so it stays DISABLED both when Wi-Fi is off and when Wi-Fi is on
            // but no Wi-Fi NetworkInfo or state is available.
            WiFiState actualWiFiState = WiFiState.DISABLED;
            if (cmds.isOn()) {
                NetworkInfo nwInfo = OsObjects.factory().connectivityMngr().getNetworkInfo(WeFiDataConnectionType.WIFI);
                if (nwInfo != null && nwInfo.getState() != null) {
                    switch (nwInfo.getState()) {
                    case CONNECTED:
                        actualWiFiState = WiFiState.CONNECTED;
                        break;
                    case CONNECTING:
                        actualWiFiState = WiFiState.ASSOCIATING;
                        break;
                    case DISCONNECTING:
                    case DISCONNECTED:
                        actualWiFiState = WiFiState.DISCONNECTED;
                        break;
                    // SUSPENDED and UNKNOWN map to UNKNOWN, which the check below never publishes.
                    case SUSPENDED:
                    case UNKNOWN:
                        actualWiFiState = WiFiState.UNKNOWN;
                        break;
                    }
                }
            }
            if (actualWiFiState != WiFiState.UNKNOWN) {
                BroadcastWiFiData wifiData = new BroadcastWiFiData(cmds.getConnectedBSSID(), actualWiFiState);
                // The polled state is published as extra data only when setStateIfNew returns
                // true, so a poll that finds what is already recorded sends nothing.
                if (setStateIfNew(wifiData)) {
                    LOG.w("<<< validateWiFiState activated and found current WiFi state: ", actualWiFiState);
                    setExtraData(wifiData);
                }
            }
        }
    }
}
