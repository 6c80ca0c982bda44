/*
 * Bridges Android Wi-Fi state to the core access-point manager reached through
 * CoreFactory.GetApMgr(). It turns OS scan results into beacons, optionally filtered and
 * re-levelled by a list set through setFilterScanList. It tracks the active AP and the previous
 * one: updateActiveAp resolves a BSSID first from the core and then from OS connection info. It
 * forwards association, DHCP, disconnect, preference and profile removal to the core.
 * m_lastStateSent records whether an association result was reported, so a successful DHCP report
 * can send a missing association report first.
 */
package com.bratenor.engine;

import android.net.wifi.ScanResult;
import android.os.Build;
import android.util.Log;

import com.bratenor.behave.Traffic;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.AccessPoint;
import com.bratenor.core.impl.AccessPointShared;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;

public class ApListManImpl implements ApListManItf
{
	private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ApListMan);
	
	/**
	 * Snapshot of the core's access points, replaced on each onScanChanged and returned by
	 * reference from apList.
	 */
	private ArrayList<AccessPointItf> m_apLst = new ArrayList<AccessPointItf>();
	/**
	 * Null whenever Wi-Fi is not associating, obtaining an address or connected, after
	 * updateActiveAp runs.
	 */
	private AccessPointItf m_activeAp;
	/**
	 * Previous non-null active AP; used as the fallback when association or DHCP results arrive
	 * with a null AP.
	 */
	private AccessPointItf m_lastActiveAp;
	/**
	 * When non-empty, only scan results whose BSSID matches an entry are kept, and their level
	 * comes from that entry.
	 */
	private List<WeFiAPInfo> m_filterScanList = null;
	/**
	 * Toggles between 0 and 1 on each filter match; being a field, it carries over from one
	 * readScanResults call to the next.
	 */
	private int m_filterRssiDelta = 0;
	/**
	 * Token Android puts in ScanResult.capabilities for ad-hoc (IBSS) networks.
	 */
	private static final String ADHOC_CAPABILITY = "[IBSS]";
	/**
	 * ASSOCIATING after an association result is sent, DISCONNECTED after SetDisconnected;
	 * callCpDhcp reads it.
	 */
	private WiFiState m_lastStateSent = WiFiState.UNKNOWN; 

	@Override
	public void RestartIteration(String reason)
	{
		// Intentionally empty
	}

	@Override
	public boolean forgetAP(WeFiAPInfo accessPoint,  boolean onlyDisconnect  )
	{
		// The Bssid is built from the raw BSSID bytes using the array's own length.
		byte[] bssidBuff = accessPoint.getBSSID();
		Bssid bssid = new Bssid(bssidBuff, bssidBuff.length );
		TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(accessPoint.getEncType());
		return forgetAP(bssid, Ssid.FromString(accessPoint.getSSID()), encMode,onlyDisconnect);
	}

	private static boolean isAdhoc(ScanResult scanResult)
	{
		// Substring match, so a capabilities string such as "[WPA2-PSK-CCMP][IBSS]" counts as ad
		// hoc.
		return scanResult.capabilities.contains(ADHOC_CAPABILITY);
	}

	/**
	 * Create a single Beacon from a single scan result
	 * @param scanResult a single scan result, which is a detected WiFi Access point
	 * @return Beacon containing the Wifi network's SSID and BSSID
	 */
	private BeaconItf createBeacon(ScanResult scanResult)
	{
		// Stays null if any step below throws; the error is logged and readScanResults skips the
		// null.
		Beacon result = null;
		try
		{
            final TBeaconType beaconType = (isAdhoc(scanResult)) ? 
            		TBeaconType.WF_BEACON_AD_HOC : 
            	     TBeaconType.WF_BEACON_INFRASTRUCTRE;

            final String ssidStr = scanResult.SSID;
            final Ssid ssid = Ssid.FromString(ssidStr);
            final Bssid bssid = Bssid.FromString(scanResult.BSSID);
            
			WiFiCommands wifi = OsObjects.factory().wifiCmds();
			final TEncMode encMode = wifi.getScanResultEncMode(scanResult);
			// May already hold a level rewritten by the scan filter in readScanResults.
			final int rssidBm = scanResult.level;
			final boolean profileExists = wifi.getScanResultProfileExists(scanResult);
			final int freq = scanResult.frequency;
			String venueName = null;
			String operatorFriendlyName = null;
			// These fields exist only from API 23; String.valueOf turns a null CharSequence into
			// the text "null".
			if (Build.VERSION.SDK_INT >= 23) {
				venueName = String.valueOf(scanResult.venueName);
				operatorFriendlyName = String.valueOf(scanResult.operatorFriendlyName);
			}
            result = Beacon.Create(beaconType, bssid,ssid, encMode, rssidBm,
            		profileExists, freq, venueName, operatorFriendlyName);
            LOG.d("+{", ssidStr, " ", scanResult.BSSID, " ",
            		encMode, ",caps=", scanResult.capabilities,
            		",exst=", profileExists,
            		",wifisignal=", scanResult.level,
            		",freq=", freq, ",venue name=", venueName, ",operator friendly name=", operatorFriendlyName, "}");
		}
		catch (Exception ex)
		{
			LOG.e("Could not create beacon: ", Log.getStackTraceString(ex));
		}
		return result;
	}

	/**
	 * Read the latest WiFi scan results from the OS
	 * @return an Array list of beacons, one beacon per AP that was detected
	 */
	@Override
	public ArrayList<BeaconItf> readScanResults()
	{
		// Empty when Wi-Fi is off, the OS returns null, or an exception hits before any entry is
		// added.
		ArrayList<BeaconItf> result = new ArrayList<BeaconItf>();
		// The app-wide sync object is held for the whole read, so scan reading and level rewriting
		// run under the same lock as other code using it.
		synchronized (SingleWeFiApp.getInstance().syncObj())
		{
			try
			{
				WiFiCommands wifi = OsObjects.factory().wifiCmds(); 
				if (!wifi.isOn())
				{
					return result;
				}
				// Get the most up-to-date scan result
				List<ScanResult> scanResults = wifi.getScanResults();
		                
				LOG.i("readScanResults: Total spots in scan=", (scanResults == null ? "null" : String.valueOf(scanResults.size())));
				if (scanResults == null)
				{
					return result;
				}
				for (int i = 0; i < scanResults.size(); i++)
				{
					BeaconItf currBeaconItf;
					ScanResult scanResult = scanResults.get(i);
					boolean functionalAp = true;
					// BSSIDs are compared with String.equals, so a match needs identical text,
					// including letter case.
					if (m_filterScanList != null && m_filterScanList.size() > 0)
					{
						functionalAp = false;
						String bssid = scanResult.BSSID;
						for (WeFiAPInfo accessPoint : m_filterScanList)
						{
							if (accessPoint.getBSSIDAsString().equals(bssid))
							{
								functionalAp = true;
								// Take the RSSI from the filter entry, alternating a +1 offset between matches
								scanResult.level = accessPoint.getRssi() + m_filterRssiDelta;
								// Example: two matches with filter RSSIs -60 and -70 give levels
								// -60 and -69, and the third match adds 0 again.
								m_filterRssiDelta = m_filterRssiDelta == 0 ? 1 : 0;
								break;
							}
						}
					}
					if (scanResult != null && functionalAp)
					{
						currBeaconItf = createBeacon(scanResult);
						// Null beacons from a failed createBeacon and beacons whose SSID
						// GlobalExt.isEmpty reports as empty are not added.
						if (currBeaconItf != null && !GlobalExt.isEmpty(currBeaconItf.GetSsid()))
						{
							result.add(currBeaconItf);
						}
					}
				}
			}
			catch (Exception ex)
			{
				// An exception mid-loop is reported and the beacons collected so far are still
				// returned.
				ErrorReportsMngr.errorReport(ex);
			}
		}
		return result;
	}

	/**
	 * Get the CNR Id of active AP if any
	 * @return CNR Id of the active AP, or 0 if there is none
	 */
	@Override
	public long cnrId()
	{
		AccessPointItf activeAp = activeAp(); 
		if (activeAp != null)
		{
			return activeAp.GetCnr();
		}
		return 0;
	}
	
	/**
	 * Extract the connected access point from OS, and create an instance of AccessPointItf
	 * @param rememberedBssid fallback BSSID used when the OS does not report the connected BSSID
	 * @return AccessPointItf instance describing the connected access point
	 */
	private AccessPointItf getConnectedApItf(Bssid rememberedBssid)
	{
		// Returns null when the OS reports net id -1, when no BSSID is known and the device is not
		// associated, or on any exception.
		AccessPointItf result = null;
		try
		{
			Ssid ssid = null;
			Bssid bssid = null;
			WiFiCommands wifi = OsObjects.factory().wifiCmds();
			/** Make sure we are connected */
			if (wifi.getConnectedNetID() != -1)
			{
				// The OS-reported BSSID wins; the BSSID passed in by setActiveApByBssid is used
				// only when the OS gives none.
				bssid = wifi.getConnectedBSSID();
				if (null == bssid)
				{
					bssid = rememberedBssid;
				}
				ssid = wifi.getConnectedSSID();
				int rssi = wifi.getConnectedRssi();
				TEncMode encMode = wifi.getConnectedEncMode();
				TEncMode.ENC_UNKNOWN.equals(encMode);
				TProfileStatus profileStatus = wifi.getConnectedProfileStatus();
				LOG.i("getConnectedBeacon: got BSSID=", bssid , ", ssid=", ssid, ", rssi=", rssi, " encMode=", encMode );
				// create a new Beacon
				int frequency = wifi.getConnectedFrequency();
				// An empty SSID is swapped for GlobalExt.EMPTY_SSID before the beacon is built.
				if (GlobalExt.isEmpty(ssid))
				{
					ssid = GlobalExt.EMPTY_SSID;
				}
				if (bssid != null)
				{
					result = createNewBeacon(bssid, ssid, rssi, encMode, profileStatus, frequency);
				}
				else if (wifi.isAssociated())
				{
					// Associated but the BSSID is unknown: report the connection with a zero BSSID
					bssid = Bssid.FromString("00:00:00:00:00:00");
					result = createNewBeacon(bssid, ssid, rssi, encMode, profileStatus, frequency);
				}
			}
			else
			{
				LOG.w("getConnectedBeacon: not connected");
			}
		}
		catch (Exception ex)
		{
			ErrorReportsMngr.errorReport(ex);
		}
		return result;
	}

	private AccessPointItf createNewBeacon(Bssid bssid, Ssid ssid, int rssi,
			TEncMode encMode, TProfileStatus profileStatus, int frequency) {
		
		// Builds a fresh core AccessPoint of infrastructure type, stamping the RSSI with the
		// current time.
		AccessPoint accessPoint = AccessPoint.Create(bssid);
		AccessPointShared accessPointShared = AccessPointShared.Create();
		accessPointShared.mSsid = ssid;
        accessPointShared.mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		accessPoint.SetSharedData(accessPointShared);
		accessPoint.SetRssi_dBm( rssi, WeFiTimeType.currentTimeMillis(), false);
		accessPoint.SetProfileStatus(profileStatus);
		accessPoint.SetEncMode(encMode);
		accessPoint.SetWiFiFrequency(frequency);
		return accessPoint;
	}

	/**
	 * Asks the OS to remove the profile, or only disconnect when onlyDisconnect is set; on success
	 * the core's record for the BSSID is reset to no profile, no user preference and no affinity.
	 */
	private boolean forgetAP(Bssid bssid, Ssid ssid, TEncMode encMode,  boolean onlyDisconnect )
	{
		boolean result = false;

		// A null BSSID reaches removeProfile as an empty string, while the core calls below still
		// get the null bssid.
		String bssidString = bssid!=null?bssid.toString():"";
		WiFiCommands wifi = OsObjects.factory().wifiCmds();
		result = wifi.removeProfile(bssidString, ssid, encMode, onlyDisconnect);
		// if forgetAP succeeded bssid is now unknown and wefi engine should set info accordingly 
		if (result)
		{
			CoreFactory.GetApMgr().SetProfileStatus(bssid, TProfileStatus.PFS_NO_PROFILE );
			CoreFactory.GetApMgr().SetUserPreference(bssid, TUserPreference.UPRF_NONE, true);
			CoreFactory.GetApMgr().SetAffinity(bssid, TAffinity.APA_NONE);

			wifi.getConfiguredNets();
		}
		LOG.d("forgetAP returning " + result, ", bssid=",bssid, ", ssid=",ssid, ", enc=",encMode);
		return result;
	}

	@Override
	public AccessPointItf activeAp()
	{
		return m_activeAp;
	}


	@Override
	public Bssid getLastActiveBssid()
	{
		// Null until setActiveAp has replaced a non-null active AP at least once.
		if (m_lastActiveAp != null)
		{
			return m_lastActiveAp.GetBssid();
		}
		return null;
	}

	@Override
	public void updateActiveAp(OSState osState, EngineState engineCurrState)
	{
		WiFiState wifiState = osState.wifiState();
		Bssid contextBssid = osState.activeBssid();
		// Only these three states count as associated; any other state clears the active AP below.
		boolean isReallyAssociated = 
				(wifiState == WiFiState.ASSOCIATING) ||
				(wifiState == WiFiState.OBTAINING_IPADDR) ||
				(wifiState == WiFiState.CONNECTED);
	
		// With an association but no BSSID from the OS, the BSSID of the last connect attempt is
		// used.
		if( contextBssid == null && isReallyAssociated )
		{
			contextBssid = engineCurrState.lastConnectAttemptBssid();
		}
		boolean isContextBssidEmpty = contextBssid == null;
		if( !isReallyAssociated )
		{
			setActiveAp( null );
		}
		else if( isContextBssidEmpty )
		{
			// The old active AP is kept rather than cleared, since the device is still associated.
			LOG.w("BSSID is empty while WiFi state is ", wifiState, " activeAp remains old one: ", m_activeAp );
		}
		else
		{
			// Saving the BSSID lets a later update that lacks one fall back to it through
			// lastConnectAttemptBssid.
			engineCurrState.setLastConnectAttemptBssid(contextBssid);
			setActiveApByBssid(contextBssid, wifiState);
		}
		
		LOG.i("updateActiveAp - new ap is: ", m_activeAp);
	}

	@Override
	public AccessPointItf GetAccessPointByBssid(Bssid bssid)
	{
		AccessPointItf accessPoint = CoreFactory.GetApMgr().GetAccessPointByBssid(bssid);
		LOG.d("Calling CoreFactory.GetApMgr().GetAccessPointByBssid with bssid=", bssid, ", returning ", accessPoint);
		return accessPoint;
	}
	
	/**
	 * Resolve the active AP by BSSID, falling back to the connection info from the OS.
	 * @param bssid the BSSID of the active AP
	 */
	private void setActiveApByBssid(Bssid bssid, WiFiState wifiState)
	{
		// If neither the core nor the OS yields an AP, m_activeAp keeps its previous value instead
		// of becoming null.
		AccessPointItf result = null;
		// Check the core for required info
		result = GetAccessPointByBssid(bssid);
		if(  result != null)
		{	// found in the core
			setActiveAp(result);
		}
		else
		{
			// create a new Beacon from information in OS
			result = getConnectedApItf(bssid);
			if(  result != null)
			{	// extracted from OS
				LOG.i("Extracted active apItf: ", result.GetBssid(),", ", result.GetSsid());
				setActiveAp(result);
			}
			else
			{
				LOG.w("Could not resolve activeAp");
			}
		}
	}

	/**
	 * m_activeAp is assigned only here, so m_lastActiveAp always tracks the prior non-null value.
	 */
	private void setActiveAp( AccessPointItf accessPoint)
	{
		// A null active AP is not copied: setting A, then null, then B leaves m_lastActiveAp equal
		// to A.
		if (m_activeAp != null)
		{
			m_lastActiveAp = m_activeAp;
		}

		if(accessPoint!=null)
		{
			// The OPN realm id is only logged; it does not change what is stored.
			WfOpnWifiItf opnDetails = accessPoint.GetOpnDetails();
			if (opnDetails != null)
			{
				String realmID = opnDetails.GetRealmId();
				LOG.ds("ApListManImpl.setActiveAp: RealmId=", realmID);
			}
		}

		m_activeAp = accessPoint;
	}

	@Override
	public void onScanChanged()
	{
		m_apLst = CoreFactory.GetApMgr().GetAccessPoints();
	}

	@Override
	public ArrayList<AccessPointItf> apList()
	{
		return m_apLst;
	}

	@Override
	public void updateApState(Bssid bssid, TUserPreference userPref)
	{
		CoreFactory.GetApMgr().SetUserPreference(bssid, userPref, true/*internal*/);
		
	}

	@Override
	public void SetAssociateResult( AccessPointItf accessPoint, boolean success )
	{
		// A null AP falls back to m_lastActiveAp; if that is null too, nothing reaches the core
		// and only an error with a stack trace is logged.
		if( accessPoint == null )
		{
			accessPoint = m_lastActiveAp;
			LOG.d("SetAssociateResult: activeAp is null - setting instead m_lastActiveAp=", accessPoint);
		}
		if( accessPoint == null)
		{
		
			LOG.e(	"SetAssociateResult: Not reporting " + success,
					" to cross platform since ap is null ", WeFiUtilExt.getStackTraceStr());
		}
		else
		{
			// Set before the core call and for failed results too, so callCpDhcp sees the
			// association as reported.
			m_lastStateSent =  WiFiState.ASSOCIATING;
			CoreFactory.GetApMgr().SetAssociateResult ( accessPoint, success );
			// On success the active AP becomes the core's entry for this BSSID, which may be null if
			// the core does not know it.
			if( success )
			{
				setActiveAp(CoreFactory.GetApMgr().GetAccessPointByBssid(accessPoint.GetBssid()));
			}
		}
	}
	
	@Override
	public void SetDhcpResult( AccessPointItf accessPoint, boolean success  )
	{
		LOG.d("SetDhcpResult: success="+success, " calling core with ", accessPoint );
		// Uses the same null fallback and logging as SetAssociateResult.
		if( accessPoint == null )
		{
			accessPoint = m_lastActiveAp;
			LOG.d("SetDhcpResult: activeAp is null - setting instead m_lastActiveAp=", accessPoint);
		}
		if( accessPoint == null)
		{
			LOG.e(	"SetDhcpResult: Not reporting " + success,
					" to cross platform since ap is null ", WeFiUtilExt.getStackTraceStr());
		}
		else
		{
			callCpDhcp(success, accessPoint);
		}
	}

	private void callCpDhcp(boolean success, AccessPointItf accessPoint)
	{
		// Interface and host-app traffic are read just before the report and passed to the core
		// with the DHCP result.
		Traffic ifaceTraffic =  CrossConversion.fromTrafficMeasurement(TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI));
		Traffic hostAppTraffic =  CrossConversion.fromTrafficMeasurement(TrafficCounter.readHostAppTraffic());
		// A successful DHCP with no association report since the last disconnect first reports a
		// successful association, so the core gets them in order; that call also sets
		// m_lastStateSent.
		if( success == true  && m_lastStateSent != WiFiState.ASSOCIATING) // SetAssociateResult was not called - take care of it now
		{
			LOG.d("SetAssociateResult was not called before SetDhcpResult - calling it now");
			SetAssociateResult(accessPoint, true);
		}
		CoreFactory.GetApMgr().SetDhcpResult(accessPoint, success, ifaceTraffic, hostAppTraffic);
		// Runs for failed results too; if the core has no entry for the BSSID, the active AP
		// becomes null.
		setActiveAp(CoreFactory.GetApMgr().GetAccessPointByBssid(accessPoint.GetBssid()));
	}
	
	@Override
	public void SetDisconnected()
	{
		// Resets the association marker so the next successful DHCP after reconnecting sends an
		// association report again when none was sent.
		m_lastStateSent = WiFiState.DISCONNECTED;
		CoreFactory.GetApMgr().SetWiFiDisconnected();
	}

	@Override
	public boolean SetNonPublicDisclaimerResponse( Bssid bssid, boolean isAccept )
	{
		return CoreFactory.GetApMgr ().SetNonPublicDisclaimerResponse( bssid, isAccept );
	}

	@Override
	public boolean SetPremiumCredentials	( String credentials, String user, String password )
	{
		return CoreFactory.GetApMgr().SetPremiumCredentials( credentials, user, password );
	}
	
	@Override
	public boolean SetPremiumDisclaimerResponse ( Bssid bssid, boolean isAccept )
	{
		return CoreFactory.GetApMgr ().SetPremiumDisclaimerResponse( bssid, isAccept );
	}
	
	@Override
	public boolean SetUserPreference( Bssid bssid, TUserPreference userPref )
	{
		return CoreFactory.GetApMgr().SetUserPreference(bssid, userPref, true/*internal*/);
	}

	@Override
	public void SetInvalidRssiParams ( int minRssi, int maxRssi )
	{
		CoreFactory.GetApMgr().SetInvalidRssiParams(minRssi, maxRssi);
	}
	
	@Override
	public void setWifiDisconnected(WiFiState lastKnownState)
	{ 
		LOG.d("setWifiDisconnected: lastKnownState=",lastKnownState, " activeAp=", m_activeAp," last activeAp=", m_lastActiveAp );
		// A drop while associating or obtaining an address is first reported as a failed
		// association or DHCP for m_lastActiveAp; every case then ends in SetDisconnected.
		switch( lastKnownState )
		{
			case ASSOCIATING:
				SetAssociateResult( m_lastActiveAp, false );
				break;
			case OBTAINING_IPADDR:	
				SetDhcpResult( m_lastActiveAp, false  );
				break;
			default:	// nothing to do for other states
				break;
		}
		SetDisconnected();
	}
	
	@Override
	public void setAffinity( WeFiAPInfo accessPoint,  WeFiApAffinity affinity )
	{
		// The SDK object's affinity changes only when the core accepts it; m_activeAp is then
		// replaced by the core's connected AP when there is one.
		TAffinity fwAffinity = CrossConversion.fromWeFiApAffinity(affinity);
		Bssid bssid = new Bssid( accessPoint.getBSSID(), accessPoint.getBSSID().length );
		if( CoreFactory.GetApMgr().SetAffinity(bssid, fwAffinity) )
		{	// changed successfully
			accessPoint.setAffinity(affinity);
		}
		AccessPointItf connectedAP = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		if( connectedAP != null )
		{
			setActiveAp(connectedAP);
		}
	}

	@Override
	public void setUgmCategory(WeFiAPInfo accessPoint,WeANDSFApCategories category)
	{
		Bssid bssid = new Bssid( accessPoint.getBSSID(), accessPoint.getBSSID().length );
		// Same pattern as setAffinity: the SDK category changes only on core success, then the
		// active AP is refreshed from the connected AP.
		if(CoreFactory.GetApMgr().SetUgmCategory(bssid, CrossConversion.fromWeANDSFApCategories(category)))
		{
			// changed successfully
			accessPoint.setCategory(category);
		}
		AccessPointItf connectedAP = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		if( connectedAP != null )
		{
			setActiveAp(connectedAP);
		}
	}

	@Override
	public void markAsAbandoned(AccessPointItf accessPoint)
	{
		// Reported as a failed association; a null AP falls back to m_lastActiveAp inside
		// SetAssociateResult.
		SetAssociateResult(accessPoint, false);
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> apList)
	{
		// Stored by reference, so later changes to the caller's list affect later scans; null or
		// empty turns filtering off.
		m_filterScanList = apList;
	}

	@Override
	public void initiatingWifiConnection(BeaconItf beacon)
	{
		CoreFactory.GetApMgr().InitiatingWifiConnection(beacon);
	}

	@Override
	public boolean hasFilter()
	{
		// Same condition readScanResults uses to decide whether to filter.
		return (m_filterScanList != null) && !m_filterScanList.isEmpty();
	}

}
