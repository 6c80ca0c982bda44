/*
 * Wraps a WiFiCoreMethods instance to scan, connect, and create, enable, disable or remove saved
 * Wi-Fi profiles, and works out the connection state from the supplicant state, the IP address and
 * the OS Wi-Fi state. Saved profiles are read through getConfiguredNets, which caches them in
 * m_lastApProfiles and re-reads only while Wi-Fi is on and m_profilesChanged or the registered
 * listener reports a change. The private helpers that change profiles set m_profilesChanged, so
 * the next read comes from the OS. Profile additions and removals are reported to a
 * ProfilesTracker and the OsRequestLstnr, and each re-read is handed to the tracker on a pool
 * thread. Scans and new-profile creation share one static lock, and scan and disable-all requests
 * are rate limited by timestamps kept in fields.
 */
package com.bratenor.engine.wifi;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.engine.ProfilesTracker;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An implementation of Wi-Fi commands.
 * Handles retrieval of information regarding the currently connected Wi-Fi spot.
 *
 */
public class WiFiCmdsImpl implements WiFiCommands
{
	/**
	 * Window of 20000 ms after which checkDisconnectedWithIPState clears its timestamp while the
	 * state stays DISCONNECTED with an IP still reported.
	 */
	private static final int DISCONNECTED_WITH_IP_GRACE_MILLISECONDS = 20000;

	/**
	 * Minimum gap between accepted scans; a call 3000 ms after the last successful startScan is
	 * refused.
	 */
	private final static int SCAN_CALLS_GUARD_MILLISECONDS = 5000;

	/**
	 * Window in which repeated disable-all calls add to m_disableNetworksTolerance instead of
	 * resetting it.
	 */
	private final static int DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS = 2000;

	/**
	 * The counter must exceed this value before a call is refused, so the sixth rapid call in a
	 * row is the first one turned away.
	 */
	private final static int DISABLE_PROFILES_TOLERANCE = 5;

	/**
	 * Compared with the raw SSID string from the OS, which includes its surrounding quotes;
	 * getConfiguredNets leaves longer profiles out of its list.
	 */
	private final static int MAX_SSID_LENGTH = 42;

	private final static int NO_NETID = -1;


	private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);

	private static final String PROHIBITED_SSIDS_SEPARATOR = ";";

	/**
	 * Lower-cased, non-blank substrings set by setSubstringsOfProhibitedSsids, or null when none
	 * were given.
	 */
	private String[] m_substringsOfProhibitedSsids;

	// Since scan and connect are exclude each other in time - lock each one's execution:
	private static final Object SCAN_CONNECT_LOCK = new Object();

	/** The last known WiFi state (used for resolving the WiFi state for certain Supplicant states) */
	private WiFiState m_lastKnownWiFiState = WiFiState.UNKNOWN;
	/**
	 * "cname=" followed by the app package name; isProfileCreatedByWeFi looks for it in a
	 * profile's toString() text.
	 */
	private String mCreatorName;

	/**
	 * Last filtered profile list, returned as is while profilesChanged() reports no change; it
	 * starts empty, so reads made with Wi-Fi off before any real read return an empty list.
	 */
	private List<WifiConfiguration> m_lastApProfiles = new ArrayList<WifiConfiguration>();

	/**
	 * Start time of the last disable-all that disableAllNetworksIfAllowed let through; refused
	 * calls do not move it.
	 */
	private long m_lastDisableNetworksStartTime = 0;

	private long m_disableNetworksTolerance = 0;

	/**
	 * Time the DISCONNECTED-with-IP condition was first seen, or 0 when the device is not in it.
	 */
	private long m_lastDisconnectedTime = 0;

	/**
	 * Set only when startScan returns true, so a failed scan can be retried at once.
	 */
	private long m_lastScanRequestStartTime = 0;

	/**
	 * Written by every getSupplicantState call; readyToConnect re-queries only while this holds
	 * UNINITIALIZED.
	 */
	private SupplicantState m_lastSupState = SupplicantState.UNINITIALIZED;

	private WiFiCoreMethods m_wifiMngr;

	private WiFiEapConfigHandlerItf m_eapConfigHandler;

	/**
	 * Starts true so the first getConfiguredNets call made with Wi-Fi on reads from the OS.
	 */
	private boolean m_profilesChanged = true;

	private OsRequestLstnr m_osReqLstnr;

	private ProfilesTracker m_profsTrckr;

	/**
	 * Set by disableAllNetworksExceptCurrent only when it finds an active profile, and returned by
	 * disableAllProfilesExceptCurrTime.
	 */
	private long m_lastDisableAllProfilesExceptCurrent;

	/**
	 * Any exception is reported and swallowed, which can leave later fields unset; this is why
	 * m_profsTrckr is null-checked before use elsewhere. The EAP handler is chosen by SDK level:
	 * WiFiEapConfigHandler above 17, WiFiEapConfigHandlerOldApi otherwise.
	 */
	public WiFiCmdsImpl(WiFiCoreMethods wifiMngr)
	{
		try
		{
			mCreatorName = "cname=" + SingleWeFiApp.getInstance().App().getPackageName();
			m_wifiMngr = wifiMngr;
			m_profsTrckr = new ProfilesTracker(this);

			if(Build.VERSION.SDK_INT > 17)
				m_eapConfigHandler = new WiFiEapConfigHandler();
			else
				m_eapConfigHandler = new WiFiEapConfigHandlerOldApi();
		}
		catch (Exception e) {ErrorReportsMngr.errorReport(e);}
	}

	/**
	 * Seeds the tracker with the current profiles, passes the full set to the listener, then lets
	 * the tracker drop allowed profiles. The listener only gets this initial set if
	 * registerOsRequestLstnr was called first.
	 */
	@Override
	public void initProfileTracking()
	{
		if(null == m_profsTrckr)
			return;

		WeFiApProfile[] profiles = m_profsTrckr.init(getConfiguredNets());
		if(m_osReqLstnr != null && profiles != null)
		{
			m_osReqLstnr.onWiFiProfilesChanged(profiles);
		}

		removeAllowedProfiles();
	}
	
	@Override
	public void registerOsRequestLstnr(OsRequestLstnr lstnr)
	{
		
		m_osReqLstnr = lstnr;
	}

	/**
	 * Enables each saved profile without disabling others and without saving each time, then saves
	 * once after the loop.
	 */
	@Override
	public void enableAllNetworks()
	{
		long st = WeFiTimeType.currentTimeMillis();
		for(WifiConfiguration confg : getConfiguredNets())
		{
			// Try to enable each network, do not disable others and do not save the configuration yet
			enableNetwork(confg.networkId,false,false);
		}
		saveConfiguration();
		long et = WeFiTimeType.currentTimeMillis();

		LOG.d("enableAllNetworks: finished. Action took " + (et-st)," to execute");

	}

	/**
	 * Removes profiles one at a time through removeProfile, which matches by SSID and compatible
	 * encryption. With removeEnc false, only open (ENC_NONE) profiles are attempted. The result is
	 * true only if every attempted removal succeeded, and true as well when nothing was attempted.
	 */
	@Override
	public boolean removeAllNetworks(boolean removeEnc, boolean isUserRequest)
	{
		long st = WeFiTimeType.currentTimeMillis();
		boolean allSucceeded = true;
		for(WifiConfiguration conf : getConfiguredNets())
		{
			TEncMode encMode = getWifiConfigurationEncMode(conf);
			if(!removeEnc && encMode != TEncMode.ENC_NONE)
				continue;

			// The profile's BSSID has its double quotes stripped before it is passed on;
			// removeProfile only forwards it to the tracker.
			boolean succeededToDelSingleProf = removeProfile(TextUtil.removeDoubleQuotes(conf.BSSID), GlobalExt.fromString(conf.SSID), encMode, isUserRequest);
			allSucceeded = allSucceeded && succeededToDelSingleProf;
			if(!succeededToDelSingleProf)
				LOG.d("Could not delete profile: ", conf.SSID, ", netId=" + conf.networkId, " WConf=",conf);
		}

		long et = WeFiTimeType.currentTimeMillis();

		LOG.i("<D><S> removeAllNetworks: retVal=" + allSucceeded, ", time=" +(et-st),
				" ",WeFiUtilExt.getStackTraceStr());

		return allSucceeded;
	}

	/**
	 * Disables every non-disabled profile whose SSID equals the given one, then saves once; an
	 * empty list returns before any save.
	 */
	@Override
	public void disableNetBySsid(Ssid ssid)
	{
		List<WifiConfiguration> profs = getConfiguredNets();
		if(profs == null || profs.isEmpty())
			return;

		for(WifiConfiguration cnf : profs)
		{
			Ssid ssidToTest = GlobalExt.fromString(cnf.SSID);
			int state = cnf.status;

			if(state == WifiConfiguration.Status.DISABLED)
				continue;

			if(ssid.equals(ssidToTest))
				disableNetwork(cnf.networkId, ssid);
		}
		saveConfiguration();
	}

	@Override
	public long disableAllProfilesExceptCurrTime()
	{
		return m_lastDisableAllProfilesExceptCurrent;
	}

	/**
	 * When getActiveProfile finds nothing, neither the timestamp nor any profile is touched;
	 * otherwise all other profiles are disabled and the configuration is saved once.
	 */
	@Override
	public void disableAllNetworksExceptCurrent()
	{
		WifiConfiguration curProf = getActiveProfile();
		if (curProf != null)
		{
			m_lastDisableAllProfilesExceptCurrent = WeFiTimeType.currentTimeMillis();
			innerDisableAllNetworks(curProf, false);
		}
	}


	/**
	 * Rate-limited disable-all. A call within 2000 ms of the last accepted one raises the counter;
	 * once it passes 5 the call is refused without moving the start time, and refusals continue
	 * until a call comes 2000 ms or more after the last accepted one, which resets the counter.
	 * Trace: accepted calls at 0, 100, 200, 300, 400 and 500 ms leave the counter at 5; a call at
	 * 600 makes it 6 and is refused; a call at 2500 resets it to 0.
	 */
	private void disableAllNetworksIfAllowed(WifiConfiguration scnTargetWificonf)
	{
		long now = WeFiTimeType.currentTimeMillis();
		long diff = now - m_lastDisableNetworksStartTime;

		if (diff < DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS)
		{
			// Does the user have kineto inside?
			m_disableNetworksTolerance++;

			if (m_disableNetworksTolerance > DISABLE_PROFILES_TOLERANCE)
			{
				LOG.w("disableAllNetworks called within time diff of ", diff, " ms - (Kineto?)");
				return;
			}
		}
		else
			m_disableNetworksTolerance = 0;

		m_lastDisableNetworksStartTime = now;

		// Enable this profile while disabling all others, then disable this one as well
		boolean enableNetwork = enableNetwork(scnTargetWificonf.networkId, true,false);

		if(enableNetwork)
		{
			// The listener's disabledNetwork receives EMPTY_SSID on this path, not the profile's
			// SSID.
			disableNetwork(scnTargetWificonf.networkId, GlobalExt.EMPTY_SSID);
			saveConfiguration();
		}
		else
		{
			// Do not bail, just disable all
			LOG.e("Could not disable all profiles except net id ", scnTargetWificonf.networkId, "! trying the longer method");
			// The fallback disables profiles one by one and saves after each, since
			// expectingIncurrentAcess is true.
			innerDisableAllNetworks(null, true);
		}

		long finish = WeFiTimeType.currentTimeMillis();
		LOG.ds("<D><S> disableAllNetworks: time=" + (finish - now));

		// The listener is told after either path has run.
		if(m_osReqLstnr != null)
			m_osReqLstnr.onDisableAllNetworksRequested();
	}

	/**
	 * Finds the saved profile of the current connection. With a network id of 0 or more, it takes
	 * the first profile whose networkId matches or whose status is 0, which is
	 * WifiConfiguration.Status.CURRENT; failing that, it takes the single ENABLED profile if
	 * exactly one was seen. Example: id 7 absent and one ENABLED profile gives that profile; two
	 * ENABLED profiles give null. A negative id, including -1 when the supplicant is not ready,
	 * gives null.
	 */
	private WifiConfiguration getActiveProfile()
	{
		int netID = getConnectedNetID();
		int numberOfDisabledProf = 0;
		WifiConfiguration retVal = null;
		WifiConfiguration lastProfDisabled = null;
		if(netID >= 0)
		{
			for(WifiConfiguration conf : getConfiguredNets())
			{
				if(conf.networkId == netID || 0 == conf.status)
				{
					// this is the current profile (even if it's not marked as active in the profile itself)
					retVal = conf;
					break;
				}

				if(conf.status == WifiConfiguration.Status.ENABLED)
				{
					// This counter tallies profiles with ENABLED status seen before a match.
					numberOfDisabledProf ++;
					lastProfDisabled = conf;
				}
			}

			if(null == retVal && numberOfDisabledProf == 1)
			{
				// maybe we missed the exact profile, but there's a single enabled profile (hopefully the active)
				retVal = lastProfDisabled;
			}
		}

		LOG.d("getActiveProfile returns ", wifiConfigToStr(retVal),", netId=",netID,", enabledCount=", numberOfDisabledProf);

		return retVal;
	}

	/**
	 * Disables every non-disabled profile except excludeProfile, matched by networkId. With
	 * expectingIncurrentAcess true the configuration is saved after each disable, otherwise once
	 * after the loop; a null or empty list saves nothing.
	 */
	private void innerDisableAllNetworks(WifiConfiguration excludeProfile, boolean expectingIncurrentAcess)
	{
		List<WifiConfiguration> profs = getConfiguredNets();
		if(profs != null && !profs.isEmpty())
		{
			for(WifiConfiguration cnf : profs)
			{
				int state = cnf.status;

				if(state == WifiConfiguration.Status.DISABLED)
					continue;

				if(excludeProfile != null && cnf.networkId == excludeProfile.networkId)
					continue;

				disableNetwork(cnf.networkId,GlobalExt.fromString(cnf.SSID));

				if(expectingIncurrentAcess)
					saveConfiguration();
			}

			if(!expectingIncurrentAcess)
				saveConfiguration();
		}
		
		LOG.ds("innerDisableAllNetworks finished");
	}

	/**
	 * Does nothing with Wi-Fi off. The first profile that is not DISABLED becomes the anchor for
	 * disableAllNetworksIfAllowed; if every profile is disabled, nothing is done. Throwables, not
	 * just exceptions, are reported and swallowed.
	 */
	@Override
	public void disableAllNetworks()
	{
		try
		{
			if(!isOn())
				return;

			WifiConfiguration profileFound = null;
			for(WifiConfiguration conf : getConfiguredNets())
			{
				int status = conf.status;
				if(status != WifiConfiguration.Status.DISABLED)
				{
					profileFound = conf;
					break;
				}
			}

			if(profileFound != null)
			{
				LOG.i("disableAllNetworks called, found a non disabled profile: ", profileFound.SSID," netId=" + profileFound.networkId);
				disableAllNetworksIfAllowed(profileFound);
			}
			else
				LOG.i("ignoring disableAllNetworks - no non disabled profiles found");
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}


	/**
	 * Runs under SCAN_CONNECT_LOCK, so it cannot overlap the add-and-enable step in connect.
	 * Returns false with Wi-Fi off or within 5000 ms of the last successful startScan: a last
	 * success at 10000 and a call at 13000 give a diff of 3000 and false.
	 */
	@Override
	public boolean scan()
	{
		synchronized(SCAN_CONNECT_LOCK)
		{
			if(!isOn())
			{
				LOG.i("WiFiCmdsImpl.scan activated but WiFi is off - aborting!");
				return false;
			}

			long currentTime = WeFiTimeType.currentTimeMillis();
			// A stored time later than now is pulled back to now; this call then sees a diff of 0
			// and is refused, and later calls measure from that point.
			if(m_lastScanRequestStartTime > currentTime)
			{
				m_lastScanRequestStartTime = currentTime;
			}
			long diff = currentTime - m_lastScanRequestStartTime;

			if(diff < SCAN_CALLS_GUARD_MILLISECONDS)
			{
				LOG.d("scan called within time diff of ", diff, " ms");
				return false;
			}

			// The supplicant checks below only log; startScan is still attempted in SCANNING,
			// INVALID and UNINITIALIZED states.
			SupplicantState suppSate = getSupplicantState();

			if(suppSate == SupplicantState.SCANNING)
			{
				LOG.d("WiFiCmdsImpl.scan: calling startScan when supplicant is already in SCANNING mode");
			}

			if(suppSate == SupplicantState.INVALID || suppSate == SupplicantState.UNINITIALIZED)
			{
				LOG.w("Wi-Fi is in a problematic state!!! SupplicantState=",suppSate);
			}

			boolean retVal = m_wifiMngr.startScan();
			if(retVal)
				m_lastScanRequestStartTime = currentTime;

			return retVal;
		}
	}

	/** @return The Wi-Fi's radio MAC address, null if retrieval is not possible */
	@Override
	public String getDeviceMacAddress()
	{
		// Connection info can be missing, in which case null is returned as documented.
		WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
		if(wifiInfo == null)
			return null;

		return wifiInfo.getMacAddress();
	}

	/**
	 * Order: notify the listener, reject an empty SSID, return true if already on the same BSSID,
	 * SSID and encryption, reuse a matching saved profile, refuse an encrypted non-enterprise spot
	 * without a key, or else build, add and enable a new profile. The listener is notified before
	 * the empty-SSID check, so it also hears about requests that are then rejected. Exceptions are
	 * reported and give false.
	 */
	@Override
	public boolean connect(Ssid ssid, Bssid bssid, TEncMode spotEncType, String key, boolean isUserRequest, WeFiAPInfo.EapConfig eapConfig, boolean connectWhenMatch)
	{
		try
		{
			if(m_osReqLstnr != null)
				m_osReqLstnr.onStartingConnect(ssid, bssid.toString(), spotEncType, key, isUserRequest, eapConfig);
		}
		catch (Exception e) {ErrorReportsMngr.errorReport(e);}

		boolean connectSucceeded = false;

		try
		{
			if(GlobalExt.isEmpty(ssid))
				return false;

			LOG.i("Connecting to: ", ssid," encMode=", spotEncType, ", isUserRequest=" + isUserRequest);
			String nonNullKey = nonNullString(key);

			// alreadyConnected sees the mode before safeEncMode; a request with ENC_UNKNOWN never
			// counts as already connected, because the connected mode must be known and
			// isSameEncMode matches ENC_UNKNOWN only with itself.
			if(alreadyConnected(ssid, spotEncType, bssid))
			{
				LOG.d("connect: Already connected to requested ap (", ssid,"). returning.");
				return true;
			}

			spotEncType = safeEncMode(spotEncType);

			if(connectToExistingProfile(ssid, spotEncType, eapConfig, bssid,connectWhenMatch))
			{
				LOG.d("connect: found an exisiting profile for this ap and connected to it. returning.");
				connectSucceeded = true;
			}
			else if(spotEncType != TEncMode.ENC_NONE && spotEncType != TEncMode.ENC_WPA2_ENTERPRISE && TextUtils.isEmpty(nonNullKey))
			{
				LOG.d("connect: spot is encrypted, but we don't have it's password. returning.");
			}
			else
			{
				LOG.d("connect: creating a new profile for this ap");

				// The key is passed as given; prepareWifiConfiguration applies nonNullString
				// itself and keeps the raw value for the enterprise handler.
				WifiConfiguration wifiConfiguration = prepareWifiConfiguration(ssid, bssid, spotEncType, key, eapConfig);
				// Adding and enabling happen under the scan lock so a scan cannot start between
				// them.
				synchronized(SCAN_CONNECT_LOCK)
				{
					wifiConfiguration.networkId = addNetwork(wifiConfiguration);
					// addNetwork returns -1 on failure; nothing is then enabled and
					// connectSucceeded stays false for the listener report.
					if (wifiConfiguration.networkId != -1)
					{
						if(m_profsTrckr != null)
							m_profsTrckr.onProfileAddedByWeFi(ssid, spotEncType, bssid.toString());

						connectSucceeded = connectNetworkConfiguration(wifiConfiguration, true);
					}

					// The creation result goes to the listener on both success and failure; an
					// exception from the listener is reported and does not change the returned
					// value.
					try
					{
						if(m_osReqLstnr != null)
							m_osReqLstnr.onProfileCreatedResult(connectSucceeded, ssid, bssid.toString(), wifiConfiguration, isUserRequest);
					}
					catch (Exception e) {ErrorReportsMngr.errorReport(e);}
				}
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		return connectSucceeded;
	}

	/**
	 * Support is decided only by SDK level: true above 23, false otherwise.
	 */
	@Override
	public boolean checkEapSimSupport()
	{
		boolean eapSimSupported = false;
		try
		{
			if(Build.VERSION.SDK_INT > 23)
			{
				eapSimSupported = true;
			}
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t,"Failed to decide EAP-SIM support");
		}

		LOG.i("EAP-SIM support: "+eapSimSupported);
		return eapSimSupported;
	}

	private int createDummyEapSimProfile()
	{
		WeFiOpnRealmInfo realm = new WeFiOpnRealmInfo();
		WeFiOpnInfo opn = new WeFiOpnInfo();
		opn.setWpaAuthType(WeFiWpaAuthType.WPA_AUTH_EAP_SIM);

		WeFiAPInfo.EapConfig eapConf =  m_eapConfigHandler.eapConfigForOPN(opn, realm);

		return createProfile(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST, Bssid.FromString("00:00:00:00:00:01"), ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST, null, eapConf, false);
	}

	private void deleteDummyEapSimProfile()
	{
		removeProfile("00:00:00:00:00:01", ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST, ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST,false);
	}

	/** @return netId if succeeded, -1 if not */
	private int createProfile(Ssid ssid, Bssid bssid, TEncMode spotEncType, String key, WeFiAPInfo.EapConfig eapConfig, boolean save)
	{
		// Any throwable while building or adding leaves -1; save, when requested, runs even if the
		// add failed.
		int netId = -1;

		try
		{
			WifiConfiguration wifiConfiguration = prepareWifiConfiguration(ssid, bssid, spotEncType, key, eapConfig);
			if(wifiConfiguration != null)
				netId = addNetwork(wifiConfiguration);
		}
		catch (Throwable e) {/* return -1 */}

		if(save)
			saveConfiguration();

		return netId;
	}


	/** Treat UNKNOWN as no security - so we don't fail when such spot is encountered */
	private static TEncMode safeEncMode(TEncMode encMode)
	{
		TEncMode safe = encMode;
		switch (encMode)
		{
		case ENC_UNKNOWN:
			safe = TEncMode.ENC_NONE;
			break;
		default:
			// ignore
			break;
		}
		return safe;
	}

	/**
	 * Builds a new profile with all cipher and protocol bit sets cleared first. Returns null for
	 * an empty SSID, after SSID and BSSID have already been set on the discarded object.
	 * ENC_UNKNOWN is treated as open, and any mode not listed below also gets KeyMgmt.NONE.
	 */
	private WifiConfiguration prepareWifiConfiguration(Ssid ssid, Bssid bssid, TEncMode encMode, String optKey, WeFiAPInfo.EapConfig eapConfig)
	{
		/* Create a new profile */
		WifiConfiguration wifiConfiguration = new WifiConfiguration();

		wifiConfiguration.allowedAuthAlgorithms.clear();
		wifiConfiguration.allowedGroupCiphers.clear();
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedPairwiseCiphers.clear();
		wifiConfiguration.allowedProtocols.clear();

		// Text SSIDs are stored in double quotes, as the platform expects for
		// WifiConfiguration.SSID.
		wifiConfiguration.SSID = TextUtil.convertToQuotedString(ssid.toString());
		wifiConfiguration.BSSID = bssid.toString();

		if(GlobalExt.isEmpty(ssid))
			return null;

		encMode = safeEncMode(encMode);
		String rawKey = optKey;
		// rawKey keeps a possible null for the enterprise handler, while optKey becomes "" so the
		// emptiness checks and quoting below never see null.
		optKey = nonNullString(optKey);

		switch (encMode)
		{
		case ENC_WEP:
			if(!TextUtils.isEmpty(optKey))
			{
				// A key that WeFiUtilExt.isHexWepKey accepts is stored raw; any other key is
				// quoted as text, both in slot 0, which wepTxKeyIndex selects.
				if(WeFiUtilExt.isHexWepKey(optKey))
					wifiConfiguration.wepKeys[0] = optKey;
				else wifiConfiguration.wepKeys[0] = TextUtil.convertToQuotedString(optKey);
			}

			wifiConfiguration.wepTxKeyIndex = 0;

			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			break;

		case ENC_WPA:
		case ENC_WPA2:
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

			wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

			if(!TextUtils.isEmpty(optKey))
			{
				// Exactly 64 hex characters are stored raw as the pre-shared key; anything else is
				// quoted as a passphrase, so "abc12345" is stored as "\"abc12345\"". An empty key
				// leaves preSharedKey unset.
				if(optKey.length() == 64 && WeFiUtilExt.isHex(optKey))
				{
					wifiConfiguration.preSharedKey = optKey;
				}
				else
				{
					wifiConfiguration.preSharedKey = TextUtil.convertToQuotedString(optKey);
				}
			}
			break;

		case ENC_WPA2_ENTERPRISE:
			m_eapConfigHandler.configEapParams(wifiConfiguration, eapConfig, rawKey);
			break;
		default: // ENC_NONE
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}

		return wifiConfiguration;
	}

	/**
	 * Enables the profile with disableOthers set and saves only when saveConfig is true. If
	 * enabling worked but there is no IP yet, fixSupplicant may trigger a reconnect. The result
	 * reflects enableNetwork only, not whether a connection followed.
	 */
	private boolean connectNetworkConfiguration(WifiConfiguration wifiConfiguration, boolean saveConfig)
	{
		LOG.d("Start connectNetworkConfiguration, wiFiConf=",wifiConfiguration,", newProfile=" ,saveConfig);
		boolean enableSucceeded = enableNetwork(wifiConfiguration.networkId, true, saveConfig);

		boolean reportIsConnected = isConnected();

		if(enableSucceeded)
		{
			if(!reportIsConnected)
			{
				fixSupplicant();
			}
			else
			{
				LOG.d("avoided fixSupplicant due to reselection from Wi-Fi to Wi-Fi");
			}

			LOG.d("connect: enableNetwork to ", wifiConfiguration.SSID, " succeed (now waiting for connection)");
		}
		else
			LOG.w("connect: enableNetwork to ", wifiConfiguration.SSID, " failed!");

		return enableSucceeded;
	}

	/**
	 * Null when the supplicant is not ready, the info is missing or not connected, or the BSSID is
	 * empty; throwables are reported and also give null.
	 */
	@Override
	public Bssid getConnectedBSSID()
	{
		Bssid retVal = null;

		try
		{
			if(!readyToConnect())
				return null;

			WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.isConnected())
			{
				String bssidStr = wifiInfo.getBSSID();
				if(null != bssidStr && !TextUtils.isEmpty(bssidStr))
				{
					retVal = Bssid.FromString(wifiInfo.getBSSID());
				}
			}
		}
		catch(Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		LOG.d("bssid=",retVal);

		return retVal;
	}

	/**
	 * Every failure path returns EMPTY_SSID rather than null.
	 */
	@Override
	public Ssid getConnectedSSID()
	{
		Ssid retVal = GlobalExt.EMPTY_SSID;

		try
		{
			if(!readyToConnect())
				return retVal;

			WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.isConnected())
				retVal = wifiInfo.getSSID();

		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		return retVal;
	}

	/**
	 * -1 when not ready or when info is missing; otherwise whatever id the OS reports.
	 */
	@Override
	public int getConnectedNetID()
	{
		int retVal = -1;

		try
		{
			if(!readyToConnect())
				return -1;

			WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
			if(wifiInfo != null)
				retVal = wifiInfo.getNetworkId();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		LOG.d("NetID=",retVal);

		return retVal;
	}

	/**
	 * A failing query is reported and treated as off.
	 */
	@Override
	public boolean isOn()
	{
		boolean retVal = false;

		try
		{
			retVal = m_wifiMngr.isWifiEnabled();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}


		return retVal;
	}

	@Override
	public boolean turnOn()
	{
		return changeWiFiState(true);
	}

	@Override
	public boolean turnOff()
	{
		return changeWiFiState(false);
	}


	/**
	 * This disables the currently active network and disconnects the device from it.
	 * No networks are removed from the wifi list.
	 * No other networks are disabled nor enabled.
	 */
	@Override
	public void disableNetworkAndDisconnect()
	{
		String stackTrace = "";
		// The stack trace is built only when WiFi-section log level 3 is allowed; otherwise an
		// empty string is logged.
		if( Logger.isLevelAllowed(LogSection.WiFi, 3) )
		{
			stackTrace = WeFiUtilExt.getStackTraceStr();
		}
		// The network id and SSID are read before disconnecting. The profile is disabled only if the
		// OS reports an id other than -1.
		int netID = getConnectedNetID();
		Ssid connSsid = getConnectedSSID();
		m_wifiMngr.disconnect();
		if(netID != -1)
		{
			LOG.i("WiFiCmd Disconnecting ", stackTrace);
			disableNetwork(netID,connSsid);
		}
		else LOG.i("WiFiCmd.disconnect: already disconnected - doing nothing",stackTrace);
	}

	/**
	 * Any cached value other than UNINITIALIZED, INVALID included, counts as ready without a new
	 * query; since getSupplicantState rewrites the cache on every call, readiness can later drop
	 * back.
	 */
	@Override
	public boolean readyToConnect()
	{
		if(m_lastSupState == SupplicantState.UNINITIALIZED)
		{
			m_lastSupState = getSupplicantState();
		}
		return m_lastSupState != SupplicantState.UNINITIALIZED;
	}

	/**
	 * Connected means Wi-Fi enabled and a non-zero IP; the supplicant state is not consulted.
	 */
	@Override
	public boolean isConnected()
	{
		return m_wifiMngr.isWifiEnabled() && getIp() != 0;
	}

	/**
	 * With Wi-Fi enabled, either a connected BSSID or a non-zero IP is enough.
	 */
	@Override
	public boolean isAssociated()
	{
		boolean retVal = false;
		try
		{
			if(m_wifiMngr.isWifiEnabled())
			{
				Bssid connBSSID = getConnectedBSSID();
				LOG.d("conBSSID = " + connBSSID);
				boolean ipVal = getIp() != 0;

				retVal = connBSSID != null || ipVal;
			}
		}
		catch(Exception e){ErrorReportsMngr.errorReport(e);}

		return retVal;
	}

	/**
	 * 0 when connection info is missing; the int holds the first octet in its lowest byte, as
	 * getIpAsStr decodes it.
	 */
	@Override
	public int getIp()
	{
		int retVal = 0;
		WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
		if(wifiInfo != null)
		{
			retVal = wifiInfo.getIpAddress();
		}

		return retVal;
	}

	/**
	 * Same as removeProfile but only profiles that pass isProfileCreatedByWeFi are considered.
	 */
	@Override
	public boolean removeWeFiProfile(String bssid, Ssid ssid, TEncMode encMode,boolean isUserRequest)
	{
		return removeProfile(bssid, ssid, encMode, true, true, isUserRequest);
	}


	@Override
	public boolean removeProfile(String bssid, Ssid ssid, TEncMode encMode,boolean isUserRequest)
	{
		return removeProfile(bssid, ssid, encMode, true, false, isUserRequest);
	}


	/**
	 * Looks for the first profile with an equal SSID and encryption that compScanToProfile
	 * accepts; bssid plays no part in matching and is only forwarded to the tracker. The tracker
	 * is told first, and the OS removal happens only if it accepts. The loop stops at the first
	 * match whether or not anything was removed. The configuration is saved only when a profile
	 * was removed and saveConf is true.
	 */
	private boolean removeProfile(String bssid, Ssid ssid, TEncMode encMode, boolean saveConf, boolean mustBeWeFi, boolean isFromUser)
	{
		LOG.d("removeProfile called with mac=", bssid,", ssid=", ssid,", enc=", encMode, ", save=", saveConf, ", mustBeWefi=", mustBeWeFi,",isUserRequest=", isFromUser);
		boolean retVal = false;

		List<WifiConfiguration> conns = getConfiguredNets();

		for(int i = 0; i < conns.size(); i++)
		{
			WifiConfiguration conn = conns.get(i);

			if(mustBeWeFi && !isProfileCreatedByWeFi(conn))
			{
				continue;
			}

			boolean isSameSsid = false;
			Ssid ssidInProfile = GlobalExt.fromString(conn.SSID);
			if(ssidInProfile.equals(ssid))
			{
				TEncMode confEnc = getWifiConfigurationEncMode(conn);
				if(compScanToProfile(encMode, confEnc))
				{
					isSameSsid = true;
				}
			}

			if(isSameSsid)
			{
				WeFiApProfile.ERemovedBy removedBy = null;

				// Non-user removals are marked WEFI except for the dummy EAP-SIM SSID, which
				// leaves removedBy null; user removals are USER_FROM_WEFI.
				if(!isFromUser && !ssid.equals(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST))
					removedBy = WeFiApProfile.ERemovedBy.WEFI;
				else if (isFromUser)
					removedBy = WeFiApProfile.ERemovedBy.USER_FROM_WEFI;

				// First report to profTrkr to announce it before delete.
				boolean reportToProfTrkrSuccess = false;
				if(m_profsTrckr != null)
					reportToProfTrkrSuccess = m_profsTrckr.onProfileRemovedFromWeFi(ssid, CrossConversion.fromTEncMode(encMode), bssid, removedBy);

				if(reportToProfTrkrSuccess)
				{
					boolean removeNetwork = removeNetwork(conn.networkId);
					retVal = removeNetwork;
					if(retVal)
						LOG.i("REMOVED PROFILE BSSID=",conn.BSSID, ", SSID=",conn.SSID," netId=" + conn.networkId);
				}
				else
					LOG.w("The profile with ssid=",ssid," and EncType=",CrossConversion.fromTEncMode(encMode)," and removedBy=",removedBy
							,"couldn't be removed from ProfileTracker");

				break;
			}
		}

		// Stays false when nothing was removed or saving was not asked for.
		boolean saveConfSuccess = retVal && saveConf ? saveConfiguration() : false;

		String stackTrace = "";
		if( Logger.isLevelAllowed(LogSection.WiFi, 3) )
		{
			stackTrace = WeFiUtilExt.getStackTraceStr();
		}


		LOG.i("removeProfile returning: " + retVal,", mac=", bssid,", ssid=", ssid,", enc=", encMode, ", saveCnf=" + saveConf, ", saveConfSuccess=" + saveConfSuccess," ", stackTrace);

		return retVal;
	}

	/**
	 * Unlike removeProfile, this removes every profile whose SSID contains a prohibited substring,
	 * and removes it from the OS even when the tracker report fails. The configuration is saved
	 * once, only if at least one removal succeeded.
	 */
	@Override
	public void removeProhibitedProfiles()
	{
		LOG.d("removeProhibitedProfiles called");

		if(!hasProhibitedSsidsData())
		{
			LOG.d("No prohibited profiles data - nothing removed");
			return;
		}

		boolean removedAtLeastOneProhibited = false;

		List<WifiConfiguration> conns = getConfiguredNets();

		for(int i = 0; i < conns.size(); i++)
		{
			WifiConfiguration conn = conns.get(i);

			String ssidStrOfProduality = conn.SSID;
			// The raw quoted SSID is tested; the quotes cannot create a match, since stored
			// substrings come from the user-supplied list.
			if(!isProhibitedSsid(ssidStrOfProduality))
				continue;

			Ssid ssid = GlobalExt.fromString(ssidStrOfProduality);

			TEncMode enc = getWifiConfigurationEncMode(conn);

			// First report to profTrkr to annoounce it before delete.
			boolean reportToProfTrkrSuccess = false;
			if(m_profsTrckr != null)
				reportToProfTrkrSuccess = m_profsTrckr.onProfileRemovedFromWeFi(ssid, CrossConversion.fromTEncMode(enc), null, WeFiApProfile.ERemovedBy.WEFI);

			if(!reportToProfTrkrSuccess)
				LOG.w("The profile with ssid=",ssid," and EncType=",CrossConversion.fromTEncMode(enc)
						," couldn't be removed from ProfileTracker");

			boolean netRemoved = removeNetwork(conn.networkId);
			String removalLogMsg = netRemoved?"REMOVED":"FAILED TO REMOVE"; 

			LOG.i(removalLogMsg," PROFILE OF PROHIBITED SSID: BSSID=",conn.BSSID, ", SSID=",ssidStrOfProduality
					," netId=" + conn.networkId, " enc=", enc);

			if(netRemoved)
				removedAtLeastOneProhibited = true;
		}

		if(removedAtLeastOneProhibited)
		{
			boolean retVal = saveConfiguration();

			String stackTrace = "";
			if( Logger.isLevelAllowed(LogSection.WiFi, 3) )
				stackTrace = WeFiUtilExt.getStackTraceStr();


			LOG.i("saveConfSuccess=" + retVal," ", stackTrace);
		}
	}

	@Override
	public boolean hasProhibitedSsidsData()
	{
		return m_substringsOfProhibitedSsids != null && m_substringsOfProhibitedSsids.length > 0;
	}

	/**
	 * Case-insensitive substring test against the lower-cased stored list; an empty SSID is never
	 * prohibited. The array must be set, which removeProhibitedProfiles ensures by checking
	 * hasProhibitedSsidsData first.
	 */
	@Override
	public boolean isProhibitedSsid(String ssid)
	{
		if(TextUtils.isEmpty(ssid))
			return false;

		String lowerSsid = ssid.toLowerCase();

		for(int n=0; n<m_substringsOfProhibitedSsids.length; n++)
		{
			String substring = m_substringsOfProhibitedSsids[n];

			if(TextUtils.isEmpty(substring))
				continue;

			if(lowerSsid.indexOf(substring) != -1)
			{
				LOG.d("AP with SSID=",ssid," is prohibited due to substring \"",substring,"\"");
				return true;
			}
		}

		return false;
	}

	/**
	 * Lower-cases the whole input, splits on ";", drops blank parts and keeps the rest untrimmed.
	 * "Foo; ;bar" gives {"foo", "bar"}, while "foo; bar" keeps " bar" with its leading space.
	 * Empty or all-blank input sets the list to null.
	 */
	@Override
	public void setSubstringsOfProhibitedSsids(String substringsStr)
	{
		if(TextUtils.isEmpty(substringsStr))
		{
			m_substringsOfProhibitedSsids = null;
			return;
		}

		substringsStr = substringsStr.toLowerCase();
		String[] split = substringsStr.split(PROHIBITED_SSIDS_SEPARATOR);

		int nonEmptyCount = 0;
		for(int i = 0; i < split.length; i++)
		{
			String ssidSubStr = split[i];
			// Blank parts are nulled in place so the second pass can skip them, and the count
			// sizes the final array exactly.
			if(ssidSubStr == null || ssidSubStr.trim().length()<=0)
				split[i] = null;
			else nonEmptyCount++;
		}

		if(nonEmptyCount > 0)
		{
			m_substringsOfProhibitedSsids = new String[nonEmptyCount];

			int sslInsrtIdx = 0;
			for(int i = 0; i < split.length; i++)
			{
				String ssidSubStr = split[i];
				if(ssidSubStr == null)
					continue;

				m_substringsOfProhibitedSsids[sslInsrtIdx] = ssidSubStr;
				sslInsrtIdx++;
			}
		}
		else
			m_substringsOfProhibitedSsids = null;

		if(m_substringsOfProhibitedSsids != null)
		{
			FlowLogger.i("Set " + nonEmptyCount + " substrings of prohibited SSIDs: ",
					BaseUtilExt.buildArrStr(m_substringsOfProhibitedSsids,PROHIBITED_SSIDS_SEPARATOR));
		}
	}

	/**
	 * Appends a one-line summary to sb and returns the same builder, so callers can collect
	 * several profiles in one buffer. A null conf appends nothing; a failure while reading fields
	 * is logged and the closing brace is still appended.
	 */
	private StringBuilder wifiConfigToStr(WifiConfiguration conf, StringBuilder sb)
	{
		if(null==conf)
			return sb;

		sb.append("{");
		try
		{
			sb.append(conf.SSID).append(" ");
			sb.append(conf.BSSID).append(",");
			sb.append("hiddenSSID=").append(conf.hiddenSSID);
			sb.append(",netId=").append(conf.networkId);
			// Keys are masked so they never reach the logs
			sb.append(",preShrdK=").append(TextUtils.isEmpty(conf.preSharedKey) ? conf.preSharedKey : "*");
			sb.append(",priority=").append(conf.priority);
			sb.append(",status=").append(statusToString(conf));


			sb.append(",EncTp=").append(getWifiConfigurationEncMode(conf));

			sb.append(",wepKeys=|");
			for(String key : conf.wepKeys)
				sb.append(TextUtils.isEmpty(key) ? key : "*").append("|");
			sb.append(",wepTxKIdx=").append(conf.wepTxKeyIndex);

			sb.append(",AuthAlg=").append(conf.allowedAuthAlgorithms);
			sb.append(",GrpCphrs=").append(conf.allowedGroupCiphers);
			sb.append(",KMngmnt=").append(conf.allowedKeyManagement);
			sb.append(",PrwiseCphrs=").append(conf.allowedPairwiseCiphers);
			sb.append(",Protocols=").append(conf.allowedProtocols);
		}
		catch(Exception e)
		{
			LOG.e(Log.getStackTraceString(e));
		}

		sb.append("}");

		return sb;
	}


	@Override
	public StringBuilder wifiConfigToStr(WifiConfiguration conf)
	{
		return wifiConfigToStr(conf, new StringBuilder());
	}

	/**
	 * D, E and C for the three known statuses; any other value is printed as its number.
	 */
	public static String statusToString(WifiConfiguration wifiConfiguration)
	{
		String stts = null;
		switch(wifiConfiguration.status)
		{
		case WifiConfiguration.Status.DISABLED: stts = "D";
		break;
		case WifiConfiguration.Status.ENABLED: stts = "E";
		break;
		case WifiConfiguration.Status.CURRENT: stts = "C";
		break;
		default: stts = String.valueOf(wifiConfiguration.status);
		}

		return stts;
	}

	/**
	 * Two checks in order: the creator name inside the profile's toString() text, then the creator
	 * stored in cross-platform profile info, which must equal PFM_WEFI. No stored info means
	 * false.
	 */
	@Override
	public boolean isProfileCreatedByWeFi(WifiConfiguration conf)
	{
		String wificnfStr = conf.toString();
		if(!TextUtils.isEmpty(wificnfStr) && wificnfStr.contains(mCreatorName))
		{
			return true;
		}

		WfProfileItf wiFiConfExtraInfo = getWiFiConfExtraInfo(conf);

		if(null == wiFiConfExtraInfo)
			return false;

		TProfileModifier creatorType = wiFiConfExtraInfo.GetCreator();

		return TProfileModifier.PFM_WEFI.equals(creatorType);
	}

	/**
	 * The lookup key is the unquoted SSID plus the encryption mode derived from the profile.
	 */
	@Override
	public WfProfileItf getWiFiConfExtraInfo(WifiConfiguration conf)
	{
			Ssid ssidInProfile = GlobalExt.fromString(conf.SSID);
			TEncMode encMode = getWifiConfigurationEncMode(conf);

			return CrossPlatformBridgeImpl.getProfileInfo(ssidInProfile, encMode);
	}

	/**
	 * Reads the supplicant state and updates m_lastKnownWiFiState for association, disconnect and
	 * handshake states, leaving it alone for INVALID, UNINITIALIZED, INACTIVE and SCANNING.
	 * Missing info gives UNINITIALIZED and a SecurityException gives INVALID. The result always
	 * lands in m_lastSupState.
	 */
	@Override
	public SupplicantState getSupplicantState()
	{
		SupplicantState retVal = SupplicantState.UNINITIALIZED;
		try
		{
			WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
			if(wifiInfo != null)
			{
				retVal = wifiInfo.getSupplicantState();
				switch(retVal)
				{
				case ASSOCIATED: case ASSOCIATING: m_lastKnownWiFiState = WiFiState.ASSOCIATING; break;
				case DISCONNECTED: case DORMANT: m_lastKnownWiFiState = WiFiState.DISCONNECTED; break;
				case FOUR_WAY_HANDSHAKE: case GROUP_HANDSHAKE: case COMPLETED:
					m_lastKnownWiFiState = WiFiState.OBTAINING_IPADDR; break;
				case INVALID: case UNINITIALIZED: case INACTIVE: // no change of state
				case SCANNING: break;
				default:LOG.e("getSupplicantState: Unknown supp state: ",retVal); break;
				}
			}
		}
		catch(SecurityException s)
		{
			LOG.w("Error in getSupplicantState: "+Log.getStackTraceString(s));
			retVal = SupplicantState.INVALID;
		}

		m_lastSupState = retVal;
		return retVal;
	}

	/**
	 * Strict comparison: only WPA and WPA2 are interchangeable; any mode outside the listed cases
	 * is logged and gives false.
	 */
	private static boolean isSameEncMode(TEncMode encMode1, TEncMode encMode2)
	{
		TEncMode mode = encMode1;

		switch (mode)
		{
		case ENC_UNKNOWN: return encMode2 == TEncMode.ENC_UNKNOWN;
		case ENC_WEP: return encMode2 == TEncMode.ENC_WEP;
		case ENC_WPA:
		case ENC_WPA2: return encMode2 == TEncMode.ENC_WPA || encMode2 == TEncMode.ENC_WPA2;
		case ENC_WPA2_ENTERPRISE: return encMode2 == TEncMode.ENC_WPA2_ENTERPRISE;
		case ENC_NONE: return encMode2 == TEncMode.ENC_NONE;
		default: LOG.e("Unknown EncMode: ", encMode1);
		break;
		}

		return false;
	}

	/**
	 * True only when the connected BSSID and SSID equal the requested ones and the active
	 * profile's known encryption passes isSameEncMode; no connected BSSID gives false.
	 */
	private boolean alreadyConnected(Ssid ssid, TEncMode encMode, Bssid bssid)
	{
		boolean retVal = false;
		Ssid connSsid = getConnectedSSID();
		Bssid connectedBssid = getConnectedBSSID();

		if(null == connectedBssid)
		{
			LOG.e("alreadyConnected: connectedBssid is null");
			return retVal;
		}

		if(bssid.equals(connectedBssid) && ssid.equals(connSsid))
		{
			TEncMode connEncMode = getConnectedEncMode();

			if(!TEncMode.ENC_UNKNOWN.equals(connEncMode))
			{
				retVal = isSameEncMode(connEncMode, encMode);
			}
		}

		return retVal;
	}

	@Override
	public List<ScanResult> getScanResults()
	{
		return m_wifiMngr.getScanResults();
	}

	@Override
	public TEncMode getConnectedEncMode()
	{
		// Stays ENC_UNKNOWN when getActiveProfile finds no profile.
		TEncMode retVal = TEncMode.ENC_UNKNOWN;
		WifiConfiguration connectedProf = getActiveProfile();
		if(connectedProf != null)
		{
			retVal = getWifiConfigurationEncMode(connectedProf);
		}
		LOG.d("getConnectedEncMode: retVal=",retVal);
		return retVal;
	}

	@Override
	public TProfileStatus getConnectedProfileStatus()
	{
		return getProfileStatus(getActiveProfile());
	}

	/**
	 * A null profile gives PFS_NO_PROFILE; otherwise the creator check picks one of the two
	 * HAS_PROFILE values.
	 */
	@Override
	public TProfileStatus getProfileStatus(WifiConfiguration activeProfile)
	{
		TProfileStatus retVal = TProfileStatus.PFS_NO_PROFILE;

		if(null != activeProfile)
		{
			retVal = isProfileCreatedByWeFi(activeProfile) ?
					TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI : TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
		}

		return retVal;
	}

	/**
	 * EAP is tested before WPA because enterprise capability strings such as "[WPA2-EAP-CCMP]"
	 * also contain "WPA". Plain WPA and WPA2 spots both give ENC_WPA2, and unrecognised
	 * capabilities give ENC_NONE.
	 */
	@Override
	public TEncMode getScanResultEncMode(ScanResult spot)
	{
		TEncMode encMode = TEncMode.ENC_NONE;
		if(spot.capabilities.contains("EAP"))
			encMode = TEncMode.ENC_WPA2_ENTERPRISE;
		else if(spot.capabilities.contains("WPA"))
			encMode = TEncMode.ENC_WPA2;
		else if(spot.capabilities.contains("WEP"))
			encMode = TEncMode.ENC_WEP;

		return encMode;
	}

	/**
	 * Order matters: enterprise key management first, then a non-empty pre-shared key, then WEP
	 * slot 0, else ENC_NONE; a profile with both a pre-shared key and a WEP key reads as ENC_WPA2.
	 * A throwable is reported and also gives ENC_NONE.
	 */
	@Override
	public TEncMode getWifiConfigurationEncMode(WifiConfiguration conf)
	{
		try
		{
			if(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
				return TEncMode.ENC_WPA2_ENTERPRISE;

			if(!TextUtils.isEmpty(conf.preSharedKey))
				return TEncMode.ENC_WPA2;

			if(!TextUtils.isEmpty(conf.wepKeys[0]))
				return TEncMode.ENC_WEP;
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t,conf);
		}

		return TEncMode.ENC_NONE;
	}

	/**
	 * Compare a scan result with a wifi profile and find if they mark the same spot
	 * We do not assume that the user key is known therefore WPA with any key will mark the same spot
	 *
	 * @param connectingHesEncType WPA spot that is good for WPA or WPA2 profile encryption
	 * @param connectedProResultEncType WPA profile that is good for WPA or WPA2 scan result encryption
	 *
	 * @return if the encryption type of the two are comparable
	 */
	private static boolean compScanToProfile(TEncMode connectingHesEncType,TEncMode connectedProResultEncType)
	{
		// The identity test also covers two nulls; a single null gives false. WPA, WPA2 and WPA2
		// enterprise all match each other here, so a requested ENC_WPA2 against an enterprise
		// profile is true, though isSameEncMode would say false.
		boolean retVal = false;
		if(connectingHesEncType == connectedProResultEncType)
		{
			retVal = true;
		}
		else
		{
			if (null != connectingHesEncType && null !=connectedProResultEncType)
			{
				switch (connectingHesEncType)
				{
				case ENC_UNKNOWN:
					retVal = connectedProResultEncType == TEncMode.ENC_UNKNOWN;
					break;

				case ENC_WEP:
					retVal = connectedProResultEncType == TEncMode.ENC_WEP;
					break;

				case ENC_WPA:
				case ENC_WPA2:
				case ENC_WPA2_ENTERPRISE:
					retVal = TEncMode.ENC_WPA.equals(connectedProResultEncType) || TEncMode.ENC_WPA2.equals(connectedProResultEncType) || TEncMode.ENC_WPA2_ENTERPRISE.equals(connectedProResultEncType);
					break;

				case ENC_NONE:
					retVal = connectedProResultEncType == TEncMode.ENC_NONE;
					break;
				}
			}
		}

		return retVal;
	}

	/**
	 * Check if this profile exists, and if so connect to it.
	 *
	 * @return if connection to an existing profile succeeded
	 */
	private boolean connectToExistingProfile(Ssid ssid, TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, Bssid originalBssid,boolean connectWhenMatch)
	{
		// Only the first matching profile is used. If it is the active one, fixSupplicant runs and
		// false is returned, so connect goes on to its key check and may create a new profile.
		// Otherwise the profile is enabled without saving.
		List<WifiConfiguration> confs = getConfiguredNets();
		for(int i = 0; i < confs.size(); i++)
		{
			WifiConfiguration conf = confs.get(i);
			if(isWiFiConfMatchesSsidAndEnc(conf, ssid, originalBssid, encMode, eapConfig, connectWhenMatch))
			{
				boolean success = false;
				boolean isActiveProfile = getConnectedNetID() == conf.networkId || conf.status == WifiConfiguration.Status.CURRENT;
				boolean findProfileWithBSSID = false;
				if(!isActiveProfile)
				{
					TEncMode currentEncMode = getWifiConfigurationEncMode(conf);
					// For an open profile the requested BSSID is written into the profile and
					// saved; saving sets m_profilesChanged, so the following read fetches a new
					// list, and the last profile carrying that BSSID replaces conf. If saving
					// fails or nothing matches, the original object is used.
					if(TEncMode.ENC_NONE.equals(currentEncMode))
					{
						// In open spot, fill the 'BSSID' field of the profile so the connection
						// goes to the requested spot.
						conf.BSSID = originalBssid.toString();
						boolean savedCnf = saveConfiguration();
						if(savedCnf)
						{
							// List has been morphed, get an updated copy:
							List<WifiConfiguration> configuredNetworks = getConfiguredNets();

							LOG.d("connectToExistingProfile: finding new saved profile");
							for(WifiConfiguration updatedConf : configuredNetworks)
							{
								if(updatedConf.BSSID != null && updatedConf.BSSID.equals(originalBssid.toString()))
								{
									// We found specifically the same profile that was saved with the Bssid update
									conf = updatedConf;
									findProfileWithBSSID = true;
								}
							}
						}
					}
					LOG.d("connectToExistingProfile: Connecting to existing (non active) profile, isFindProfileWithBssid=",findProfileWithBSSID);

					success = connectNetworkConfiguration(conf,false);
				}
				else
				{
					LOG.d("connectToExistingProfile: The profile is already the active one, will not initiate another connect attempt: ", conf);
					fixSupplicant();
				}

				return success;
			}
		}

		return false;
	}

	/**
	 * Matches on equal SSID plus compScanToProfile. When both sides are enterprise and an
	 * eapConfig is given, the handler obtained through OsObjects compares EAP settings; on a
	 * difference the saved profile is removed and false is returned, so connect builds a new one.
	 */
	private boolean isWiFiConfMatchesSsidAndEnc(WifiConfiguration wiFiConf, Ssid ssid, Bssid originalBssid,TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, boolean connectWhenMatch)
	{
		boolean retVal = false;
		if(null == wiFiConf)
			return retVal;

		Ssid ssidInNetwork = GlobalExt.fromString(wiFiConf.SSID);
		if(ssidInNetwork.equals(ssid))
		{
			TEncMode profileEncType = getWifiConfigurationEncMode(wiFiConf);
			if(compScanToProfile(encMode, profileEncType))
			{
				retVal = true;
			}

			if(encMode == TEncMode.ENC_WPA2_ENTERPRISE && profileEncType == TEncMode.ENC_WPA2_ENTERPRISE && eapConfig != null)
			{
				if(!OsObjects.factory().wifiCmds().getEapConfigHandler().isSameEapConfig(wiFiConf, eapConfig))
				{
					// The existing enterprise profile has a different EAP configuration - drop it
					removeProfile(wiFiConf.BSSID,ssid,TEncMode.ENC_WPA2_ENTERPRISE,false);
					retVal = false;
				}
			}
		}

		return retVal;
	}

	/**
	 * Calls reconnect only in SCANNING, DISCONNECTED or DORMANT; other states are left alone.
	 */
	private void fixSupplicant()
	{
		SupplicantState suppState = getSupplicantState();
		if(suppState == SupplicantState.SCANNING || suppState == SupplicantState.DISCONNECTED ||
				suppState == SupplicantState.DORMANT)
		{
			boolean reconnectDone = reconnect();
			LOG.d("Sup Fixed!!! reconnectDone=" + reconnectDone, ", state=", suppState);
		}
	}

	/**
	 * False with Wi-Fi off, so the cache is served. Otherwise true when the local flag is set,
	 * when no listener is registered, or when the listener reports a change; with no listener
	 * every read goes to the OS.
	 */
	private boolean profilesChanged()
	{
		boolean wifiEnabled = m_wifiMngr.isWifiEnabled();
		boolean retVal = wifiEnabled;
		if(retVal)
		{
			retVal = m_profilesChanged;

			if(!retVal)
				retVal = m_osReqLstnr == null || m_osReqLstnr.didProfilesChanged();
		}

		if(!retVal)
			LOG.d("Profiles didn't change - skipped reading: wifiEnabled=", wifiEnabled,", m_profilesChanged=" ,m_profilesChanged,
					", profilesChanged(osReqLstnr)=" ,m_osReqLstnr != null ? m_osReqLstnr.didProfilesChanged() : m_osReqLstnr);


		return retVal;
	}

	/**
	 * Clears the local flag and lets the listener clear its own, so both sources report no change
	 * until the next change.
	 */
	private void profilesReadDone()
	{
		m_profilesChanged = false;
		if(m_osReqLstnr != null)
			m_osReqLstnr.profilesReadDone();
	}

	/**
	 * Serves the cache when profilesChanged() is false, and then the tracker is not consulted. On
	 * a re-read, a null list from the OS leaves the flags set and returns the old cache. Profiles
	 * with a null or over-long SSID are skipped, and a BSSID without ':' is set to null on the
	 * OS-supplied object itself. Only IllegalArgumentException is caught. checkProfileChanges runs
	 * on every re-read attempt, whether or not the OS returned a list.
	 */
	@Override
	public List<WifiConfiguration> getConfiguredNets()
	{
		if (!profilesChanged())
		{
			return m_lastApProfiles;
		}
		List<WifiConfiguration> retProfList = m_lastApProfiles;


		try
		{
			List<WifiConfiguration> origProfList = m_wifiMngr.getConfiguredNetworks();

			if(null != origProfList)
			{
				profilesReadDone();
				LOG.i("Profiles read=" + origProfList.size());

				StringBuilder sb = new StringBuilder();
				sb.append("\n");
				StringBuilder sbDummy = new StringBuilder();

				List<WifiConfiguration> tmpApProfList = new ArrayList<WifiConfiguration>();

				for(WifiConfiguration conf : origProfList)
				{
					if(conf.SSID == null)
					{
						LOG.w("found profile with ssid = null: ",wifiConfigToStr(conf, sbDummy));
						continue;
					}

					if(conf.SSID.length() > MAX_SSID_LENGTH)
					{
						LOG.w("found profile with ssid > 42: ",wifiConfigToStr(conf, sbDummy));
						continue;
					}

					// Make sure conf.BSSID has format "00:00:00:11:11:11"
					if(conf.BSSID != null && !conf.BSSID.contains(":"))
						conf.BSSID = null;

					tmpApProfList.add(conf);

					if( Logger.isLevelAllowed(LogSection.WiFi, 3) )
					{
						sb.append("-");
						wifiConfigToStr(conf,sb);
						sb.append("\n");

						// Flush the collected profiles to the log every 10 profiles
						if(tmpApProfList.size() % 10 == 0)
						{
							LOG.d(sb);
							sb = new StringBuilder();
						}
					}
				}
				if( Logger.isLevelAllowed(LogSection.WiFi, 3) )
				{
					if(sb.length()>0)
						LOG.d(sb);
				}

				LOG.d("getConfiguredNets - origProfListSize=",origProfList.size(),",tmpApProfListSize=", tmpApProfList.size());

				this.m_lastApProfiles = tmpApProfList;
				retProfList = tmpApProfList;
			}
		}
		catch(IllegalArgumentException iae){LOG.e("getConfiguredNetworks: Error=",iae.toString());}

		checkProfileChanges(retProfList);

		return retProfList;
	}

	/**
	 * The tracker compares profiles and the listener is notified on the ENGINE_CORE pool, not on
	 * the caller's thread; the tracker receives the same list object that was returned to the
	 * caller.
	 */
	private void checkProfileChanges(final List<WifiConfiguration> finalCurrentProfiles)
	{
		new WeFiRunnable(PoolExecutor.ENGINE_CORE,"reportProfiles")
		{
			@Override
			public void onRun() throws Exception
			{
				if(null == m_profsTrckr)
					return;

				WeFiApProfile[] changedProf = m_profsTrckr.getChangedProfiles(finalCurrentProfiles);
				if(m_osReqLstnr != null && changedProf != null)
				{
					m_osReqLstnr.onWiFiProfilesChanged(changedProf);
				}
			}
		}.submitOnThreadPool();
	}

	/**
	 * For each profile, when both BSSIDs are present they are compared without case after
	 * stripping quotes; only when either is missing is the SSID compared instead, so two different
	 * BSSIDs never fall back to SSID. Encryption must pass isSameEncMode, so a WPA2 spot does not
	 * match an enterprise profile. The loop stops at the first match.
	 */
	@Override
	public boolean getScanResultProfileExists(ScanResult mainScan)
	{
		boolean retVal = false;
		TEncMode encType = getScanResultEncMode(mainScan);
		List<WifiConfiguration> confs = getConfiguredNets();
		for(int i = 0; i < confs.size(); i++)
		{
			WifiConfiguration conf = confs.get(i);
			boolean confBssidValid = !TextUtils.isEmpty(conf.BSSID);
			boolean scanBssidValid = !TextUtils.isEmpty(mainScan.BSSID);

			if(confBssidValid && scanBssidValid)
			{
				if(TextUtil.removeDoubleQuotes(conf.BSSID).equalsIgnoreCase(mainScan.BSSID))
				{
					retVal = isSameEncMode(getWifiConfigurationEncMode(conf), encType);
				}
			}
			else
			{
				boolean confSsidValid = !TextUtils.isEmpty(conf.SSID);
				boolean scanSsidValid = !TextUtils.isEmpty(mainScan.SSID);
				if(confSsidValid && scanSsidValid)
				{
					if(TextUtils.equals(TextUtil.removeDoubleQuotes(conf.SSID), mainScan.SSID))
						retVal = isSameEncMode(getWifiConfigurationEncMode(conf), encType);
				}
			}

			if(retVal)
				break;
		}

		return retVal;
	}

	/**
	 * False when EnginePrefs forbids Wi-Fi control or the OS refuses; exceptions are reported and
	 * also give false.
	 */
	private boolean changeWiFiState(boolean wifiIsOn)
	{
		LOG.ds("<W> changeWiFiState " + wifiIsOn);

		boolean retVal = false;

		try
		{
			retVal = setWifiEnabled(wifiIsOn);

			if(retVal)
				LOG.i("WiFi state changed to " + wifiIsOn);
			else
				LOG.w("Could not execute changeWiFiState to " + wifiIsOn);
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		return retVal;
	}

	@Override
	public WiFiState getWiFiState()
	{
		SupplicantState supSws = getSupplicantState();
		return getWiFiState(supSws);
	}

	/**
	 * Only the enabled OS state reaches the supplicant logic. Trace: OS enabled, supplicant
	 * SCANNING, IP 0 and last state CONNECTED give DISCONNECTED. Through getWiFiState(), the
	 * preceding getSupplicantState call leaves m_lastKnownWiFiState unchanged for SCANNING, so
	 * this check still sees the previous result. Any throwable leaves UNKNOWN, which is then
	 * stored as the last known state.
	 */
	@Override
	public WiFiState getWiFiState(SupplicantState supState)
	{
		WiFiState retVal = WiFiState.UNKNOWN;
		int errorVal = -1;
		int ip = -1;

		try
		{
			// errorVal keeps the raw OS value for the log line even when the mapping below fails.
			int wifiState = errorVal = m_wifiMngr.getWifiState();
			if(wifiState == WifiManager.WIFI_STATE_DISABLED)
				retVal = WiFiState.DISABLED;
			else if(wifiState == WifiManager.WIFI_STATE_DISABLING)
				retVal = WiFiState.DISABLING;
			else if(wifiState == WifiManager.WIFI_STATE_ENABLING)
				retVal = WiFiState.ENABLING;
			else if(wifiState == WifiManager.WIFI_STATE_UNKNOWN)
				retVal = WiFiState.UNKNOWN;
			else if(SupplicantState.DISCONNECTED.equals(supState))
				retVal = WiFiState.DISCONNECTED;
			else
			{
				ip = getIp();
				if(ip != 0)
				{
					retVal = WiFiState.CONNECTED;
				}
				else
				{
					boolean isScaningOrIdle = supState == null || supState == SupplicantState.SCANNING
							|| supState == SupplicantState.UNINITIALIZED || supState == SupplicantState.INVALID || supState == SupplicantState.INACTIVE;

					if(isScaningOrIdle && m_lastKnownWiFiState == WiFiState.CONNECTED)
					{
						retVal = WiFiState.DISCONNECTED;
					}
					else
						retVal = resolveWiFiState(supState);
				}
			}
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}

		LOG.ds("getWiFiState returning WiFiState=",retVal," intent supStt=",
				supState,", wState="+errorVal, ", ip="+ip," ");


		m_lastKnownWiFiState = retVal;

		checkDisconnectedWithIPState(retVal);

		return retVal;
	}

	/**
	 * Tracks how long DISCONNECTED has coexisted with an IP. Example: first seen at 0 sets the
	 * stamp; a call at 25000 finds 25000 above 20000 and clears it, so the next call starts a new
	 * stamp. Any other state, or an IP of 0, clears it at once.
	 */
	private void checkDisconnectedWithIPState(WiFiState wifiState)
	{
		if(WiFiState.DISCONNECTED.equals(wifiState))
		{
			int ip= getIp();
			if(ip != 0)
			{
				if(m_lastDisconnectedTime == 0)
				{
					// This is the first time we reached this state:
					m_lastDisconnectedTime = WeFiTimeType.currentTimeMillis();
				}
				else
				{
					long timeInState = WeFiTimeType.currentTimeMillis() - m_lastDisconnectedTime;
					if(timeInState > DISCONNECTED_WITH_IP_GRACE_MILLISECONDS)
					{
						m_lastDisconnectedTime = 0;
					}
				}
			}
			else
				m_lastDisconnectedTime = 0;
		}
		else
			m_lastDisconnectedTime = 0;
	}

	/**
	 * Resolve the current WiFiState from last known state & supplicant state
	 *
	 * @param supSws the current supplicant state
	 * @return resolved WiFi state
	 */
	private WiFiState resolveWiFiState(SupplicantState supSws)
	{
		// Starts from the last known state. SCANNING maps to DISCONNECTED only right after
		// ENABLING. States not listed have their names lower-cased in Locale.US: names containing
		// "disabled" give DISCONNECTED, "authenticating" leaves the state unchanged, and anything
		// else raises a developer error and also leaves it unchanged.
		WiFiState retVal = m_lastKnownWiFiState;

		if(supSws != null)
		{
			SupplicantState supState = supSws;
			switch(supSws)
			{
			case INVALID: case UNINITIALIZED: break;// no change of state...
			case ASSOCIATED: case ASSOCIATING: retVal = WiFiState.ASSOCIATING; break;
			case SCANNING:
				if(WiFiState.ENABLING.equals(m_lastKnownWiFiState))
					retVal = WiFiState.DISCONNECTED;
				break;
			case DISCONNECTED: case DORMANT: case INACTIVE: retVal = WiFiState.DISCONNECTED; break;
			case COMPLETED: case FOUR_WAY_HANDSHAKE: case GROUP_HANDSHAKE:
				retVal = WiFiState.OBTAINING_IPADDR; break;
			default:
				String supGetKnownStateStr = supState.toString().toLowerCase(Locale.US);
				LOG.e("Unknown supplicate state: ",supGetKnownStateStr);

				if(supGetKnownStateStr.contains("disabled"))
					retVal = WiFiState.DISCONNECTED;
				else if ("authenticating".equals(supGetKnownStateStr))
				{
					// We don't handle this state,just leave the same.
				}
				else
				{
					// This is a critical mistake !
					Exception e = new Exception("WiFiCmdsImpl.resolveWiFiState Unknown supplicate state");
					ErrorReportsMngr.developerForcedError(e, supGetKnownStateStr, " wifiState ", m_wifiMngr.getWifiState());
				}

				break;
			}
		}

		LOG.d("resolveWiFiState: returning WiFiState=",retVal);

		return retVal;
	}

	/**
	 * 0 when the supplicant is not ready or no connection is reported.
	 */
	@Override
	public int getConnectedRssi()
	{
		int rssi = 0;
		try
		{
			if(!readyToConnect())
				return 0;

			WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.isConnected())
				rssi = wifiInfo.getRssi();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		LOG.d("rssi=" + rssi);

		return rssi;
	}

	/**
	 * Taken from the scan list through resolveCurrentSpotByList; 0 when no spot matches.
	 */
	@Override
	public int getConnectedFrequency()
	{
		int frequency = 0;
		try
		{
			if(!readyToConnect())
				return 0;

			ScanResult resolveCurrentSpot = resolveCurrentSpotByList();
			if(resolveCurrentSpot != null)
				frequency = resolveCurrentSpot.frequency;
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		LOG.d("getConnectedFrequency=" + frequency);

		return frequency;
	}

	/**
	 * Returns the first scan result whose SSID equals the active profile's SSID without quotes and
	 * whose encryption passes isSameEncMode; BSSIDs are not compared, so with several spots of one
	 * name, the first one listed wins.
	 */
	@Override
	public ScanResult resolveCurrentSpotByList()
	{
		ScanResult retVal = null;
		WifiConfiguration activeProfile = getActiveProfile();
		if(activeProfile != null)
		{
			TEncMode encTypeOfProfile = getWifiConfigurationEncMode(activeProfile);
			List< ScanResult > mainResults = getScanResults();
			if(mainResults != null)
			{
				for(ScanResult mainSpot : mainResults)
				{
					TEncMode encTypeOfScanResult = getScanResultEncMode(mainSpot);

					if(mainSpot.SSID.equals(TextUtil.removeDoubleQuotes(activeProfile.SSID)) && isSameEncMode(encTypeOfScanResult, encTypeOfProfile))
					{
						retVal = mainSpot;
						break;
					}
				}
			}
			else LOG.i("resolveCurrentSpotByList - getScanResults returns null - scan is empty");

			if(retVal != null)
			{
				LOG.i("Figured out current spot: ", retVal.SSID,", capabilities: ", retVal.capabilities);
			}
			else
				LOG.i("Found profile but no matching spot: ",activeProfile.SSID,", enc: ", encTypeOfProfile);

		}
		else LOG.i("Did not find active profile");

		return retVal;
	}


	/** Removes the profile with the given network id and marks the profiles list as changed. */
	private boolean removeNetwork(int netId)
	{
		// The flag is set even when removal fails, so the next read re-checks the OS.
		boolean success = m_wifiMngr.removeNetwork(netId);
		m_profilesChanged = true;
		return success;
	}

	/** Saves the Wi-Fi configuration (only when Wi-Fi is on) and marks the profiles list as changed. */
	private boolean saveConfiguration()
	{
		// With Wi-Fi off, nothing is saved, false is returned and the flag is left as it was. A
		// developer error is raised on failure only when the minimum log level is 4 or lower.
		boolean success = false;
		if(isOn())
		{
			success = m_wifiMngr.saveConfiguration();

			if(!success)
			{
				LOG.e("Could not save configuration! ",WeFiUtilExt.getStackTraceStr());
				// Report only when the log level is verbose enough
				if(LoggerWrapper.getMinLogLevel() <= 4)
					ErrorReportsMngr.developerForcedError(
							new Exception("WiFiCmdsImpl.saveConfiguration Error"),m_wifiMngr.getConnectionInfo());
			}

			m_profilesChanged = true;
		}

		return success;
	}

	@Override
	public DhcpInfo getDhcpInfo()
	{
		return m_wifiMngr.getDhcpInfo();
	}

	/**
	 * The flag is set whatever enableNetwork returns; the result of the optional save is not
	 * checked.
	 */
	private boolean enableNetwork(int netId, boolean disableOthers, boolean saveConf)
	{
		LOG.d("start enableNetwork, netId=", netId, ", disableOthers=",disableOthers, ", saveConfiguration=",saveConf);
		boolean enableNetwork = m_wifiMngr.enableNetwork(netId,disableOthers);

		if(saveConf)
		{
			saveConfiguration();
		}
		m_profilesChanged = true;
		return enableNetwork;
	}

	/**
	 * When EnginePrefs disallows Wi-Fi control, it returns before touching the OS, the flag or the
	 * listener, while callers still run their saves. The OS result is not checked before the
	 * listener is told.
	 */
	private void disableNetwork(int netId,Ssid ssid)
	{
		LOG.d("disableNetwork(), ssid="+ssid+", netId="+netId);
		LOG.d("getWifiControl >> ", EnginePrefs.getInstance().getWifiControl());
		if (!EnginePrefs.getInstance().getWifiControl()){
			LOG.d("disableNetwork(), prevent wifi control in Xiaomi devices.");
			return;
		}
		m_wifiMngr.disableNetwork(netId);
		m_profilesChanged = true;
		if(m_osReqLstnr != null)
			m_osReqLstnr.disabledNetwork(ssid);
	}

	/**
	 * Gives -1 when the OS call throws; the flag is set only when the call returned.
	 */
	private int addNetwork(WifiConfiguration wifiConfiguration)
	{
		int retVal = -1;
		try
		{
			retVal = m_wifiMngr.addNetwork(wifiConfiguration);
			m_profilesChanged = true;
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t,BaseUtilExt.buildStr("wifi state: ",m_wifiMngr.getConnectionInfo(), " conf: ", wifiConfiguration));
		}

		return retVal;
	}

	/**
	 * The flag is set so the profile list is re-read after the reconnect.
	 */
	@Override
	public boolean reconnect()
	{
		boolean success = m_wifiMngr.reconnect();
		m_profilesChanged = true;
		return success;
	}

	/**
	 * Returns false without calling the OS when EnginePrefs disallows Wi-Fi control.
	 */
	private boolean setWifiEnabled(boolean enable)
	{
		LOG.d("getWifiControl >> ", EnginePrefs.getInstance().getWifiControl());
		if (!EnginePrefs.getInstance().getWifiControl()){
			return false;
		}
		boolean res = m_wifiMngr.setWifiEnabled(enable);
		m_profilesChanged = true;
		return res;
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus(){
		return m_wifiMngr.getWiFiHotspotStatus();
	}

	@Override
	public String getIpAsStr()
	{
		int onTimeIp = getIp();
		String ipAddrstr = String.format(java.util.Locale.US,"%d.%d.%d.%d",
				(onTimeIp & 0xff),(onTimeIp >> 8 & 0xff),
				(onTimeIp >> 16 & 0xff),(onTimeIp >> 24 & 0xff));

		return ipAddrstr;
	}

	@Override
	public WiFiEapConfigHandlerItf getEapConfigHandler()
	{
		return m_eapConfigHandler;
	}

	@Override
	public int getLinkSpeed()
	{
		// Stays -1 when connection info is missing or no connection is reported.
		int linkSpeed = -1;

		WiFiData wifiInfo = m_wifiMngr.getConnectionInfo();
		if(wifiInfo != null && wifiInfo.isConnected())
		{
			linkSpeed = wifiInfo.getLinkSpeed();
		}

		return linkSpeed;
	}

	/**
	 * The tracker decides what to remove from the given list; the configuration is saved only when
	 * it reports a removal.
	 */
	@Override
	public void removeAllowedProfiles()
	{
		if(null == m_profsTrckr)
			return;


		if(m_profsTrckr.removeAllowedProfiles(getConfiguredNets()))
			saveConfiguration();
	}

	/**
	 * Maps null to "" so key checks and quoting never see null.
	 */
	private static String nonNullString(String str)
	{
		return str == null ? "" : str;
	}
}
