/*
 * Provides a static facade over one shared WeANDSFClient. In an ordinary app process, init gathers
 * the package name and version and initialises that client with an observer. Inside a process
 * whose name contains ":wefiService", it only registers a service-init listener. The built-in
 * observer ignores every event except the operation-mode reply. It stores that reply in sOpMode
 * and signals sSyncToken, which lets getOperationalMode turn the asynchronous request into a
 * blocking call of up to three seconds.
 */
package com.bratenor.sdk.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.types.WfVersion;

import java.util.List;

/**
 * Static entry point for joining WeFi Service and its resources.
 *
 */
public class WeFiClient {

    /**
     * This is the monitor on which getOperationalMode waits and onGetOperationModeResponse
     * notifies. The observer writes sOpMode only while holding it.
     */
    private static final Object sSyncToken = new Object();
    /**
     * Null until the first reply arrives. After a timed-out wait it still holds any older reply.
     */
    private static WeANDSFOperationModeResponse sOpMode = null;
    /**
     * Created at class load. The public methods all delegate to this one instance.
     */
    private static WeANDSFClient sClient = new WeANDSFClient();

    /**
     * Init the client for the application context.
     * @param appContext
     */
    public static void init(Context appContext)
    {
        // Passes an empty service-init listener, so in the service process this overload registers
        // a listener that does nothing.
        init(appContext, getIWeANDSFClientObserver(), new IServiceInitListener() {
            @Override
            public void onInitFinished(Context context, EngineEventsLstnr listener) {
            }
        });
    }

    /**
     * Init the client for the application context.
     * @param appContext
     * @param serviceListener listen to load service events
     */
    public static void init(Context appContext, IServiceInitListener serviceListener) {
        init(appContext, getIWeANDSFClientObserver(), serviceListener);
    }

    /**
     * init client
     * @param appContext
     * @param wefiClientObserver
     * @param serviceListener
     */
    private static void init(Context appContext, IWeANDSFClientObserver wefiClientObserver, IServiceInitListener serviceListener) {
        String appName = getApplicationName(appContext);
        String packageName = appContext.getPackageName();
        // Null when the package lookup fails.
        String appVersion = getAppVersion(appContext, packageName);

        // The process check chooses the path. App processes initialise the remote client, while
        // the service process only hands over the init listener.
        if (!isWefiProcess(appContext.getApplicationContext())) {// not running in the service process
            // The version is stored both as the original string and as the value WfVersion derives
            // from it, together with the package name.
            WeANDSFCallingAppInfo callingAppInfo = new WeANDSFCallingAppInfo(appVersion, WfVersion.Create(appVersion).GetVersion(), packageName);
            // Exceptions from client init are printed and swallowed, so init returns normally even
            // when the client was not set up.
            try {
                sClient.init(
                        appContext.getApplicationContext(),
                        "YOUR_WEFI_API_KEY",
                        wefiClientObserver,
                        callingAppInfo
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SingleServiceContext.setServiceInitListener(serviceListener);
        }
    }

    /**
     * Returns the client instance.
     * @return
     */
    public static WeANDSFClient getWeANDSFClient() {
        return sClient;
    }

    /**
     * check is service process
     * @param appContext
     * @return
     */
    private static boolean isWefiProcess(Context appContext){
        // Finds this process by PID in the running-process list and tests whether its name
        // contains ":wefiService". For example, a process named "<package>:wefiService" with our
        // PID yields true. A null list means not the service process.
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null)
            return false;

        String weFiService = ":wefiService";

        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if(pid == appProcess.pid && appProcess.processName.contains(weFiService)){
                return true;
            }
        }

        return false;
    }

    /**
     * get app version according to package name
     * @param appContext - application context
     * @param packageName - package application package
     * @return
     */
    private static String getAppVersion(Context appContext, String packageName) {
        // Returns versionName, or null when the package is not found. That exception is printed,
        // not thrown.
        String versionName = null;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String appName = null;
        try{
            // The PackageManager label is tried first. Any Throwable falls through to the manifest
            // label.
            appName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (appName != null) {
            return appName;
        }

        int stringId = applicationInfo.labelRes;
        try{
            // A labelRes of 0 means there is no resource id, so the non-localized label is used;
            // otherwise the string resource is read. If both lookups yield null, the method
            // returns an empty string.
            appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Throwable e){
            e.printStackTrace();
        }

        if (appName != null) {
            return appName;
        }

        return "";
    }

    /**
     * Asks the user for the requested permissions that were not granted yet,
     * then requests the operation mode.
     *
     * @param parentActivity
     * @param requestLocation
     * @param requestUsageStats
     * @param requestFacebook
     * @param requestScanning
     */
    public static void askForPermissionsIfNotGranted(Activity parentActivity, boolean requestLocation, boolean requestUsageStats, boolean requestFacebook, boolean requestScanning) {
        try{
        // Permissions are requested first, then an operation-mode request is sent. The reply
        // reaches the observer asynchronously and is not awaited here. An exception in the first
        // call skips the second.
        sClient.askForPermissionsIfNotGranted(parentActivity, requestLocation, requestUsageStats, requestFacebook, requestScanning);
        sClient.getOperationMode();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


	public static void setSubscriberType(String subscriberType){
		// Failures are printed, not thrown, so the caller gets no signal that setting the
		// subscriber type failed.
		try {
            sClient.setSubscriberType(subscriberType);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}


    public static WeANDSFOperationModeResponse getOperationalMode() {
        try {
            // Sends the request, then waits up to 3000 ms for onGetOperationModeResponse to
            // notify. sOpMode is returned however the wait ended, so it may be null or an earlier
            // reply. A reply arriving before the wait begins is stored but is only returned after
            // the full timeout.
            sClient.getOperationMode();
            // wait the operationResponse notification within onGetOperationModeResponse() method
            synchronized (sSyncToken) {
                sSyncToken.wait(3000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sOpMode;
    }


    /**
     * Each call builds a new observer. Apart from the operation-mode reply, all of its callbacks
     * are empty.
     */
    private static IWeANDSFClientObserver getIWeANDSFClientObserver() {
        return new IWeANDSFClientObserver() {
            @Override
            public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {
            }

            @Override
            public void onApproveAnyOpenNetworkChanged(boolean flag) {
            }

            @Override
            public void onWeANDSFCountResponse(int count, boolean partialResponse) {
            }

            @Override
            public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse) {
            }

            @Override
            public void onAutomaticWiFiOnOffChanged(boolean flag) {
            }

            @Override
            public void onAutomaticWiFiOnSuspendMinutesChanged(int suspendMinutes) {
            }

            @Override
            public void onInitReply(WeANDSFResults initResult, WeFiBasicState currentBasicState, String extraData) {
            }

            @Override
            public void onUnregister() {
            }

            @Override
            public void OnRequestError(WeFiRequests eRequestType, WeANDSFResults error) {
            }

            @Override
            public void onInternetTestResults(WeANDSFInternetStatus internetStatus) {
            }

            @Override
            public void onServiceDisconnected() {
            }

            @Override
            public void onCacheUpdateComplete(WeANDSFCacheDownloadResult cacheStatus) {
            }

            @Override
            public void onGetOperationModeResponse(WeANDSFOperationModeResponse response) {
                // Uses the same lock as the wait in getOperationalMode. notify wakes only one
                // waiting thread, so other concurrent callers stay blocked until their own
                // timeout.
                synchronized (sSyncToken) {
                    sOpMode = response;
                    sSyncToken.notify();
                }
            }

            @Override
            public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networks) {
            }
        };
    }

}
