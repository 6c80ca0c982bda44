package com.bratenor.core.impl;
import cache.CommunityCacheObserverItf;
import cache.WfSsidCache;
import cache.type.TLocalCacheEffect;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.notif.OpnConnectFailed;
import com.bratenor.behave.notif.OpnLoginSuccessful;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;
import dtct.WfOpnConnectNotificationParamsItf;
import dtct.WfServiceDetectionNotifierItf;
import dtct.wispr.TWisprProxyValues;
import java.util.Map;

import srvr.ServerTalkerItf;

/**
 * Manages access point database, connects to the best one and tests for access to the service
 *
 */
public class ApMgr implements
	ApMgrInternalItf,
	ConnPickerItf,
	ScannerObserverItf,
	CommunityCacheObserverItf, 
	AccessPointSorterSupplierItf, 
	AccessPointSorterObserverItf,
	BehaviorApProviderItf,
	BehaviorEngineStateProviderItf,
	WfCellMgrObserverItf,
	ServiceDetectorObserverItf,
	WfSystemStateMgrObserverItf,
	WfOpnRealmMgrObserverItf,
	WfCurrentConnectionsStatusItf,
	WfCaptiveConnectDataSupplierItf,
	WfWiFiControllerApSupplierItf,
    WfTimePollingThreadObserverItf,
    WfTimerObserverItf,
    WfOpaDataSupplierItf,
    WfProfileMgrItf
{
    
    /**
     * Cap on consecutive degradation-triggered scans. With 3, degraded reports one to three each
     * trigger a scan, logged as #1 to #3 because the counter is raised first. A fourth is skipped
     * until a non-degraded report resets the counter.
     */
    private static final int MAX_SCANS_FOR_DEGRADATION = 3;
    
    private CriticalLocker      mLocker;
    private ApMgrObserverItf    mObserver;
    private Map<Bssid,AccessPoint> mAccessPoints; // <Bssid,AccessPoint>
    private String              mProvidersWithCreds; /* append/remove to/from this list to add/remove from credentials */
    private ServerTalkerItf     mServerTalker;
    private BehaviorMgrInternalItf  mBehaviorMgr;
    private TConnMode           mConnMode = TConnMode.WCM_AUTOMATIC;
    private AccessPointSorter   mSorter;
    private WfWiFiControllerApObserverItf mWiFiController;
    private ServiceDetector     mServiceDetector;
    private WfWiFiTileLocalCache mWiFiTileLocalCache;
    private boolean             mConnectedAndHasInternet;
    private boolean             mConnectedByWeFi;
    private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
    private boolean             mShouldDisconnectFromSpot; // used for auto-connection mode
    private boolean             mKeepCurrentConnection; // used for auto-connection mode and captive spot
    private WfSsidCache 	    mLocalSsidCache;
    private int				    mNumScansForDegradation = 0;
    private AccessPoint         mLastSuggested = null;

    private enum TMergeReason
    {
        /** normal scan */
        MGR_NORMAL_SCAN,
        /** the connected spot wasn't seen in the scan */
        MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN,
        /** user clicked on SPOC */
        MGR_SPOC_CLICKED,
        /** user cleared ongoing notification */
        MGR_NOTIFICATION_CLEARED,
        /** Client started prioritizing networks */
        MGR_PRIORITIZE_NETWORKS,
        /** Re-Select WiFi after screen turned on */
        MGR_RESELECTION_AFTER_SCREEN_ON;
    };
    

    @Override
    public void ServiceDetector_OnDetectionStarted() 
    {
        // cancel the connection phase timeout because service detection has started
        AccessPoint connectedAp = null;
        synchronized (mLocker) {
            // The connection-phase timeout is cancelled even when no AP is connected, before the
            // early return.
            UnsetConnectionPhaseTimeout("Service detection started", TConnType.CNT_WIFI);
            connectedAp = GetConnectedAccessPointImplCopy();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "ServiceDetector_OnDetectionStarted called while not connected");
                return;
            }
        }

        // The notifier is called after the lock is released.
        WfServiceDetectionNotifierItf notifier = mServiceDetector.GetNotifier();
        if (notifier != null)
            notifier.DetectionStarted(connectedAp);
    }

    @Override
    public void ServiceDetector_OnStartOpnBypass() 
    {
        AccessPoint connectedAp = null;
        boolean bypassStatusChanged = false;
        synchronized (mLocker) {    
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "Got ServiceDetector_OnStartOpnBypass notif while not connected");
                return;
            }
            TWeFiOpnBypassStatus newStatus = TWeFiOpnBypassStatus.OBS_NONE;
            TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
            // Only a bypass by the user becomes a WeFi bypass. Any other status is left as it is,
            // and nothing is written to the cache.
            if (oldStatus == TWeFiOpnBypassStatus.OBS_USER) {
                newStatus = TWeFiOpnBypassStatus.OBS_WEFI;
                WfLog.Debug("ApMgr", ApMsg(connectedAp, "ServiceDetector_OnStartOpnBypass, newStatus=OBS_WEFI"));
                bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
            }
            // The snapshot taken under the lock is what the cache update uses after the lock is
            // released.
            connectedAp = connectedAp.Duplicate();
        }
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
        }
    }

    @Override
    public void ServiceDetector_OnCaptiveDetected() 
    {
        AccessPoint connectedAp = null;
        boolean bypassStatusChanged = false;
        synchronized (mLocker) {            
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
                WfLog.Warn("ApMgr", "Got ServiceDetector_OnCaptiveDetected notif while not connected");
                return;
            }

            boolean isCaptiveOldVal = false;
            boolean isCaptiveNewVal = true;
            
            isCaptiveOldVal = connectedAp.IsCaptive();
            if (!isCaptiveOldVal) {
                connectedAp.SetIsCaptive(isCaptiveNewVal, TLocalCacheEffect.ALC_AFFECTS);
            }
            
            TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
            TWeFiOpnBypassStatus newStatus = oldStatus;
            // A spot with no bypass status, or one whose WeFi bypass was already reported, goes
            // back to OBS_USER. The behavior manager is told the resulting status even when it did
            // not change.
            if (oldStatus == TWeFiOpnBypassStatus.OBS_NONE || oldStatus == TWeFiOpnBypassStatus.OBS_WEFI_REPORTED ) {
                newStatus = TWeFiOpnBypassStatus.OBS_USER;
                WfLog.Debug("ApMgr", new StringBuilder(ApMsg(connectedAp, "ServiceDetector_OnCaptiveDetected"))
                        .append(", isCaptiveOldVal=").append(isCaptiveOldVal).append("(newCaptiveVal=").append(isCaptiveNewVal)
                        .append("), oldStatus=").append(oldStatus).append("(newStatus=").append(newStatus).append(")"));
                
                bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
                if (bypassStatusChanged) {
                    // Without a change the live object is not duplicated, since the cache update
                    // after the lock is skipped.
                    connectedAp = connectedAp.Duplicate();
                }
            }
            
            mBehaviorMgr.NotifyCaptiveDetected(newStatus);
        }
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
        }        
    }
    
    @Override
    public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int serviceDetectionDurationMs, 
    		WfOpnConnectNotificationParamsItf details, long connectedTimestampMs, TAutoModeCaptiveStatus autoModeCaptiveStatus) 
    {
        WfLog.Debug("ApMgr", new StringBuilder("Got internal service detection result: ")
        		.append(WfTypeStr.TServiceDetectorResult_(result)).append(",captive=").append(isCaptive));
        boolean bypassStatusChanged = false;
        AccessPoint connectedAp = null;
        boolean hasInternet = (result == TServiceDetectorResult.WF_SERVICE_INTERNET);
        
        // The field is read once into a local, so the null check and the call see the same
        // reference.
        ServerTalkerItf serverTalker = mServerTalker;
        if (serverTalker != null) {
            serverTalker.OnInternetTestResult(hasInternet);
        }
        synchronized (mLocker) {
        	// Each result clears the stay-connected flag. Only ACS_STAY_CONNECTED below sets it
        	// again, so the flag holds for one detection cycle at most.
        	mKeepCurrentConnection = false;
        	
        	connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null)
            {
            	WfLog.Warn("ApMgr", "Got service detection results while not connected");
                return;
            }
            WfLog.Debug("ApMgr", ApMsg(connectedAp, "Internet test result: " +
                    WfTypeStr.TServiceDetectorResult_(result) + ",captive=" + isCaptive));

            if (hasInternet) {
                mConnectedAndHasInternet = true;
                if (!connectedAp.IsCaptive()) {
                	mWiFiTileLocalCache.SetWiFiInternetVerified();
                }

                if (mWiFiController != null) {
                    mWiFiController.OnWiFiInternetFound();
                }
            }
            else {
                HandleWrongCredentials(connectedAp, result);

                if (autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_DISCONNECT) {
                	WfLog.Debug("ApMgr", "Disconnect from captive in auto-connection mode");
                	mShouldDisconnectFromSpot = true;
                }
                else if (autoModeCaptiveStatus == TAutoModeCaptiveStatus.ACS_STAY_CONNECTED) {
                    WfLog.Debug("ApMgr", "Stay connected to captive in auto-connection mode");
                    mKeepCurrentConnection = true;
                }
            }

            // Any change reported by the test result joins the flag that later drives NotifyChange
            // and the cache update.
            bypassStatusChanged |= connectedAp.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);           	
            // without Internet, also update the last suggested AP when it differs from the connected one
            if (!hasInternet && mLastSuggested != null && !SameBssidAsSuggested(connectedAp)) {
            	bypassStatusChanged |= mLastSuggested.SetInternetTestResult(result, isCaptive, mConnectedByWeFi, mAccessPoints);
            }
            
            HandleOpnNotifParams(connectedAp, hasInternet, details);
            
            if (isCaptive || connectedAp.IsCaptive()) {
                TWeFiOpnBypassStatus newStatus = TWeFiOpnBypassStatus.OBS_NONE;
                TWeFiOpnBypassStatus oldStatus = connectedAp.GetWeFiOpnBypassStatus();
                
                // On a captive spot, a result without Internet moves the status to OBS_USER unless
                // the result was plain WF_SERVICE_NO_INTERNET. Otherwise a WeFi bypass in progress
                // (OBS_WEFI) becomes OBS_WEFI_REPORTED. OBS_NONE is never written here.
                if (!hasInternet && result != TServiceDetectorResult.WF_SERVICE_NO_INTERNET) {
                    newStatus = TWeFiOpnBypassStatus.OBS_USER;
                }
                else if (oldStatus == TWeFiOpnBypassStatus.OBS_WEFI) {
                    newStatus = TWeFiOpnBypassStatus.OBS_WEFI_REPORTED;
                }
                
                if (newStatus != TWeFiOpnBypassStatus.OBS_NONE && oldStatus != newStatus) {
                    WfLog.Debug("ApMgr", new StringBuilder(ApMsg(connectedAp, "ServiceDetector_OnResult"))
                    		.append(", newStatus=").append(newStatus));
                    bypassStatusChanged |= connectedAp.SetWeFiOpnBypassStatus(newStatus, TLocalCacheEffect.ALC_AFFECTS);
                }
            }
            // A duplicate is taken under the lock, so the notifications, cache update and scan
            // below work on a snapshot without holding mLocker.
            connectedAp = connectedAp.Duplicate();
            // The last suggested AP serves one result only and is forgotten here, whether or not
            // it was updated.
            mLastSuggested = null;
        }
        if (bypassStatusChanged) {
            // The change notification runs after the lock is released and before
            // HandleBadConnectedSpot and the result notification.
            NotifyChange("Service detector result");
        }
        HandleBadConnectedSpot();
        
        NotifyServiceDetectorResult(connectedAp, hasInternet, serviceDetectionDurationMs, connectedTimestampMs);
        if (bypassStatusChanged) {
            UpdateCache(connectedAp);
            SyncLocalCache(true);
            // A captive login outcome reaches the SSID cache only when a change was reported
            // above. A failure is recorded only when this detection itself saw the portal.
            if (connectedAp.IsCaptive()) {
                Ssid ssid = connectedAp.GetSsid();
                if (hasInternet)
                	mLocalSsidCache.OnCaptiveSuccessfulLogin(ssid);
                else if (isCaptive)
                	mLocalSsidCache.OnCaptiveLoginFailure(ssid);
            }
        }
        
        // In automatic mode, a result without Internet starts a new scan so another network can be
        // picked. Other modes do not scan here.
        if (!hasInternet && mConnMode == TConnMode.WCM_AUTOMATIC) {
            WfLog.Debug("ApMgr", "Internet was not found on current connection: Initiating a scan");
            DoScan();
        }
    }
    
    /**
     * Only spots with OPN details are reported to the realm observer.
     */
    private void HandleWrongCredentials(AccessPoint connectedAp, TServiceDetectorResult serviceDetectorResult) {
        WfOpnWifiItf opnDetails = connectedAp.GetOpnDetails();
        if (opnDetails == null) {
            return;
        }
        
        boolean wrongCreds;
        // Only a rejected WISPr login and a confirmed Internet result say anything about the
        // credentials. Other results leave the realm's state as it is.
        switch (serviceDetectorResult) {
        case WF_SERVICE_WISPR_LOGIN_REJECTED:
            wrongCreds = true;
            break;

        case WF_SERVICE_INTERNET:
            wrongCreds = false;
            break;

        default:
            return;
        }
        
        if (mOpnRealmLoginObserver != null) {
            String realmName = opnDetails.GetRealmId();
            // An observer exception is logged and swallowed, so the rest of the detection result
            // is still processed.
            try {
            	WfLog.Debug("ApMgr", new StringBuilder("Notify wrong creds: realm=\"").append(realmName)
            			.append("\", wrong=").append(wrongCreds));
                mOpnRealmLoginObserver.OpnRealmLogin_OnWrongCredentials(realmName, wrongCreds);
            } catch (WfException e) {
                WfLog.Err("ApMgr", new StringBuilder("HandleWrongCredentials: exception while notifying observer: ")
                		.append(e.getMessage()));
            }
        }
    }
    
    private void HandleOpnNotifParams(AccessPoint connectedAp, boolean hasInternet, WfOpnConnectNotificationParamsItf opnNotifParams) {
        if (opnNotifParams == null) {
            return;
        }
        
        if (connectedAp.GetOpnDetails() == null) {
            return;
        }
        
        Ssid ssid = connectedAp.GetSsid();
        long notifTime = LocalTime();
        Bssid bssid = connectedAp.GetBssid();
        // The checks are ordered. A WISPr login success wins over a connect failure. Only when
        // neither is reported does Internet on a WPA2-Enterprise spot count as a login success.
        if (opnNotifParams.WisprLoginSucceeded()) {
            NotifyOpnLoginSuccessful(notifTime, bssid, ssid);
        }
        else if (opnNotifParams.ConnectFailed()) {
            NotifyOpnConnectFailed(notifTime, bssid, ssid, opnNotifParams);
        }
        else {
            if (hasInternet) {
                TEncMode encryptionMode = connectedAp.GetEncMode();
                if (encryptionMode == TEncMode.ENC_WPA2_ENTERPRISE) {
                    NotifyOpnLoginSuccessful(notifTime, bssid, ssid);
                }
            }
        }
    }
    
    private void NotifyOpnConnectFailed(long notifTime, Bssid bssid, Ssid ssid, WfOpnConnectNotificationParamsItf opnNotifParams) {
        OpnConnectFailed connectFailed = new OpnConnectFailed(notifTime, bssid, ssid,
                        opnNotifParams.WisprStatus(), opnNotifParams.FailReason()); 
        mBehaviorMgr.Notify(connectFailed);
    }
    
    private void NotifyOpnLoginSuccessful(long notifTime, Bssid bssid, Ssid ssid) {
        OpnLoginSuccessful loginSuccessful = new OpnLoginSuccessful(notifTime, bssid, ssid);
        mBehaviorMgr.Notify(loginSuccessful);
    }
    
    @Override
    public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType captiveLoginType, String urlMatchDomain, String urlMatchParams) {
    	WfLog.Debug("ApMgr", new StringBuilder("MeasuredCaptiveDetails: ").append("type=")
                .append(WfTypeStr.TCaptiveLoginType_(captiveLoginType)).append(",domain=").append(urlMatchDomain)
                .append(",params=").append(urlMatchParams));
        AccessPoint connectedAp = null;
        boolean loginTypeChanged = false;
        synchronized (mLocker) {
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
            	WfLog.Warn("ApMgr", new StringBuilder("MeasuredCaptiveDetails: connected ap is null"));
                return;
            }
            loginTypeChanged = connectedAp.SetMeasuredCaptiveDetails(captiveLoginType, urlMatchDomain, urlMatchParams);
        }
        // Listeners and the cache hear of measured captive details only when the login type
        // changed.
        if (loginTypeChanged) {
        	NotifyChange("Measured captive details");
        	UpdateCache(connectedAp);
        }
    }

    @Override
    public void ServiceDetector_MeasuredWisprDetails(String netzoneLoc, String linkLoc, String getserverUrl,
            String getwefiUrl, TWisprProxyValues proxyVal, String logoffUrl) {
    	WfLog.Debug("ApMgr", new StringBuilder("MeasuredWisprDetails: ").append("net=")
                .append(netzoneLoc).append(",loc=").append(linkLoc).append(",login=")
                .append(getserverUrl).append(",abort=").append(getwefiUrl).append(",proxy=")
                .append(WfTypeStr.TWisprProxyValues_(proxyVal)).append(",logoff=").append(logoffUrl));
        AccessPoint connectedAp = null;
        synchronized (mLocker) {
            connectedAp = GetConnectedAccessPointImpl();
            if (connectedAp == null) {
            	WfLog.Warn("ApMgr", new StringBuilder("MeasuredWisprDetails: connected ap is null"));
                return;
            }
            connectedAp.SetWisprLocalResults(netzoneLoc, linkLoc, getserverUrl, getwefiUrl, proxyVal, logoffUrl);
        }   
        // WISPr details always go to the cache, with no change notification.
        UpdateCache(connectedAp);
    }

    
    
    @Override
    public boolean SetDegradedService(Bssid bssid, boolean degraded) {
    	
        long thresholdBps = WfApQuality.mRxThresholdBps;
    	long currentBps = mBehaviorMgr.GetAverageRxBps();
    	// A negative average rate counts as above the threshold, as does any rate strictly greater
    	// than mRxThresholdBps. For example, with a threshold of 100000, a rate of 150000 or -1
    	// makes a degraded report be ignored, while 100000 does not.
    	boolean aboveThreshold = ((currentBps < 0) || (currentBps > thresholdBps));
    	
        if (WfLog.mLevel >= 4) {
        WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetDegradedService(", bssid))
        		.append(degraded ).append("),threshold=").append(aboveThreshold)
        		.append("(").append(currentBps).append("/").append(thresholdBps).append(currentBps).append(")"));
        }
        // a degradation report is ignored while the measured rate is above the threshold
        if (degraded && aboveThreshold) {
    	// The ignored report returns true without looking up the BSSID, so an unknown BSSID is not
    	// reported as false on this path.
    	return true;
        }
        
        AccessPoint ap = null;
        boolean bChangeNotifyDegrade = false;
        boolean bScanAfterDegradationReport = false;
        
        synchronized (mLocker) {
    	
    	ap = GetApOrWarn(bssid, "SetDegradedService");
    	if (ap == null) {
    	    return false;	
    	}
    	bChangeNotifyDegrade = SetDegradedService(ap, degraded);
    	bScanAfterDegradationReport = ScanAfterDegradationReport(degraded);
        }
        // The scan and the observer calls run after the lock is released.
        if (bScanAfterDegradationReport) {
    	WfLog.Debug("ApMgr",new StringBuilder("Initiating scan #").append(mNumScansForDegradation).append(" due to degradation"));
    	DoScan();
        }
        if (bChangeNotifyDegrade) {
        	NotifyChange ("Degradation changed");
        	// Only a change into the degraded state reaches the observer. Clearing degradation
        	// just notifies the change.
        	if (degraded) {
                mObserver.ApMgr_OnDegradedService (ap);
    	    }
    	}
    	return true;
    }

    /**
     * handle scans after degradation reports
     * @param degraded
     * @return true if we should perform such a scan
     */
    private boolean ScanAfterDegradationReport(boolean degraded)
    {
        // reset counter if there hasn't been any bad degradation reports since
        // last scan
        if (!degraded)
        {
            mNumScansForDegradation = 0;
            return false;
        }
        
        // don't perform more than 3 consecutive degradation-triggered scans
        if (mNumScansForDegradation >= MAX_SCANS_FOR_DEGRADATION)
        {
            WfLog.Debug("ApMgr","Not performing scan after degradation, because maximum scans for degradation has been reached");
            return false;
        }
        
        // don't perform scans if conditions don't allow reselection
        if (!ConditionsAllowReselection(TMergeReason.MGR_NORMAL_SCAN))
        {
            WfLog.Debug("ApMgr","Not performing scan after degradation, because conditions do no allow reselection");
            return false;
        }
        
        // we are performing a scan after degradation
        mNumScansForDegradation++;
        return true;
    }

    
    @Override
    public boolean SetUserPreference(Bssid bssid, TUserPreference userPreference, boolean requiresHttpCheck) { 
        
        WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetUserPreference", bssid))
        		.append(WfTypeStr.TUserPreference_(userPreference)));
        Ssid ssid;
        TEncMode encMode;
        // Only the SSID and encryption mode are read under the lock. The preference is applied by
        // those two values outside the lock, and false is returned only for an unknown BSSID.
        synchronized (mLocker) {
		AccessPoint ap = GetApOrWarn(bssid, "SetUserPreference");
	        if (ap == null) {
	            return false;   
	        }
	        ssid = ap.GetSsid();
	        encMode = ap.GetEncMode();   
        }
        DoSetUserPreference(ssid, encMode, userPreference, requiresHttpCheck);	
        return true;
    }

    
	@Override
	public void SetUserPreference(Ssid ssid, 
			TEncMode encMode, 
			TUserPreference userPreference, boolean requiresHttpCheck) {
		WfLog.Debug("ApMgr", new StringBuilder("(>) ").append("SetUserPreference(")
				.append(S(ssid)).append(",").append(encMode).append(",").append(userPreference));
		
        DoSetUserPreference(ssid, encMode, userPreference, requiresHttpCheck);
	} // SetUserPreference
	
	
    @Override
    public boolean SetAffinity(Bssid bssid, TAffinity affinity) {
    	WfLog.Debug("ApMgr", new StringBuilder(BssidActionColonString("SetAffinity", bssid))
        		.append(WfTypeStr.TAffinity_(affinity)));
        
        boolean bChangeNotify = false;
        synchronized (mLocker) {

            AccessPoint ap = GetApOrWarn(bssid, "SetAffinity");
            if (ap == null) {
                return false;
            }
            bChangeNotify = DoSetAffinity(ap, affinity);
        }
        // Observers are notified after the lock is released, and only when the affinity actually
        // changed.
        if (bChangeNotify) {
        	NotifyChange("AP affinity changed"); 
        }
        return true;
    } // SetAffinity
    
    
    /**
     * Premium Credentials - Should I have them or not

	@param provider
	@param username
	@param password
	@return		true - provider exists else false 
	*/
    @Override
	public boolean SetPremiumCredentials(String provider,
			String username, String password) {
		
		WfLog.Debug("ApMgr","SetPremiumCredentials");
		boolean existingCreds; // were those populated prior to the call?
		boolean nowHasCreds = false;
		boolean bChangeNotify = false;
		
		// Credentials count as present only when both username and password are non-null and
		// non-empty. Any other pair removes the provider from the list.
		if (username != null && password != null &&
			username.length() > 0 && password.length() > 0) {
    		nowHasCreds = true;
		}
    	
    	// An unknown provider is rejected before the lock is taken, and the list is left
    	// untouched.
    	if (!ProviderExists(provider)) {
    		WfLog.Err("ApMgr", new StringBuilder("Provide \"").append(provider).append("\" does not exist"));
    		return false;
    	}
    	
    	
		// update creds list if needed
        synchronized (mLocker) {

        	StringBuilder sb = new StringBuilder(mProvidersWithCreds);
    		// The list is a plain concatenation of provider names, and membership is an indexOf
    		// match. For example, with "AB" holding two providers, adding "C" gives "ABC" and
    		// removing "B" cuts its first match, giving "AC".
    		int pos = mProvidersWithCreds.indexOf(provider);
    		existingCreds = pos >= 0;
    	
		    // Nothing changes when the provider's presence in the list already matches whether
		    // usable credentials were given. The call still returns true, and no change is
		    // notified.
		    if ( nowHasCreds == existingCreds ) {
				return true;
		    }
		
		    if (nowHasCreds) {
				sb.append(provider);
		    } else {
				sb.replace(pos,pos + provider.length(), "");
		    }
		
		    mProvidersWithCreds = sb.toString();
		
		    // update creds for all matching spots
        	bChangeNotify =  UpdatePremiumCredsForAllSpots();
        }
        if (bChangeNotify) {
        	NotifyChange("Premium credentials changed"); 
        }
        return true;
    }

    
    private ConnPickerItemItf GetNext() {
        synchronized (mLocker) {
        
        if (mSorter.GetConnectToWiFi() == false) // WiFi not allowed
        {
            return GetNextWhenWiFiNotAllowed(); 
        }
        // Sorting happens before both picks below. When Wi-Fi is not allowed, the sort is skipped
        // entirely.
        SortSpots();

        AccessPoint ap = GetRecentlyDisconnectedAndHadInternet();
        // A recently disconnected spot that had Internet is preferred over the sorted best only
        // when all of these hold: it is not connected, it is a candidate, it is not degraded
        // without vindication, it was not dropped by reselection, and it is at -77 dBm or
        // stronger. At -80 dBm it falls through to GetNextWifi.
        if (ap != null && !ap.IsConnected() && ap.IsConnectionCandidate() && !ap.DegradedAndNotVindicated() && !ap.DisconnectedDueToReselection()
        		&& ap.GetRssi_dBm() >= -77) {
        	WfLog.Debug("ApMgr", "Choosing last Wi-Fi that had Internet");
            return ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, ap);
        }

        ap = GetNextWifi();
        if (ap != null)
        {
        	WfLog.Debug("ApMgr", "Choosing best Wi-Fi");
            return ConnPickerResult(TConnPickerItemType.ITT_NORMAL_AP, ap);
        }
        else if (CellAvailableAndAllowedInThisRound())
        {
        	WfLog.Debug("ApMgr", "Choosing cellular, because all Wi-Fi spots have been tried");
            return ConnPickerResult(TConnPickerItemType.ITT_CELLULAR);
        }
        return AfterRoundEnd();
        }
	
    }
	
   
}
