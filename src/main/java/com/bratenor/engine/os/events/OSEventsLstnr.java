/*
 * Callbacks through which the OS event side reports changes to the engine; most pass an OSState
 * that has already been updated, while a few carry only the specific values that changed.
 */
package com.bratenor.engine.os.events;

import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

public interface OSEventsLstnr {
    void onWiFiStateChanged(OSState osState);

    void onCellSignalStrengthChanged(OSState osState);

    void onWiMaxStateChanged(OSState osState);

    /**
     * Also called when active mobile network info overrides a differing stored cell data state.
     */
    void onCellDataStateChanged(OSState osState);

    void onCellTypeChanged(OSState osState);

    void onForeignConnectionAttemptDetected(Ssid destinationSsid, Bssid mac);

    /**
     * Receives the new and the previous call state.
     */
    void onCallStateChange(WeFiCallState newState, WeFiCallState prevState);

    void onLacOrNidChanged(OSState osState);

    void onCidOrBsidChanged(OSState osState);

    void onAirplaneModeChanged(OSState osState);

    void onCellServiceStateChanged(OSState osState);

    /**
     * True when the roaming state changed along with the provider.
     */
    void onCellProviderChanged(boolean roamingChanged);

    void onScreenStateChanged(OSState osState);

    void onScreenLockChanged(boolean screenLocked);
    
    void onBatteryStateChanged(OSState osState);

    void onWiFiRssiChanged();

    void onCellPhoneTypeChanged(OSState osState);

    void onCellDataActivityChanged(OSState osstate);

    void onCellSidChanged(OSState osState);

    /**
     * Called after the mobile data availability flag flips and the new state has been stored.
     */
    void onDataAvailableChanged(OSState osState);
        
    void onScanReceived();

    /**
     * Receives the SDK profile list that OSEventsDispatcher forwards when a listener is
     * registered.
     */
    void onWiFiProfilesChanged(WeFiApProfile[] weFiApProfiles);
}
