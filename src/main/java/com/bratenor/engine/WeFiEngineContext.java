/*
 * Central holder of engine state and components, shared by the engine's parts through the
 * EngineContext interface. The constructor builds only pieces that need no OS data. setOsState
 * must supply a snapshot before init, which turns that snapshot into start-up enums, initializes
 * the cross-platform bridge, creates the AP list, location, motion and sensor helpers, and picks
 * the first connection mode. Modes then move the engine on through setNextConnMode, which keeps
 * the current and previous modes and notifies the bridge and the commands listener. Interface
 * traffic is always measured on the engine core thread and passed to engine state, the events
 * listener and the offload manager. A provisioning file scan reads tag-delimited numbers into a
 * CarrierConfiguration and may change the client mode.
 */
package com.bratenor.engine;

import android.content.Context;
import android.text.TextUtils;

import cache.WfCacheConfigItf;

import com.bratenor.base.LimitedList;
import com.bratenor.behave.WfAuditConnObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.offload.WfOffloadStateMgr;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.os.events.OsStateSetter;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.statistics.TrafficWatcher;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.motion.WeFiActivityRecognizer;
import com.bratenor.infra.motion.WeFiActivityRecognizerItf;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.Locale;

import notif.WfNotifDisplayerItf;

import srvr.ServerTalkerObserverItf;

import uxt.WfUxtUploaderObserver;


///////////////////////////////////////////////////////////////
/**
 * holds all engine components and details of state<br>
 * is accessible to all engine components (not platform)
 */
public class WeFiEngineContext implements EngineContext, OsStateSetter
{
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
		
	//Cross platform state and launcher
	private CrossPlatformBridge m_crossBridge;
	/**
	 * Stays null until near the end of init, so measurement callbacks that run before then are
	 * skipped by the null checks.
	 */
	private EngineEventsLstnr m_engnEvntsLsnr = null;
	/**
	 * Supplied through setOsState; init and shouldSendMeasurement read it without a null check, so
	 * it must be set before init runs.
	 */
	private OSState m_osState;
	private EngineState m_engnState;
	// access point list
	private ApListManItf m_apLstMan; 
	/**
	 * Wall-clock milliseconds of the last interface measurement actually performed on the engine
	 * core thread; 0 until the first one.
	 */
	private long m_lastMeasurementCall = 0;
	private long m_lastAppMeasurementCall = 0;
	private TrafficWatcher m_trafficWtchr; 
	// timestamp of the cellular wait for scan
	private long m_cellWaitForScanTimeStamp;

	/**
	 * 1024 * 1024 = 1,048,576 bytes per megabyte, used to express the bandwidth ceilings below.
	 */
	private static final double BYTES_PER_MEGA_BYTE = 1024 * 1024;
	
	/**
	 * May be null; every use is guarded. It receives the screen state in init and WIFI traffic
	 * readings only.
	 */
	private WfOffloadStateMgr m_offloadStateMgr;
	
	//m_currentLocation mode
	private WeFiLocationDetector m_currentLocation;

		
	// the current wfDomain mode
	private BaseConnectionMode m_currConnMode;
	// previous wfDomain mode
	private BaseConnectionMode m_prevConnMode;
	
	private long m_lastWiFiEnablingTime;
	
	// last connected time
	private long m_lastConnectedTime;
	
	/**
	 * Assigned first thing in init; setNextConnMode calls it without a check, so init must run
	 * before any mode change.
	 */
	private WeFiCmdsLstnr m_wefiCmdsLstnr;

	// the first scan results arrived after WiFi card was switched On
	private boolean m_firstScanArrivedAfterWiFiOn = true;
	
 	// the client start mode
	private ProvisionClientMode m_clientStartmode;
 	// start time of the last association
	private long m_associatStartTime;
 	
 	private boolean m_cacheDownStart ;
 	
	/**
	 * Number of ActivityDetails entries pre-built in initLastOpenActivities.
	 */
	private static final int MAX_ACTIVITIES = 5;
 	
	private WeFiSensorManager m_sensorManager;
	
	/**
	 * Stays null if its construction in init throws; stopMotionService checks for that.
	 */
	private WeFiActivityRecognizerItf m_activityRecognizer;
 	
 	/**
 	 * Last type visited by the measurement loop in readInterfaceTrafficInfo; enum constants
 	 * declared after it are never measured. It is also handed to EngineState.
 	 */
 	private WeFiDataConnectionType m_maxWeFiDataConnectionType = WeFiDataConnectionType.WIMAX;
 	private WifiSettingActivityReporter m_wifiSettingActivityReporter;
  	
	private LimitedList<ActivityDetails> m_lastOpenActivities = null;
 	
 	private UgmManager m_ugmMngr;
 	
 	/**
 	 * Per-type bandwidth ceilings in bytes per second, filled once in the static block below.
 	 */
 	private static final EnumMap<WeFiDataConnectionType, Double> MAX_BW_BYTES_PER_SEC = new EnumMap<WeFiDataConnectionType, Double>(WeFiDataConnectionType.class);
 	
 	static
 	{
		// 16 * 1,048,576 = 16,777,216 bytes per second; WIFI gets 50 * 1,048,576 = 52,428,800, and
		// WIMAX the same as MOBILE.
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.MOBILE, 16.0 * BYTES_PER_MEGA_BYTE);
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.WIFI, 50.0 * BYTES_PER_MEGA_BYTE);
		MAX_BW_BYTES_PER_SEC.put(WeFiDataConnectionType.WIMAX, 16.0 * BYTES_PER_MEGA_BYTE);
 	}
 	
 	// min location interval and distance 
	private static final float MIN_LOCATION_DISTANCE = 10;
	/**
	 * 10,000 ms = 10 s; passed to the location detector in init together with the 10 m minimum
	 * distance.
	 */
	private static final long MIN_LOCATION_TIME = 10000;

////////////////////////////////////////////////////////////
 	public  WeFiEngineContext(WfOffloadStateMgr offloadStateMgr) throws Exception{
 		
 		// Nothing here reads m_osState, so the constructor can run before setOsState; all
 		// OS-dependent setup waits for init.
 		m_offloadStateMgr = offloadStateMgr;
 		
 		m_engnState = new EngineState(m_maxWeFiDataConnectionType);

 		// UgmManager receives this partly built context: m_crossBridge, m_trafficWtchr and
 		// everything set in init are still null at this point.
 		m_ugmMngr = new UgmManager(this);
 		
		m_crossBridge = new CrossPlatformBridgeImpl(); 
			
		m_trafficWtchr = new TrafficWatcher();
		
		m_wifiSettingActivityReporter = WifiSettingActivityReporter.getInstance();
 		
		// Pre-builds the activity entries so getLastOpenActivities never returns null once the
		// object exists.
		initLastOpenActivities();
 	}
 	
 	////////////////////////////////////////////////////////////////////
 	private void initLastOpenActivities()
 	{
		// Five empty ActivityDetails objects are made up front; addLastActivity later overwrites
		// them instead of allocating new ones.
		ActivityDetails  [] lastActivities = new ActivityDetails[MAX_ACTIVITIES];
		for (int i = 0; i < MAX_ACTIVITIES; ++i)
			lastActivities[i] = new ActivityDetails();
		
		m_lastOpenActivities = new LimitedList<ActivityDetails>(lastActivities);
 	}
 	

  	//////////////////////////////////////////////////////////////////////////////////
	public void init(EngineEventsLstnr engnStateLstnr, TInitMode initMode, ApMgrObserverItf apMgrObserver,
			ServerTalkerObserverItf serverTalkerObserver, LocationDetectedListener locationDetectedListener, 
	                WeFiMeasurementsLstnr measurementsLstnr, WeFiCmdsLstnr wefiCmdsLstnr, WfCacheConfigItf wfCacheConfig, 
	                WfNotifDisplayerItf wfNotificationDispaer, String calledByWho, WfUxtUploaderObserver uxtUplObserver) throws Exception
	{
		m_wefiCmdsLstnr = wefiCmdsLstnr;
		
		// read device interface info unconditionally when starting engine
		readInterfaceTrafficInfo();
		
	 	// Each of the following blocks turns the current OSState snapshot into a start-up enum for
	 	// the bridge, starting from a default and changing it only on a positive reading.
	 	TDeviceOperationMode devOpMode = TDeviceOperationMode.DOM_NORMAL_MODE;
		{	
			if( m_osState.airplaneMode() )
				devOpMode = TDeviceOperationMode.DOM_AIRPLANE_MODE;
		}
		
	 	TPowerSupply providPwrSupply = TPowerSupply.PWS_DEVICE_BATTERY;
		try
		{
			// If reading or converting the plug state throws, the throwable is reported and the
			// device-battery default is kept.
			providPwrSupply = CrossConversion.fromWeFiPowerSupply(m_osState.batteryInfo().getPlugged());
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
		
		
	 	TScreenState providScrnState = TScreenState.SST_SCREEN_OFF;
		{
			if( m_osState.screenIsOn() )
				providScrnState = TScreenState.SST_SCREEN_ON;
		}

		// The offload manager learns the initial screen state here, before the first mode switch.
		if (null != m_offloadStateMgr)
		{
			m_offloadStateMgr.notifyIsScreenOn(providScrnState == TScreenState.SST_SCREEN_ON);
		}
	
	 	TWiFiCardState providWifiState = TWiFiCardState.WCD_SWITCHED_OFF;
		{	
			if( m_osState.wifiIsOn() )
				providWifiState = TWiFiCardState.WCD_SWITCHED_ON;
		}

	 	TCellCardState providCellState = TCellCardState.CCS_SWITCHED_OFF;
		{
			// Uses the static helper, so missing cell info counts as a switched-off card.
			if( isCellCardOn(m_osState) )
				providCellState = TCellCardState.CCS_SWITCHED_ON;
		}
		
		ProvisionClientMode curr = SingleWeFiApp.settingChanger().monitorMode();
		TConnMode connMode = TConnMode.WCM_AUTOMATIC;
		// Only MONITOR_MODE maps to WCM_MONITOR_MODE; every other setting starts as WCM_AUTOMATIC.
		if (curr == ProvisionClientMode.MONITOR_MODE)
		{
			connMode = TConnMode.WCM_MONITOR_MODE;
		}
		// m_offloadStateMgr is passed as the last argument, the audit connection observer.
		initCrossPlatform(initMode, apMgrObserver, serverTalkerObserver, measurementsLstnr,
                    devOpMode, providPwrSupply, providScrnState, providWifiState, providCellState, connMode, wfCacheConfig, wfNotificationDispaer, 
                    calledByWho, uxtUplObserver, m_offloadStateMgr);
		
		// Created after the bridge is initialized, so apMan() returns null until this point.
		m_apLstMan = new ApListManImpl();
		m_currentLocation = new WeFiLocationDetector(locationDetectedListener, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE);
		
		
		
		try
		{
			Context context = SingleWeFiApp.getInstance().App();
			// The preference is in seconds; for example, 30 becomes 30,000 ms.
			int motionRecognitionIntervalMs = WeFiPrefsDefaults.getInstance().engine_getMotionRecognitionIntervalSec()*1000;
			try{
				// An IncompatibleClassChangeError is only logged and leaves m_activityRecognizer
				// null. Any other throwable goes to the fatal crash report, and init continues
				// either way.
				m_activityRecognizer = new WeFiActivityRecognizer(context,motionRecognitionIntervalMs);
			}catch(IncompatibleClassChangeError e){
				LOG.d("WeFiActivityRecognizer - GooglePlayServices version desicion - Using old version");
			}
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.fatalCrashReport(false, new Exception("Fatal error while creating WeFiActivityRecognizer"), 
			                                         " --> ", WeFiUtilExt.getStackTraceStr(2));
		}
	    m_sensorManager = new WeFiSensorManager(SingleWeFiApp.getInstance().App());
	    
		//Activate sensors if wfUxtFeatures are active.
		boolean activateSensors = EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled();
	    // Sensors listen only when both the local and the server UXT flags are true;
	    // enableSensorManager can change this later.
	    if(activateSensors)
	    {
	    	m_sensorManager.enableSensorListener();
	    }
	    else
	    {
	    	m_sensorManager.disableSensorListener();
	    }
		
		// The monitor setting wins. Otherwise, screen on gives AutoOnScreenOn; screen off gives
		// AutoOnScreenOff when background connectivity is enabled and the passive variant when it
		// is not.
		if(curr == ProvisionClientMode.MONITOR_MODE) 
		{
			m_currConnMode = new MonitorConnectionMode(this);
		}
		else
		{
			if( m_osState.screenIsOn() )
			{
				m_currConnMode = new AutoOnScreenOnConnectionMode(this, true);
			}
			else
			{
				if (EnginePrefs.getInstance().getBackgroundConnectivityEnabled())
				{
					m_currConnMode = new AutoOnScreenOffConnectionMode(this, true);
				}
				else
				{
					m_currConnMode = new PassiveAutoOnScreenOffConnectionMode(this);
				}
			}
		}
		// Previous equals current after init, so prevConnMode() is non-null from here on.
		m_prevConnMode = m_currConnMode;
		
		// The listener is attached only now, just before the first doModeSwitch. Earlier init
		// steps raised nothing to it.
		m_engnEvntsLsnr = engnStateLstnr;
		m_currConnMode.doModeSwitch(this);
	}

	/**
	 * Searches the cross-platform storage location recursively and hands the first match to
	 * OnProvisionFileChange; when there is no match it only logs.
	 */
	public void checkProvisionFile(){
	      File provisioningFile = findProvisionFile(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation());
	      if (provisioningFile != null)
	      {
	    	  OnProvisionFileChange(provisioningFile.getPath());
	      }else{
	    	  LOG.i("Provisioning file was not found");
	      }
	  }

	////////////////////////////////////////////////////////////////////////
	public static boolean isCellCardOn(OSState osState)
	{
	 	// Any service state other than POWER_OFF counts as on. Null cell info or a null service
	 	// state logs a warning and gives false.
	 	WeFiCellInfoGetter cellDetails = osState.cellInfo();
	 	if(cellDetails != null)
	 	{    
	 		WeFiCellServiceState cellServiceState = cellDetails.getCellServiceState();
	 		if(cellServiceState != null)
	 		{
				return !(WeFiCellServiceState.POWER_OFF.equals(cellServiceState));
	 		}
	 		else 
	 		{
	 			LOG.w("isCellCardOn: null cellServiceState");
	 		}
	    	
	 	}
		else 
		{
			LOG.w("isCellCardOn: null cellInfo");
		}
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setNextConnMode(BaseConnectionMode nextMode)
	{
		// A null mode is logged and dropped, leaving both current and previous mode unchanged.
		if (nextMode == null)
		{
			LOG.w("setNextConnectionMode: given next mode is null - this should never happen - ABORTING!");
			return;
		}
		
		// The previous mode is captured before the overwrite so that both notifications below see
		// the same transition pair.
		m_prevConnMode = m_currConnMode;
		
	 	m_currConnMode = nextMode;
	 	LOG.i("---> new connection mode set to ", nextMode.type(),  " prevMode=", m_prevConnMode.type(), " Stack:", WeFiUtilExt.getStackTraceStr());
	 	
	 	// The bridge is told only when the converted cross-platform values differ; engine modes
	 	// that convert to the same value switch without notifying it.
	 	if ( CrossConversion.fromWeFiConnectionModeType(m_prevConnMode.type()) != CrossConversion.fromWeFiConnectionModeType(m_currConnMode.type()) )
	 	{
	 		//notify cross platform bridge
	 		cpBridge().notifyConnectionModeStatus(m_currConnMode.type(), apMan().activeAp());
	 	}
	 	
	 	// doModeSwitch runs before the commands listener hears of the change. The listener is
	 	// called only when the raw types differ, so entering a new mode object of the same type
	 	// still runs doModeSwitch but notifies no one.
	 	m_currConnMode.doModeSwitch(this);
	 	if (m_prevConnMode.type() != m_currConnMode.type()){
	 		m_wefiCmdsLstnr.onConnectionModeChanged(m_prevConnMode, m_currConnMode);
	 	}
	}

	
	/////////////////////////////////////////////////////////////////////
	@Override
	public BaseConnectionMode currConnMode()
	{
		return m_currConnMode; 
	}

	@Override
	public BaseConnectionMode prevConnMode()
	{
		return m_prevConnMode;
	}

	/**
	 * @return the start mode
	 */
	public ProvisionClientMode getClientStartmode() {	
		
		// Null until setClientStartmode is called.
		return m_clientStartmode; 
	}

	@Override
	public void setClientStartmode(ProvisionClientMode clientStartmode){
		m_clientStartmode = clientStartmode;
		LOG.d("setClientStartmode:", m_clientStartmode);
	}
	
	private void initCrossPlatform(TInitMode initMode, ApMgrObserverItf apMgrObserver, ServerTalkerObserverItf serverTalkerObserver, WeFiMeasurementsLstnr measurementsLstnr,
                                    TDeviceOperationMode devOpMode, TPowerSupply providPwrSupply, TScreenState providScrnState,  
                                    TWiFiCardState providWifiState, TCellCardState providCellState, TConnMode connMode, WfCacheConfigItf wfCacheConfig, 
                                    WfNotifDisplayerItf wfNotificationDispaer, String calledByWho, WfUxtUploaderObserver uxtUplObserver, WfAuditConnObserverItf auditConnObserver) throws Exception{
  	  	LOG.i( "Creating and initializing cross platform");
		// Exceptions from the bridge's init propagate out through init.
		m_crossBridge.init(this, initMode, apMgrObserver, serverTalkerObserver, measurementsLstnr, devOpMode, providPwrSupply, providScrnState,
		                    providWifiState, providCellState, connMode, 
                            wfCacheConfig, wfNotificationDispaer, calledByWho, uxtUplObserver, auditConnObserver);
		
        LOG.i( "Cross platform creation and initialization finished");
	}
	
	public EngineEventsLstnr engineLstnr()
	{
		return this.m_engnEvntsLsnr;
	}
	//////////////////////////////////////////////////////////////////////
	@Override
	public ApListManItf apMan() 
	{
		return this.m_apLstMan; 
	}
	@Override
	public CrossPlatformBridge cpBridge()
	{
		return m_crossBridge;
	}

	@Override
	public void setOsState(OSState newOsState)
	{
		m_osState = newOsState;
	}

	@Override
	public OSState osState()
	{
		return m_osState; 
	}

	@Override
	public EngineState engineState()
	{
		return m_engnState; 
	}
	
	@Override
	public WeFiLocationDetector locationDetector()
	{
		return m_currentLocation;
	}
	
	@Override
	public long lastMeasurementCall()
	{
		return m_lastMeasurementCall;
	}
	
	@Override
	public long lastAppMeasurementCall()
	{
		return m_lastAppMeasurementCall;
	}

	/////////////////////////////////////////////////////////////////
	@Override
	public void readInterfaceTrafficInfo()
	{
		try{
			// measurements run on the engine core thread only
			if (!Thread.currentThread().getName().equals(PoolExecutor.ENGINE_CORE.name())){
				MsrRunnable msr = new MsrRunnable();
				msr.submitOnThreadPool();
				return;
			}
			m_lastMeasurementCall = WeFiTimeType.currentTimeMillis();
	 		// Visits types in enum declaration order and breaks after m_maxWeFiDataConnectionType,
	 		// so any constant declared after WIMAX is skipped.
	 		for (WeFiDataConnectionType type:WeFiDataConnectionType.values())
	 		{
	 			readInterfaceTraffic(type);
	 	 				
	 			// stop after the max connection type
	 			if ( type.equals(m_maxWeFiDataConnectionType) )
	 				break;
	 		}
			
			TrafficCounter.logAllInterfaceTable();
		}
		catch(Throwable t) {ErrorReportsMngr.errorReport(t);} 
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	/**
	 * updates the traffic info of all running apps and notifies the engine events listener
	 */
	@Override
	public void readApplicationsTrafficInfo()
	{
		// Unlike interface reads, this runs on the caller's own thread without being redirected.
		m_lastAppMeasurementCall = WeFiTimeType.currentTimeMillis();
		m_trafficWtchr.updateRunningAppsTraffic();
		
		if (m_engnEvntsLsnr != null){
			m_engnEvntsLsnr.onAppTrafficMeasurement();
		}
	}

	/////////////////////////////////////////////////////////////////
	private void readInterfaceTraffic(WeFiDataConnectionType type)
	{
		// Interfaces that are not connected are skipped before their counters are read.
		if ( !shouldSendMeasurement(type) )
			return;

		{
			TrafficMeasurement trafficMeasure = TrafficCounter.readInterfaceTraffic(type);

 			// Null or invalid readings are only logged. A valid one goes to engine state, then to
 			// the events listener, then, for WIFI alone, to the offload manager.
 			if (( trafficMeasure != null ) && ( trafficMeasure.isValid() ))
 			{	
 	 		// Add information to current session.
 	 		engineState().addTrafficMeasurement(type, trafficMeasure);
  			
 	 		if (m_engnEvntsLsnr != null){
 	 			// passing from Engine Sending the Measurement per each Interface enumerated
 	 			m_engnEvntsLsnr.onMeasurement(type);
 	 			
 	 		}
 	 		
 	 		// In case of enabled Off-load functionality
 	 		if( (null != m_offloadStateMgr) && (WeFiDataConnectionType.WIFI == type) )
 	 			m_offloadStateMgr.notifyTraffic(trafficMeasure);
		 	}
			else
	 			LOG.v("addTrafficMeasurement: ", type, " not valid");
		}
	}

	/**
	 * Should send measurement.
	 *
	 * @param type the type
	 * @return true, if the interface of the given type is connected
	 */
	//////////////////////////////////////////////////////////////////////
	private boolean shouldSendMeasurement(WeFiDataConnectionType type)
	{
		// Each interface counts only when it is connected: WIFI by the OS wifi state, MOBILE by
		// the cell data state, WIMAX by its own flag. Null info objects and any other type give
		// false.
		boolean shouldSend = false;
		
switch ( type )
{
	case WIFI:   
		if( WiFiState.CONNECTED.equals( m_osState.wifiState() ) )
		{ 
			 shouldSend = true;
		}
		break;
	case MOBILE:   
		WeFiCellInfoGetter cellDetails = m_osState.cellInfo();
		if( (cellDetails != null) && (WeFiCellDataState.CONNECTED.equals(cellDetails.getCellDataState())) )
		{ 
			shouldSend = true;
		}
		break;
	case WIMAX: 
		WeFiWimaxInfo wimaxDetails = m_osState.wimaxInfo();
		if ( wimaxDetails != null && wimaxDetails.wimaxConnected() )
		{
			shouldSend = true;
		}   			
		break;
	default:
		break;
}
return shouldSend;
	}
////////////////////////////////////////////////////////////////////////////////////////////////////////
 	// Description:
 	// scan selected dir for a provisioning file
 	private File findProvisionFile(String strDir)
 	{
 		// The walk is depth-first: a subdirectory is searched before its own path is tested, and
 		// the first hit ends the walk.
 		File foundFile = null;
 		
 		try
 		{
 		// listFiles gives null for a path that is not a readable directory; the resulting
 		// exception is reported, and null comes back for that level.
 		File[] allFiles = new File(strDir).listFiles();
 		
 		for(File nextFile : allFiles)
 		{
 			if(nextFile.isDirectory())
 			{
 				foundFile = findProvisionFile(nextFile.getPath());
 				if(foundFile != null)
 				{
 					break;
 				}
 			}
 			// check also directory
			boolean isFormatOk = nextFile.getPath().toLowerCase(Locale.US).indexOf("prov_") != -1;  
 			if(isFormatOk)
 			{
				foundFile = nextFile;
 				break;
 			}
 		}
 		
 		}
 		catch(Exception e){ErrorReportsMngr.errorReport(e);}
 		
 		return foundFile;
 	}
	
 	@Override
	// Description:
	// Called when provisioning file is found
 	public void OnProvisionFileChange(String provisionPath)
  	{
 		FileInputStream provFileIStream = null;
		BufferedReader  reader = null;
		try
		{
 			// Each value found in the file is set on this object as its line is read.
 			CarrierConfiguration crss = new CarrierConfiguration();
 			
			File provisionFile = new File(provisionPath);
			// A missing file changes nothing and reports no error.
			if(provisionFile.exists())
			{
				provFileIStream = new FileInputStream(provisionFile);
				String line;
				InputStreamReader inputStreamReader = new InputStreamReader(provFileIStream);
				reader = new BufferedReader(inputStreamReader);
				
				// Every line is checked for every tag, so a tag repeated later in the file
				// overrides its earlier value.
				while ((line = reader.readLine()) != null) 
				{
					findFields(line, crss);
				}
				
				ProvisionClientMode currMode = SingleWeFiApp.settingChanger().monitorMode();
				ProvisionClientMode newMode = crss.getMonitorMode();
				
				// The parsed mode is stored in prefs whatever it is, even when it equals the
				// current one.
				EnginePrefs.getInstance().setServerProvisionClientMode(newMode);
				boolean isConnectionManager = EnginePrefs.getInstance().getConnectionManager();
				
				// DONT_CARE means no switch and no bridge notification. A change to ACTIVE_MODE is
				// refused unless this engine is connection manager. An allowed change is
				// persisted, and the service is re-initialized by intent. The bridge is then
				// notified for any mode other than DONT_CARE, changed or not, using
				// m_currConnMode, so init must have run.
				if(ProvisionClientMode.DONT_CARE != newMode){				
					if(currMode != newMode){
						if(!isConnectionManager && newMode.equals(ProvisionClientMode.ACTIVE_MODE)){
							LOG.w("OnProvisionFileChange - not switching to active mode since this engine is not connection manager");
						}else{
							SingleWeFiApp.debugToast(true, "Switching to " + newMode);
							SingleWeFiApp.settingChanger().setMonitorMode(newMode);
							MultipleInstancesHelper.sendInitServiceIntent(SingleWeFiApp.getInstance().App(),"change client mode after get new provisioning");
						}
					}
					
					//notify the state of wefi to cross platform
					cpBridge().notifyConnectionModeStatus(m_currConnMode.type(), apMan().activeAp());
					
				}
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		finally
		{
		 	// The reader is closed before the raw stream; a failure closing the reader is ignored,
		 	// while one closing the stream is reported.
		 	if (reader != null) {
		 	    try {
		 	    	reader.close();
		 	    } catch (IOException e) {
		 	        // nothing to do
		 	    }
		 	}
		 	if (provFileIStream != null) {
		 	    try {
		 	    	provFileIStream.close();
		 	    } catch (Exception e) {
		 	        ErrorReportsMngr.errorReport(e);
		 	    }
			 	
		 	}
		}
  	}

 	////////////////////////////////////////////////////////////////////////////////////
 	private void findFields(String line, CarrierConfiguration  crss)
 	{
 		// Tags are lower-cased because getValue searches a lower-cased copy of the line. -1 is the
 		// not-found sentinel, so a literal -1 in the file is treated as absent.
 		String tag = "<RxThreshold>".toLowerCase(Locale.US);
 		long lngTmpValue = -1;
 		lngTmpValue = getValue(line, tag, lngTmpValue);
 		if(lngTmpValue != -1)
 		{
 			LOG.i("<RxThreshold> is ", String.valueOf(lngTmpValue));
 			crss.setRxTrsh(lngTmpValue);
 		}
 		
 		tag = "<RxThresholdTime>".toLowerCase(Locale.US);
 		lngTmpValue = -1;
 		lngTmpValue = getValue(line, tag, lngTmpValue);
 		if(lngTmpValue != -1)
 		{
 			LOG.i("<RxThresholdTime> is ", String.valueOf(lngTmpValue));
 			crss.setRxTrshTime(lngTmpValue);
 		}
 		
 		tag = "<LatencyThreshold>".toLowerCase(Locale.US);
 		lngTmpValue = -1;
 		lngTmpValue = getValue(line, tag, lngTmpValue);
 		if(lngTmpValue != -1)
 		{
 			LOG.i("<LatencyThreshold> is ", String.valueOf(lngTmpValue));
 			crss.setLatencyTrsh(lngTmpValue);
 		}
 		
 		tag = "<LatencyThresholdTime>".toLowerCase(Locale.US);
 		lngTmpValue = -1;
 		lngTmpValue = getValue(line, tag, lngTmpValue);
 		if(lngTmpValue != -1)
 		{
 			LOG.i("<LatencyThresholdTime> is ", String.valueOf(lngTmpValue));
 			crss.setLatencyTrshTime(lngTmpValue);
 		}
 		
 		// only ACTIVE_MODE and MONITOR_MODE are accepted
 		tag = "<Monitor>".toLowerCase(Locale.US);
 		lngTmpValue = -1;
 		lngTmpValue = getValue(line, tag, lngTmpValue);
 		if(lngTmpValue != -1)
 		{
 			// Only integers that map to ACTIVE_MODE or MONITOR_MODE are kept; anything else leaves
 			// the monitor state as it was.
 			ProvisionClientMode valClientMode = ProvisionClientMode.fromInt((int)lngTmpValue);
 			if(ProvisionClientMode.ACTIVE_MODE.equals(valClientMode) || ProvisionClientMode.MONITOR_MODE.equals(valClientMode))
 			{
 				LOG.i("<Monitor> is ", valClientMode);
 				crss.setMonitorState(valClientMode);
 			}
 		}
	}
	
 	//////////////////////////////////////////////////////
 	private long getValue(String line, String toFind, long value)
 	{
 		// Example: for the line "<RxThreshold>500</RxThreshold>" and tag "<rxthreshold>" (13
 		// chars), pos2 = 0, pos = 13, the next "<" is at 16, and the substring "500" parses to
 		// 500. For an absent tag, pos2 = -1 and pos = 12, which is below 13, so the default comes
 		// back.
 		int pos2 = line.toLowerCase(Locale.US).indexOf(toFind);
 		
  		int pos = pos2 + toFind.length();
 		
 		// pos is below toFind.length() only when the tag was not found
 		if(pos >= toFind.length())
 		{
 			String sValue = null;
 			
 			// The end "<" is searched in the original line from pos onward. No "<" after the value
 			// returns the passed default; text that Long.parseLong rejects returns it too, with a
 			// warning.
 			int posEnd = line.indexOf("<", pos);
 			
 			if(posEnd > -1)
 			{
 				sValue = line.substring(pos, posEnd);
 				try
 				{
 					value = Long.parseLong(sValue);
 				}
 				catch(Exception e)
 				{
 					LOG.w("Error parsing value, line=",line, " toFind=", toFind, " in ", this.getClass().getName());
 				}
 			}		 			
 		}
		
 		return value;
 	}

	@Override
	public void setCellWaitForScanTimeStamp(long scanningStartTime) {
		m_cellWaitForScanTimeStamp = scanningStartTime;
	}
	
	@Override
	public long cellWaitForScanTimeStamp() {
		return m_cellWaitForScanTimeStamp;
	}

	@Override
	public void setFirstScanArrivedAfterWiFiOn(
			boolean m_firstScanArrivedAfterWiFiOn) {
		LOG.ds("m_firstScanArrivedAfterWiFiOn: " + this.m_firstScanArrivedAfterWiFiOn, 
				" -> " + m_firstScanArrivedAfterWiFiOn, " ");
		this.m_firstScanArrivedAfterWiFiOn = m_firstScanArrivedAfterWiFiOn;
	}
	@Override
	public boolean firstScanArrivedAfterWiFiOn() {
		LOG.ds("m_firstScanArrivedAfterWiFiOn = "+this.m_firstScanArrivedAfterWiFiOn, " ");
		return this.m_firstScanArrivedAfterWiFiOn;
	}
	
	@Override
	public void associatingStarted()	{
		m_associatStartTime = WeFiTimeType.currentTimeMillis();
	}

	@Override
	public long lastAssociatingStartTime()	{
		return m_associatStartTime;
	}
	
	@Override
	public void setCommCacheDwnldInPrgrs(boolean isDownloading) {
		m_cacheDownStart = isDownloading;
		
	}

	@Override
	public boolean getCommCacheDwnldInPrgrs() {
		return m_cacheDownStart;
	}

	
 	
	@Override
	public long lastWiFiEnablingTime()	{
		return m_lastWiFiEnablingTime;
	}

	@Override
	public void setWiFiEnablingTimeNow()	{
		m_lastWiFiEnablingTime = WeFiTimeType.currentTimeMillis();
	}

	@Override
	public ApplicationTraffic[] getAppTrafficData() {
		// Returns what the watcher's deepCloneCurrentAppsTraffic gives, the per-app data refreshed
		// by readApplicationsTrafficInfo.
		return m_trafficWtchr.deepCloneCurrentAppsTraffic();
	}
	//////////////////////////////////////////
	@Override
	public String toString()
	{
		// Tolerates a null AP manager, as before init, and a null active AP or list, printing
		// defaults and the text "null" instead.
		AccessPointItf activeAp = (null != apMan()) ? apMan().activeAp() : null;
		boolean tmpIsCaptive = false;
		TCategory tmpAPCategory = TCategory.CTG_NONE;
		TAffinity tmpAPAffinity = TAffinity.APA_NONE;
		String lstSize = null;
		
		if( null != activeAp ){
			tmpIsCaptive = activeAp.IsCaptive();
			tmpAPCategory = activeAp.GetCategory();
			tmpAPAffinity = activeAp.GetAffinity();
		}
		if ((null != apMan()) && (null != apMan().apList()))
		lstSize = String.valueOf(apMan().apList().size());
		else
			lstSize = "null";
		
		// The capacity of 120 is only a sizing hint; the builder grows as needed.
		return new StringBuilder(120)
			.append("{").append("CM=").append(m_currConnMode).append(",")
			.append("PM=").append(m_prevConnMode).append(",")
			.append("domId=").append(WeFiPrefsDefaults.getInstance().engine_getDomainId()).append(",")
			.append("groups=").append(EnginePrefs.getInstance().getWfGroupIds()).append(",")
			.append("(connSetting:").append(EnginePrefs.getInstance().getWfConnectivitySettings()).append(")")
			.append("(aAp=").append(activeAp).append(",")
			.append("cp=").append(tmpIsCaptive).append(")") 
			.append(",cat=").append(tmpAPCategory).append(",")
			.append(",aff=").append(tmpAPAffinity).append(",")
			.append("(EState=").append(engineState()).append(")")
			.append(", (list size=").append(lstSize).append(")\n")
			.append("(osState:").append(osState()).append("),\n")
			.append("(FloodgateDebugString: ").append(m_crossBridge.getFloodgateDebugString()).append(")")
			.append("}").toString();
	}

	@Override
	public long getLastConnectedTime() {
		return m_lastConnectedTime;
	}

	@Override
	public void setLastConnectedTime(long connectedTime) {
		m_lastConnectedTime = connectedTime;
		
	}

	@Override
	public LimitedList<ActivityDetails> getLastOpenActivities() {
		
		return m_lastOpenActivities;
	}

	public void addLastActivity(String activityName, long openTime ) {
		// Null or empty names are ignored, leaving the recorded entries untouched.
		if (TextUtils.isEmpty(activityName))
			return;
		
		// reuse the next slot of the limited list
		ActivityDetails activity = m_lastOpenActivities.getNext();
		
		// The entry returned by getNext is overwritten in place rather than a new one being added.
		activity.setName(activityName);
        activity.setLastOpenedTime(openTime);
	}

	@Override
	public boolean isWiFiSettingActivityOpen() {
		// True when containsOne finds any of BaseUtilExt.WIFI_SETTING_ACTIVITIES among the
		// recorded activity entries.
		return this.m_lastOpenActivities.containsOne(BaseUtilExt.WIFI_SETTING_ACTIVITIES);
	}
	
	public void reportWifiSettingActivity(String tmpActivityName) {
		// The reporter comes from a singleton getter in the constructor; this guard covers it
		// being null.
		if (m_wifiSettingActivityReporter!=null){
			m_wifiSettingActivityReporter.checkForWifiSettingActivity(tmpActivityName);
		}
	}


	@Override
	public UgmManager ugmMngr() {
		return m_ugmMngr;
	}

	public void stopMotionService() {
		// The recognizer is null when its creation failed in init.
		if (m_activityRecognizer != null)
			m_activityRecognizer.removeActivityUpdates();
		
	}

	public void enableSensorManager(boolean isEnabled) {
		// m_sensorManager exists only after init, so this must not be called earlier.
		if (isEnabled){
			m_sensorManager.enableSensorListener();
		}else{
			m_sensorManager.disableSensorListener();
		}
	}
	
	private class MsrRunnable extends WeFiRunnable{

		MsrRunnable() {
			// Bound to the ENGINE_CORE pool so that readInterfaceTrafficInfo, re-entered from
			// onRun, passes its thread-name check there and performs the measurement.
			super(PoolExecutor.ENGINE_CORE, "sendMesurementEvent");
		}

		@Override
		public void onRun() throws Exception {
			readInterfaceTrafficInfo();
		}
	}
	
}
