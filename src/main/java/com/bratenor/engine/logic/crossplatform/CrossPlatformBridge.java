/*
 * Declares the engine-side contract a platform layer calls into. A single init call passes in the
 * observers, initial device states (operation mode, power supply, screen, WiFi and cell card,
 * connection mode), cache and notification settings, and a WiFi log path. The rest falls into
 * queries (user, session, availability, realms, preferences), commands (server talk, bandwidth and
 * internet tests, WISPr login, cache and UXT uploads) and notify* methods that push device, cell
 * and network changes into the engine. Only the declarations are given here, so all behaviour
 * belongs to the implementing class.
 */
package com.bratenor.engine.logic.crossplatform;

import cache.WfCacheConfigItf;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.WfAuditConnObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfSpotPreferenceItf;

import java.util.ArrayList;
import java.util.List;

import notif.WfNotifDisplayerItf;

import srvr.ServerTalkerObserverItf;

import uxt.WfUxtUploaderObserver;

public interface CrossPlatformBridge {

    /**
     * Takes sixteen arguments and declares Exception, so callers must handle any checked failure
     * from setup.
     */
    void init(EngineContext ctx, TInitMode initMode, ApMgrObserverItf apMgrObs, ServerTalkerObserverItf stOs, WeFiMeasurementsLstnr obs, TDeviceOperationMode devOpMode, TPowerSupply initPowerSupply, TScreenState initScreenState, TWiFiCardState wiFiInitState, TCellCardState cellInitState, TConnMode initCm, WfCacheConfigItf cacheConf, WfNotifDisplayerItf notifDisp, String wiFiLogPath, WfUxtUploaderObserver uxtObs, WfAuditConnObserverItf aObs) throws Exception;
    BehaviorMgrItf behaviorMgr();
    /**
     * onlyCount asks for the number of matching networks instead of the networks themselves.
     */
    void findWifi( final WeANDSFSearchFilter filter, final SdkClient client, boolean onlyCount) throws Exception;
    void reportProfileChange(WeFiApProfile profile, Ssid ssid, Bssid bssid);
    /**
     * userRequested marks a scan the user asked for (a manual refresh).
     */
    void reportScan(ArrayList<BeaconItf> aps, final AndroidCellImpl curCell, final boolean userRequested);
    /**
     * Takes and returns a list of WeANDSFNetworkInfo; the declaration does not say whether the
     * returned list is the same object.
     */
    List<WeANDSFNetworkInfo> prioritizeNetworks(final List<WeANDSFNetworkInfo> networks);
    void SpocClicked(WeFiSpocButton spocButton);
    boolean wasHomeAffinityDefined();
    int userId();
    /**
     * Declares WfException; so do ForceBandwidthTest, setAcceptTermsAutoLogin and
     * saveRealmCredentials, while init and findWifi declare the broader Exception.
     */
    void ForceServerTalk() throws WfException;
    /**
     * Sets an int user id; setUserAsGuest and isUserGuest below handle the guest state separately.
     */
    void setUserId(int userId);
    void setUserAsGuest();
    boolean isUserGuest();
    void setUserPreference(WeFiSpotPreference pref);
    void cleanOfflineCache();
    void clearReportedApList();
    void stop();
    /**
     * Answered per connection type, so WiFi and cell can report different floodgate states.
     */
    boolean isTrafficFloodgateClosed(TConnType connType);
    WefiSessionDataItf sessionDataItf();
    WeFiAPInfo getMostAvailableAP();
    WfWiFiAvailabilityItf getWiFiAvailability();
    WfCellMgrItf cellMngr();
    void SpocDisplayed();
    void ResetDegradedService();
    void setLoggingLevel(int level);
    void sendDebugInfo();
    void SetObserver(ScannerObserverItf obs);
    int getOs();
    WfWiFiControllerDataItf getWiFiControllerData();
    long clientId();
    void uploadAllUxtFiles();
    void notifyOnInfoInitialized();
    void notifyMobileDataAvailable(boolean available);
    void notifyDeviceOperationMode(boolean airplaneModeOn);
    void notifyPowerSupply(WeFiPowerSupply ps);
    void notifyBatteryCharge(WeFiBatteryStatus batteryStatus);
    void notifyBatteryChargePercent(int batteryChargePercent);
    /**
     * The notify* methods from here on return void, so the caller gets no result back from the
     * engine.
     */
    void notifyScreenLockChanged(boolean locked);
    /**
     * rxBytes and txBytes are the interface's last traffic counters (-1 when none was measured),
     * usedApi tells which API read them.
     */
    void notifyWiFiEnabledStatus(boolean enabled, long rxBytes, long txBytes, int usedApi);
    /**
     * Same four parameters as notifyWiFiEnabledStatus, applied to the cell interface.
     */
    void notifyCellEnabledStatus(boolean enabled, long rxBytes, long txBytes, int usedApi);
    void notifyScreenStatus(boolean screenOn);
    void notifyVoipCallEvent(WeFiVoipCallEvent voipState);
    void notifyConnectionModeStatus(WeFiConnectionModeType connectionMode, AccessPointItf connectedAp);

    void notifyCellIdChanged(AndroidCellImpl c);
    /**
     * Receives both the new rssi and prevRssi together with the cell, so the change can be judged
     * from one call.
     */
    void notifyCellRssiChanged(AndroidCellImpl c,int rssi, int prevRssi);
    /**
     * roamingChanged tells whether the roaming state changed along with the provider.
     */
    void notifyCellProviderChanged(AndroidCellImpl c, boolean roamingChanged);
    void notifyCellTechChanged(AndroidCellImpl c);
    void notifyNotificationCleared();
    void notifyCellAroundChanged(AndroidCellImpl c);

    /**
     * Carries only the WiFi rssi and link speed; no access point object is passed.
     */
    void notifyApRssiChanged(int rssi,int linkSpeed);

    WeFiOpnRealmInfo getRealmInfo(String realmId);

    /**
     * autoLogin turns the realm's automatic login on or off with the credentials. A failed save is
     * reported through WfException.
     */
    void saveRealmCredentials(String realmId, String userName, String pass, boolean autoLogin) throws WfException;
    /**
     * upgradeOpnFile, upgradeAppCategoryFile and UpgradeFwProviderFile each receive a file path
     * string.
     */
    void upgradeOpnFile(final String path);
    void upgradeAppCategoryFile(final String path);
    void saveAPstoOfflineCache();

    void notifyStayConnectedEvent(WeFiStayConnectedEvent stayConnectedEvent);
    void notifyLocationDetected(WeFiLocation newLocation);

    /**
     * Paired setters for the WiMAX connection state, with no arguments.
     */
    void SetWimaxDisconnected();
    void SetWimaxConnected();
    void ForceWisprLogin();
    void doInternetTest();
    void stayingConnectedToCell();

    void resetCnc(String reason);

    /**
     * Sets or clears a degraded-service flag for one BSSID; ResetDegradedService takes no
     * arguments.
     */
    void SetDegradedService(Bssid theBssid, boolean val);
    void ForceBandwidthTest() throws WfException;

    void UpgradeFwProviderFile(String path);
    void setAcceptTermsAutoLogin(String realmId, boolean bAutoLogin) throws WfException;
    long getLastCacheUpdateTime();

    ArrayList<WfSpotPreferenceItf> GetAllPreferences();
    ArrayList<WfOpnRealmItf> getRealms();
    /**
     * Returns a response object directly, unlike findWifi, which returns void and is given an
     * SdkClient.
     */
    WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest request);
    void launchUxtFileCreation();
    /**
     * Returns floodgate state as a string for debugging.
     */
    String getFloodgateDebugString();
}
