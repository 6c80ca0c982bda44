package com.bratenor.core.impl;

import cache.CommunityCacheItf;
import cache.CommunityCacheMgr;
import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.loc.WfLocationMgr;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.net.WfFileUpload;
import com.bratenor.core.net.WfFloodgate;
import com.bratenor.core.net.tests.WfNetworkTestMgr;
import com.bratenor.core.net.tests.WfNetworkTestMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.core.opa.WfOpaMgr;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfDeviceAndOs;
import com.bratenor.core.sys.WfSystemStateMgr;
import com.bratenor.core.sys.WfWiFiController;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfDefaultsItf;
import conf.WfConfig;
import conf.WfConfigInitItf;
import conf.WfConfigInternalItf;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfPreferencesItf;
import conf.wrap.WfRuntimeConfigItf;
import conf.wrap.WfVerificationSiteItf;

import dtct.ServiceDetector;
import dtct.ServiceDetectorItf;
import dtct.WfApRealTimeInfoItf;
import dtct.WfServiceDetectionNotifierItf;
import dtct.WfSpecialLog;

import java.util.ArrayList;

import notif.WfNotifDisplayerItf;
import notif.WfNotifMgr;
import notif.WfNotifMgrItf;

import srvr.ServerTalker;
import srvr.ServerTalkerDataSupplierItf;
import srvr.ServerTalkerItf;
import srvr.ServerTalkerObserverItf;
import srvr.WfServerTalkerReportedAps;
import srvr.WfServerTalkerReportedApsItf;
import srvr.WfServerTalkerTrafficReduction;
import srvr.hand.ConnectData;

import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

import wefi.cl.OsInfoV10;

/**
 * CoreFactory class declaration. Creates the core service objects.
 */

public class CoreFactoryImpl implements WfConfigObserverItf {
	private static final String module = "CoreFactory";

	// WeFi root directory:
	private String mWeFiRootDir;

	// Service detection logs directory:
	private String mServiceDetectionLogsDir;

	// WeFi version:
	private long mWeFiVer;

	// SystemStateMgr:
	private WfSystemStateMgr mSystemStateMgr;

	// Service objects:
	private WfCellMgr mCellMgr;
	private WfWimaxMgr mWimaxMgr;
	private ApMgr mApMgr;
	/**
	 * After Init this is the same object as mApMgr.
	 */
	private ConnPickerItf mConnectionPicker;
	private WfLocationMgr mLocationMgr;
	private WfOpnRealmMgr mOpnRealmMgr;
	private WfOpaMgr mOpaMgr;
	private WfVolatileParamsItf mVolatileParams;
	private ServerTalker mServerTalker;
	private WfServerTalkerReportedAps mReportedAps; // data usage for svr-talker 
	private ServiceDetectorItf mServiceDetector;
	private WfNetworkTestMgr mNetworkTestMgr;
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;

	// Behavior Mgr
	private BehaviorMgrInternalItf mBehaviorMgr;

	// Wi-Fi controller
	private WfWiFiController mWiFiController;

	// Wi-Fi tile local cache
	private WfWiFiTileLocalCache mWiFiTileLocalCache;

	// NOTIFICATION Mgr
	private WfNotifMgrItf mNotifMgr;

	// The factory:
	private static CoreFactoryImpl mTheFactory;

	// Create Wi-Fi config file.
	//
	//     Parameters:
	//      configDir    = Configuration folder
	//      initData     = Configuration initialization data.
	//      defaults     = Configuration default values.
	//
	public static void CreateWfConfig(String configDir,
		WfConfigInitItf initData,
		WfConfDefaultsItf defaults) throws WfException {
		// This must run before Create, which reads the config and activates it at the end of Init.
		WfConfig.Create(initData, configDir, defaults);
	}

	// Copy the FW provider file from the source file to the target file.
	public static void UpgradeFwProviderFile(String sourceFile, final String targetFile) {
		// Any Throwable is only logged as a warning, so the caller cannot tell whether the copy
		// succeeded.
		try {
			CommunityCacheMgr.UpgradeFwProviderFile(sourceFile, targetFile);
		}
		catch(final Throwable e) {
			final String msg = "Failed to upgrade FW provider file -  " + targetFile + " :" +
				e.toString();
			WfLog.Warn(module, msg);
		}
	}

	// Copy the OPN configuration file from the source file to the target file.
	public static void UpgradeOpnFile(String sourceFile, final String targetFile) {
		try {
			CommunityCacheMgr.UpgradeOpnFile(sourceFile, targetFile);
		}
		catch(final Throwable e) {
			final String msg = "Failed to upgrade OPN file: " + e.toString();
			WfLog.Warn(module, msg);
		}
	}

	// Copy the App categories configuration file from the source file to the target file.
	public static void upgradeAppCategoryFile(String sourceFile, final String targetFile) {
		try {
			CommunityCacheMgr.UpgradeAppCategoryFile(sourceFile, targetFile);
		}
		catch(final Throwable e) {
			final String msg = "Failed to upgrade AppCategory file: " + e.toString();
			WfLog.Warn(module, msg);
		}
	}

	// Creation/Initialization. Should be called after CreateWfConfig().
	public static void Create(
		// WeFi root directory
		final String wefiRootDir,	

		// WeFi version
		WfVersion ver,

		// Device and OS data interface
		WfDeviceAndOsItf deviceAndOs,

		// Package supplier interface
		WfPackageSupplierItf packageSupplier,

		// AP Mgr observer
		ApMgrObserverItf apMgrObserver,

		// Observer for notification about status of last connection attempt
		ServerTalkerObserverItf serverTalkerObserver,

		// Data supplier interface for ServerTalker
		ServerTalkerDataSupplierItf dataSupplier,

		// Location polling interface
		WfLocationPollItf locationPoll,

		// Scanner interface.
		ScannerItf scanner,

		// Service detector notifier
		WfServiceDetectionNotifierItf serviceDetectorNotifier,

		// Directory for service detection logs
		String serviceDetectLogsDir,

		// Behavior manager interface
		BehaviorMgrItf behaviorMgr,

		// Cache configuration. May be null in which case default values will be used.
		WfCacheConfigItf cacheConfig,

		// System requests provider
		WfSystemRequestProviderItf systemRequestProvider,

		// Core and init mode
		TInitMode initMode,

		// Current device operation mode
		TDeviceOperationMode deviceOperationMode,

		// Current power supply status
		TPowerSupply powerSupply,

		// Current screen state
		TScreenState screenState,

		// Current screen lock status
		TScreenLock screenLock,

		// Current status of Wi-Fi card
		TWiFiCardState wifiCardState,

		// Current status of Cellular card
		TCellCardState cellCardState,

		// Initial connection mode on start up
		TConnMode connMode,

		// Reason for initial connection mode
		TConnModeReason connModeReason,

		// Initial power charging state
		TBatteryChargingState batteryChargingState,

		// Initial battery percent
		int batteryPercent,

		// Network test observer
		final WfNetworkTestObserverItf networkTestObserver,

		// Notification displayer interface
		final WfNotifDisplayerItf notifDisplayer,

		// UXT upload observer
		final WfUxtUploaderObserver uxtUploaderObserver,

		// Special config directory
		final String specialConfDir,

		// Log files provider for debug info collector
		final WfLogFilesProviderItf logFilesProvider,

		// provider of collected app data for debug info
		final WfInstalledAppsProviderItf installedAppsProvider,

		// foreground detection algorithm ID
		int foregroundAlgorithm,

		// UI interface to get real-time data for connected AP
		final WfApRealTimeInfoItf apRealTimeInfo,

		// Permissions info interface for debug-info collector
		final WfPermissionsInfoItf permissionsInfo,

		// Provider of information regarding WeFi session 
		final WefiSessionDataItf sessionData
	) throws WfException {


		// If factory already created - ignore
		if (mTheFactory != null) return;

		// Initialize Wi-Fi card quality table
		WfApQuality.InitStatic();

		// Make sure the configuration exists:
		GetConfig();

		// Get version number
		long verNum = ver.GetVersion();

		// Create the factory:
		mTheFactory = new CoreFactoryImpl(verNum);

		// Print the initialization parameters:
		if (WfLog.mLevel >= 4) {
			// Initialization parameters are printed only at log level 4 or higher.
			WfLog.Debug(module, "Core Factory start:");
			WfLog.Debug(module, "  Root dir               = " + wefiRootDir);
			WfLog.Debug(module, "  Version                = " + ver.toString());
			WfLog.Debug(module, "  Init mode              = " + WfTypeStr.TInitMode_(initMode));
			WfLog.Debug(module, "  Device operation mode  = " + WfTypeStr.TDeviceOperationMode_(deviceOperationMode));
			WfLog.Debug(module, "  Power supply           = " + WfTypeStr.TPowerSupply_(powerSupply));
			WfLog.Debug(module, "  Screen state           = " + WfTypeStr.TScreenState_(screenState));
			WfLog.Debug(module, "  Screen lock            = " + WfTypeStr.TScreenLock_(screenLock));
			WfLog.Debug(module, "  Wi-Fi card state       = " + WfTypeStr.TWiFiCardState_(wifiCardState));
			WfLog.Debug(module, "  Cell card state        = " + WfTypeStr.TCellCardState_(cellCardState));
			WfLog.Debug(module, "  Connection mode        = " + WfTypeStr.TConnMode_(connMode));
			WfLog.Debug(module, "  Connection mode reason = " + WfEnumToString.ConnModeReasonStr(connModeReason));
			WfLog.Debug(module, "  Battery charge state   = " + WfTypeStr.TBatteryChargingState_(batteryChargingState));
			WfLog.Debug(module, "  Battery percent        = " + batteryPercent);
			WfLog.Debug(module, "  Foreground algorithm   = " + foregroundAlgorithm);
		}

		//  Initialize:
		try {
			// The factory is stored in mTheFactory before Init runs, so static getters called
			// during Init already reach this instance. SetFloodgate relies on this when it calls
			// GetWeFiRootDir, which works only because SetRootDir has run before it.
			mTheFactory.Init(
				wefiRootDir,
				deviceAndOs,
				packageSupplier,
				apMgrObserver,
				serverTalkerObserver,
				dataSupplier,
				locationPoll,
				scanner,
				serviceDetectorNotifier,
				serviceDetectLogsDir,
				behaviorMgr,
				cacheConfig,
				systemRequestProvider,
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
				batteryPercent,
				networkTestObserver,
				notifDisplayer,
				uxtUploaderObserver,
				specialConfDir,
				logFilesProvider,
				installedAppsProvider,
				foregroundAlgorithm,
				apRealTimeInfo,
				permissionsInfo,
				sessionData);

		} catch (Throwable e) {
			// Cleanup:
			Destroy();

			// Destroy clears mTheFactory, so a later Create call starts over instead of returning
			// early. Any Throwable, including runtime exceptions and Errors, is rethrown as a
			// WfException that carries the stack trace as text.
			throw new WfException("Failed to initialize CoreFactory:\n" +
				e.toString() + "\n" + "Full trace:\n" + WfLog.GetStackTraceString(e));
		}
	}

	/**
	* Access services
	*
	*/
	static public WfCellMgrItf GetCellMgr() { return mTheFactory.mCellMgr; }

	// Get Wimax Mgr object
	static public WfWimaxMgrItf GetWimaxMgr() { return mTheFactory.mWimaxMgr; }

	// Get Ap Mgr object
	static public ApMgrItf GetApMgr() { return mTheFactory.mApMgr; }

	// Get ProfileMgr object
	static public WfProfileMgrItf GetProfileMgr() { return mTheFactory.mApMgr; }

	// Get Conn Picker object
	static public ConnPickerItf GetConnPicker() { return mTheFactory.mConnectionPicker; }

	/**
	 * This does not go through mTheFactory, so it works before Create and after Destroy.
	 */
	static public WfConfigItf GetConfig() { return WfConfig.GetInstance(); }

	static public WfLocationMgrItf GetLocationMgr() { return mTheFactory.mLocationMgr; }

	static public String GetWeFiRootDir() { return mTheFactory.mWeFiRootDir; }

	static public WfSpecialLog GetSpecialLog(final String logName) throws WfException {
		return WfSpecialLog.Create(mTheFactory.mWeFiRootDir, mTheFactory.mServiceDetectionLogsDir, logName);
	}

	static public long GetWeFiVer() { return mTheFactory.mWeFiVer; }

	static public WfSystemStateMgrItf GetSystemStateMgr() { return mTheFactory.mSystemStateMgr; }

	static public WfOpnRealmMgrItf GetOpnRealmMgr() {return mTheFactory.mOpnRealmMgr; }

	/**
	 * This is independent of the factory instance and of the version passed to Create.
	 */
	static public String GetVersion() {
		return WfCoreMetaData.GetVersion();
	}

	static public WfVersion GetVersionObject() {
		return WfVersion.Create(GetVersion());
	}

	static public WfVolatileParamsItf GetVolatileParams() { return mTheFactory.mVolatileParams; }

	static public ServerTalkerItf GetServerTalker() {
		return mTheFactory.mServerTalker;
	}

	static public WfNetworkTestMgrItf GetNetworkTestMgr() {
		return mTheFactory.mNetworkTestMgr;
	}

	static public WfWiFiControllerDataItf GetWiFiControllerData() {
		return mTheFactory.mWiFiController;
	}

	/**
	 * Without volatile params the CNC is 0.
	 */
	static public long GetCnc() {
		WfVolatileParamsItf params = GetVolatileParams();
		long CNC = 0;
		if (params != null) {
			CNC = params.GetCnc();
		}
		return CNC;
	}

	static public boolean IsRegistered() {
		// A CNC of 0 means not registered.
		return GetCnc() != 0;
	}

	// Shut the service manager down by removing the factory object:
	public static void Destroy() {
		// The factory is read into a local once. mTheFactory is cleared only after DoDestroy has
		// finished.
		CoreFactoryImpl theFactory = mTheFactory;
		if( theFactory == null ) return;

		theFactory.DoDestroy();
		mTheFactory = null;
	}

	private void DoDestroy() {
		// Unregister this factory as the behavior config observer:
		try {
			GetConfig().RemoveObserver(BehaviorConfigPath(), this);
		}
		catch(final Throwable e) {
			WfLog.Warn(module, "Failed to unregister a WfConfig observer for " +
				"Behavior Manager: " + e.toString());
		}

		// The server talker, which was created with ApMgr, is cancelled before ApMgr is destroyed.
		if (mServerTalker != null)
			mServerTalker.Cancel("Shutdown");

		if (mApMgr != null) {
			mApMgr.Destroy();
		}

		// Only these four references are cleared; the other managers are released when the factory
		// object itself is dropped.
		mApMgr = null;
		mServerTalker = null;
		mServiceDetector = null;
		mConnectionPicker = null;

	}

	/*
	 * Start service detection service upon external request
	 */
	public static void StartServiceDetection() {
		// The factory must have been created. The request is ignored while no detector exists.
		ServiceDetectorItf serviceDetector = mTheFactory.mServiceDetector;
		if (serviceDetector == null)
			return;
		serviceDetector.OnExternalDetectionRequest();
	}

	// Update WeFi traffic consumption in the floodgate:
	public static void OnWefiCoreTraffic(final TConnType connType, long downloadData, long uploadData) {
		// No floodgate exists when SetFloodgate failed; traffic is then dropped silently.
		final WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate == null) return;

		floodgate.OnDownloadedBytes(connType, downloadData);
		floodgate.OnUploadedBytes(connType, uploadData);
	}

	// Check is floodgate closed:
	public static boolean IsFloodgateClosed(final TConnType connType) {
		final WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate == null) return false;

		// The floodgate counts as closed if either direction is closed for this connection type.
		return floodgate.IsDownloadClosed(connType) || floodgate.IsUploadClosed(connType);
	}

	// Debug string for floodgate:
	public static String FloodgateDebugString() {
		final WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate == null) return "No floodgate";

		return floodgate.GetDebugString();
	}

	// Constructor
	private CoreFactoryImpl(long wefi_ver) {
		mWeFiVer = wefi_ver;
	}

	// Call to this function must be after CreateWfConfig().
	private void Init(
		// WeFi root directory
		String wefiRootDir,

		// Device and OS data interface
		WfDeviceAndOsItf deviceAndOs,

		// Package supplier interface
		WfPackageSupplierItf packageSupplier,

		// AP Mgr observer
		ApMgrObserverItf apMgrObserver,

		// Observer for notification about status of last connection attempt
		ServerTalkerObserverItf serverTalkerObserver,

		// Data supplier interface for ServerTalker
		ServerTalkerDataSupplierItf dataSupplier,

		// Location polling interface
		WfLocationPollItf locationPoll,

		// Scanner interface.
		ScannerItf scanner,

		// Service detector notifier
		WfServiceDetectionNotifierItf serviceDetectorNotifier,

		// Directory for service detection logs
		String serviceDetectLogsDir,

		// Behavior manager interface
		BehaviorMgrItf behaviorMgr,

		// Cache configuration. May be null in which case default values will be used.
		WfCacheConfigItf cacheConfig,

		// System requests provider
		WfSystemRequestProviderItf systemRequestProvider,

		// Core and init mode
		TInitMode initMode,

		// Current device operation mode
		TDeviceOperationMode deviceOperationMode,

		// Current power supply status
		TPowerSupply powerSupply,

		// Current screen state
		TScreenState screenState,

		// Current screen lock status
		TScreenLock screenLock,

		// Current status of Wi-Fi card
		TWiFiCardState wifiCardState,

		// Current status of Cellular card
		TCellCardState cellCardState,

		// Initial connection mode on start up
		TConnMode connMode,

		// Reason for initial connection mode
		TConnModeReason connModeReason,

		// Initial power charging state during activation
		TBatteryChargingState batteryChargingState,

		// Initial battery percent during activation
		int batteryPercent,

		// Network test observer
		final WfNetworkTestObserverItf networkTestObserver,

		// Notification displayer interface
		final WfNotifDisplayerItf notifDisplayer,

		// UXT upload observer
		final WfUxtUploaderObserver uxtUploaderObserver,

		// Special config directory
		final String specialConfDir,

		// Log files provider for debug info collector
		final WfLogFilesProviderItf logFilesProvider,

		// provider of collected app data for debug info
		final WfInstalledAppsProviderItf installedAppsProvider,

		// foreground detection algorithm ID
		int foregroundAlgorithm,

		// UI interface to get real-time data for connected AP
		final WfApRealTimeInfoItf apRealTimeInfo,

		// Permissions info interface for debug-info collector
		final WfPermissionsInfoItf permissionsInfo,

		// Provider of information regarding WeFi session 
		final WefiSessionDataItf sessionData
	) throws WfException {

		// These singletons must exist before later steps use them. For example,
		// UpdateSpecialConfParams needs FileGlobals and CreateBehaviorUpgradeEvent needs
		// TimeGlobals.
		VerifyFactories();

		// Set root directory:
		SetRootDir(wefiRootDir);

		// Set service detect logs directory:
		SetServiceDetectionLogsDir(serviceDetectLogsDir);

		// Debug info config params:
		final WfDebugInfoConfParams debugInfoConfParams =
			WfDebugInfoConfParams.Create(mWeFiRootDir, logFilesProvider, specialConfDir);

		// Cast behavior manager:
		BehaviorMgrInternalItf behaviorMgrInternal = InternalInterface(behaviorMgr);
		// InternalInterface returns null only for a null argument. An object that is not a
		// BehaviorMgrInternalItf throws ClassCastException instead.
		if (behaviorMgrInternal == null) { 
			throw new WfException("Cannot initialize CoreFactory: Behavior Mgr is NULL");
		}

		// Set floodgate:
		SetFloodgate(behaviorMgr);

		// Create behavior config params:
		WfBehaviorConfParams.Create(behaviorMgrInternal);

		// Verify device and OS data interface is not NULL:
		if (deviceAndOs == null) {
			throw new WfException("Cannot initialize CoreFactory: Device and OS data parameter is NULL");
		}

		// Update special configuration parameters from a folder on the file system 
		WfConfigItf config = GetConfig();
		// Special parameters are applied before any manager reads the config.
		UpdateSpecialConfParams(specialConfDir, config);

		// Clone the device and OS interface.
		// Verify package supplier interface is not null and
		// wrap it with a WfOrderPackageSupplier object:
		WfDeviceAndOsItf deviceAndOsClone = WfDeviceAndOs.CloneInterface(deviceAndOs);
		WfPackageSupplierItf packageSupplierInternal =
			OrderingPackageSupplier(packageSupplier);

		// Create the critical section locker
		final CriticalLocker locker = CriticalLocker.Create();

		//  Create the cache configuration object
		cacheConfig = CreateCacheConfig(cacheConfig);

		//  Create the volatile parameters object
		CreateVolatileParams();

		// Initialize behavior manager
		InitBehaviorMgr(behaviorMgrInternal, deviceAndOsClone, packageSupplierInternal,
			permissionsInfo, sessionData);

		//  Create the location manager
		CreateLocationMgr(locationPoll);

		// Create Wi-Fi tile local cache
		CreateWiFiTileLocalCache();

		//  Create the cellular card manager
		CreateCellMgr(behaviorMgrInternal);

		//  Create the Wimax manager
		CreateWimaxMgr(behaviorMgrInternal, systemRequestProvider);

		//  Create the OPN Realm Manager
		CreateOpnRealmMgr(deviceAndOsClone);

		//  Create the AP Manager
		CreateApMgr(apMgrObserver, cacheConfig, scanner, behaviorMgrInternal,
			deviceAndOsClone, connMode, connModeReason, locker, initMode, debugInfoConfParams);

		//  Create connection picker
 		CreateConnectionPicker();

		//  Set Behavior manager objects collecting cellular, Wi-Fi and location data :
		SetBehaviorMgr(behaviorMgrInternal, dataSupplier, wifiCardState, uxtUploaderObserver,
			installedAppsProvider, foregroundAlgorithm);

		//  Create the service detector
		CreateServiceDetector(serviceDetectorNotifier, serviceDetectLogsDir, deviceAndOsClone,
							  debugInfoConfParams, apRealTimeInfo);

		//  Create System State Mgr. 
		CreateSystemStateMgr(behaviorMgrInternal, systemRequestProvider, deviceOperationMode,
			powerSupply, screenState, screenLock, wifiCardState, cellCardState,
			batteryChargingState, batteryPercent);

		// Create ServerTalkerReportedAps object.
		CreateReportedAps(locker);

		// Create ServerTalkerTrafficReduction object.
		WfServerTalkerTrafficReduction serverTalkerTrafficReduction =
			CreateServerTalkerTrafficReduction();

		// Create ServerTalker:
		CreateServerTalker(behaviorMgrInternal, serverTalkerObserver,
			dataSupplier, packageSupplierInternal, scanner, locker, serverTalkerTrafficReduction);

		//  Create the connection change broadcaster
		CreateConnectionChangeBroadcaster(debugInfoConfParams);

		// Create notification manager:
		CreateNotifMgr(notifDisplayer);

		// Create the OPA Manager
		CreateOpaMgr(behaviorMgrInternal);

		// Init service detector
		InitServiceDetector();

		// Create the traffic reduction object
		CreateTrafficReduction(behaviorMgrInternal, locker, serverTalkerTrafficReduction);

		//  Init Wi-Fi controller
		CreateWiFiController(behaviorMgrInternal, systemRequestProvider, initMode);

		//  Check WeFi version availability
		CheckVersionAvailablity(serverTalkerObserver, dataSupplier);

		//  If first run after upgrade report behavior manager
		HandleUpgrade(initMode, behaviorMgrInternal, dataSupplier);

		// Activate Behavior Manager material:
		behaviorMgrInternal.Activate();

		// Activate AP Mgr material.
		mApMgr.GetCommunityCache().Activate();

		// Notify/Tell service detector on system start event
		mServiceDetector.OnConnectionMode(true, false);

	 	// Create network test manager
		CreateNetworkTestMgr(scanner, behaviorMgrInternal, networkTestObserver);

		// Activate config - must be last:
		WfConfigInternalItf internal = InternalInterface(config);
		internal.Activate();

	}	// Init

	// Update special configuration parameters from a folder on the file system 
	private void UpdateSpecialConfParams(final String specialConfDir, WfConfigItf config) {
		// A null directory skips this step. Any failure is logged, and Init continues with the
		// config as it was.
		if (specialConfDir != null) {
			final FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
			final String fileName = WfSpecialConfParamsHandler.valuesFilePath(specialConfDir);
			try {
				fileMgr.Open();
				if (fileMgr.FileExists(fileName)) {
					WfSpecialConfParamsHandler.Create(
						fileMgr, specialConfDir, config).Handle(fileName);
				}
			}
			catch (final Throwable e) {
				WfLog.Err(module, "SpecialConfParams: Got an Error: " + e.toString() + 
					". Cancel setting special params.");
			}
			finally {
				// Close runs even when Open or the handler threw.
				fileMgr.Close();
			}
		}
	}

	// Create ServerTalkerTrafficReduction object.
	private WfServerTalkerTrafficReduction CreateServerTalkerTrafficReduction() 
		throws WfException {
		return WfServerTalkerTrafficReduction.Create(mReportedAps, mSystemStateMgr, mCellMgr);
	}

	// Create ServerTalkerReportedAps object.
	private void CreateReportedAps(final CriticalLocker locker) {
		mReportedAps = WfServerTalkerReportedAps.Create(mApMgr, locker);
	}

	private void CreateNotifMgr(final WfNotifDisplayerItf notifDisplayer) {
		mNotifMgr = WfNotifMgr.Create(notifDisplayer);
	}

	private void CreateOpaMgr(final BehaviorMgrInternalItf behaviorMgr) {
		// create the opa mgr and register it:
		final WfOpaMgr opaMgr = WfOpaMgr.Create(mBehaviorMgr, mApMgr, mNotifMgr);
		opaMgr.RegisterToCommCache(mApMgr.GetCommunityCacheImpl());
		mConnectionChangeBroadcaster.Register(opaMgr);

		// connect to the apMgr as observer:
		mOpaMgr = opaMgr;
		final WfOpaMgr observer = mOpaMgr;
		mApMgr.SetOpaMgr(observer);

		// connect to the behaviorMgr as observer:
		behaviorMgr.SetObserver(mOpaMgr);
	}

	// Verify package supplier interface is not null. Wrap it with a WfOrderPackageSupplier object
	private static WfPackageSupplierItf OrderingPackageSupplier(
		WfPackageSupplierItf packageSupplier) throws WfException {
		if (packageSupplier == null) {
			throw new WfException("Cannot initialize CoreFactory: Package supplier parameter is NULL");
		}

		return WfOrderPackageSupplier.Create(packageSupplier);
	}

	// Safe casting to internal behavior interface:
	private static BehaviorMgrInternalItf InternalInterface(BehaviorMgrItf behaviorMgr) {
		// A null argument gives null. A non-null object of another type throws ClassCastException.
		if (behaviorMgr == null) return null;

		return ((BehaviorMgrInternalItf)behaviorMgr);
	}

	// Safe casting to internal config interface:
	private static WfConfigInternalItf InternalInterface(WfConfigItf config) {
		if (config == null) return null;

		return ((WfConfigInternalItf)config);
	}

	// Get the ServerTalker's Reported APs Interface object.
	static public WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf() {
		return mTheFactory.mReportedAps;
	}

	private void CreateNetworkTestMgr(ScannerItf scanner, BehaviorMgrInternalItf behaviorMgr,
		WfNetworkTestObserverItf networkTestObserver) throws WfException {
		// mApMgr fills three argument positions here, and its community cache fills a fourth.
		mNetworkTestMgr = WfNetworkTestMgr.Create(scanner,
			mServerTalker, mApMgr, mApMgr.GetCommunityCache(),
			mConnectionPicker, mCellMgr, behaviorMgr, mApMgr,
			networkTestObserver);

		// Register network test manager to connection-changes:
		mConnectionChangeBroadcaster.Register(mNetworkTestMgr);

	}

	// Set Root directory.
	private void SetRootDir(String rootDir) throws WfException {
		// First verify its not NULL:
		if (rootDir == null) {
			// This throws NullPointerException rather than WfException; Create still catches it
			// and wraps it.
			throw new NullPointerException("CoreFactory: wefiRootDir is null");
		}

		mWeFiRootDir = NormalizeRootDir(rootDir);
	}

	// Set service detection logs directory.
	private void SetServiceDetectionLogsDir(String logsRootDir) throws WfException {
		// Unlike the root dir, this path is not null-checked here.
		mServiceDetectionLogsDir = NormalizeRootDir(logsRootDir);
	}

	// Observer methods
	public void WfConfig_OnValueCreated(String key, WfConfigValueItf newValue) {
			OnNewValue(key, newValue);
	}
	public void WfConfig_OnValueChanged(String key, WfConfigValueItf oldValue,
		WfConfigValueItf newValue) {
			OnNewValue(key, newValue);
	}
	/**
	 * Removing a key leaves the behavior manager with its last applied value.
	 */
	public void WfConfig_OnValueRemoved(String key, WfConfigValueItf oldValue) {
	}

	// Pass new value to behavior manager
	private void OnNewValue(String key, WfConfigValueItf value)
	{
		// Separate item name:
		int ixLastSlash = key.lastIndexOf('/');
		// lastIndexOf returns -1 when there is no slash, so the whole key is used. For example,
		// "/wefi/preferences/behavior/max_items" gives "max_items".
		String subKey = key.substring(ixLastSlash + 1);

		try {
			// Set behavior manager item:
			Integer intVal = value.GetInt32();
			// Values that are not 32-bit integers are ignored. Sub-keys other than the four below
			// are also ignored.
			if (intVal == null) return;
			int intValue = intVal.intValue();

			if (subKey.equals("enabled_locally")) {
				SetBehaviorEnabledLocally(intValue != 0);
			}
			else if (subKey.equals("max_items")) {
				SetBehaviorMaxItems(intValue);
			}
			else if (subKey.equals("almost_full_percent")) {
				SetBehaviorAlmostFullPercent(intValue);
			}
			else if (subKey.equals("max_sess_minutes")) {
				SetBehaviorMaxSessionDurationMinutes(intValue);
			}
		}
		catch (WfException e) {
			WfLog.Warn(module, "Error getting config value " + key + ": " + e.toString());
		}
	}

	// Initialize Behavior manager material
	private void InitBehaviorMgr(
		BehaviorMgrInternalItf behaviorMgr,
		WfDeviceAndOsItf deviceAndOs,
		WfPackageSupplierItf packageSupplier,
		WfPermissionsInfoItf permissionsInfo,
		WefiSessionDataItf sessionData) throws WfException {
		mBehaviorMgr = behaviorMgr;

		// Get the debug-info manager and pass it
		// to behavior manager for collecting debug-info:
		WfDebugInfoItf debugInfoMgr = WfDebugInfoMgr.GetInstance();
		mBehaviorMgr.SetDebugInfoItf(debugInfoMgr);

		// Read behavior manager item from config and save the values there, if not exist:

		// Register config observer:
		WfConfigItf config = CoreFactory.GetConfig();
		String path = BehaviorConfigPath();
		try {
			// If registration fails, only a warning is logged, and later config changes no longer
			// reach the behavior manager.
			config.AddObserver(path, this);
		}
		catch(WfException e) {
			WfLog.Warn(module, "Failed to register a WfConfig observer for " + 
				"Behavior Manager: " + e.toString());
		}		

		// Read current values:
		boolean enabledLocallyDefault = mBehaviorMgr.IsEnabledLocally();
		int maxItemsDefault = mBehaviorMgr.GetMaxItems();
		int almostFullPercentDef = mBehaviorMgr.GetAlmostFullPercent();
		int maxSessDurMinutesDef = mBehaviorMgr.GetMaxSessionDurationMinutes();

		boolean enabledLocally;
		int maxItems;
		int maxSessDurMinutes;
		int almostFullPercent;

		// Save/Verify values.
		// If a value is already on the config, it'll be used. Otherwise, will write it:
		WfConfigKeyItf key = null;
		try {
			key = config.CreateByAbsolutePath(path);
			key.Open();

			// A missing flag counts as 0, so max_items is forced to the behavior default on the
			// first run, and stored values are kept on later runs.
			Integer maxItems3000 = key.GetInt32("max_items_changed_to_3000");

			final int maxItems3000Int = maxItems3000 == null ? 0 : maxItems3000.intValue();
			boolean must3000 = maxItems3000Int == 0;
			if (must3000) {
				// Force the default max items only once; later values in the config are kept.
				key.SetInt32("max_items_changed_to_3000", 1);
			}

			enabledLocally = VerifyBooleanItem(key, "enabled_locally", enabledLocallyDefault);
			// When must3000 is true, a stored max_items is overwritten with the default; for
			// example, a stored 500 becomes maxItemsDefault.
			maxItems = VerifyInt32Item(key, "max_items", maxItemsDefault, must3000);
			maxSessDurMinutes = VerifyInt32Item(key, "max_sess_minutes", maxSessDurMinutesDef, false);
			almostFullPercent = VerifyInt32Item(key, "almost_full_percent", almostFullPercentDef, false);
		}
		finally {
			// The key is closed even when a get or set throws; the exception then propagates out
			// of Init.
			Close(key);
		}

		// Set verified values to behavior manager:
		SetBehaviorEnabledLocally(enabledLocally);
		SetBehaviorMaxItems(maxItems);
		SetBehaviorAlmostFullPercent(almostFullPercent);
		SetBehaviorMaxSessionDurationMinutes(maxSessDurMinutes);
		mBehaviorMgr.SetMetaDataSuppliers(deviceAndOs, packageSupplier, permissionsInfo, sessionData);
	
		// Set the file upload provider:
		mBehaviorMgr.SetFileUploadProvider(WfFileUpload.Create());
	}

	// Get/Verify a value in config item:
	private static int VerifyInt32Item(WfConfigKeyItf key, String itemName, 
		int defValue, boolean forceValueToDef) throws WfException {
		// An existing value is returned unchanged unless forceValueToDef is set. A missing or
		// forced value is written as defValue and returned. For example, if the key is missing and
		// defValue is 3000, 3000 is written and returned.
		Integer intVal = key.GetInt32(itemName);
		int value; 
		if (intVal != null && !forceValueToDef) {
			value = intVal.intValue();
		}
		else {
			value = defValue;
			key.SetInt32(itemName, value);
		}

		return value;
	}

	// Get/Verify a boolean value in config item:
	private static boolean VerifyBooleanItem(WfConfigKeyItf key, String itemName, boolean defValue
		) throws WfException {
		// Booleans are stored as 1 or 0. When read back, any nonzero value counts as true.
		int intDef = defValue ? 1 : 0;

		int intValue = VerifyInt32Item(key, itemName, intDef, false);

		boolean value = intValue != 0 ? true : false;
		return value;
	}

	// Close a key 
	private static void Close(WfConfigKeyItf key) {
		if (key != null) {
			key.Close();
		}
	}

	// Set behavior manager enabled/locally flag:
	private void SetBehaviorEnabledLocally(boolean enabledLocally) {
		mBehaviorMgr.SetEnabledLocally(enabledLocally);
	}

	// Set maximum number of behavior items to collect:
	private void SetBehaviorMaxItems(int maxItems) {
		try {
			mBehaviorMgr.SetMaxItems(maxItems);
		}
		catch (WfException e) {
			WfLog.Warn(module, "Failed to set behavior mgr max items to " + maxItems +
				": " + e.toString());
		}
	}

	// Set behavior manager almost-full percentage:
	private void SetBehaviorAlmostFullPercent(int percent) {
		try {
			mBehaviorMgr.SetAlmostFullPercent(percent);
		}
		catch (WfException e) {
			WfLog.Warn(module, "Failed to set behavior mgr" + 
				" almost-full percent to " + percent +
				": " + e.toString());
		}
	}

	// Set maximal behavior session duration minutes:
	private void SetBehaviorMaxSessionDurationMinutes(int minutes) {
		try {
			mBehaviorMgr.SetMaxSessionDurationMinutes(minutes);
		}
		catch (WfException e) {
			WfLog.Warn(module, "Failed to set behavior mgr" + 
				" max session duration to " + minutes +
				": " + e.toString());
		}
	}

	// Return path for config for behavior manager:
	private static String BehaviorConfigPath() {
		// This gives "/wefi/preferences/behavior". The config observer registered in
		// InitBehaviorMgr watches this path.
		return "/wefi/preferences" + '/' + "behavior"; 
	}

	private void CreateWiFiController(BehaviorMgrInternalItf behaviorMgr,
		WfSystemRequestProviderItf systemRequestProvider, TInitMode initMode) throws WfException {
		// Without a provider, mWiFiController stays null and GetWiFiControllerData returns null.
		if (systemRequestProvider == null) return;

		final ApMgr apMgr = mApMgr;
		final BehaviorMgrItf behavior = ExternalInterface(behaviorMgr);

		mWiFiController = WfWiFiController.Create(systemRequestProvider,
			mConnectionChangeBroadcaster, mWiFiTileLocalCache,
			behavior, mConnectionPicker, apMgr, initMode);

		// Register to apMgr:
		final WfWiFiController controller = mWiFiController;
		mApMgr.SetWiFiController(controller);
	}

	private void CreateWiFiTileLocalCache() throws WfException {
		// The file name is appended to the normalized root dir with no separator added.
		final String iPath = mWeFiRootDir + "wifi_tile_cache.bin";
		mWiFiTileLocalCache = WfWiFiTileLocalCache.Create(iPath);
	}

	private void CreateCellMgr(BehaviorMgrInternalItf behaviorMgr)
		throws WfException {
		BehaviorMgrItf externalBehavior = ExternalInterface(behaviorMgr);
		mCellMgr = WfCellMgr.Create(externalBehavior);
	}

	// Create Wimax Manager
	private void CreateWimaxMgr(BehaviorMgrInternalItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider)
		throws WfException {
		BehaviorMgrItf externalBehavior = ExternalInterface(behaviorMgr);
		mWimaxMgr = WfWimaxMgr.Create(externalBehavior, systemRequestProvider);
	}

	// Create Opn Realm Manager
	private void CreateOpnRealmMgr(WfDeviceAndOsItf deviceAndOs) {
		final WfConfigWrapper configWrapper =
			WfConfigWrapper.Create(GetConfig());
		WfPreferencesItf prefs = null;
		boolean binding;

		// Get accept/reject flag
		try {
			prefs = configWrapper.GetPreferencesConfig();

			prefs.Open();
			binding = prefs.GetUserApprovalForAcceptTerms();

		}
		catch(WfException e) {
			// If the preferences cannot be read, binding defaults to true.
			binding = true;
		}
		finally {
			// Prefs are closed only if they were obtained; an exception from GetPreferencesConfig
			// leaves them null.
			if (prefs != null) {
				prefs.Close();
			}
		}

		// Create OPN manager even if config does not exist:
		final boolean isEapSim = deviceAndOs.SupportsEapSim();
		final String carrierImsi = deviceAndOs.GetHomeCarrier();

		mOpnRealmMgr = WfOpnRealmMgr.Create(mWeFiRootDir, binding, isEapSim, carrierImsi);
	}

	// Create APManager:
	private void CreateApMgr(
		// AP Mgr observer
		ApMgrObserverItf apMgrObserver,

		// Cache configuration
		WfCacheConfigItf cacheConfig,

		// Scanning interface
		ScannerItf scanner,

		// Behavior manager:
		BehaviorMgrInternalItf behaviorMgr,

		// Device and OS metadata interface
		WfDeviceAndOsItf deviceAndOs,

		// Initial connection mode on start up
		TConnMode connMode,

		// Reason for initial connection mode
		TConnModeReason connModeReason,

		// Critical section locker
		final CriticalLocker locker,

		// Initial start mode
		final TInitMode initMode,

		// Debug info config params
		final WfDebugInfoConfParams debugInfoConfParams)
		throws WfException
	{
		// Verify scanner interface.
		if (scanner == null) {
			// A null scanner throws before ApMgr is created, and Create wraps the exception.
			throw new NullPointerException("Scanner interface is null");
		}

		// Create AP manager
		mApMgr = ApMgr.Create(apMgrObserver, GetConfig(), mWeFiRootDir, cacheConfig,
			scanner, mWiFiTileLocalCache, behaviorMgr,
			deviceAndOs, connMode, connModeReason, locker, initMode);

		// Register AP Mgr as observer for Cellular changes:
		mCellMgr.AddObserver(mApMgr);

		// Register APMgr as observer of the OPN mgr
		mOpnRealmMgr.SetObserver(mApMgr);

		final CommunityCacheMgr cacheMgr = mApMgr.GetCommunityCacheImpl();

		// Register Community Cache as provider
		mOpnRealmMgr.SetCommCache(cacheMgr);

		//  register OPN login observer 
		mApMgr.SetOpnRealmLoginObserver(mOpnRealmMgr);

		// Register ApMgr current connections status
		behaviorMgr.SetCurrentConnectionsStatus(mApMgr);

		// Register ApMgr current connections-status provider to debug-info collector:
		debugInfoConfParams.SetCurrentConnectionsStatus(mApMgr);
	}

	private void CreateConnectionPicker() {
		// GetConnPicker, GetApMgr and GetProfileMgr all return this same ApMgr object.
		mConnectionPicker = mApMgr;
	}

	private void SetBehaviorMgr(BehaviorMgrInternalItf behaviorMgr, 
		ServerTalkerDataSupplierItf dataSupplier,
		TWiFiCardState wifiCardState,
		final WfUxtUploaderObserver uxtUploaderObserver,
		final WfInstalledAppsProviderItf installedAppsProvider,
		int foregroundAlgorithm)
		throws WfException
	{
		// Init throws earlier for a null behavior manager, so this return is not reached from
		// Init.
		if (behaviorMgr == null) return;

		// Get objects from mApMgr:
		final ApMgr apMgr = mApMgr;
		final WfCellMgr cellMgr = mCellMgr;
		final WfWimaxMgr wimaxMgr = mWimaxMgr;
		BehaviorCacheDataProviderItf cache = apMgr.GetBehaviorCacheDataProvider();
		final WfLocationMgr locMgr = mLocationMgr;

		// Set objects to Behavior manager:
		behaviorMgr.SetApProvider(apMgr);
		behaviorMgr.SetEngineStateProvider(apMgr);
		behaviorMgr.SetCellDataSupplier(cellMgr);
		behaviorMgr.SetWimaxDataSupplier(wimaxMgr);
		behaviorMgr.SetCacheDataProvider(cache);
		behaviorMgr.SetWiFiCardState(wifiCardState);
		behaviorMgr.SetLocationMgr(locMgr);
		AssignWeFiVersionAnOsInfoToBehavior(behaviorMgr, dataSupplier);

		// Initialize UXT:
		behaviorMgr.InitializeUxt(uxtUploaderObserver, installedAppsProvider, foregroundAlgorithm, WfUxtHttpUrlBuilder.Create());
		
		// UXT config params are created only after UXT is initialized above.
		WfUxtConfigParams.Create(behaviorMgr);
	}

	private void CreateServiceDetector(
		// Service detector notifier
		WfServiceDetectionNotifierItf serviceDetectorNotifier,

		// Directory for service detection logs
		String serviceDetectLogsDir,

		// Interface to device OS and metadata
		WfDeviceAndOsItf deviceAndOs,

		// Debug info config parameters
		final WfDebugInfoConfParams debugInfoConfParms,

		// UI interface to get real-time data for connected AP
		final WfApRealTimeInfoItf apRealTimeInfo
		) throws WfException {
		// Verify notifier is not NULL
		if (serviceDetectorNotifier == null) {
			// A null notifier throws before the detector is created.
			throw new NullPointerException("serviceDetectorNotifier interface is null");
		}

		final ApMgr apMgr = mApMgr;

		final WfConfigItf config = GetConfig();

		final boolean supportsSprintCm = deviceAndOs.SprintCmInstalled();

		// The same ApMgr is passed in three argument positions.
		final ServiceDetector detector = ServiceDetector.Create(apMgr,
			serviceDetectorNotifier, // notification handler
			apMgr,

			apMgr,

			// Root directory
			mWeFiRootDir,

			// Directory for logs
			serviceDetectLogsDir,

			// The main config
			config,

			// Supports Sprint Connection Manager
			supportsSprintCm,

			// Debug info config parameters
			debugInfoConfParms,

			// UI interface to get real-time data for connected AP
			apRealTimeInfo);

		mServiceDetector = detector;

		// Register to apMgr
		mApMgr.SetServiceDetector(detector);
	}

	private void CreateServerTalker(
		BehaviorMgrInternalItf behaviorMgr,       // Behavior Manager reference
		ServerTalkerObserverItf serverTalkerObserver,  // Cloud sevice talker observer
		ServerTalkerDataSupplierItf dataSupplier,      // Cloud service connection data supplier
		WfPackageSupplierItf packageSupplier, // Package supplier interface
		ScannerItf scanner,                        // Scanner interface
		final CriticalLocker locker,              // Critical section locker
		final WfServerTalkerTrafficReduction serverTalkerTrafficReduction  // ServerTalkerTrafficReduction
		)
		throws WfException
	{
		// create and connect to apMgr:
		final CommunityCacheItf cache = mApMgr.GetCommunityCache();

		final WfConfigItf config = GetConfig();

		final WfLocationMgr locMgr = mLocationMgr;
		final BehaviorMgrItf behavior = ExternalInterface(behaviorMgr);
		final ApMgr apMgr = mApMgr;
		final WfServerTalkerReportedAps reportedAps = mReportedAps;
		ServerTalker serverTalker =
			ServerTalker.Create(serverTalkerObserver, dataSupplier, packageSupplier,
			config, apMgr, behavior, mServiceDetector, cache, scanner, locMgr,
			locker, serverTalkerTrafficReduction, reportedAps);

		// Connect server talker to ApMgr:
		mServerTalker = serverTalker;
		ServerTalker refServerTalker = mServerTalker;

		mApMgr.SetServerTalker(refServerTalker);

		// connect server talker to behavior manager
		behaviorMgr.SetObserver(refServerTalker);

		// Connect Server Talker to system events:
		if (mSystemStateMgr == null) {
			WfLog.Warn(module, "System State Manager is NULL when creating Server Talker Manager. " +
				"Server Talker will not get system events");
		}
		else {
			mSystemStateMgr.AddObserver(mServerTalker);
		}
	}

	private void CreateConnectionChangeBroadcaster(
		final WfDebugInfoConfParams debugInfoConfParams)
		throws WfException
	{
		mConnectionChangeBroadcaster = WfConnectionChangeBroadcaster.Create();

		// This cast holds because CreateServiceDetector always stores a ServiceDetector here.
		final ServiceDetector detector = (ServiceDetector)mServiceDetector;
		final ServerTalker serverTalker = mServerTalker;

		mConnectionChangeBroadcaster.Register(detector);
		mConnectionChangeBroadcaster.Register(serverTalker);
		mConnectionChangeBroadcaster.Register(debugInfoConfParams);

		mApMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
		mCellMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
	}

	private void CreateSystemStateMgr(BehaviorMgrInternalItf behaviorMgr,
		WfSystemRequestProviderItf systemRequestProvider,
		TDeviceOperationMode deviceOperationMode,
		TPowerSupply powerSupply,
		TScreenState screenState,
		TScreenLock screenLock,
		TWiFiCardState wifiCardState,
		TCellCardState cellCardState,
		TBatteryChargingState batteryChargingState,
		int batteryPercent
		) {
		mSystemStateMgr = WfSystemStateMgr.Create(systemRequestProvider,
			deviceOperationMode, powerSupply, screenState, screenLock,
			wifiCardState, cellCardState, batteryChargingState, batteryPercent,
			mCellMgr, mWimaxMgr, mApMgr);

		// Register to apMgr
		WfSystemStateMgr sysStateMgr = mSystemStateMgr;
		mApMgr.SetSystemStateMgr(sysStateMgr);

		// Init throws earlier for a null behavior manager, so this branch is always taken from
		// Init.
		if (behaviorMgr != null) {
			behaviorMgr.SetSystemStateMgr(sysStateMgr);
		}
	}

	private void CheckVersionAvailablity(
		ServerTalkerObserverItf serverTalkerObserver,  // Cloud sevice talker observer
		ServerTalkerDataSupplierItf dataSupplier       // Cloud service connection data supplier
		) {
		try {
			// Check WeFi version.
			WfVersionUpdater.Create(serverTalkerObserver, dataSupplier);
		}

		catch (WfException e) {
			// Only WfException is caught here; any other exception propagates and aborts Init.
			String errMsg = "Failed to check version availability: " + e.toString();
			WfLog.Warn(module, errMsg);
		}
	}

	private void AssignWeFiVersionAnOsInfoToBehavior(BehaviorMgrInternalItf behaviorMgr,
		ServerTalkerDataSupplierItf dataSupplier)
	{
		behaviorMgr.SetWeFiVersion(mWeFiVer);
		behaviorMgr.SetOsInfo(GetOsInfo(dataSupplier));
	}

	private OsInfoV10 GetOsInfo(
		ServerTalkerDataSupplierItf dataSupplier	)
	{
		// The connect data is filled by the supplier; only its OS info is kept.
		final ConnectData connData = ConnectData.Create(dataSupplier);
		dataSupplier.GetConnectData(connData);
		return connData.mOsInfo;
	}

	private void VerifyFactories() throws WfException {

		// Get or create the singletons:
		FileGlobals.GetFactory();
		TimeGlobals.GetFactory();
		WfNetGlobals.VerifyFactory();
		WfHesGlobals.GetFactory();
		WfEncGlobals.GetFactory();

	}

	private void SetFloodgate(BehaviorMgrItf behaviorMgr) {
		// Get config:
		WfConfigItf config = GetConfig();

		// Create floodgate:
		try {
			// GetWeFiRootDir reads through mTheFactory, which Create set before calling Init.
			final WfFloodgateItf floodgate = WfFloodgate.Create(GetWeFiRootDir(), config, behaviorMgr);

			// Set floodgate to globals:
			WfNetGlobals.SetFloodgate(floodgate);
		}
		catch(final Throwable e) {
			// A crash report is produced instead of a thrown exception. The floodgate stays unset,
			// so IsFloodgateClosed returns false and traffic is not counted.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to set floodgate",
				e, "");
		}
	}

	private void HandleUpgrade(TInitMode initMode, BehaviorMgrInternalItf behaviorMgr,
		ServerTalkerDataSupplierItf dataSupplier)
		throws WfException {
		// This runs only on INM_FIRST_RUN_AFTER_INSTALL, which the log message describes as
		// covering both installation and upgrade.
		if (initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL) {
			WfLog.Info(module, "First run after installation or upgrade");
			CreateBehaviorUpgradeEvent(behaviorMgr, dataSupplier);

			// Handle
			mServerTalker.HandleUpgrade();
		}
	}

	private void CreateTrafficReduction(final BehaviorMgrInternalItf behaviorMgrInternal,
		final CriticalLocker locker,
		final WfServerTalkerTrafficReduction serverTalkerTrafficReduction) throws WfException
	{
		// Get the configuration:
		final WfConfigItf config = GetConfig();
		WfTrafficReduction.Create(config, 
			behaviorMgrInternal, locker, serverTalkerTrafficReduction);
	}

	private void CreateBehaviorUpgradeEvent(
		BehaviorMgrInternalItf behaviorMgr,
		ServerTalkerDataSupplierItf dataSupplier) throws WfException
	{		
		if (behaviorMgr == null) return;

		// Make upgrade object:
		long now = TimeGlobals.GetFactory().LocalTime();
		final WeFiVersionUpdate upgItem =  
			new WeFiVersionUpdate(now, mWeFiVer);

		// Report to behavior manager:
		behaviorMgr.Notify(upgItem);
	}

	// Normalize root directory.
	private String NormalizeRootDir(String dirName) throws WfException {
		return WeFiFileUtils.NormalizeDir(dirName);
	}


	

	private void InitServiceDetector()
		throws WfException {

		// This reads through mTheFactory, so it is the same object as mSystemStateMgr.
		final WfSystemStateMgrItf systemStateMgr = GetSystemStateMgr();

		if (mServiceDetector == null) 
		{
			throw new NullPointerException("serviceDetector interface is null");
		}
		if (systemStateMgr == null) 
		{
			throw new NullPointerException("systemStateMgr interface is null");
		}

		// Get Verified sites
		final WfConfigItf config = GetConfig();
		final WfConfigWrapper configWrapper = WfConfigWrapper.Create(config);

		ArrayList<WfVerificationSiteItf> verSites = null;

		final WfRuntimeConfigItf runtimeConfig = configWrapper.GetRuntimeConfig();
		// If Open or GetVerSites throws, the config is closed and the exception aborts Init.
		try {
			runtimeConfig.Open();
			verSites = runtimeConfig.GetVerSites();
		}
		finally {
			if (runtimeConfig != null) {
				runtimeConfig.Close();
			}
		}

		mServiceDetector.OnConfigurationChange(verSites);
		

		// Add the service detector as observer of system events:
		systemStateMgr.AddObserver((ServiceDetector)mServiceDetector);


	}

	private WfCacheConfigItf CreateCacheConfig(WfCacheConfigItf cacheConfig)
		throws WfException {

		if (cacheConfig == null) {
			cacheConfig = new DefaultCacheConfig();
		}
		return cacheConfig;
	}

	private void CreateVolatileParams() throws WfException {
		mVolatileParams = WfVolatileParams.GetInstance();
	}

	private void CreateLocationMgr(WfLocationPollItf locationPoll) {
		mLocationMgr = WfLocationMgr.Create(locationPoll);

	}

	//
	// UXT files
	//

	// Upload all the files that can be uploaded:
	public static void UploadAllUxtFiles() {
		// This requires a created factory; the behavior manager is set in InitBehaviorMgr.
		mTheFactory.mBehaviorMgr.UploadAllUxtFiles();
	}

	// Launch the UXT file creation:
	public static void LaunchUxtFileCreation() {
		mTheFactory.mBehaviorMgr.LaunchUxtFileCreation();
	}

	// Cast to external interface of behavior manager:
	private static BehaviorMgrItf ExternalInterface(BehaviorMgrInternalItf behaviorMgr) {
		return behaviorMgr == null ? null : ((BehaviorMgrItf)behaviorMgr);
	}

	//
	// Debug info
	//

	// Add a debug-info line:
	public static void AddDebugInfoLine(final String line) {
		// Add the line to the debug-info manager, if there is one:
		WfDebugInfoItf infoItf = WfDebugInfoMgr.GetInstance();
		if (infoItf!=null)
		{
			infoItf.AddDebugInfoLine(line);
		}
	}

	// Close and send collected debug info immediately (if needed and can).
	public static void CloseAndSendDebugInfo() {
		WfDebugInfoMgr.GetInstance().CloseAndSendCollectedDebugInfo();
	}
}
