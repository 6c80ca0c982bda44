/*
 * Provides the engine's default configuration through WfConfDefaultsItf. Most getters return the
 * matching engine_* value from the WeFiPrefsDefaults singleton unchanged. A few values are fixed
 * here: debug info enabled as 1, no saving to the external dir, an hourly debug interval, an
 * installed-apps counter max of 1, a 23-hour installed-apps interval and no advertising ID.
 * IsSslProtocol decides from the app's target SDK. toString calls every getter and joins
 * name=value pairs for logging.
 */
package com.bratenor.engine.logic;

import android.os.Build;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.util.infra.log.FlowLogger;

import conf.WfConfDefaultsItf;

public class WfConfDefaults implements WfConfDefaultsItf
{
    /**
     * Captured once per instance; every delegating getter reads through this object at call time.
     */
    private WeFiPrefsDefaults m_defaultParams = WeFiPrefsDefaults.getInstance();

    @Override
    public int GetMinRssiForConnecting() {
        return m_defaultParams.engine_getMinRssiForConnecting();
    }

    @Override
    public int GetMinRssiToRemainConnected() {
        return m_defaultParams.engine_getMinRssiToRemainConnected();
    }

    @Override
    public int GetOpnMinRssiForConnecting() {
        return m_defaultParams.engine_getOpnMinRssiForConnecting();
    }

    @Override
    public int GetOpnMinRssiToRemainConnected() {
        return m_defaultParams.engine_getOpnMinRssiToRemainConnected();
    }

    @Override
    public int GetCountMinRssiScans() {
        return m_defaultParams.engine_getCountMinRssiScans();
    }

    @Override
    public int GetCountBadRssiScans() {
        return m_defaultParams.engine_getCountBadRssiScans();
    }

    @Override
    public int GetCountBetterWifiScans() {
        return m_defaultParams.engine_getCountBetterWifiScans();
    }

    @Override
    public int GetSignifRssiChangeToScan() {
        return m_defaultParams.engine_getSignifRssiChangeToScan();
    }

    @Override
    public long GetInetPenaltyPeriodSec() {
        return m_defaultParams.engine_getInetPenaltyPeriodSec();
    }

    @Override
    public long GetConnPenaltyPeriodSec() {
        return m_defaultParams.engine_getConnPenaltyPeriodSec();
    }

    @Override
    public long GetTmRemoveFromBlacklistSec() {
        return m_defaultParams.engine_getTmRemoveFromBlacklistSec();
    }

    @Override
    public int GetNumInetTests() {
        return m_defaultParams.engine_getNumInetTests();
    }

    @Override
    public boolean GetBackgroundConnectivity() {
        return m_defaultParams.engine_getBackgroundConnectivity();
    }

    @Override
    public long GetScanIntervalWifiScrnOnSec() {
        return m_defaultParams.engine_getScanIntervalWifiScrnOnSec();
    }

    @Override
    public long GetScanIntervalCellScrnOnSec() {
        return m_defaultParams.engine_getScanIntervalCellScrnOnSec();
    }

    @Override
    public long GetScanIntervalWifiScrnOffSec() {
        return m_defaultParams.engine_getScanIntervalWifiScrnOffSec();
    }

    @Override
    public long GetScanIntervalCellScrnOffSec() {
        return m_defaultParams.engine_getScanIntervalCellScrnOffSec();
    }

    @Override
    public boolean getKeepAliveEnableForever() {
        return m_defaultParams.engine_getKeepAliveEnableForever();
    }

    @Override
    public boolean getKeepAliveEnableIfScreenOff() {
        return m_defaultParams.engine_getKeepAliveEnableIfScreenOff();
    }

    @Override
    public boolean getKeepAliveEnableIfBatteryNotOptimized() {
        return m_defaultParams.engine_getKeepAliveEnableIfBatteryNotOptimized();
    }

    /**
     * Returns engine_getSrvrIntervalMinTimeMin as is; no unit conversion happens here.
     */
    @Override
    public int GetSrvrIntervalMinTime() {
        return m_defaultParams.engine_getSrvrIntervalMinTimeMin();
    }

    /**
     * Fixed value, not read from the prefs defaults.
     */
    @Override
    public boolean GetDebugInfoSaveToExtDir() {
        return false;
    }

    @Override
    public boolean IsSslProtocol()
    {
        // Reads the app's targetSdkVersion, not the device's runtime SDK_INT. The logs below print
        // SDK_INT instead. For example, an app targeting 28 on a device running 26 returns true
        // and logs 26.
        int sdkVersion = SingleWeFiApp.getInstance().App().getApplicationInfo().targetSdkVersion;
        // VERSION_CODES.P is API level 28, so a target of 28 or above returns true and anything
        // lower returns false.
        if (sdkVersion >=  android.os.Build.VERSION_CODES.P)
        {
            FlowLogger.i("true Build.VERSION.SDK_INT:",android.os.Build.VERSION.SDK_INT);
            return true;
        }
        FlowLogger.i("false Build.VERSION.SDK_INT:",android.os.Build.VERSION.SDK_INT);

        return false;
    }

    @Override
    public boolean IsControlWifiOffAllowed() {
        return m_defaultParams.engine_getControlWifiOffAllowed();
    }

    @Override
    public int GetDebugInfoEnabled() {
        // Fixed at 1 instead of being read from the prefs defaults.
        return 1;
    }

    @Override
    public long GetDebugInfoInterval() {
        // 60*60*1000 gives 3,600,000, which is one hour counted in milliseconds. The product is
        // computed in int and fits, then widens to long.
        long interval = 60*60*1000;
        return interval;
    }

     @Override
    public int GetCollectTelephonyInfo() {
        return m_defaultParams.engine_getWfCollectTelephonyInfo();
     }

    @Override
    public int GetInstalledAppsCounterMax() {
        // Fixed at 1.
        return 1;
    }
    @Override
    public long GetInstalledAppsInterval() {
        // 23*60*60*1000 gives 82,800,000. This stays under the int limit of 2,147,483,647, so the
        // int multiplication does not overflow before the value is widened to long.
        long interval = 23 * 60 * 60 * 1000;
        return interval;
    }
    @Override
    public boolean GetSendAdvertisingId() {
        // Fixed false; not read from the prefs defaults.
        return false;
    }

    @Override
    public String toString()
    {
        // Each value is fetched live through its getter, so the string matches what callers would
        // get right now. Building it also runs IsSslProtocol, which writes one FlowLogger line
        // each time.
        StringBuilder conf = new StringBuilder();
        conf.append("MinRssiForConnecting="); conf.append(GetMinRssiForConnecting()); conf.append(", ");
        conf.append("MinRssiToRemainConnected="); conf.append(GetMinRssiToRemainConnected()); conf.append(", ");
        conf.append("OpnMinRssiForConnecting="); conf.append(GetOpnMinRssiForConnecting()); conf.append(", ");
        conf.append("OpnMinRssiToRemainConnected="); conf.append(GetOpnMinRssiToRemainConnected()); conf.append(", ");
        conf.append("CountMinRssiScans="); conf.append(GetCountMinRssiScans()); conf.append(", ");
        conf.append("CountBadRssiScans="); conf.append(GetCountBadRssiScans()); conf.append(", ");
        conf.append("CountBetterWifiScans="); conf.append(GetCountBetterWifiScans()); conf.append(", ");
        conf.append("SignifRssiChangeToScan="); conf.append(GetSignifRssiChangeToScan()); conf.append(", ");
        conf.append("InetPenaltyPeriod="); conf.append(GetInetPenaltyPeriodSec()); conf.append(", ");
        conf.append("ConnPenaltyPeriod="); conf.append(GetConnPenaltyPeriodSec()); conf.append(", ");
        conf.append("TmRemoveFromBlacklist="); conf.append(GetTmRemoveFromBlacklistSec()); conf.append(", ");
        conf.append("NumInetTests="); conf.append(GetNumInetTests()); conf.append(", ");
        conf.append("BackgroundConnectivity="); conf.append(GetBackgroundConnectivity()); conf.append(", ");
        conf.append("ScanIntervalWifiScrnOn="); conf.append(GetScanIntervalWifiScrnOnSec()); conf.append(", ");
        conf.append("ScanIntervalCellScrnOn="); conf.append(GetScanIntervalCellScrnOnSec()); conf.append(", ");
        conf.append("ScanIntervalWifiScrnOff="); conf.append(GetScanIntervalWifiScrnOffSec()); conf.append(", ");
        conf.append("ScanIntervalCellScrnOff="); conf.append(GetScanIntervalCellScrnOffSec()); conf.append(", ");
        conf.append("SrvrIntervalMinTime="); conf.append(GetSrvrIntervalMinTime()); conf.append(", ");
        conf.append("DebugInfoEnabled="); conf.append(GetDebugInfoEnabled()); conf.append(", ");
        conf.append("DebugInfoInterval="); conf.append(GetDebugInfoInterval()); conf.append(", ");
        conf.append("DebugInfoSaveToExtDir="); conf.append(GetDebugInfoSaveToExtDir()); conf.append(", ");
        conf.append("InstalledAppsCounterMax="); conf.append(GetInstalledAppsCounterMax()); conf.append(", ");
        conf.append("InstalledAppsInterval="); conf.append(GetInstalledAppsInterval()); conf.append(", ");
        conf.append("SendAdvertisingId="); conf.append(GetSendAdvertisingId()); conf.append(", ");
        conf.append("IsSslProtocol="); conf.append(IsSslProtocol()); conf.append(", ");
        conf.append("IsControlWifiOffAllowed="); conf.append(IsControlWifiOffAllowed()); conf.append(", ");
        conf.append("GetCollectTelephonyInfo="); conf.append(GetCollectTelephonyInfo()); conf.append(", ");
        conf.append("getKeepAliveEnableForever="); conf.append(getKeepAliveEnableForever()); conf.append(", ");
        conf.append("getKeepAliveEnableIfScreenOff="); conf.append(getKeepAliveEnableIfScreenOff()); conf.append(", ");
        // The last pair has no trailing separator.
        conf.append("getKeepAliveEnableIfBatteryNotOptimized="); conf.append(getKeepAliveEnableIfBatteryNotOptimized());
        return conf.toString();
    }

}
