package com.bratenor.engine.logic.crossplatform;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import cache.WfCacheConfigItf;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.WfFindWifiException;

import com.bratenor.behave.BehaveFactory;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.WfAuditConnObserverItf;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TWiFiState;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.cross.factories.logger.LoggerFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.WifiSessionDataImpl;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.crossplatform.impl.DeviceAndOsProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.PackageSupplierImpl;
import com.bratenor.engine.logic.crossplatform.impl.ScannerImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServerTalkerDataSupplierImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServiceDetectorImpl;
import com.bratenor.engine.logic.crossplatform.impl.ServiceRequestProvider;
import com.bratenor.engine.logic.crossplatform.impl.WfApRealTimeInfoImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfInstalledAppsProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfLocationPollImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfLogFilesProviderImpl;
import com.bratenor.engine.logic.crossplatform.impl.WfNetworkTestObserver;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.callback.SearchNetworksResultsListener;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.engine.wimax.AndroidWimaxImpl;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFCellInfo;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TStayConnectedEvent;
import com.bratenor.types.TVoipCallEvent;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfSpotPreferenceItf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import notif.WfNotifDisplayerItf;

import srvr.ServerTalkerObserverItf;

import uxt.WfUxtUploaderObserver;

public class CrossPlatformBridgeImpl implements CrossPlatformBridge
{
	/**
	 * Fixed value returned by getOs(); it does not depend on the device or OS release.
	 */
	private static final int SERVER_ANDROID_OS_VERSION = 40000;
	protected static final long TIME_FROM_LAST_DEGRADED_TIME = 2*60*1000;   // == 2 minutes in milliseconds
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CrossPlatformBridge);
	
	private ScannerObserverItf m_scannerObsrvr;
	private LoggerFactory m_loggerFactory;
	private BehaviorMgrItf m_bMgr;
	private String m_foregroundPkg;
	private EngineContext m_engnCtx;
	/**
	 * -1 means no degraded time is recorded, the value ResetDegradedService stores.
	 */
	private long m_lastDegradedTime = -1;
	private WefiSessionDataItf m_sessionDataItf;

	
	/**
	 * m_engnCtx is assigned before the core is created because initCoreFactory and
	 * getWeFiStartNotif read it. The cell manager is reached through CoreFactory, so the cell
	 * update below must come after creation.
	 */
	@Override
	public void init(EngineContext engineContext, TInitMode initMode,
			ApMgrObserverItf apMgrObserver, ServerTalkerObserverItf serverTalkerObserver, WeFiMeasurementsLstnr probeLstnr, TDeviceOperationMode deviceOperationMode , TPowerSupply powerSupply, TScreenState screenState, TWiFiCardState wifiCardState, TCellCardState cellCardState, TConnMode connMode,
			WfCacheConfigItf cacheConfig, WfNotifDisplayerItf notifDisp, String storageLocation, WfUxtUploaderObserver uxtObs, WfAuditConnObserverItf auditObserver)
			throws Exception
	{
		m_engnCtx = engineContext;
		initCoreFactory(initMode, apMgrObserver, serverTalkerObserver, m_engnCtx, probeLstnr, deviceOperationMode,  powerSupply, screenState, wifiCardState, cellCardState, connMode, cacheConfig, notifDisp, storageLocation, uxtObs, auditObserver);
		
		// Update on current cell state
		if (m_engnCtx.osState().wifiState() != WiFiState.CONNECTED && m_engnCtx.osState().cellInfo().getCellDataState() == WeFiCellDataState.CONNECTED)
		{
			// This is the host app's own traffic, not the mobile interface counters.
			Traffic trfc = CrossConversion.fromTrafficMeasurement(TrafficCounter.readHostAppTraffic());
			cellMngr().SetCellConnected(new AndroidCellImpl(m_engnCtx.osState().cellInfo()), trfc);
		}
	}
		
	private void initCoreFactory(TInitMode initMode, ApMgrObserverItf apMgrObserver, ServerTalkerObserverItf serverTalkerObserver,
            EngineContext engineContext, WeFiMeasurementsLstnr probeLstnr, TDeviceOperationMode deviceOperationMode , TPowerSupply powerSupply, TScreenState screenState, TWiFiCardState wifiCardState, TCellCardState cellCardState, TConnMode connMode,
            WfCacheConfigItf cacheConfig, WfNotifDisplayerItf notifDisp, String storageLocation, WfUxtUploaderObserver uxtObs, WfAuditConnObserverItf auditObserver) throws WfException 
	{		
		final ServerTalkerDataSupplierImpl serverTalkerDataSupplier = new ServerTalkerDataSupplierImpl(engineContext);  
		final ScannerImpl scanner = new ScannerImpl(engineContext);
		final ServiceDetectorImpl serviceDetector = new ServiceDetectorImpl(probeLstnr, engineContext);
		
		// The behavior manager must exist before CoreFactory.Create, which receives it, and before
		// the start notification at the end.
		m_bMgr = BehaveFactory.Create(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), auditObserver);
		
	    ServiceRequestProvider srvrRequestProvider = new ServiceRequestProvider(engineContext);
	    
	    // m_engnCtx is the same object as the engineContext parameter here, because init assigns
	    // it first.
	    TBatteryChargingState  batteryChargingState = CrossConversion.fromWeFiBatteryStatus(m_engnCtx.osState().batteryInfo().getStatus());
	    int batteryChargePercent = m_engnCtx.osState().batteryInfo().getChargePercentage();
	    
        final DeviceAndOsProviderImpl deviceAndOsProviderIml = new DeviceAndOsProviderImpl();
		
	    PackageSupplierImpl packageSupplier = new PackageSupplierImpl();
	    
	    WfLocationPollImpl locationPoll = new WfLocationPollImpl();
	    
	    WfNetworkTestObserver netTestrObsrvr =  new WfNetworkTestObserver();
	    
	    WfInstalledAppsProviderImpl wfInstalledAppsProvider = new WfInstalledAppsProviderImpl();
	    WfApRealTimeInfoImpl wfApRealTimeInfoImpl = new WfApRealTimeInfoImpl();
	    
	    // The start snapshot, with its traffic counters and connection state, is taken before
	    // CoreFactory.Create but is only sent after Create returns.
	    WeFiStart weFiStartNtf = getWeFiStartNotif(connMode);
	    
	    TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
	    // Unlocked unless ScreenUtils reports a lock at startup.
	    screenLock = ScreenUtils.isScreenLock(SingleServiceContext.getInstance().App())?TScreenLock.SLK_SCREEN_LOCKED:screenLock; ;
	    
	    WfVersion version = WfVersion.Create(WeFiVersionManager.getMajor(), WeFiVersionManager.getMinor(), WeFiVersionManager.getBuild(), WeFiVersionManager.getRevision());
	    
	    TConnModeReason connModeReason = CrossConversion.fromWeFiConnModeReason(EnginePrefs.getInstance().getConnModeReason());
	    
	    int foregroundAlgorithm = SingleServiceContext.getInstance().getForegroundAlgorithm();

	    final WfPermissionsInfoItf weFiPermissionsInfo = WeFiPermissionMgr.getPermissionsInfoImpl();

        m_sessionDataItf = WifiSessionDataImpl.getSessionDataImpl();
        
		CoreFactory.Create(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(),
                           version,
                           deviceAndOsProviderIml,
                           packageSupplier,
                           apMgrObserver,
                           serverTalkerObserver,
                           serverTalkerDataSupplier,
                           locationPoll,
                           scanner,
                           serviceDetector,
                           storageLocation,
                           m_bMgr,
                           cacheConfig,
                           srvrRequestProvider,
                           initMode,
                           deviceOperationMode,
                           powerSupply, 
                           screenState, 
                           screenLock, 
                           wifiCardState, 
                           cellCardState, 
                           connMode,
                           connModeReason,
                           batteryChargingState, 
                           batteryChargePercent,
                           netTestrObsrvr,
                           notifDisp,
                           uxtObs,
                           WeFiUtilExt.getExternalStorage(),
                           new WfLogFilesProviderImpl(),
                           wfInstalledAppsProvider,
                           foregroundAlgorithm,
                           wfApRealTimeInfoImpl,
                           weFiPermissionsInfo,
                           m_sessionDataItf);
		
		// Sent last, once the core and the behavior manager both exist.
		m_bMgr.Notify(weFiStartNtf);

		// The foreground app is read on the core's time polling, by the algorithm the core was
		// given above.
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(new WfTimePollingThreadObserverItf() {
			@Override
			public void TimePollingThread_OnPolling(long now) { notifyForegroundChange(now); }
		});
	}

	/**
	 * A change of the foreground app goes to the behavior manager, which hands it to the app
	 * rules, the server talker and UXT.
	 */
	private void notifyForegroundChange(long now)
	{
		final BehaviorMgrItf bMgr = m_bMgr;
		if (bMgr == null)
			return;
		String pkg = SingleServiceContext.getInstance().getForegroundPackage(SingleServiceContext.getInstance().getForegroundAlgorithm());
		if (pkg == null || pkg.equals(m_foregroundPkg))
			return;
		m_foregroundPkg = pkg;
		String appName = pkg;
		try
		{
			PackageManager pm = SingleServiceContext.getInstance().App().getPackageManager();
			appName = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LOG.d("notifyForegroundChange: no label for ", pkg);
		}
		bMgr.Notify(new ForegroundApplication(now, pkg, appName));
	}

	/**
	 * Tolerates a missing OS state or AP list manager. WiFi state then stays UNKNOWN, mobile and
	 * WiMAX count as down, the start id is 0 and the profile status is PFS_UNKNOWN.
	 */
	private WeFiStart getWeFiStartNotif(TConnMode connMode)
	{
		final WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		final ApListManItf apListMan = m_engnCtx.apMan();
		final OSState osState = m_engnCtx.osState();
        Bssid bssid;
        long startId;
        WiFiState wiFiState = WiFiState.UNKNOWN;
        
        wiFiState = (osState!=null)?osState.wifiState():wiFiState;
        Traffic traffic = CrossConversion.fromTrafficMeasurement(TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI));
        TWiFiState tWiFiState = CrossConversion.fromWiFiState(wiFiState); 
        bssid = wifiCmds.getConnectedBSSID(); 
        startId = (apListMan!=null)?apListMan.cnrId():0;
        Ssid ssid = wifiCmds.getConnectedSSID();
        boolean mobileIsUp = false;
        boolean wimaxIsUp = false;
        
        if(osState!=null)
        {
    		WeFiCellInfoGetter cellInfo = osState.cellInfo();
    		if (cellInfo!=null)
    		{
    			// Calling equals on the constant keeps a null data state from throwing; null
    			// counts as down.
    			mobileIsUp = WeFiCellDataState.CONNECTED.equals(cellInfo.getCellDataState());
    		}
    		
    		WeFiWimaxInfo wimaxInfo = osState.wimaxInfo();
    		if(wimaxInfo!=null)
    		{
    			wimaxIsUp = wimaxInfo.wimaxConnected();
    		}
        }
        
		Traffic mobileTraffic = CrossConversion.fromTrafficMeasurement(TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE));
		Traffic wimaxTraffic = CrossConversion.fromTrafficMeasurement(TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIMAX));
		TProfileStatus profileStatus = TProfileStatus.PFS_UNKNOWN;
		
		if (apListMan!=null)
		{
			AccessPointItf ap = apListMan.activeAp();
	    	
	    	if (ap!=null)
	    	{
	    		 profileStatus = ap.GetProfileStatus();
	    	}
		}
		
		return new WeFiStart(WeFiTimeType.localTimeInMillis(), tWiFiState, traffic, startId, bssid, ssid, connMode, mobileIsUp, wimaxIsUp, mobileTraffic, wimaxTraffic, profileStatus, TAppStartType.AST_NONE);
	}
	
	@Override
	public void setLoggingLevel(int level)
	{
		if (m_loggerFactory != null)
		{
			m_loggerFactory.setLoggingLevel(level);
		}
	}

	
	@Override
	public void SetObserver(ScannerObserverItf scannerObsrvr)
	{
		m_scannerObsrvr = scannerObsrvr;
	}

	
	@Override
	public long clientId()
	{
		return CoreFactory.GetVolatileParams().GetCnc();
	}
	
	
	@Override
	public int userId()
	{
		return EnginePrefs.getInstance().getUserId();
	}

	
	@Override
	public void setUserId(int userId)
	{
		EnginePrefs.getInstance().setUserId(userId);
	}

	
	@Override
	public void setUserAsGuest()
	{
		// The guest id comes from the prefs defaults, the same value isUserGuest compares against.
		int userId = WeFiPrefsDefaults.getInstance().engine_getGuestUserId();
		setUserId(userId);
	}


	@Override
	public boolean isUserGuest()
	{	
		// guestUserId holds the stored current user id and userId the guest default. Any stored id
		// equal to the default counts as guest.
		int guestUserId = EnginePrefs.getInstance().getUserId();
		
		int userId = WeFiPrefsDefaults.getInstance().engine_getGuestUserId();
		return guestUserId == userId;
	}

	
	/**
	 * Requires SetObserver to have been called, and not undone by stop, because the observer is
	 * used without a null check.
	 */
	@Override
	public void reportScan(ArrayList<BeaconItf> networks, AndroidCellImpl cell, boolean isManual)
	{
		LOG.d("Scanner_OnResults - starting");
		
		TScanTrigger scanTrigger = TScanTrigger.STR_GENERAL;
		
		// Only a manual refresh is tagged as such; every other scan is reported as general.
		if (isManual)
		{
			scanTrigger = TScanTrigger.STR_USER_MANUAL_REFRESH; 
		}

		m_scannerObsrvr.Scanner_OnResults(scanTrigger, networks, cell);
		LOG.d("Scanner_OnResults - ended");
	}

	
	@Override
	public BehaviorMgrItf behaviorMgr()
	{
		return m_bMgr;
	}
	
	
	@Override
	public WefiSessionDataItf sessionDataItf()
	{
		return m_sessionDataItf;
	}

	/**
	 * The core is destroyed while the global factories are still set, and they are cleared
	 * afterwards. Any exception is reported and not rethrown. If Destroy throws, the globals and
	 * members keep their values.
	 */
	@Override
	public void stop()
	{
		try
		{			
			// Destroy factory
			CoreFactory.Destroy();
			
			// erase global members
			WfEncGlobals.SetFactory(null);
			FileGlobals.SetFactory(null);
			WfHesGlobals.SetFactory(null);
			WfNetGlobals.SetFactory(null);
			TimeGlobals.SetFactory(null);
			WfSqliteGlobals.SetFactory(null);
			
			// erase members
			m_scannerObsrvr = null;
			// After stop, behaviorMgr() returns null, and reportScan fails until SetObserver is
			// called again.
			m_bMgr = null;
		}
		
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void notifyNotificationCleared()
	{
		CoreFactory.GetApMgr().OnNotificationCleared();
	}

	
	@Override
	public void reportProfileChange(WeFiApProfile profile, Ssid actvSsid, Bssid actvBssid)
	{
		// Only infrastructure (hotspot) profiles are handled
		final TBeaconType type = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		final String ssidStr = profile.getSsid();
		final Ssid ssid = Ssid.FromString(ssidStr);
		final TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(profile.getEncType());
		final WeFiProfileChange change = profile.getChange();
		LOG.d("CrossPlatformBridgeImpl.reportProfileChange: ", profile);
		// A null SSID is only logged, and the change is still forwarded with ssid null.
		if (ssid==null)
		{
			LOG.e("CrossPlatformBridgeImpl.reportProfileChange: Got ssid==null, ssidStr=", ssidStr);
		}
		
		// change must not be null, because a switch on a null enum throws NullPointerException.
		switch (change)
		{
		case PROFILE_CREATED:
		{
			final TProfileModifier creator = CrossConversion.fromProfileCreator(profile.getCreator());
			CoreFactory.GetProfileMgr().OnProfileAdded(creator, type, ssid, encMode, actvSsid, actvBssid);
			break;
		}
		case PROFILE_REMOVED:
		{
			final TProfileModifier removedByTProfileModifier = CrossConversion.fromProfileRemovedBy(profile.getRemovedBy());
			// Removal counts as permanent unless the user removed the profile from within WeFi.
			final boolean permanent = (profile.getRemovedBy() != WeFiApProfile.ERemovedBy.USER_FROM_WEFI);
			CoreFactory.GetProfileMgr().OnProfileRemoved(removedByTProfileModifier, permanent, type, ssid, encMode);
			break;
		}
		default:
			// Change kinds other than created or removed are only logged.
			LOG.e("CrossPlatformBridgeImpl.reportProfileChange: ", change);
			break;
		}
	}


	// Wrapper for accessing CoreFactory.GetProfileMgr().GetWeFiProfile()
	public static WfProfileItf getProfileInfo(Ssid ssid, TEncMode encMode)
	{
		// Same fixed infrastructure beacon type as reportProfileChange, so lookups match the
		// profiles it reports.
		final TBeaconType type = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		return CoreFactory.GetProfileMgr().GetWeFiProfile(type, ssid, encMode);
	}

	
	@Override
	public void SetDegradedService(Bssid bssid, boolean degradedService)
	{
		CoreFactory.GetApMgr().SetDegradedService(bssid, degradedService);
		// The time is recorded whether degradation is being set or cleared.
		setLastDegradedTime(WeFiTimeType.localTimeInMillis());
	}


	@Override
	public WfCellMgrItf cellMngr()
	{
		return CoreFactory.GetCellMgr();
	}


	@Override
	public void stayingConnectedToCell()
	{
	    cellMngr().DecidedToStayConnected();
	}

	
	@Override
	public void notifyCellTechChanged(AndroidCellImpl cell)
	{
		final TrafficMeasurement trafficMeas = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
		final Traffic trfc = CrossConversion.fromTrafficMeasurement(trafficMeas);
		LOG.d("CrossPlatformBridgeImpl.notifyCellTechChanged: traffic= ", trafficMeas);
		// Cell tech changes also pass the used-API flag from the traffic reading; cell id changes
		// do not.
		cellMngr().NotifyCellTechChanged(WeFiTimeType.localTimeInMillis(), cell, trfc.mRx, trfc.mTx, trfc.mUsedApi);
	}

	
	@Override
	public void notifyCellIdChanged(AndroidCellImpl cell)
	{
		final TrafficMeasurement trafficMeas = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
		final Traffic trfc = CrossConversion.fromTrafficMeasurement(trafficMeas);
		LOG.d("CrossPlatformBridgeImpl.notifyCellIdChanged: traffic= ", trafficMeas);
		cellMngr().NotifyCellIdChanged(WeFiTimeType.localTimeInMillis(), cell, trfc.mRx, trfc.mTx);
	}

	@Override
	public void notifyCellProviderChanged(AndroidCellImpl cell, boolean roamingChanged)
	{
		cellMngr().NotifyCellProviderChanged(WeFiTimeType.localTimeInMillis(), cell, roamingChanged);
	}

	@Override
	public void notifyCellAroundChanged(AndroidCellImpl cell)
	{
		cellMngr().NotifyCellAroundChanged(WeFiTimeType.localTimeInMillis(), cell);
	}

	@Override
	public void notifyCellRssiChanged(AndroidCellImpl cell, int newRssi, int newSignal)
	{
		cellMngr().NotifyRssiChanged(WeFiTimeType.localTimeInMillis(), cell, newRssi, newSignal);		
	}
	
	private WfWimaxMgrItf wimaxMgr()
	{
	    return CoreFactory.GetWimaxMgr();    
	}

	
	@Override
	public void SetWimaxConnected()
	{
		final TrafficMeasurement wimaxTrafficMeas = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIMAX);
		final TrafficMeasurement wefiOwnTrafficMeas = TrafficCounter.readHostAppTraffic();
		LOG.d("CrossPlatformBridgeImpl.SetWimaxConnected: traffic= ", wimaxTrafficMeas, ", wefiOwnTraffic=", wefiOwnTrafficMeas);
		final Traffic wimaxTrfc = CrossConversion.fromTrafficMeasurement(wimaxTrafficMeas);
		final Traffic wefiOwnTrfc = CrossConversion.fromTrafficMeasurement(wefiOwnTrafficMeas);
		// Requires the OS state to hold WiMAX info at connect time.
		wimaxMgr().SetWimaxConnected(WeFiTimeType.localTimeInMillis(), new AndroidWimaxImpl(m_engnCtx.osState().wimaxInfo()), wimaxTrfc, wefiOwnTrfc);
	}
	
	
	@Override
	public void SetWimaxDisconnected()
	{
		LOG.d("CrossPlatformBridgeImpl.SetWimaxDisconnected");
		wimaxMgr().SetWimaxDisconnected(WeFiTimeType.localTimeInMillis());
	}

	
	@Override
	public void notifyWiFiEnabledStatus(boolean turnedOn, long rxBytes, long txBytes, int usedApi) 
	{
		TWiFiCardState cardState = turnedOn?TWiFiCardState.WCD_SWITCHED_ON:TWiFiCardState.WCD_SWITCHED_OFF;
		CoreFactory.GetSystemStateMgr().SetWiFiCardState(cardState, rxBytes, txBytes, usedApi);
	}
	
	
	@Override
	public void notifyScreenStatus(boolean on)
	{
		// First we set the screen state
	    TScreenState screenState = on?TScreenState.SST_SCREEN_ON:TScreenState.SST_SCREEN_OFF;
	    
	    // We then also check the screen lock, as when the screen is turned off it
	    // is what determines whether we are in lock mode or not
	    TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
	    screenLock = ScreenUtils.isScreenLock(SingleServiceContext.getInstance().App())?TScreenLock.SLK_SCREEN_LOCKED:screenLock; 
	    
	    CoreFactory.GetSystemStateMgr().SetScreenState(screenState, screenLock);
	}

	
	@Override
	public void notifyCellEnabledStatus(boolean enabled, long rxBytes, long txBytes, int usedApi)
	{
		TCellCardState state = enabled?TCellCardState.CCS_SWITCHED_ON:TCellCardState.CCS_SWITCHED_OFF;
		CoreFactory.GetSystemStateMgr().SetCellCardState(state, rxBytes, txBytes, usedApi);
	}

	
	@Override
	public void notifyPowerSupply(WeFiPowerSupply powerSupply)
	{
		TPowerSupply tPowerSupply = CrossConversion.fromWeFiPowerSupply(powerSupply);
	    
		CoreFactory.GetSystemStateMgr().SetPowerSupply(tPowerSupply);
	}


	@Override
	public void notifyBatteryChargePercent(int batteryChargePrecentage)
	{	
		CoreFactory.GetSystemStateMgr().SetBatteryChargePercent(batteryChargePrecentage);
	}


	@Override
	public void notifyBatteryCharge(WeFiBatteryStatus chargeStatus)
	{
		TBatteryChargingState tchargeStatus = CrossConversion.fromWeFiBatteryStatus(chargeStatus);
		
		CoreFactory.GetSystemStateMgr().SetBatteryCharge(tchargeStatus);
	}


	@Override
	public void notifyLocationDetected(WeFiLocation location)
	{
		final TLocationSource Source;
		final boolean Moving;
		final float speed;
		final float bearing;
		
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		WeFiLocationProvider locationProvider = location.getLocationProvider();
		float accuracy = location.getAccuracy();
		
		speed = location.getSpeed();
		bearing = location.getBearing();
		// Only a positive speed counts as moving; zero is stationary.
		Moving = speed > 0;
		Source = CrossConversion.fromWeFiLocationSource(locationProvider);

		// Accuracy is truncated toward zero, so 12.7 becomes 12.
		CoreFactory.GetLocationMgr().SetLocation(latitude, longitude, (int)accuracy, Source, Moving, bearing, speed);
	}


	@Override
	public void notifyDeviceOperationMode(boolean airplaneModeOn)
	{
		TDeviceOperationMode tDeviceOperationMode = airplaneModeOn?TDeviceOperationMode.DOM_AIRPLANE_MODE:TDeviceOperationMode.DOM_NORMAL_MODE;
		CoreFactory.GetSystemStateMgr().SetDeviceOperationMode(tDeviceOperationMode);
	}


	@Override
	public void notifyConnectionModeStatus(WeFiConnectionModeType connMode, AccessPointItf accessPoint)
	{
		TConnModeReason connModeReason;
		
		TConnMode t_connMode = CrossConversion.fromWeFiConnectionModeType(connMode);
		
	    // The reason is read from engine prefs, not from the caller.
	    connModeReason = CrossConversion.fromWeFiConnModeReason(EnginePrefs.getInstance().getConnModeReason());
		
		CoreFactory.GetConnPicker().SetConnectionMode(t_connMode, connModeReason, accessPoint);
	}
	
	
	@Override
	public void SpocDisplayed()
	{
		CoreFactory.GetApMgr().SpocDisplayed();
	}

	
	@Override
	public void SpocClicked(WeFiSpocButton spocButton)
	{
		TSpocButton tSpocButton = CrossConversion.fromWeFiSpocButton(spocButton);
		
		CoreFactory.GetApMgr().SpocClicked(tSpocButton);
	}


	@Override
	public WfWiFiAvailabilityItf getWiFiAvailability()
	{
		return CoreFactory.GetApMgr().WiFiAvailability();
	}

	
	@Override
	public void ResetDegradedService()
	{
		setLastDegradedTime(-1);	// '-1' indicates for all APs
	}

	
	@Override
	public ArrayList<WfOpnRealmItf> getRealms()
	{
		return CoreFactory.GetOpnRealmMgr().GetRealms();
	}


	@Override
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		return CoreFactory.GetApMgr().GetAllPreferences();
	}


	/**
	 * Set user preference for AP. Force settings to be saved in addition to setting on the memory.
	 * @param userPreference
	 */
	@Override
	public void setUserPreference(WeFiSpotPreference userPreference)
	{
		Ssid ssid = Ssid.FromString(userPreference.getSsid());
		TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(userPreference.getEncriptionType());
		
		TUserPreference tUserPreference = CrossConversion.fromWeFiUserPreference(userPreference.getUserPreference());
		
		// true makes the preference get saved as well as set in memory.
		CoreFactory.GetApMgr().SetUserPreference(ssid, encMode, tUserPreference, true);
	}


	// VoipCallEvent for connection mode
	@Override
	public void notifyVoipCallEvent(WeFiVoipCallEvent event)
	{
		TVoipCallEvent voipCallEvent = CrossConversion.fromWeFiVoipCallEvent(event);
		CoreFactory.GetConnPicker().NotifyVoipCallEvent(voipCallEvent);		
	}
	
	
	// StayConnectedEvent for connection mode
	@Override
	public void notifyStayConnectedEvent(WeFiStayConnectedEvent event)
	{
		TStayConnectedEvent stayConnectedEvent = CrossConversion.fromWeFiStayConnectedEvent(event);
		CoreFactory.GetConnPicker().NotifyStayConnectedEvent(stayConnectedEvent);
	}

	
	@Override
	public boolean wasHomeAffinityDefined()
	{
		return CoreFactory.GetApMgr().WasHomeAffinityDefined();
	}
	
	
	@Override
	public WeFiAPInfo getMostAvailableAP()
	{
		AccessPointItf rcmndAp = CoreFactory.GetApMgr().WiFiAvailability().RecommendedAccessPoint();
		return General.cloneAccessPointItf(rcmndAp);
	}

	
	@Override
	public void saveRealmCredentials(String realmId, String username,
			String password, boolean autoLogin) throws WfException
	{
		CoreFactory.GetOpnRealmMgr().SetRealmCredentials(realmId, username, password, autoLogin);
	}


	@Override
	public void setAcceptTermsAutoLogin(String realmId, boolean accepted) throws WfException
	{
		CoreFactory.GetOpnRealmMgr().SetIsAutoLogin(realmId, accepted);
	}


	@Override
	public WeFiOpnRealmInfo getRealmInfo(String realmId)
	{
		WfOpnRealmItf WfOpnRealmItf = CoreFactory.GetOpnRealmMgr().GetRealm(realmId);
		WeFiOpnRealmInfo weFiOpnRealmInfo = General.cloneWfOpnRealmItf(WfOpnRealmItf);
		LOG.d("getRealmInfo: for realmId=", realmId,", WfOpnRealmItf=",WfOpnRealmItf, ", weFiOpnRealmInfo=", weFiOpnRealmInfo);
		return weFiOpnRealmInfo;
	}


	@Override
	public void ForceWisprLogin()
	{
		CoreFactory.GetApMgr().ForceLogin();
	}


	@Override
	public void ForceServerTalk() throws WfException
	{
		CoreFactory.GetServerTalker().ForceTalking(null);
	}


	@Override
	public void sendDebugInfo()
	{
		CoreFactory.CloseAndSendDebugInfo();
	}
	
	@Override
	public void uploadAllUxtFiles()
	{
		CoreFactory.UploadAllUxtFiles();
	}
	
	
	@Override
	public void launchUxtFileCreation()
	{
		CoreFactory.LaunchUxtFileCreation();
	}


	@Override
	public void ForceBandwidthTest() throws WfException
	{
		CoreFactory.GetNetworkTestMgr().ForceBandwidthTest();
	}

	private void setLastDegradedTime(long timeInMillis)
	{
		m_lastDegradedTime = timeInMillis;
		LOG.d("setLastDegradedTime to ", String.valueOf(m_lastDegradedTime), (m_lastDegradedTime==-1)?" (reset for all APs)":"");		
	}

	/**
	 * Only WfFindWifiException reaches the caller; every other Throwable is reported and
	 * swallowed, so the caller sees a normal return. A null searchFilter therefore ends in an
	 * error report, not an exception.
	 */
	@Override
	public void findWifi(WeANDSFSearchFilter searchFilter, SdkClient client, boolean onlyCount) throws Exception 
	{
		try
		{
			WeANDSFLocation focus = searchFilter.getFocusLocation();
			Long fromDateMillis = null;
			Long toDateMillis = null;
			WfCoordinates coordinate = null;

			WfVicinity vicinity = null;
			// Without a focus location the vicinity stays null and the search radius is ignored.
			if (focus != null)
			{
				coordinate = WfCoordinates.Create(focus.getLatitude(), focus.getLongitude());
				vicinity = WfVicinity.Create(coordinate, searchFilter.getSearchRadius());
			}

			TCategory category = null;
			boolean isCategory = false;
			// Each optional criterion travels as a nullable value plus a flag, and the flag is
			// true only when the filter set that criterion.
			if (searchFilter.getCategory() != null)
			{
				category = CrossConversion.fromWeANDSFApCategories(searchFilter.getCategory());
				isCategory = true;
			}

			TLocationType locationType = null;
			boolean isLocationType = false;
			if (searchFilter.getLocationType() != null)
			{
				locationType = CrossConversion.fromVenueLocationType(searchFilter.getLocationType());
				isLocationType = true;
			}

			TOrderBy orderBy = CrossConversion.fromDistributionMethodType(searchFilter.getDistributeType());

			ArrayList<String> ssidsForHotspots = ssidMatchToCP(searchFilter);  
			ArrayList<String> freeTexts = freeTextMatchToCP(searchFilter);
			ArrayList<String> exclusionSsids = excludeSsidsToCP(searchFilter);
			
			// Boxed Long so that null can mean no lower or upper date bound.
			if (searchFilter.getFromDate()!=null)
			{
				fromDateMillis = Long.valueOf(searchFilter.getFromDate().getTime());
			}
			if (searchFilter.getToDate()!=null)
			{
				toDateMillis = Long.valueOf(searchFilter.getToDate().getTime());
			}
			
			final TLanguage deviceLanguageForSearch = CrossConversion.fromWeANDSFDeviceLanguage(searchFilter.getLanguage());

			final ApMgrItf apMgr = CoreFactory.GetApMgr();
			SearchNetworksResultsListener listener = new SearchNetworksResultsListener(client, onlyCount);
			// The count and full searches take identical arguments, and the listener is also told
			// which one ran.
			if (onlyCount)
			{
				apMgr.FindWifiCount(searchFilter.getCountry(), searchFilter.getState(), searchFilter.getCity(), null, searchFilter.getZipCode(),
						category, isCategory, locationType, isLocationType, vicinity, searchFilter.getMaxResults(), searchFilter.isIncludeSecure(),
						searchFilter.isIncludeCaptive(), ssidsForHotspots, orderBy, fromDateMillis, toDateMillis, listener, freeTexts, deviceLanguageForSearch,
						exclusionSsids);
			}
			else
			{
				apMgr.FindWifi(searchFilter.getCountry(), searchFilter.getState(), searchFilter.getCity(), null, searchFilter.getZipCode(),
						category, isCategory, locationType, isLocationType, vicinity, searchFilter.getMaxResults(), searchFilter.isIncludeSecure(),
						searchFilter.isIncludeCaptive(), ssidsForHotspots, orderBy, fromDateMillis, toDateMillis, listener, freeTexts, deviceLanguageForSearch,
						exclusionSsids);
			}
		}

		catch (WfFindWifiException e)
		{
			LOG.e("Failed to find/count wifi - ", e.GetReason());
			throw e;
		}

		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

    
	@Override
	public void notifyApRssiChanged(int rssi, int linkSpeed)
	{
		LOG.d("CrossPlatformBridgeImpl.notifyApRssiChanged: newRssi= ", String.valueOf(rssi));
		CoreFactory.GetApMgr().NotifyRssiChanged(WeFiTimeType.localTimeInMillis(), rssi, linkSpeed);
	}


	/**
	 * Returns null when the input is null, when anything throws (reported and swallowed), or when
	 * the core returns null. Otherwise the result follows the core's order. WiFi entries are
	 * rebuilt, but the cell entry is the caller's own WeANDSFCellInfo object, updated in place.
	 */
	@Override
	public List<WeANDSFNetworkInfo> prioritizeNetworks(
			List<WeANDSFNetworkInfo> allAvailableNetworks)
	{

        List<WeANDSFNetworkInfo> networkList = null;

		if (allAvailableNetworks != null)
		{
			networkList = null;
	
			try
			{
				ArrayList<WfNetworkItf> arrPrioritizedNetwork = null;
				ArrayList<BeaconItf> arrayToPrioritized = new ArrayList<BeaconItf>();
				AndroidCellImpl androidCellImpl = null;
				WeANDSFCellInfo wefiANDSFCellInfo = null;
	
				Iterator<WeANDSFNetworkInfo> networkIterator = allAvailableNetworks.iterator();
				while (networkIterator.hasNext())
				{
					WeANDSFNetworkInfo network = networkIterator.next();
					if (network instanceof WeANDSFWifiInfo)
					{
						arrayToPrioritized.add(General.createBeacon((WeANDSFWifiInfo) network));
					}
	
					else if (network instanceof WeANDSFCellInfo)
					{
						// Each cell in the input replaces the previous one, so only the last cell
						// is prioritized and can be returned.
						wefiANDSFCellInfo = (WeANDSFCellInfo) network;
						WeFiCellInfo weFiCellInfo = new WeFiCellInfo(wefiANDSFCellInfo);
						androidCellImpl = new AndroidCellImpl(weFiCellInfo);
						androidCellImpl.Set3rdPartyInfo(CrossConversion.createWeFi3rdPartyNetworkInfo(wefiANDSFCellInfo));
					}
				}
	
				arrPrioritizedNetwork = CoreFactory.GetApMgr().PrioritizeNetworks(arrayToPrioritized, androidCellImpl);
	
				if (arrPrioritizedNetwork != null)
				{
					networkList = new ArrayList<WeANDSFNetworkInfo>();
	
					for (WfNetworkItf prioritizedNetwork : arrPrioritizedNetwork)
					{
						// Networks of any type other than WiFi or cell are dropped from the
						// result.
						if (prioritizedNetwork.GetConnType().equals(TConnType.CNT_WIFI))
						{
	    					networkList.add(General.createWeANDSFWifiInfo((AccessPointItf)prioritizedNetwork));
						}
						
						else if (prioritizedNetwork.GetConnType().equals(TConnType.CNT_CELL) && wefiANDSFCellInfo!=null)
						{
    						wefiANDSFCellInfo.setPriorityRank(prioritizedNetwork.GetPriorityIndex());
    						wefiANDSFCellInfo.setSubstantiallyBetterThan(prioritizedNetwork.GetNumReselectRecommendations());
    						
    						// Setting Operator Info
    						final WfOpnCellItf originalOperator = ((WfCellItf)prioritizedNetwork).GetOpn();
    						if (originalOperator!=null)
    						{
    							wefiANDSFCellInfo.setOperatorRelationship(CrossConversion.fromTOpnOperatorType(originalOperator.GetOperatorType()));
    						}
    						
							networkList.add(wefiANDSFCellInfo);
						}
					}
				}
			}

			catch (Throwable e)
			{
				ErrorReportsMngr.errorReport(e);
			}
		}

		return networkList;
	}


	@Override
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest getInfoRequest)
	{
		WeANDSFSearchResponse ret = null;
		
		try
		{
			Bssid bssid = null;
			// Without a BSSID nothing is looked up and null is returned. Null is also returned
			// when anything throws.
			if (getInfoRequest.getBSSID() != null)
			{
				byte[] macBytes = getInfoRequest.getBSSID();
				// The Bssid takes the whole byte array, whatever its length.
				bssid = new Bssid(macBytes, macBytes.length);
			}
			
			
			if (getInfoRequest.getBSSID() != null)
			{
				ret = General.cloneWfWifiPlaceItf(
						CoreFactory.GetApMgr().NetworkInfo(bssid, Ssid.FromString(getInfoRequest.getSSID()))
				);				
			}
		}

		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}

		return ret;
	}


	@Override
	public long getLastCacheUpdateTime()
	{
		return CoreFactory.GetApMgr().GetCommCacheFileSystemTimestamp();
	}
	
	private static ArrayList<String> freeTextMatchToCP(WeANDSFSearchFilter searchFilter)
	{
		// A null filter yields null, the same as a filter with no list set.
		if (searchFilter == null)
		{
			return null;
		}
		return stringListMatchToCP(searchFilter.getFreeTextMatch());
	}
	
	private static ArrayList<String> ssidMatchToCP(WeANDSFSearchFilter searchFilter)
	{
		if (searchFilter == null)
		{
			return null;
		}
		return stringListMatchToCP(searchFilter.getSsidMatch());
	}
	
	/**
	 * Null in gives null out, and an empty array gives an empty list. Order is preserved.
	 */
	private static ArrayList<String> stringListMatchToCP(String[] stringList)
	{
		ArrayList<String> ret = null;
		
		if (stringList!=null)
		{
			ret = new ArrayList<String>(stringList.length);
			
			for (int ix = 0; ix < stringList.length; ix++)
			{
				ret.add(stringList[ix]);
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds the exclusion list for findWifi from the search filter's SDK list followed by the
	 * ';'-separated list in engine prefs. When the prefs value is null or empty, the SDK array is
	 * passed on as is and is not trimmed. Example: SDK {" A"} and prefs "B; C" give ["A", "B",
	 * "C"].
	 */
	private static ArrayList<String> excludeSsidsToCP(WeANDSFSearchFilter searchFilter)
	{
		if (searchFilter == null)
		{
			return null;
		}
		
		// candidates for exclusion retrieved from searchFilter.
		final String[] sdkExcludeSsids = searchFilter.getExcludeSsids();	
		
		// candidates for exclusion retrieved from engine prefs. 
		final String prefsExcludeSsids = EnginePrefs.getInstance().getFindWiFiExcludedSsids();
		String[] resultExcludeSsids = sdkExcludeSsids;
		
		// TextUtils.isEmpty is true for both null and "".
		if (!TextUtils.isEmpty(prefsExcludeSsids))
		{
			// StringTokenizer skips empty tokens, so "B;;C" counts 2 and a prefs value of only
			// ";;" counts 0.
			final StringTokenizer prefsExcludeSsidsTkn = new StringTokenizer(prefsExcludeSsids, ";");
			
			// counting candidates for exclusion from both sdk and engine prefs.
			final int totalCount = (sdkExcludeSsids == null ? 0 : sdkExcludeSsids.length) + prefsExcludeSsidsTkn.countTokens();
			
			// This can be zero even with a non-empty prefs string, when it holds only separators
			// and the SDK list is null or empty. In that case the SDK array (null or empty) is
			// kept.
			if (totalCount > 0)
			{
				// creating full list of all candidates for exclusion.
				resultExcludeSsids = new String[totalCount];
				
				// adding sdk items
				int resIx = 0;
				if (sdkExcludeSsids != null)
				{
					for (String excludeSsid : sdkExcludeSsids)
					{
						// SDK entries are trimmed here, and they always come before the prefs
						// entries in the merged array.
						resultExcludeSsids[resIx++] = excludeSsid.trim();
					}
				}
				
				// adding engine prefs items
				while (prefsExcludeSsidsTkn.hasMoreTokens())
				{
					resultExcludeSsids[resIx++] = prefsExcludeSsidsTkn.nextToken().trim();
				}				
			}
		}
		
		return stringListMatchToCP(resultExcludeSsids);
	}


	@Override
	public WfWiFiControllerDataItf getWiFiControllerData()
	{
		return CoreFactory.GetWiFiControllerData();
	}


	@Override
	public void notifyScreenLockChanged(boolean locked)
	{
		TScreenLock screenLock = TScreenLock.SLK_SCREEN_UNLOCKED;
		screenLock = locked?TScreenLock.SLK_SCREEN_LOCKED:screenLock; 
		
		CoreFactory.GetSystemStateMgr().SetScreenLock(screenLock);
	}


	@Override
	public void doInternetTest()
	{
		LOG.d("Calling CoreFactory.StartServiceDetection()");
		CoreFactory.StartServiceDetection();
	}


	@Override
	public boolean isTrafficFloodgateClosed(TConnType tConnType) 
	{
		return CoreFactory.IsFloodgateClosed(tConnType);
	}


	@Override
	public String getFloodgateDebugString()
	{
		return CoreFactory.FloodgateDebugString();
	}

	@Override
    public void notifyOnInfoInitialized()
	{
	    CoreFactory.GetServerTalker().OnInfoInitialized();
	}
	
	// get the affinity of a network - passed by SSID + enc mode.
	public static WeFiApAffinity getNetworkAffinity(Ssid ssid, TEncMode encMode)
	{
        final WfSpotPreferenceItf preference = CoreFactory.GetApMgr().GetPreference(ssid, encMode);
        // A network with no stored preference reports no affinity instead of failing.
        if (preference==null)
        {
            // no info on the network.
            return WeFiApAffinity.APA_NONE;
        }

        return CrossConversion.fromTAffinity(preference.GetAffinity());
	}

	@Override
	public void resetCnc(String reason)
	{
	    CoreFactory.GetServerTalker().ResetCnc(reason);
	}

	@Override
	public int getOs()
	{
		return SERVER_ANDROID_OS_VERSION;
	}
	
	@Override
    public void UpgradeFwProviderFile(String src)
	{
	    // A null source is ignored and no upgrade runs.
	    if (src != null)
	    {
	        CoreFactory.UpgradeFwProviderFile(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), src);
	    }
	}

    @Override
    public void upgradeOpnFile(String src)
    {
        // A null source is ignored and no upgrade runs.
        if (src != null)
        {
            CoreFactory.UpgradeOpnFile(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), src);
        }
        
    }

	@Override
	public void clearReportedApList()
	{
		CoreFactory.GetServerTalkerReportedApsItf().CleanAllReportedAps();		
	}

    @Override
    public void notifyMobileDataAvailable(boolean available)
    {
        CoreFactory.GetSystemStateMgr().SetMobileDataAvailable(available);
    }
    
    @Override
    public void upgradeAppCategoryFile(String src)
    {
    	// A null source is ignored and no upgrade runs.
    	if (src != null)
        {
            CoreFactory.upgradeAppCategoryFile(SingleServiceContext.getInstance().getCurrentCrossPlatformStorageLocation(), src);
        }
    }


	@Override
	public void saveAPstoOfflineCache() { 
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		// Failures are only logged; callers are never told the save failed.
		try {
			apMgr.SaveLastFindWifiResults();
		} catch (WfFindWifiException e) {
			LOG.e("Save last Find Wifi results err=", e.getMessage());
		} catch (Exception e) {
			LOG.e("Save last Find Wifi results err=", e.getMessage());
		}
	}



	@Override
	public void cleanOfflineCache() {
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		// Failures are only logged; callers are never told the clear failed.
		try {
			apMgr.ClearFindWifiUserSavedCache();		
		} catch (WfFindWifiException e) {
			LOG.e("Clear find wifi cache failed err=", e.getMessage());
		} catch (Exception e) {
			LOG.e("Clear find wifi cache failed err=", e.getMessage());
		}		
	}
}
