/*
 * Gives the rest of the program one static entry point to the core: every method passes its
 * arguments unchanged to the static method of the same name in CoreFactoryImpl and returns that
 * result. The facade holds no state and adds no checks. Whether CreateWfConfig must precede
 * Create, and what the getters return before Create or after Destroy, is decided entirely by
 * CoreFactoryImpl. The upgrade, traffic, floodgate, UXT and debug-info calls are forwarded the
 * same way, so a change of behaviour belongs in CoreFactoryImpl rather than here.
 */
package com.bratenor.core;

import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.core.net.tests.WfNetworkTestMgrItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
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
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfDefaultsItf;
import conf.WfConfigInitItf;
import conf.WfConfigItf;

import dtct.WfApRealTimeInfoItf;
import dtct.WfServiceDetectionNotifierItf;

import notif.WfNotifDisplayerItf;

import srvr.ServerTalkerDataSupplierItf;
import srvr.ServerTalkerItf;
import srvr.ServerTalkerObserverItf;
import srvr.WfServerTalkerReportedApsItf;

import uxt.WfInstalledAppsProviderItf;
import uxt.WfUxtUploaderObserver;

/**
 * Has no fields or instance methods, so every caller shares whatever single state CoreFactoryImpl
 * keeps.
 */
public class CoreFactory
{
    /**
     * A WfException raised while building the configuration propagates to the caller untouched.
     */
    public static void CreateWfConfig(String confDir,
            WfConfigInitItf confInit,
            WfConfDefaultsItf overrideDefaults) throws WfException
    {
        CoreFactoryImpl.CreateWfConfig(confDir, confInit, overrideDefaults);
    }

    /**
     * The three upgrade calls take a source and a target path, return void and declare no checked
     * exception, so their result cannot be seen from the call.
     */
    public static void UpgradeFwProviderFile(String fromPath, String toPath)
    {
        CoreFactoryImpl.UpgradeFwProviderFile(fromPath, toPath);
    }

    public static void UpgradeOpnFile(String fromPath, String toPath)
    {
        CoreFactoryImpl.UpgradeOpnFile(fromPath, toPath);
    }

    public static void upgradeAppCategoryFile(String fromPath, String toPath)
    {
        CoreFactoryImpl.upgradeAppCategoryFile(fromPath, toPath);
    }

    /**
     * Takes 35 positional arguments: the root and UXT directories, the server URL, the observers
     * and providers the core calls back into, and the starting device, screen, card, connection
     * and battery states.
     */
    public static void Create(String weFiRootDir,
            WfVersion wfVersion,
            WfDeviceAndOsItf wfDeviceAndOs, 
            WfPackageSupplierItf wfPackageSupplier,
            ApMgrObserverItf apMgrObserver,
            ServerTalkerObserverItf serverTalkerObserver, 
            ServerTalkerDataSupplierItf serverTalkerDataSupplier,
            WfLocationPollItf locationPoll, 
            ScannerItf scannerItf,
            WfServiceDetectionNotifierItf serviceDetectionNotifier,
            String serverUrl,
            BehaviorMgrItf behaviorMgr,
            WfCacheConfigItf cacheConfig,
            WfSystemRequestProviderItf systemRequestProvider,
            TInitMode initMode,
            TDeviceOperationMode deviceOperationMode,
            TPowerSupply powerSupply,
            TScreenState screenState,
            TScreenLock screenLock,
            TWiFiCardState wiFiCardState,
            TCellCardState cellCardState,
            TConnMode connMode,
            TConnModeReason connModeReason,
            TBatteryChargingState batteryChargingState,
            int generalToutInSecs,
            WfNetworkTestObserverItf networkTestObserver,
            WfNotifDisplayerItf notifDisplayer,
            WfUxtUploaderObserver uxtUploaderObserver,
            String uxtRootDir,
            WfLogFilesProviderItf logFilesProvider,
            WfInstalledAppsProviderItf installedAppsProvider,
            int debugActing_NumberExtraSessions,
            WfApRealTimeInfoItf wfApRealTimeInfo,
            WfPermissionsInfoItf wfPermissionsInfo, 
            WefiSessionDataItf wfSessionData) throws WfException
    {
        // The arguments are forwarded in the same order as declared. Any reordering must be
        // mirrored here and in CoreFactoryImpl.Create, because the compiler catches a swap only
        // between different types. For example, weFiRootDir and uxtRootDir are both String, and
        // generalToutInSecs and debugActing_NumberExtraSessions are both int, so swapping either
        // pair still compiles.
        CoreFactoryImpl.Create(weFiRootDir, wfVersion, wfDeviceAndOs, 
                wfPackageSupplier, apMgrObserver, serverTalkerObserver, 
                serverTalkerDataSupplier, locationPoll, scannerItf, 
                serviceDetectionNotifier, serverUrl,
                behaviorMgr, cacheConfig, systemRequestProvider, 
                initMode, deviceOperationMode, powerSupply, screenState, screenLock,
                wiFiCardState, cellCardState, connMode, connModeReason, batteryChargingState, 
                generalToutInSecs, networkTestObserver, notifDisplayer, 
                uxtUploaderObserver, uxtRootDir, logFilesProvider, installedAppsProvider, 
                debugActing_NumberExtraSessions, wfApRealTimeInfo, wfPermissionsInfo, wfSessionData);
    }

    /**
     * Like the other getters below, it returns CoreFactoryImpl's object directly, with no null
     * check or caching in this class.
     */
    public static WfCellMgrItf GetCellMgr()
    {
        return CoreFactoryImpl.GetCellMgr();
    }
    public static WfWimaxMgrItf GetWimaxMgr()
    {
        return CoreFactoryImpl.GetWimaxMgr();
    }
    public static ApMgrItf GetApMgr()
    {
        return CoreFactoryImpl.GetApMgr();
    }

    public static WfProfileMgrItf GetProfileMgr()
    {
        return CoreFactoryImpl.GetProfileMgr();
    }  

    public static ConnPickerItf GetConnPicker()
    {
        return CoreFactoryImpl.GetConnPicker();
    }

    public static WfConfigItf GetConfig()
    {
        return CoreFactoryImpl.GetConfig();
    }
    public static WfLocationMgrItf GetLocationMgr()
    {
        return CoreFactoryImpl.GetLocationMgr();
    }

    public static String GetWeFiRootDir()
    {
        return CoreFactoryImpl.GetWeFiRootDir();
    }

    /**
     * GetWeFiVer, GetVersion and GetVersionObject are separate forwards returning long, String and
     * WfVersion; this class does not derive one from another.
     */
    public static long GetWeFiVer()
    {
        return CoreFactoryImpl.GetWeFiVer();
    }

    public static WfSystemStateMgrItf GetSystemStateMgr()
    {
        return CoreFactoryImpl.GetSystemStateMgr();
    }

    public static WfOpnRealmMgrItf GetOpnRealmMgr()
    {
        return CoreFactoryImpl.GetOpnRealmMgr();
    }

    public static String GetVersion()
    {
        return CoreFactoryImpl.GetVersion();
    }
    
    public static WfVersion GetVersionObject()
    {
        return CoreFactoryImpl.GetVersionObject();
    }

    public static WfVolatileParamsItf GetVolatileParams()
    {
        return CoreFactoryImpl.GetVolatileParams();
    }

    public static ServerTalkerItf GetServerTalker()
    {
        return CoreFactoryImpl.GetServerTalker();
    }

    public static WfNetworkTestMgrItf GetNetworkTestMgr()
    {
        return CoreFactoryImpl.GetNetworkTestMgr();
    }

    public static WfWiFiControllerDataItf GetWiFiControllerData()
    {
        return CoreFactoryImpl.GetWiFiControllerData();
    }

    /**
     * After this call, what the getters return is decided only by CoreFactoryImpl, since this
     * facade keeps no reference of its own to clear.
     */
    public static void Destroy()
    {
        CoreFactoryImpl.Destroy();
    }

    public static void StartServiceDetection()
    {
        CoreFactoryImpl.StartServiceDetection();
    }

    /**
     * The byte counts are passed on exactly as given, with their connection type; nothing here
     * rejects negative values or sums them.
     */
    public static void OnWefiCoreTraffic(TConnType connType, long rxBytes, long txBytes)
    {
        CoreFactoryImpl.OnWefiCoreTraffic(connType, rxBytes, txBytes);
    }

    public static WfServerTalkerReportedApsItf GetServerTalkerReportedApsItf()
    {
        return CoreFactoryImpl.GetServerTalkerReportedApsItf();
    }

    /**
     * The answer is per connection type. FloodgateDebugString below takes no type, so it gives one
     * string for the whole core.
     */
    public static boolean IsFloodgateClosed(TConnType connType)
    {
        return CoreFactoryImpl.IsFloodgateClosed(connType);
    }

    public static String FloodgateDebugString()
    {
        return CoreFactoryImpl.FloodgateDebugString();
    }
    public static long GetCnc()
    {
        return CoreFactoryImpl.GetCnc();
    }

    public static boolean IsRegistered()
    {
        return CoreFactoryImpl.IsRegistered();
    }

    public static void UploadAllUxtFiles()
    {
        CoreFactoryImpl.UploadAllUxtFiles();
    }

    public static void LaunchUxtFileCreation()
    {
        CoreFactoryImpl.LaunchUxtFileCreation();
    }

    /**
     * The string is forwarded as is; this method adds no separator and no null check.
     * CloseAndSendDebugInfo is a separate argument-free call.
     */
    public static void AddDebugInfoLine(String s) 
    {
        CoreFactoryImpl.AddDebugInfoLine(s);
    }
 
    public static void CloseAndSendDebugInfo() 
    {
        CoreFactoryImpl.CloseAndSendDebugInfo();
    }
}
