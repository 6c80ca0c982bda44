/*
 * Gives the GUI a WiFiCommands implementation backed directly by Android's WifiManager, obtained
 * once from the application context in the constructor. Only four operations do real work: reading
 * configured networks, reading the connected BSSID and SSID, and disabling every enabled network,
 * which reuses the configured-network list. Each of them catches any Throwable, logs it and falls
 * back to an empty result or stops, so none propagate errors. Every other interface method throws
 * UnsupportedOperationException, which is unchecked, so such calls compile but fail at runtime.
 */
package com.bratenor.ui.base.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;

public class GuiWiFiCommands implements WiFiCommands
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.Gui );
	
	private WifiManager mWifiMgr;
	
    public GuiWiFiCommands( Context context )
    {
		// Using the application context ties the manager to the process-wide context rather than
		// to whatever context was passed in.
		mWifiMgr = ( WifiManager ) context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
	}
	
	@Override
	public boolean scan(){
		// Like the other stubs, a call here fails at runtime; code holding this instance must
		// stick to the four implemented methods.
		throw new UnsupportedOperationException("Scan operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean connect(Ssid ssid, Bssid bssid, TEncMode encMode, String pwd, boolean wasHidden,
		WeFiAPInfo.EapConfig eapConfig, boolean useOnlyEapSim){
		throw new UnsupportedOperationException("connect operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean checkEapSimSupport(){
		throw new UnsupportedOperationException("checkEapSimSupport operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean reconnect(){
		throw new UnsupportedOperationException("reconnect operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void disableNetworkAndDisconnect(){
		throw new UnsupportedOperationException("disableNetworkAndDisconnect operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void enableAllNetworks(){
		throw new UnsupportedOperationException("enableAllNetworks operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean turnOn(){
		throw new UnsupportedOperationException("turnOn operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean turnOff(){
		throw new UnsupportedOperationException("turnOff operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public TEncMode getScanResultEncMode(ScanResult scanResult){
		throw new UnsupportedOperationException("getScanResultEncMode operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean getScanResultProfileExists(ScanResult scanRes){
		throw new UnsupportedOperationException("getScanResultProfileExists operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean removeWeFiProfile(String bssidAsStr, Ssid ssid, TEncMode encMode, boolean checkHidden){
		// removeWeFiProfile and removeProfile both throw, so saved profiles cannot be removed
		// through this class.
		throw new UnsupportedOperationException("removeWeFiProfile operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean removeProfile(String bssidAsStr, Ssid ssid, TEncMode encMode, boolean checkHidden){
		throw new UnsupportedOperationException("removeProfile operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public TProfileStatus getProfileStatus(WifiConfiguration config){
		throw new UnsupportedOperationException("getProfileStatus operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean isOn(){
		// Radio state cannot be checked here; only the connected BSSID and SSID are readable.
		throw new UnsupportedOperationException("isOn operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean readyToConnect(){
		throw new UnsupportedOperationException("readyToConnect operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean isConnected(){
		throw new UnsupportedOperationException("isConnected operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean isAssociated(){
		throw new UnsupportedOperationException("isAssociated operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public int getIp(){
		// getIp and getIpAsStr both throw; no address information is available through this class.
		throw new UnsupportedOperationException("getIp operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public String getIpAsStr(){
		throw new UnsupportedOperationException("getIpAsStr operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public List<ScanResult> getScanResults(){
		// Scan results are not exposed; only saved configurations come back, through
		// getConfiguredNets.
		throw new UnsupportedOperationException("getScanResults operation is unsupported in GuiWiFiCommands");
	}

    @Override
    public List<WifiConfiguration> getConfiguredNets()
    {
        try
        {
			// getConfiguredNetworks can itself return null, for instance while Wi-Fi is off, and
			// that null is passed through; only a thrown error becomes an empty list.
			return mWifiMgr.getConfiguredNetworks();
		}
		catch (Throwable th)
		{
			// Catching Throwable also covers errors such as a SecurityException when the app lacks
			// Wi-Fi permissions.
			LOG.e(th);
			return new ArrayList<WifiConfiguration>();
		}
    }

	@Override
	public TEncMode getWifiConfigurationEncMode(WifiConfiguration wifiConfig){
		throw new UnsupportedOperationException("getWifiConfigurationEncMode operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public int getConnectedNetID(){
		throw new UnsupportedOperationException("getConnectedNetID operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public String getDeviceMacAddress(){
		throw new UnsupportedOperationException("getDeviceMacAddress operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public Bssid getConnectedBSSID(){
        // Built before the try so that a null WifiInfo, an empty BSSID and a thrown error all
        // return the same value.
        final Bssid bssidEmpty = Bssid.FromString( "" );
		try
		{
			WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
			if ( wifiInfo != null )
			{
				final String bssid = wifiInfo.getBSSID();
				// TextUtils.isEmpty treats both null and an empty string as empty, so either maps
				// to bssidEmpty.
				return TextUtils.isEmpty( bssid ) ? bssidEmpty : Bssid.FromString( bssid );
			}
		}
		catch (Throwable th)
		{
			LOG.e(th);
		}
		
		return bssidEmpty;
	}

	@Override
	public Ssid getConnectedSSID(){
        final Ssid ssidEmpty = Ssid.FromString( "" );
		try
		{
			WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
			if ( wifiInfo != null )
			{
				final String ssidStr = wifiInfo.getSSID();
				// Android may report the SSID wrapped in double quotes; it is handed to
				// Ssid.FromString as is, without stripping.
				return TextUtils.isEmpty( ssidStr ) ? ssidEmpty : Ssid.FromString( ssidStr );
			}
		}
		catch (Throwable th)
		{
			LOG.e(th);
		}
		return ssidEmpty;
	}

	@Override
	public int getConnectedRssi(){
		// Signal, encryption, profile status and frequency of the current link all throw; only the
		// link's BSSID and SSID are supported.
		throw new UnsupportedOperationException("getConnectedRssi operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public TEncMode getConnectedEncMode(){
		throw new UnsupportedOperationException("getConnectedEncMode operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public TProfileStatus getConnectedProfileStatus(){
		throw new UnsupportedOperationException("getConnectedProfileStatus operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public int getConnectedFrequency(){
		throw new UnsupportedOperationException("getConnectedFrequency operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public WiFiState getWiFiState(SupplicantState supplicantState){
		// Both getWiFiState overloads throw, with or without a supplicant state.
		throw new UnsupportedOperationException("getWiFiState operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public WiFiState getWiFiState(){
		throw new UnsupportedOperationException("getWiFiState operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void registerOsRequestLstnr(OsRequestLstnr listener){
		// No listener can be registered, so this class never delivers OS request callbacks.
		throw new UnsupportedOperationException("registerOsRequestLstnr operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean removeAllNetworks(boolean b, boolean skipCurrent){
		// removeAllNetworks throws; disableAllNetworks below is the only bulk operation that
		// works.
		throw new UnsupportedOperationException("removeAllNetworks operation is unsupported in GuiWiFiCommands");
	}

    @Override
    public void disableAllNetworks()
	{
		try
		{
			// The warning is logged on every call, before any network is changed.
			LOG.w("Warning: calling disableAllNetworks from the GuiWiFiCommands may conflict with the Wefi Engine!!!");

			// Goes through getConfiguredNets, so a failed read yields an empty list and the loop
			// is skipped; the null check covers the manager's own null return.
			List<WifiConfiguration> myNetworks = getConfiguredNets();
			if ( myNetworks != null && !myNetworks.isEmpty() )
			{
				for ( WifiConfiguration wifiConfig : myNetworks )
				{
					// Networks that are already disabled are left untouched
					if ( wifiConfig.status != WifiConfiguration.Status.DISABLED )
					{
						// disableNetwork and saveConfiguration run per network, so each change is
						// saved before the next; an error midway leaves earlier networks disabled
						// and saved, and the catch below ends the loop.
						mWifiMgr.disableNetwork( wifiConfig.networkId );
						mWifiMgr.saveConfiguration();
					}
				}
			}
			LOG.w("disableAllNetworks finished (call made from GuiWiFiCommands and may conflict with the Wefi engine!!!)");
		}
		catch (Throwable th)
		{
			// Errors are only logged; the caller gets no sign of a partial run.
			LOG.e(th);
		}
	}

	@Override
	public SupplicantState getSupplicantState(){
		throw new UnsupportedOperationException("getSupplicantState operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public ScanResult resolveCurrentSpotByList(){
		throw new UnsupportedOperationException("resolveCurrentSpotByList operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public DhcpInfo getDhcpInfo(){
		throw new UnsupportedOperationException("getDhcpInfo operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void disableAllNetworksExceptCurrent(){
		// Unlike disableAllNetworks, the variant that spares the current network throws.
		throw new UnsupportedOperationException("disableAllNetworksExceptCurrent operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public long disableAllProfilesExceptCurrTime(){
		throw new UnsupportedOperationException("disableAllProfilesExceptCurrTime operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void disableNetBySsid(Ssid ssid){
		throw new UnsupportedOperationException("disableNetBySsid operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus(){
		throw new UnsupportedOperationException("getWiFiHotspotStatus operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void initProfileTracking(){
		throw new UnsupportedOperationException("initProfileTracking operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean isProfileCreatedByWeFi(WifiConfiguration config)
	{
		// Profile ownership and extra profile info are not tracked here; both queries throw.
		throw new UnsupportedOperationException("isProfileCreatedByWeFi operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public WfProfileItf getWiFiConfExtraInfo(WifiConfiguration config)
	{
		throw new UnsupportedOperationException("getWiFiConfExtraInfo operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public StringBuilder wifiConfigToStr(WifiConfiguration config)
	{
		throw new UnsupportedOperationException("wifiConfigToStr operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void setSubstringsOfProhibitedSsids(String ssidSubstrsVal)
	{
		throw new UnsupportedOperationException("setSubstringsOfProhibitedSsids operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void removeProhibitedProfiles()
	{
		throw new UnsupportedOperationException("removeProhibitedProfiles operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public void removeAllowedProfiles()
	{
		throw new UnsupportedOperationException("removeAllowedProfiles operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public WiFiEapConfigHandlerItf getEapConfigHandler()
	{
		throw new UnsupportedOperationException("getEapConfigHandler operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean hasProhibitedSsidsData()
	{
		// Prohibited-SSID data can be neither set nor queried through this class;
		// setSubstringsOfProhibitedSsids, hasProhibitedSsidsData and isProhibitedSsid all throw.
		throw new UnsupportedOperationException("hasProhibitedSsidsData operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public boolean isProhibitedSsid(String ssid)
	{
		throw new UnsupportedOperationException("isProhibitedSsid operation is unsupported in GuiWiFiCommands");
	}

	@Override
	public int getLinkSpeed()
	{
		// Like the other stubs, getLinkSpeed throws UnsupportedOperationException.
		throw new UnsupportedOperationException("getLinkSpeed operation is unsupported in GuiWiFiCommands");
	}
}
