/*
 * Declares the Wi-Fi operations the program can ask of the device. These cover starting scans and
 * reading their results, connecting to a network, reading the state and link figures of the
 * current connection, and switching the radio on or off. They also cover enabling, disabling or
 * removing saved configurations and keeping a list of prohibited SSIDs. Several methods mix
 * platform types (WifiConfiguration, ScanResult, SupplicantState, DhcpInfo) with the program's own
 * Ssid, Bssid and TEncMode types, so an implementation converts between the two.
 */
package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.types.Ssid;

import java.util.List;

public interface WiFiCommands
{
    public abstract boolean scan();
    public abstract List<WifiConfiguration> getConfiguredNets();
    public abstract List<ScanResult> getScanResults();
    /**
     * One call carries the identity of the target network, its encryption mode, its credentials (a
     * password or an EAP configuration), whether the SSID is hidden, and a preference flag; the
     * boolean result reports the outcome to the caller.
     */
    public abstract boolean connect(Ssid ssid, Bssid bssid, TEncMode encMode, String password, boolean hiddenSSID, WeFiAPInfo.EapConfig eapConfig, boolean preferable);
    public abstract TMobileHotspotState getWiFiHotspotStatus();
    public abstract SupplicantState getSupplicantState();
    /**
     * Overload that takes the supplicant state as an argument, such as a value already returned by
     * getSupplicantState, while the no-argument form below takes none.
     */
    public abstract WiFiState getWiFiState(SupplicantState sps);
    public abstract WiFiState getWiFiState();
    public abstract int getConnectedRssi();
    public abstract Ssid getConnectedSSID();
    public abstract Bssid getConnectedBSSID();
    public abstract int getConnectedNetID();
    public abstract int getConnectedFrequency();
    public abstract TEncMode getConnectedEncMode();
    public abstract boolean isConnected();
    public abstract boolean isOn();
    public abstract boolean isAssociated();
    public abstract TProfileStatus getProfileStatus(WifiConfiguration config);
    public abstract TProfileStatus getConnectedProfileStatus();
    public abstract TEncMode getWifiConfigurationEncMode(WifiConfiguration config);
    public abstract TEncMode getScanResultEncMode(ScanResult sr);
    public abstract boolean getScanResultProfileExists(ScanResult sr);
    public abstract boolean isProfileCreatedByWeFi(WifiConfiguration conf); 
    public abstract WfProfileItf getWiFiConfExtraInfo(WifiConfiguration conf);
    public abstract void registerOsRequestLstnr(OsRequestLstnr rl);    
    public abstract int getIp();
    public abstract DhcpInfo getDhcpInfo();
    public abstract String getDeviceMacAddress();    
    public abstract String getIpAsStr();
    public abstract void disableAllNetworksExceptCurrent();
    public abstract void disableAllNetworks();
    public abstract void disableNetworkAndDisconnect();
    public abstract boolean turnOff();
    public abstract boolean turnOn();
    public abstract void enableAllNetworks();
    public abstract boolean readyToConnect();
    public abstract boolean reconnect();
    /**
     * There are two removal entry points: this one names the profile by a plain string together
     * with an Ssid, while removeProfile below takes a key instead; both take the encryption mode
     * and a flag asking for a reconnect afterwards.
     */
    public abstract boolean removeWeFiProfile(String ssid, Ssid realSsid, TEncMode mode, boolean needReconnect);
    public abstract boolean removeAllNetworks(boolean allWeFiNetworksOnly, boolean disconnect);
    public abstract long disableAllProfilesExceptCurrTime();
    public abstract void disableNetBySsid(Ssid ssid);
    public abstract void removeAllowedProfiles();
    public abstract void removeProhibitedProfiles();	
    public abstract ScanResult resolveCurrentSpotByList();
    /**
     * The prohibited list is supplied as a single string of substrings, which isProhibitedSsid
     * later tests a name against and hasProhibitedSsidsData checks for presence.
     */
    public abstract void setSubstringsOfProhibitedSsids(String prohibitedSsids);
    public abstract boolean isProhibitedSsid(String ssid);
    public abstract boolean hasProhibitedSsidsData();
    public abstract boolean checkEapSimSupport();
    public abstract StringBuilder wifiConfigToStr(WifiConfiguration conf);
    public abstract boolean removeProfile(String key, Ssid ssid, TEncMode encMode, boolean needToReconnect);
    public abstract void initProfileTracking();
    public abstract WiFiEapConfigHandlerItf getEapConfigHandler();
    public abstract int getLinkSpeed();
}
