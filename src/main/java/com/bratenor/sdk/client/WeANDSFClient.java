/*
 * Exposes the WeANDSF client calls to the host app on top of WeFiBaseClient. Each public request
 * checks simple preconditions, builds or reuses a Callable that holds its arguments, and hands it
 * to executeRemoteRequest; settings calls go straight to the inherited settings changer instead.
 * Results come back through the protected notify overrides, which forward a chosen subset to the
 * IWeANDSFClientObserver stored by init and ignore the rest. init has to run first, because it
 * stores the observer and the WiFi manager that later calls and callbacks read. Two boolean flags
 * tie cache-update and internet-check requests to their later callbacks, so only results that were
 * asked for reach the observer.
 */
package com.bratenor.sdk.client;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFApTag;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class WeANDSFClient
    extends WeFiBaseClient
    implements WeFiFindWifiClient
{

    /**
     * Finds the entry for this process's own pid among the running app processes and returns true
     * only if that process name contains ":wefiService". It returns false when the platform
     * returns no list or when no entry carries this pid.
     */
    public static boolean isWefiProcess(Context currentContext) {

        int processId = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (processId == process.pid) {
                // A substring match, so any process name with this suffix anywhere in it counts,
                // for example "com.example:wefiService".
                if (process.processName.contains(":wefiService")) {
                    return true;
                }
            }
        }

        return false;
    }
    /* Implementation Notes : every operation the user invokes has a corresponding inner Callable class
     *  that is executed by the SDK.
     *  */

    private final int PERMISSIONS_REQUEST = 10;
    /**
     * Each of these callables is created on the first call of its operation and then reused
     * through reset with the new arguments. Searches, counts, counter updates, credential saves
     * and internal commands build a fresh callable on every call instead.
     */
    private InitCallable m_initClbl = null;
    private UnbindWeFiServiceCallable m_unbindClbl = null;
    private UnregisterCallable m_unregClbl = null;
    private ForceServerTalkRequestCallable m_forceServerTalkReqClbl = null;
    private SetOperationModeCallable m_setOperationModeClbl = null;
    private RetrieveNetworkInfoCallable m_retrieveNetworkInfoClbl = null;
    private PrioritizeNetworksCallable m_prioritizeNetworksClbl = null;
    private UgmVenueWebUpdateCallable m_ugmWebUpdate = null;
    private SetAdIdCallable m_setAdId = null;
    private SetDcLevelCallable m_setDcLevel = null;
    private SetCollectEncryptedCallable m_isCollect =  null;
    private SetSubscriberType m_setSubType = null;

    /**
     * Set by init and read by most notify callbacks and by checkInternet. Before init it is null,
     * so those paths depend on init having run.
     */
    private IWeANDSFClientObserver m_clientObsrvr;

    /**
     * Set by triggerCacheUpdate and cleared by the first cache-update completion that follows.
     * Only a completion seen while it is set reaches the observer.
     */
    private boolean m_cacheUpdateRequested;
    /**
     * Set just before the internet test is sent and cleared by the next internet-search-ended
     * callback, whatever that callback's outcome.
     */
    private boolean m_checkInternetRequested;

    /**
     * Written by setPauseState: false after init and true when stop runs.
     */
    private boolean m_pauseState = false; // keeps the current pause/resume state of the library

    // need it to access the WiFi data
    private WeFiWiFiMgr m_wefiWifiMgr = null;

    /**
     * Built once when the class loads and passed to every InitCallable, so init always registers
     * the same callback set.
     */
    private static Long ClientLevelCallbackFlags = initFlags();

    /**
     * ORs the bit values of ten callbacks into one mask: init reply, service disconnect,
     * prioritize, search, comm-cache state, settings, extended state, internet search end,
     * operation mode and realm list.
     */
    private static Long initFlags() {
        return (WeFiCallbackBitFlags.onInitReplyExtended.getValue() | WeFiCallbackBitFlags.onServiceDisconnected.getValue() |
                WeFiCallbackBitFlags.onPrioritizeNetworksResponse.getValue() | WeFiCallbackBitFlags.onWeANDSFSearchResponse.getValue()|
                WeFiCallbackBitFlags.onCommCacheStateChanged.getValue() | WeFiCallbackBitFlags.onGetWeANDSFSetting.getValue() |
                WeFiCallbackBitFlags.onExtendedStateChanged.getValue() | WeFiCallbackBitFlags.onInternetSearchEndedExtended.getValue() |
                WeFiCallbackBitFlags.onOperationModeResponse.getValue() | WeFiCallbackBitFlags.onRealmListUpdate.getValue());
    };

    public WeANDSFClient() {
        super();
        // The settings changer is bound to this client at construction, so the settings getters
        // and setters work before init. They throw only if the field is null.
        m_clientSettingChanger = new ClientSettingChanger(this);
    }


    /**
     * Initiates connection to the WeFi service using {key}.
     */
    public void init(Context context, String key, IWeANDSFClientObserver clientObsrvr, WeANDSFCallingAppInfo callingAppInfo)
        throws NullPointerException, WeFiInitInProgressException, WeFiAlreadyInitializedException, WeFiServiceNotInstalledException {

        // The key and observer are checked before any state changes, so a null argument leaves the
        // previous observer and callable untouched.
        LOG.ds("WeANDSFClient.init called ");

        if (key == null)
            throw new NullPointerException("given null key");

        if (clientObsrvr == null)
            throw new NullPointerException("given null observer");

        LOG.i("Doing init with flags="+ClientLevelCallbackFlags.intValue());

        m_clientObsrvr = clientObsrvr;

        // On a repeated init the existing InitCallable is reset with this client and the same
        // flags rather than replaced.
        if (m_initClbl == null) {
            m_initClbl = new InitCallable(this, ClientLevelCallbackFlags);
        } else
            m_initClbl.reset(this, ClientLevelCallbackFlags);

        // The base class runs the init request. If it throws, for example because init is already
        // in progress, the WiFi manager and pause state below are not updated.
        super.init(context, key, m_initClbl , m_clientObsrvr);
        // A new WeFiWiFiMgr is made on every init with the context passed in. checkInternet and
        // the internet callback use it to read the live connection.
        m_wefiWifiMgr = new WeFiWiFiMgr(context);
        // Marks the library as running and writes "false" to the private config file.
        setPauseState(false, context);
    } //init

    public void stop(Context context) {
        try {
            // While binding or init is still in progress, the exception thrown here is caught
            // below and only its stack trace is printed, so the caller sees no error and no unbind
            // happens.
            if (this.getInitState() == WeANDSFResults.BIND_IN_PROGRESS ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE) {
                throw new WeFiInitInProgressException("Action can be called only after SDK were initiated");
            }

            // The unbind callable is built only once with the first context and is never reset, so
            // later calls to stop reuse that first context.
            if(m_unbindClbl == null) {
                LOG.d("UnbindWeFiServiceCallable called");
                m_unbindClbl = new UnbindWeFiServiceCallable(this, context);
            }

            // The pause state is written as true before the unbind request goes out. It stays true
            // even if executeRemoteRequest then fails, because that exception is only printed.
            setPauseState(true , context);

            // stop is implemented as unbind
            executeRemoteRequest(m_unbindClbl);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdId(String advertisingId) {
        try {
            // Same in-progress guard as stop. A rejected call, or a failure in the request itself,
            // is swallowed and printed, so this method never reports an error to its caller.
            if (this.getInitState() == WeANDSFResults.BIND_IN_PROGRESS ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE) {
                throw new WeFiInitInProgressException("Action can be called only after SDK were initiated");
            }

            if(m_setAdId == null) {
                LOG.d("SetAdIdCallable called");
                m_setAdId = new SetAdIdCallable(this, advertisingId);
            } else m_setAdId.reset(this, advertisingId);
            executeRemoteRequest(m_setAdId);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setDcLevel(int level){
        try {
            // Same pattern as setAdId. The level is passed to the callable unchanged, with no
            // range check here.
            if (this.getInitState() == WeANDSFResults.BIND_IN_PROGRESS ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE) {
                throw new WeFiInitInProgressException("Action can be called only after SDK were initiated");
            }

            if(m_setDcLevel == null){
                LOG.d("SetDcLevelCallable called");
                m_setDcLevel = new SetDcLevelCallable(this, level);
            } else m_setDcLevel.reset(this, level);
            executeRemoteRequest(m_setDcLevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsCollectEncrypted(boolean isCollectEncrypted){
        try {
            // isInitiated is true exactly in the three in-progress states, so this is the same
            // guard that the other setters write out inline.
            if (this.isInitiated()) {
                throw new WeFiInitInProgressException("Action can be called only after SDK were initiated");
            }

            if(m_isCollect == null){
                LOG.d("SetCollectEncryptedCallable called");
                m_isCollect = new SetCollectEncryptedCallable(this, isCollectEncrypted);
            } else m_isCollect.reset(this, isCollectEncrypted);
            executeRemoteRequest(m_isCollect);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void askForPermissionsIfNotGranted(Activity context, boolean askForLocationPermission, boolean askForPhoneStatePermission,
            boolean askForWriteExtStoragePermission,
            boolean checkBatteryOptimization) {

        // Nothing happens below API 23, including the battery-optimization check, because both
        // steps sit inside this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 and above

            ArrayList<String> permissions = new ArrayList<>();

            // The location flag adds two entries, coarse and fine. With all flags true the array
            // has four entries, for example [COARSE, FINE, READ_PHONE_STATE,
            // WRITE_EXTERNAL_STORAGE].
            if(askForLocationPermission) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(askForLocationPermission) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(askForPhoneStatePermission) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(askForWriteExtStoragePermission) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // The list is copied into a typed array because ActivityCompat.requestPermissions
            // takes a String[].
            String[] permissionsArray = new String[permissions.size()];
            permissionsArray = permissions.toArray(permissionsArray);

            // The request is issued with whatever array was built, which is empty if every flag is
            // false. The result comes back to the activity under request code 10.
            ActivityCompat.requestPermissions(context, permissionsArray, PERMISSIONS_REQUEST);

            // This runs right after the permission request has been issued, not after the user has
            // answered it.
            if(checkBatteryOptimization){
                isIgnoringBatteryOptimizations(context);
            }
        }
    }

    public void setSubscriberType(String subscriberType) {
        try {
            // Same guard and swallow-and-print pattern as setAdId. The subscriber type string is
            // passed to the callable as given.
            if (this.getInitState() == WeANDSFResults.BIND_IN_PROGRESS ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT ||
                    this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE) {
                throw new WeFiInitInProgressException("Action can be called only after SDK were initiated");
            }

            if (m_setSubType == null) {
                LOG.d("SetSubscriberType called");
                m_setSubType = new SetSubscriberType(this, subscriberType);
            } else m_setSubType.reset(this, subscriberType);
            executeRemoteRequest(m_setSubType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on API 26 and above. If the power service is present and the app is not yet exempt
     * from battery optimizations, it opens the system screen that asks the user to exempt this
     * package.
     */
    private void isIgnoringBatteryOptimizations(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The system request screen expects a package URI; for a package "a.b" the data
                // becomes "package:a.b".
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns true while binding or init is in progress, meaning BIND_IN_PROGRESS,
     * INIT_IN_PROGRESS_ON_CLIENT or INIT_IN_PROGRESS_ON_SERVICE; it returns false in every other
     * state.
     */
    private boolean isInitiated() {
        return this.getInitState() == WeANDSFResults.BIND_IN_PROGRESS ||
                this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT ||
                this.getInitState() == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE;
    }

    /**
     * Unlike the setters above, this and the following request methods let executeRemoteRequest's
     * declared exceptions reach the caller instead of catching them.
     */
    public void Unregister()
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        if (m_unregClbl == null)
            m_unregClbl = new UnregisterCallable(this);
        else
            m_unregClbl.reset(this);
        executeRemoteRequest(m_unregClbl);
    } //unRegister

    public void getOperationMode()
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // A read with no arguments, so it goes through the shared internal-command callable. The
        // answer arrives later through notifyOnGetOperationModeResponse.
        executeInternalCmd(WeFiInternalCmds.GET_OPERATION_MODE);
    } // getOperationMode

    public void setOperationMode(ProvisionClientMode operationMode)
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // The first call creates the callable and later calls reset it with the new mode. The mode
        // is not validated here.
        if (m_setOperationModeClbl == null)
            m_setOperationModeClbl = new SetOperationModeCallable(this, operationMode);
        else
            m_setOperationModeClbl.reset(this, operationMode);

        executeRemoteRequest(m_setOperationModeClbl);
    } // setOperationMode

    public void triggerCacheUpdate()
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // The flag is set before the request is sent, so a completion that arrives quickly is
        // still matched. If the request throws, the flag stays set and the next completion is
        // forwarded anyway. Several triggers before a completion produce one forwarded result,
        // because the first completion clears the flag.
        m_cacheUpdateRequested = true;

        if (m_forceServerTalkReqClbl == null)
            m_forceServerTalkReqClbl = new ForceServerTalkRequestCallable(this);
        else
            m_forceServerTalkReqClbl.reset(this);
        executeRemoteRequest(m_forceServerTalkReqClbl);
    } // triggerCacheUpdate

    public void prioritizeNetworks(List<WeANDSFNetworkInfo> networks)
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // The list reference is passed to the callable as given. The reply comes through
        // notifyOnPrioritizeNetworksResponse.
        if (m_prioritizeNetworksClbl == null)
            m_prioritizeNetworksClbl = new PrioritizeNetworksCallable(this, networks);
        else
            m_prioritizeNetworksClbl.reset(this, networks);

        executeRemoteRequest(m_prioritizeNetworksClbl);
    } // prioritizeNetworks

    @Override
    public void searchNetworksInVicinity(WeANDSFSearchFilter filter)
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // searches get a new callable each time
        executeRemoteRequest(new SearchNetworksInVicinityCallable(this, filter, false));
    } // searchNetworksInVicinity

    public void countNetworksInVicinity(WeANDSFSearchFilter filter)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        // Same callable type as the search with true as the third argument, so the reply comes
        // through notifyOnWeANDSFCountResponse instead of the search response.
        executeRemoteRequest(new SearchNetworksInVicinityCallable(this, filter, true));
    } // countNetworksInVicinity

    public void retrieveNetworkInformation(WeANDSFWifiInfoRequest request)
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // Reused through reset like the other single-instance callables. The outcome reaches the
        // observer only through callbacks forwarded elsewhere in this class.
        if (m_retrieveNetworkInfoClbl == null)
            m_retrieveNetworkInfoClbl = new RetrieveNetworkInfoCallable(this, request);
        else
            m_retrieveNetworkInfoClbl.reset(this, request);

        executeRemoteRequest(m_retrieveNetworkInfoClbl);
    } // retrieveNetworkInformation

    public void updateCustomCounter(String counterName, String counterGroupName, long count)
        throws WeFiNotInitializedException, WeFiInvalidClientException {

        // A new callable on every call, so consecutive updates to the same or different counters
        // each keep their own arguments.
        executeRemoteRequest(new UpdateDataCountCallable(this, counterName, counterGroupName, count));
    } // updateCustomCounter


    /***
     * This method is called in order to tell whether approve open networks automatically.
     * @param openNetworksEnabled - Approve all open networks ONLY for this WeFi Settings Profile.
     */
    public void approveAnyOpenNetwork(boolean openNetworksEnabled)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        // The settings calls below write through the settings changer directly instead of building
        // a callable. Changes made elsewhere reach the observer through notifyOnSettingsChanged.
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        m_clientSettingChanger.setWfApproveOpenNetworksEnabled(openNetworksEnabled);
    }

    public void toggleBatteryOptimization(boolean status) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        if(m_clientSettingChanger == null)
        {
            throw new WeFiNotInitializedException();
        }

        BatteryOptimizationStatus batteryOpt;

        // Maps true to ENABLE and false to DISABLE. DONT_CARE is never set through this method.
        if(status) {
            batteryOpt = BatteryOptimizationStatus.ENABLE;
        }else {
            batteryOpt = BatteryOptimizationStatus.DISABLE;
        }

        m_clientSettingChanger.setLastBatteryOptRequestedByApi(batteryOpt);
    }

    public boolean getBatteryOptimizationStatus() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        if(m_clientSettingChanger == null)
        {
            throw new WeFiNotInitializedException();
        }

        // Starts at true so that any value not matched below, including null, reads as enabled.
        boolean isBatteryOpt = true;

        BatteryOptimizationStatus batteryOpt = m_clientSettingChanger.getLastBatteryOptRequestedByApi();

        // Example traces: ENABLE gives true, DISABLE gives false, and DONT_CARE gives whatever the
        // automatic WiFi-on setting currently holds.
        if(batteryOpt == BatteryOptimizationStatus.ENABLE)
        {
            isBatteryOpt = true;
        }
        else if (batteryOpt == BatteryOptimizationStatus.DISABLE)
        {
            isBatteryOpt = false;
        }
        else if (batteryOpt == BatteryOptimizationStatus.DONT_CARE)
        {
            isBatteryOpt = m_clientSettingChanger.getWfAutomaticWiFiOnEnabled();
        }
        return isBatteryOpt;
    }

    public void setBatteryOptimizatoinSuspendTime(int suspendTimeInMinutes) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        if(m_clientSettingChanger == null)
        {
            throw new WeFiNotInitializedException();
        }

        // The minutes value is stored as given, with no range check here.
        m_clientSettingChanger.setWfSwitchWiFiSuspendMinutes(suspendTimeInMinutes);
    }

    /***
     * This method is called in order to tell whether notification should be show to user
     * for all networks that are available and not known prior (includes inside Opn chains).
     * available
     * @param notifyOnOpenNetworks - the new value
     */
    public void setNotifyOnOpenNetworks(boolean notifyOnOpenNetworks)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        // Stores 11 for true and 10 for false.
        int notifyOpenNetworksFlag = notifyOnOpenNetworks ? 11 : 10;
        m_clientSettingChanger.setWfShowOpenNetworkNotif(notifyOpenNetworksFlag);
    }


    public boolean getNotifyOnOpenNetworks()
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        int notifyOpenNetworksFlag = m_clientSettingChanger.getWfShowOpenNetworkNotif();
        // Any stored value other than 10 reads as true. For example 11 gives true, 10 gives false,
        // and 0 would also give true.
        return notifyOpenNetworksFlag != 10;

    }

    /***
     * This method is called in order to tell whether notification should be show to user
     * for all known chains (available and not). When registered to the chain, as in "Known spot".
     * @param notifyOnKnownChains - the new value
     */
    public void setNotifyOnKnownChains(boolean notifyOnKnownChains)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        // Uses the same 11/10 encoding as the open-network flag, but writes the separate "Opn"
        // network setting.
        int notifyKnownChainsFlag = notifyOnKnownChains ? 11 : 10;
        m_clientSettingChanger.setWfShowOpnNetworkNotif(notifyKnownChainsFlag);

    }


    public boolean getNotifyOnKnownChains()
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        int notifyKnownChainsFlag = m_clientSettingChanger.getWfShowOpnNetworkNotif();
        // Decoded like getNotifyOnOpenNetworks: only 10 gives false.
        return notifyKnownChainsFlag != 10;
    }

    /***
     * This method is called in order to tell whether notification should be show to user
     * for all networks that are available which are non-WeFi and require "Captive Portal" ("Click- to join").
     * @param notifyOnNetworksRequiringSignIn - the new value
     */
    public void setNotifyOnNetworksRequiringSignIn(boolean notifyOnNetworksRequiringSignIn)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        // Uses the same 11/10 encoding and writes the captive-network notification setting.
        int notifySignInReqNetworksFlag = notifyOnNetworksRequiringSignIn ? 11 : 10;

        m_clientSettingChanger.setWfShowCaptiveNetworkNotif(notifySignInReqNetworksFlag);

    }


    public boolean getNotifyOnNetworksRequiringSignIn()
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        int notifySignInReqNetworksFlag = m_clientSettingChanger.getWfShowCaptiveNetworkNotif();
        // Only a stored 10 gives false.
        return notifySignInReqNetworksFlag != 10;
    }

    /***
     * This method is called in order to tell whether notification should be show to user
     * for WeFi connection.
     * @param notifyOnConnectedNetwork - the new value
     */
    public void setNotifyOnConnectionToWiFi(boolean notifyOnConnectedNetwork)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        // Uses the same 11/10 encoding and writes the connected-WiFi notification setting.
        int notifyConnectedNetworksFlag = notifyOnConnectedNetwork ? 11 : 10;
        m_clientSettingChanger.setWfShowConnectedWiFiNotif(notifyConnectedNetworksFlag);

    }


    public boolean getNotifyOnConnectionToWiFi()
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        if (m_clientSettingChanger == null) {
            throw new WeFiNotInitializedException();
        }

        int notifyConnectedNetworksFlag = m_clientSettingChanger.getWfShowConnectedWiFiNotif();
        // Only a stored 10 gives false.
        return notifyConnectedNetworksFlag != 10;
    }



    /**
     * Always tags with the API_UGM_TAG dialog type. The single callable is reset with all four
     * values on each call after the first.
     */
    public void tagConnectedNetwork(WeANDSFWifiInfoRequest networkId, WeFiApAffinity affinity, WeANDSFUgmCategory category) throws WeFiNotInitializedException, WeFiInvalidClientException {
        if(m_ugmWebUpdate == null) {
            m_ugmWebUpdate = new UgmVenueWebUpdateCallable(this, networkId, affinity, category, UgmDialogType.API_UGM_TAG);
        } else m_ugmWebUpdate.reset(this, networkId, affinity, category, UgmDialogType.API_UGM_TAG);
        executeRemoteRequest(m_ugmWebUpdate);
    }

    public void addManagedAccount(WeFiOpnRealmInfo realmInfo) throws WeFiNotInitializedException, WeFiInvalidClientException {
        // Unpacks realmInfo into the four credential fields. A null realmInfo fails here, before
        // any request is built.
        saveCredentials(realmInfo.getRealmId(), realmInfo.getUserName(), realmInfo.getPassword(), realmInfo.autoLogin()); // this translates realmInfo to expected parameters
    }

    public void removeManagedAccount(String realmId) throws WeFiNotInitializedException, WeFiInvalidClientException {
        // Removal goes through the same save request with null user and password and auto-login
        // off.
        saveCredentials(realmId, null, null, false);
    }

    private void saveCredentials(String realmId, String userName, String password, boolean autoLogin)
        throws WeFiNotInitializedException, WeFiInvalidClientException {
        // A new callable for each save, so an add and a remove issued back to back do not share
        // arguments.
        executeRemoteRequest(new SaveCredentialsCallable(this, realmId, userName, password, autoLogin));
    }

    public void getWeANDSFManagedAccounts() throws WeFiNotInitializedException, WeFiInvalidClientException {
        // The realm list arrives later through notifyOnRealmListUpdate.
        executeInternalCmd(WeFiInternalCmds.REQUEST_REALM_LIST);
    }

    /**
     * Requests saving the APs to the offline cache.
     *
     * @throws WeFiNotInitializedException
     * @throws WeFiInvalidClientException
     */
    public void saveAPsToOfflineCache() throws WeFiNotInitializedException, WeFiInvalidClientException {
        executeInternalCmd(WeFiInternalCmds.SAVE_APS_TO_OFFLINE_CACHE);
    } // saveAPsToOfflineCache

    /**
     * Requests cleaning the offline cache.
     *
     * @throws WeFiNotInitializedException
     * @throws WeFiInvalidClientException
     */
    public void cleanOfflineCache() throws WeFiNotInitializedException, WeFiInvalidClientException {

        executeInternalCmd(WeFiInternalCmds.CLEAN_OFFLINE_CACHE);
    } // cleanOfflineCache


    /**
     * The command id is the only argument, so callers differ only in the enum value they pass.
     */
    private void executeInternalCmd(WeFiInternalCmds intCmdId) throws WeFiNotInitializedException, WeFiInvalidClientException {
        // one callable serves all internal commands
        executeRemoteRequest(new internalCmdsCallable(this, intCmdId));
    } // executeInternalCmd


    /**
     * The do/while(false) block runs once and lets break skip the send when WiFi is not connected.
     * If the WiFi manager is null, the connectivity check is skipped and the test is sent anyway.
     */
    public void checkInternet() throws WeFiNotInitializedException, WeFiInvalidClientException {
        boolean res = true;
        do {
            if (m_wefiWifiMgr != null) {
                WiFiData wifiData = m_wefiWifiMgr.getConnectionInfo();
                // When there is no connection, no test is sent and the request flag is left
                // unchanged. The observer gets WIFI_NOT_CONNECTED at once, on the caller's thread.
                if ((wifiData == null) || (!wifiData.isConnected())) {
                    res = false;
                    break;
                }
            }

            // Set before the send so that the internet-search-ended callback knows this test was
            // requested by the app.
            m_checkInternetRequested = true;
            executeRemoteRequest(new internalCmdsCallable(this, WeFiInternalCmds.DO_INTERNET_TEST));
        } while (false);

        if (!res) {
            m_clientObsrvr.OnRequestError(WeFiRequests.CHECK_INTERNET, WeANDSFResults.WIFI_NOT_CONNECTED);
        }
    } // checkInternet


//////////////////////////////////////////////////
    public WeANDSFApTag getCurrentTag() {
        WeANDSFApTag tag = null;
        // Each break leaves tag null: when there is no current state, no active AP, or the AP has
        // neither an affinity nor a category.
        do {
            if (null == m_currState)
                break;
            WeFiAPInfo activeAp = m_currState.getActiveAP();
            if (null == activeAp)
                break;
            WeFiApAffinity affinity = activeAp.getAffinity();
            WeANDSFApCategories category = activeAp.getCategory();
            // A tag is built if either field is set. For example, affinity APA_NONE with a
            // non-NONE category still returns a tag.
            if ((affinity == WeFiApAffinity.APA_NONE) && (category == WeANDSFApCategories.NONE))
                break;
            tag = new WeANDSFApTag();
            tag.setSsid(activeAp.getSSID());
            tag.setAffinity(activeAp.getAffinity());
            tag.setCategory(activeAp.getCategory());
        } while (false);

        return tag;
    } // public WeANDSFApTag getCurrentTag()

    public void notifyVoipCallStarted() throws WeFiInvalidClientException, WeFiNotInitializedException {
        // Sends VOIP_CALL_START through the shared internal-command callable. notifyVoipCallEnded
        // below sends VOIP_CALL_END the same way.
        executeInternalCmd(WeFiInternalCmds.VOIP_CALL_START);
    } // notifyVoipCallStarted


    public void notifyVoipCallEnded() throws WeFiInvalidClientException, WeFiNotInitializedException {
        executeInternalCmd(WeFiInternalCmds.VOIP_CALL_END);
    } // notifyVoipCallEnded

    // outgoing interface implementation

    /**
     * Gets the init results and an std state object
     *
     * @param initRes
     * @param wefiExState
     */
    @Override
    protected void notifyOnInitReplyExtended(WeANDSFResults initRes, WeFiExtendedState wefiExState, String message) {
        // The message parameter is not forwarded; the observer receives null in its place.
        m_clientObsrvr.onInitReply(initRes, wefiExState, null);
    } // notifyOnInitReplyExtended

    /**
     * This and the other empty overrides below leave those notifications unhandled, so the
     * observer never sees them.
     */
    @Override
    protected void notifyOnInitReplyBasic(WeANDSFResults initRes, WeFiBasicState metState) {
    }

    @Override
    protected void notifyOnWeFiBasicStateReceived(WeFiBasicState metState) {
    }

    @Override
    protected void notifyOnWeFiExtendedStateReceived(WeFiExtendedState wefiExState) {
    }

    // internet data notification
    @Override
    protected void notifyOnInternetSearchEndedExtended(WeFiSearchEndReason endReason, WeFiExtendedState exState) {
        try {
            // Internet-search endings that arrive when no check was requested are ignored
            // entirely.
            if (m_checkInternetRequested) {
                // don't care at all if it was failure or success
                // but - reply requested only if we landed on same BssId as before
                m_checkInternetRequested = false;

                WeFiAPInfo currentAp = null;
                if (null != exState) {
                    currentAp = exState.getActiveAP();
                    if (null != currentAp) {
                        String connBssid = null;
                        if (null != m_wefiWifiMgr) { // low probability if any
                            WiFiData currentConn = m_wefiWifiMgr.getConnectionInfo();
                            // connBssid stays null unless there is a live connection. A null value
                            // makes the equals below false, so the result is reported as a network
                            // switch.
                            if ((null != currentConn) && (currentConn.isConnected())) {
                                connBssid = currentConn.getBSSID();
                            }; // if
                        }; // if null != m_wefiWifiMgr

                        // Example: the active AP reports aa:bb and the phone is now on cc:dd, so
                        // the observer gets WIFI_NETWORK_SWITCHED instead of a test result.
                        boolean isSameSpot = (currentAp.getBSSIDAsString()).equals(connBssid);
                        LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - isSameSpot:",isSameSpot,",connBssid:",connBssid,",activeAp=",currentAp);
                        if (isSameSpot) {
                            WeANDSFInternetStatus status = exState.getInetRes();
                            m_clientObsrvr.onInternetTestResults(status);
                        } else {
                            m_clientObsrvr.OnRequestError(WeFiRequests.CHECK_INTERNET, WeANDSFResults.WIFI_NETWORK_SWITCHED);
                        }
                    } else {
                        LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - active ap is null");
                    } // if activeAp null
                } else {
                    LOG.d("WeANDSFClient::notifyOnInternetSearchEndedExtended - state is null");
                } // if null != exState;
            } // if check inet requested

        } catch (Exception exc) {
            // Any exception in this handler, including one thrown by the observer, is reported
            // here and not rethrown into the caller.
            ErrorReportsMngr.errorReport(exc);
        } // try -catch
    } // notifyOnInternetSearchEndedExtended

    @Override
    protected void notifyOnInternetSearchEndedBasic(WeFiSearchEndReason endReason, WeFiBasicState metState) {
    }

    // basic WeFiSdk status notifications
    @Override
    protected void notifyOnWiFiStateChanged(WeFiBasicState metState) {
    }

    @Override
    protected void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState metState) {
    }

    @Override
    protected void notifyOnWeFiAutoModeChangedExtended(WeFiExtendedState metState) {
    }

    @Override
    protected void notifyOnConnectRequestEnded(WeFiConnectEndReason endReason, WeFiExtendedState exState) {
    }


    @Override
    protected void notifyOnRequestError(WeFiRequests reqType, WeANDSFResults error) {
        // Errors pass through to the observer unchanged, with the same request type and result.
        m_clientObsrvr.OnRequestError(reqType, error);
    }

    // Disconnection notifications
    @Override
    protected void notifyOnUnregister() {
        // Forwarded as is; this client keeps no state of its own about the unregistration.
        m_clientObsrvr.onUnregister();
    }

    @Override
    protected void notifyOnServiceDisconnected() {
        m_clientObsrvr.onServiceDisconnected();
    }

    // list notifications - realm list
    @Override
    protected void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {
        // The list object is forwarded as received.
        m_clientObsrvr.OnRealmListUpdate(realmList);
    }

    // list notifications - other lists
    @Override
    protected void notifyOnPrefListUpdate(List<WeFiSpotPreference> prefList) {
    }

    // settings notifications
    @Override
    protected void notifyOnGetProfileListResponse(WeFiWifiConfiguration wfcList) {
    }

    // measurements notifications
    @Override
    protected void notifyOnMeasurementRequest(WeFiExtendedState wefiExState) {
    }

    // monitor notifications
    @Override
    protected void notifyBehaviourRequestSent(String requestJson) {
    }

    @Override
    protected void notifyOnCacheUpdateCompleteResponse(WeANDSFCacheDownloadResult downloadResult) {
        // Forwards only when triggerCacheUpdate set the flag, and clears it so that only one
        // completion per request reaches the observer.
        if (m_cacheUpdateRequested) {
            m_cacheUpdateRequested = false;
            m_clientObsrvr.onCacheUpdateComplete(downloadResult);
        } // if requested
    } // notifyOnCacheUpdateCompleteResponse

    @Override
    protected void notifyOnSettingsChanged(WeFiExtendedState wefiState, SettingsProperties changeType,
      WeFiSettingsData newSettings) {
        // Only three settings changes are forwarded; every other change type falls to default and
        // is dropped.
        switch (changeType) {
            case CROSS_WfApproveOpenNetworksEnabled:
                // Each case reads the one field matching its change type from the new settings and
                // passes it on.
                m_clientObsrvr.onApproveAnyOpenNetworkChanged(newSettings.isApproveOpenNetwrorks());
                break;

            case CROSS_WfAutomaticWiFiOnEnabled:
                m_clientObsrvr.onAutomaticWiFiOnOffChanged(newSettings.getWfAutomaticWiFiOnEnabled());
                break;

            case CROSS_WfSwitchWiFiSuspendMinutes:
                m_clientObsrvr.onAutomaticWiFiOnSuspendMinutesChanged(newSettings.getWfSwitchWiFiSuspendMinutes());
                break;

            default:
                break;
        } // switch (changeType)
    }

    @Override
    protected void notifyOnExtendedStateChanged(WeFiExtendedState wefiExState, WeFiSdkStateChangedEvents change) {
    }

    @Override
    protected void notifyOnPasswordSet(WeFiAPInfo weFiAPInfo, WeFiPasswordSetResult weFiPasswordSetResult) {
    }

    @Override
    protected void notifyOnUxtFileUploaded(String fileName) {
    }

    @Override
    protected void notifyOnGetOperationModeResponse(WeANDSFOperationModeResponse opModeResponse) {
        // Reply to getOperationMode, passed through unchanged.
        m_clientObsrvr.onGetOperationModeResponse(opModeResponse);
    }

    @Override
    protected void notifyOnPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> prioritizedNetworks) {
        // Reply to prioritizeNetworks, passed through unchanged.
        m_clientObsrvr.onPrioritizeNetworksResponse(prioritizedNetworks);
    }

    @Override
    protected void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> searchResults, boolean moreWaiting) {
        // moreWaiting is passed on as received, so the observer can expect further batches for the
        // same search.
        m_clientObsrvr.onWeANDSFSearchResponse(searchResults, moreWaiting);
    }

    @Override
    protected void notifyOnWeANDSFCountResponse(int count, boolean moreWaiting) {
        // Reply to countNetworksInVicinity. moreWaiting is passed on in the same way as for
        // searches.
        m_clientObsrvr.onWeANDSFCountResponse(count, moreWaiting);
    } // notifyOnWeANDSFCountResponse


    @Override
    protected void notifyOnApAffinityChanged(String bssid, String ssid, WeFiApAffinity weFiApAffinity) {
    }

    @Override
    protected void notifyOnGetSessionsResponse(String sessions){
    }

    @Override
    protected void notifyOnServerStateChanged(WeFiExtendedState exState) {
    }

    @Override
    protected void notifyOnApListRefreshed(WeFiExtendedState exState) {
    }

    @Override
    protected void setStayConnectedStatus(boolean isStayConnected) {
    }

    @Override
    protected void notifyOnApListRefreshedNoChange() {
    }

    @Override
    protected void notifyOnWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion weFiSdkServiceVersion) {
    }

    @Override
    protected void notifyOnCommCacheFileDownloaded(String fileName, String filePath, String result) {
    }

    @Override
    protected void notifyOnUpdateDataCountResponse(String counterName, long value) {
    }

    /**
     * Comm-cache state changes are in the callback flag mask but are not forwarded from here.
     */
    @Override
    protected void notifyOnCommCacheStateChanged(CommCacheState commCacheState) {

    }

    @Override
    protected void notifyOnGetFileListResponse(List<String> files) {

    }

    @Override
    protected void notifyOnGetWeFiTechStateResponse(String TechState) {

    }

    /**
     * Request status updates are accepted but not recorded or forwarded.
     */
    @Override
    void updateRequestStatus(WeFiRequests req, WeANDSFResults status) {

    }

    @Override
    protected void notifyOnRequestStatusChanged(WeFiRequests weFiRequests, WeANDSFResults weANDSFResults) {

    }

    private void setPauseState(boolean isPaused, Context context) {
        // The field is set before the file write, so it changes even when the write fails.
        m_pauseState = isPaused;
        Log.e("setPauseState() ", "<<< " + isPaused);
        try {
            // MODE_PRIVATE replaces the file's contents on each call, so config.txt holds just
            // "true" or "false" from the latest call.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(Boolean.toString(isPaused));
            outputStreamWriter.close();
            Log.e("setPauseState() ", "<<< " + "ok");
        } catch (Exception exception) {
            // Write failures are logged and swallowed, so neither init nor stop fails because of
            // the file.
            Log.e("setPauseState() ", "Exception: " + exception.toString());
        }
    }

} // class WeANDSFClient
