/*
 * Keeps the engine's view of device radio and power state in one InnerOSState object, fills it
 * from OS query factories, and reports changes to an OSEventsLstnr. The constructor creates the
 * state and hands it to the OsStateSetter, so later updates change that same shared object. init
 * then seeds screen, Wi-Fi, airplane, cell and WiMax fields. A cell location refresh captures the
 * old GSM/CDMA identities, stores the new one, refreshes the rest of the cell state and pushes the
 * state to the setter, and only then fires change callbacks. Battery broadcasts are parsed
 * separately, and a set of plain fields carries connect, scan and resolution bookkeeping between
 * callers.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import conf.WfConfig;
import conf.WfConfigItf;

class OsContext 
{  
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

	private OsStateSetter m_osSetter;
	private OSEventsLstnr m_osLstnr;
	
	/**
	 * The single mutable state object shared with the OsStateSetter; update methods write into it
	 * rather than replacing it, except setOsState.
	 */
	private InnerOSState m_osState;
	
	// latest resolved wi-fi data
	private BroadcastWiFiData m_lastResolvedWiFiData;
	
	/**
	 * Starts true, so the first read reports profiles as changed until a caller clears it.
	 */
	private boolean m_profilesChanged = true;
	
	private int m_emptyScanCount;

	private String m_lastKnownAttemptedMac;
	
	private long m_lastConnectResolvedTime;
	
	private Ssid m_lastConnectRequest;
	
	/**
	 * Initialised at construction, so until a caller sets it, time since the last resolved event
	 * is measured from startup.
	 */
	private long m_lastResolvedEventTime = WeFiTimeType.currentTimeMillis();
	

	/**
	 * The state must exist and be handed to the setter before init or any event method runs, since
	 * all of them dereference m_osState.
	 */
	public OsContext(OsStateSetter osSetter) 
	{
		LOG.ds("Started ");
		setOsSetter(osSetter);
		m_osState = new InnerOSState();
		getOsSetter().setOsState(m_osState);
	}
	
	public void init(Context ctx)
	{
		// Screen state is queried only on API level 7 and above; below that, or when the query
		// throws, the screen is assumed to be on.
		if(GlobalExt.apiLevel() >= 7)
		{
			try
			{
				m_osState.m_screenIsOn = ScreenUtils.isScreenOn(ctx);
			}
			catch (Throwable th) 
			{ 
				LOG.i("crash in ScreenUtils.isScreenOn - ignore this crash in initilization");
				m_osState.m_screenIsOn = true; 
			}
			LOG.i("isScreenOn - Level 7 ----");
		}
		else
		{
			m_osState.m_screenIsOn = true;
			LOG.i("isScreenOn - Level 4 ----");
		}

		WiFiCommands wifi = OsObjects.factory().wifiCmds();
		m_osState.m_batteryInfo = new WeFiBatteryInfo();
		m_osState.m_wifiState = wifi.getWiFiState(null);
		m_osState.m_activeBssid = wifi.getConnectedBSSID();
		
		// An UNKNOWN Wi-Fi state is resolved from the BSSID: a connected BSSID means at least
		// associating, and none means disconnected.
		if (m_osState.m_wifiState == WiFiState.UNKNOWN)
		{
        	if (m_osState.m_activeBssid != null)
        		m_osState.m_wifiState = WiFiState.ASSOCIATING;
        	else
        		m_osState.m_wifiState = WiFiState.DISCONNECTED;
		}
		
		m_osState.m_airplaneMode = SingleWeFiApp.getInstance().isInAirplaneMode();
		
		// initCellInfo installs a fresh WeFiCellInfo in the state before reading anything, so the
		// log line below shows the seeded object.
		initCellInfo();
		
		LOG.d("m_osState.m_cellInfo =", m_osState.m_cellInfo);
		
		setNetworksInfo();

	}

	/**
	 * Detects WiMax state transitions: a change is recorded when WiMax info first appears or when
	 * its NetworkInfo.State differs from the stored one. Null info from the connectivity manager
	 * leaves the state untouched, and any exception is logged and swallowed.
	 */
	public void setNetworksInfo()
	{
		try
		{
			NetworkInfo wimaxInfo = OsObjects.factory().connectivityMngr().getWimaxNetworkInfo();
			boolean changed = false;
			if (wimaxInfo != null)
			{
				NetworkInfo.State stt = wimaxInfo.getState();
				if (m_osState.m_wimaxInfo == null)
				{
					m_osState.m_wimaxInfo = new WeFiWimaxInfo(wimaxInfo);
					changed = true;
				}
				else
				{
					NetworkInfo prvInfo = m_osState.m_wimaxInfo.getWimaxNetworkInfo();
					// If the stored wrapper holds no NetworkInfo, the new info is not stored and
					// no change is reported.
					if (prvInfo != null)
					{
						NetworkInfo.State prvStt = prvInfo.getState();
						if (!stt.equals(prvStt))
						{
							m_osState.m_wimaxInfo.setWimaxNetworkInfo(wimaxInfo);
							changed = true;
						}
					}
				}

				LOG.i("WiMax=", wimaxInfo);		
				
				if (changed)
				{
					// A transition into CONNECTED is remembered in EnginePrefs; this code only
					// ever sets the flag to true.
					if (stt.equals(NetworkInfo.State.CONNECTED))
					{
						EnginePrefs.getInstance().setWiMaxWasConnected(true);
					}
					
					if(m_osLstnr != null)
						m_osLstnr.onWiMaxStateChanged(m_osState);
				}
							
			}			
		}
		catch(Exception e)
		{
			String err = Log.getStackTraceString(e);
			LOG.e(err);
		}
	}

	/**
	 * Seeds a new cell info with placeholder metrics (-1 for rssi, ber and ecio, cell type 0),
	 * then fills the SIM and operator fields and the current location. setCellLocation also runs
	 * the full change-detection path, so listener callbacks can fire during init if a listener is
	 * already set.
	 */
	private WeFiCellInfo initCellInfo()
	{
		CellCommands cell = OsObjects.factory().cellCmds();

		WeFiCellInfo ci = new WeFiCellInfo();
		m_osState.m_cellInfo = ci;
		
		ci.setCellDataActivity(cell.getCellDataActivity(null));
		ci.setCellDataState(cell.getCellDataState(null));
		ci.setCellType(0);
		ci.setRssi(-1);
		ci.setBer(-1);
		ci.setEcio(-1);
    	
		ci.setIsDataAvailable(cell.isDataAvailable());
		ci.setCellType(0);
		ci.setCellPhoneType(cell.getPhoneType(WeFiCellPhoneType.NONE));
		
    	setNonEventCellInfo(ci);
		setCellLocation(ci);
		

		return ci;
	}


	/**
	 * Copies fields that are read on demand rather than delivered by events. It runs at init and
	 * on every extractCellState, so these values are refreshed each time. The APN slot receives
	 * the configured subscriber type.
	 */
	private void setNonEventCellInfo(WeFiCellInfo ci) 
	{
		CellCommands cell = OsObjects.factory().cellCmds();

		ci.setHomeNetworkOperatorId(cell.getSimOperator());
		ci.setHomeNetworkOperatorName(cell.getSimOperatorName());
		ci.setCurrentNetworkOperatorName(cell.getNetworkOperatorName());
		ci.setDeviceId(cell.getDeviceId());
		ci.setDeviceSoftwareVersion(cell.getDeviceSoftwareVersion());
		ci.setLine1Number(cell.getLine1Number());
		ci.setNetworkCountryIso(cell.getNetworkCountryIso());
		ci.setSimCountryIso(cell.getSimCountryIso());
		ci.setSimSerialNumber(cell.getSimSerialNumber());
		ci.setSimState(cell.getSimState(null));
		ci.setVoiceMailAlphaTag(cell.getVoiceMailAlphaTag());
		ci.setVoiceMailNumber(cell.getVoiceMailNumber());
		ci.setSubscriberId(cell.getSubscriberId());
		ci.setApn(getSubscriberType());
		
		// Per-SIM carrier and display names are read only on API 22 (LOLLIPOP_MR1) and later, and
		// the second SIM only when the device reports multi-SIM.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
            ci.setCarrierNameSim1(cell.getCarrierNameSim1());
            ci.setDisplayNameSim1(cell.getDisplayNameSim1());
            if (cell.isMultiSim())
    		{
                ci.setCarrierNameSim2(cell.getCarrierNameSim2());
                ci.setDisplayNameSim2(cell.getDisplayNameSim2());
    		}
		}
	}

	public void setCellLocation()
	{
		setCellLocation(m_osState.m_cellInfo);
	}
	
	/**
	 * The current identities are read before the new location is stored, so they serve as the
	 * previous values in sendLocationChangedEvents. A null location clears the stored one. A
	 * location whose class is not exactly GsmCellLocation or CdmaCellLocation, a subclass
	 * included, leaves it unchanged.
	 */
	private void setCellLocation(WeFiCellInfo ci)
	{
		if (ci != null)
		{
			CdmaCellLocation cdmaCi = ci.getCdmaCellIdentity();
			GsmCellLocation gsmCi = ci.getGsmCellIdentity();
			CellLocation cellLocation = OsObjects.factory().cellCmds().getCellLocation();
			if (cellLocation == null)
			{
				ci.setCellLocation(null);
			}
			else
			{
				if (GsmCellLocation.class.equals(cellLocation.getClass()))
					ci.setCellLocation((GsmCellLocation) cellLocation);
				else if (CdmaCellLocation.class.equals(cellLocation.getClass()))
					ci.setCellLocation((CdmaCellLocation) cellLocation);
			}
			
			sendLocationChangedEvents(ci, cdmaCi, gsmCi);
		}
		else
		{
			LOG.e("OsContext.setCellLocation: received cellInfo=null");
		}
	}

	/**
	 * Classifies the change by comparing the previous identities with the ones just stored. GSM to
	 * GSM compares cid and lac; CDMA to CDMA compares base station, network and system ids; the
	 * GSM branch never sets the system-id flag. Any other mix, such as GSM to CDMA or known to
	 * unknown, flags all three, and all four null flags none. Example: GSM cid 100 lac 7 followed
	 * by cid 101 lac 7 fires only onCidOrBsidChanged.
	 */
	private void sendLocationChangedEvents(
			WeFiCellInfo ci, 
			CdmaCellLocation cdmaCi, 
			GsmCellLocation gsmCi) 
	{
		boolean cidOrBsidChanged = false;
		boolean lacOrNidChanged = false;
		boolean cellSidChanged = false;

		CdmaCellLocation cdmaCurrentCi = ci.getCdmaCellIdentity();
		GsmCellLocation gsmCurrentCi = ci.getGsmCellIdentity();

		if (gsmCurrentCi != null && gsmCi != null)
		{
			// both objects are gsm cell identities

			// check if cid has changed
			if (gsmCurrentCi.getCid() != gsmCi.getCid())
				cidOrBsidChanged = true;

			// check if lac has changed
			if (gsmCurrentCi.getLac() != gsmCi.getLac())
				lacOrNidChanged = true;
		}
		else if (cdmaCurrentCi != null && cdmaCi != null)
		{
			// both objects are cdma cell identities

			// check BaseStationId changed
			if (cdmaCurrentCi.getBaseStationId() != cdmaCi.getBaseStationId())
				cidOrBsidChanged = true;

			// check NetworkId changed
			if (cdmaCurrentCi.getNetworkId() != cdmaCi.getNetworkId())
				lacOrNidChanged = true;
			
			if (cdmaCurrentCi.getSystemId() != cdmaCi.getSystemId())
				cellSidChanged = true;
		}
		else if (!(gsmCurrentCi == null && cdmaCurrentCi == null && gsmCi == null && cdmaCi == null))
		{
			// identities of different radio types, or only one of them is known
			cidOrBsidChanged = true;
			lacOrNidChanged = true;
			cellSidChanged = true;
		}

		if (m_osState.m_cellInfo == null)
		{
			m_osState.m_cellInfo = new WeFiCellInfo();
		}
		// The rest of the cell state is refreshed and pushed to the setter before any location
		// callback, so listeners read the new operator, type and roaming values.
		extractCellState(m_osState.m_cellInfo);

		m_osSetter.setOsState(m_osState);

		if (m_osLstnr != null)
		{
			// Each callback has its own try block, so a failing listener does not stop the
			// notifications after it.
			if (cidOrBsidChanged)
			{
				try
				{
					m_osLstnr.onCidOrBsidChanged(m_osState);
				}
				catch(Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
			
			if (lacOrNidChanged)
			{
				try
				{
					m_osLstnr.onLacOrNidChanged(m_osState);
				}
				catch(Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
			
			if (cellSidChanged)
			{
				try
				{
					m_osLstnr.onCellSidChanged(m_osState);
				}
				catch(Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
		}		
	}

	/**
	 * Refreshes the static fields and WiMax state, then updates cell type, phone type, roaming and
	 * operator id, firing a callback for each one that changed. Each previous value is read after
	 * the OS query but before the setter runs, so it is the stored value. The whole body is
	 * wrapped, so a failure is reported instead of propagating.
	 */
	private void extractCellState(WeFiCellInfo ci)
	{
		try
		{
			CellCommands cell = OsObjects.factory().cellCmds();
			setNonEventCellInfo(ci);
			setNetworksInfo();
			
			int cellType = cell.getCellType(ci.getCellType());
			int prevCellType = ci.getCellType();
			ci.setCellType(cellType);

			WeFiCellPhoneType cellPhoneType = cell.getPhoneType(ci.getCellPhoneType()); 
			WeFiCellPhoneType prevCellPhoneType = ci.getCellPhoneType();
			ci.setCellPhoneType(cellPhoneType);

			// The state is pushed to the setter before the type callbacks, so listeners see the
			// updated values.
			m_osSetter.setOsState(m_osState);

			if (m_osLstnr != null && cellType != prevCellType)
			{
				try
				{
					m_osLstnr.onCellTypeChanged(m_osState);
				}
				catch(Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}

			if (m_osLstnr != null && !cellPhoneType.equals(prevCellPhoneType))
			{
				try
				{
					m_osLstnr.onCellPhoneTypeChanged(m_osState);
				}
				catch (Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
			
			WeFiCellRoamingType roamingType = ci.getCellRoamingType();
			WeFiCellRoamingType roamingState =
					cell.getRoamingState(EnginePrefs.getInstance().getDefaultHomeCarrierName());
			ci.setCellRoamingType(roamingState);
			
			// String.valueOf turns a null id into the text null, so a first non-null operator such
			// as 310260 compares as a change without a null check.
			String prevNetworkOperatorId = String.valueOf(ci.getCurrentNetworkOperatorId());
			
			String networkOperator = cell.getNetworkOperator();
			ci.setCurrentNetworkOperatorId(networkOperator);

			// A roaming change alone fires no callback; it is only passed as a flag alongside an
			// operator change. The flag compares enum values by identity.
			if (m_osLstnr != null && !prevNetworkOperatorId.equals(String.valueOf(ci.getCurrentNetworkOperatorId())))
			{
			    // true when the roaming state changed as well
			    boolean roamingChanged = roamingState != roamingType;
			    
				try
				{
					m_osLstnr.onCellProviderChanged(roamingChanged);
				}
				catch(Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

    /**
     * Parses a battery broadcast's extras into the shared battery info. The plugged source and the
     * status are decoded in guarded blocks, and missing extras default to battery power and
     * unknown status. A plugged value that maps to OTHER is logged together with the extras.
     */
    public void extractBatteryInfo(Intent intent)
    {
        try
   		{
        	int plugged = intent.getIntExtra("plugged", WeFiPowerSupply.BATTERY.getValue());
        	WeFiPowerSupply powerSupply = WeFiPowerSupply.fromInt(plugged);

    		if (powerSupply == WeFiPowerSupply.OTHER)
    			LOG.w("Battery Info received ", powerSupply.name(), ". charging=", plugged, 
    				", intent=", intent, ", extra=", (intent == null ? "Null" : intent.getExtras()));
    			
    		osState().batteryInfo().setPlugged(powerSupply);
        	
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            
            osState().batteryInfo().setLevel(level);
            osState().batteryInfo().setScale(scale);
   		}
        catch(Exception e)
        {
        	LOG.e("Error getting power supply: ", e.toString());
        }
        
        try
   		{
        	int status = intent.getIntExtra("status", 
        			WeFiBatteryStatus.UNKNOWN.getValue());
            WeFiBatteryStatus 
            	batStatus = WeFiBatteryStatus.fromInt(status);

            osState().batteryInfo().setStatus(batStatus);
        }
        catch(Exception e)
        {
        	LOG.e("Error getting battery status: ", e.toString());
        }
        
        // The remaining extras are read without a guard. level and scale are read again here with
        // default 0, overwriting the -1 defaults set above, so a broadcast without them ends with
        // 0.
        int iconSmall = intent.getIntExtra("icon-small",0);
        osState().batteryInfo().setIconSmall(iconSmall);
 
        int level = intent.getIntExtra("level",0);
        osState().batteryInfo().setLevel(level);
        
        // A missing present extra is treated as a battery that is present.
        boolean present = intent.getBooleanExtra("present",true);
        osState().batteryInfo().setPresent(present);
 
        int scale = intent.getIntExtra("scale",0);
        osState().batteryInfo().setScale(scale);
 
        int temperature = intent.getIntExtra("temperature",0);
        osState().batteryInfo().setTemperature(temperature);
  
        int voltage = intent.getIntExtra("voltage",0);
        osState().batteryInfo().setVoltage(voltage);
 
        String technology = intent.getStringExtra("technology");
        osState().batteryInfo().setTechnology(technology);
        
        LOG.d("New battery state = ", osState().batteryInfo());
    }
    
    /**
     * Refreshes the stored cell info without a location update, so none of the cid, lac or
     * system-id callbacks fire from this path.
     */
    public void extractCellState()
    {
    	extractCellState(m_osState.m_cellInfo);
    }

	public OSEventsLstnr getOsLstnr() { return m_osLstnr; }

	public void setOsLstnr(OSEventsLstnr osLstnr) { m_osLstnr = osLstnr; }

	public InnerOSState osState() { return m_osState; }
	
	/**
	 * Replaces the state object without passing it to the OsStateSetter; the setter receives it at
	 * the next setOsState call made from the cell refresh path.
	 */
	void setOsState(InnerOSState osState) { m_osState = osState; }
	
	public OsStateSetter getOsSetter() { return m_osSetter; }

	private void setOsSetter(OsStateSetter osSetter) { m_osSetter = osSetter; }

	public BroadcastWiFiData getLastResolvedWiFiData() 
	{
		return m_lastResolvedWiFiData;
	}

	public void setLastResolvedWiFiData(BroadcastWiFiData lastResolvedWiFiData) 
	{
		m_lastResolvedWiFiData = lastResolvedWiFiData;
		LOG.d("m_lastResolvedWiFiData=", m_lastResolvedWiFiData);
	}

	public boolean getProfilesChanged() 
	{
		return m_profilesChanged;
	}

	public void setProfilesChanged(boolean profilesChanged) 
	{
		m_profilesChanged = profilesChanged;
	}

	public int emptyScanCount() 
	{
		return m_emptyScanCount;
	}

	/**
	 * The counter only grows here; callers reset it through setEmptyScanCount.
	 */
	public void incrementEmptyScanCount() 
	{
		++m_emptyScanCount;
	}

	public void setEmptyScanCount(int emptyScanCount) 
	{
		m_emptyScanCount = emptyScanCount;
	}

	public long lastConnectResolvedTime() 
	{
		return m_lastConnectResolvedTime;
	}

	public void setLastConnectResolvedTime(long lastConnectResolvedTime) 
	{
		m_lastConnectResolvedTime = lastConnectResolvedTime;
	}

	public String lastKnownAttemptedMac() 
	{
		return m_lastKnownAttemptedMac;
	}

	public void setLastKnownAttemptedMac(String lastKnownAttemptedMac) 
	{
		m_lastKnownAttemptedMac = lastKnownAttemptedMac;
	}

	public Ssid lastConnectRequest() 
	{
		LOG.ds("m_lastConnectRequest = ", m_lastConnectRequest, " ");
		return m_lastConnectRequest;
	}

	/**
	 * Logs the old and new request before replacing it; the getter also logs each read.
	 */
	public void setLastConnectRequest(Ssid lastConnectRequest) 
	{
		LOG.ds("Setting m_lastConnectRequest: ", m_lastConnectRequest, " -> ", lastConnectRequest, " ");
		m_lastConnectRequest = lastConnectRequest;
	}

	public long lastResolvedEventTime() 
	{
		return m_lastResolvedEventTime;
	}

	public void setLastResolvedEventTime(long lastResolvedEventTime) 
	{
		m_lastResolvedEventTime = lastResolvedEventTime;
	}

	/**
	 * Reads subscriber_type under /wefi/preferences from the config. It returns null when the key
	 * is absent or when the lookup throws, and a thrown exception is logged.
	 */
	private String getSubscriberType() 
	{
		WfConfigItf config = WfConfig.GetInstance();
		String result = null;
		
		try
		{
			result = config.GetString("/wefi/preferences","subscriber_type", null);
		}
		catch(Exception e)
		{
			LOG.e(e);
		}
		
		return result;
	}
}
