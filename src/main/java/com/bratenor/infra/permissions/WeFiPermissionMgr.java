package com.bratenor.infra.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratenor.datapolling.permissions.PermissionMgr;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.concurrent.TimeUnit;

/**
 * 
 * This class should be called to do the following:
 *  - check all permissions
 *  - provide permissions status
 *
 */
public class WeFiPermissionMgr {

	/**
	 * interval for checking permissions
	 */
	private static final long CHECK_PERMS_DELAY_IN_RUNNING = TimeUnit.HOURS.toMillis(1);

	/**
	 * after this delay we check for permissions (valid only in version that support run-time permissions)
	 */
	private static final long CHECK_PERMS_DELAY_AFTER_INIT = 20000;

	/**
	 * A 1 ms delay, so the first check runs almost immediately on the pool thread.
	 */
	private static final long CHECK_PERMS_STAT_WITH_NO_DELAY = 1;
	private static final long DURATION_SINCE_LAST_PRMSN_ACTIVITY = TimeUnit.DAYS.toMillis(1);

    /**
     * The logger to use in this module
     */
    private static LoggerWrapper sLogger;
    /**
     * In charge of preferences read/write 
     */
    private static EnginePrefsItf sEnginePrefs;
    /**
     * that's the real implementation of permissions info
     */
    private static WfPermissionsInfo s_permissionsInfoImpl;

    /**
     * Context of permission mgr
     */
    private static Context s_context;
    /**
     * scheduled future of the pending permissions check
     */
    private static WeFiScheduledFuture s_scheduledFuture;
    /**
     * current Permissions permissions status
     * The status is get from Android API or set by WeFi SDK - see documentation of the specific permission  
     */
    private static boolean[] PERMISSIONS_STATUS = new boolean[PermissionType.values().length];    

    /**
     * receives the preferences interface
     * @param prefs
     */
    public static void setEnginePrefs(EnginePrefsItf prefs) {
		sEnginePrefs = prefs;
	}

    /**
     * set the UI prompt of permissions
     * @param popusMgr
     */
	public static void setPrmsnPopupsMgr(WfPrmsnPopupsItf popusMgr) {
		WeFiPermissionMgr.s_prmsnPopupsMgr = popusMgr;
	}

	/**
	 * In charge of showing new UI in case new permissions were set.
	 */
	private static WfPrmsnPopupsItf s_prmsnPopupsMgr;

	/**
	 * Index of the write to external storage permission
	 */
	private static int s_writeToSdCardIndx = PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE.intVal();
	/**
	 * Index of the accounts access permission
	 */
	private static int s_getAccountsIndx = PermissionType.PERMISSION_GET_ACCOUNTS.intVal();
	/**
	 * Index of the location access permission
	 */
	private static int s_getLocationIndx = PermissionType.PERMISSION_ACCESS_FINE_LOCATION.intVal();
	/**
	 * Index of the phone state access permission
	 */
	private static int s_getPhoneStateIndx = PermissionType.PERMISSION_READ_PHONE_STATE.intVal();
	/**
	 * Index of the write to APN settings permission
	 */
	private static int s_writeApnSettingsIndx = PermissionType.PERMISSION_WRITE_APN_SETTINGS.intVal();
	
	/**
	 * Initialize Permission Mgr
	 * @param context The application context to be able to check the permissions properly
	 */
	public static void init(final Context context) {
		// Must be set before any check runs, since isPermissionGranted throws while it is null.
		s_context = context;
		s_permissionsInfoImpl = new WfPermissionsInfo();
		// One-off check that neither asks for permissions nor reschedules itself.
		scheduleNextPermissionsCheck(CHECK_PERMS_STAT_WITH_NO_DELAY, false, false);
		// recurring checks only where permissions can change at run time
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On M and later, a second chain starts that asks for permissions and repeats hourly.
			// s_scheduledFuture then keeps only this later task.
			scheduleNextPermissionsCheck(CHECK_PERMS_DELAY_AFTER_INIT);
		} 
	}

	/**
	 * Should be called before init (if needed - for more logs)
	 */
	public static void setLogger() {
		sLogger = LoggerWrapper.getLogger(LogSection.PERMISSIONS);
	}

	/**
	 * schedule next permissions check. Call the handler after specified delay.
	 * @param delay
	 * @param callPermissionRequest indicate whether to call to the request permission function  
	 */
	private static void scheduleNextPermissionsCheck(long delay, final boolean callPermissionRequest, final boolean scheduleNextPermissionsCheck) {
		s_scheduledFuture = WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("CheckPermissionsSchedule") {
			
			@Override
			public void onTimerRun() {
				checkPermissions(callPermissionRequest);
				// Rescheduling happens after each check finishes, so the hour counts from the end
				// of the previous run.
				if(scheduleNextPermissionsCheck) {
					// schedule next check permissions with delay
					scheduleNextPermissionsCheck(CHECK_PERMS_DELAY_IN_RUNNING);
				}								
			}
		}, delay);
	}
	
	/**
	 * schedule next permissions check. Also will call the permission handler 
	 * @param delay
	 */
	private static void scheduleNextPermissionsCheck(long delay) {
		scheduleNextPermissionsCheck(delay, true, true);
	}

	/**
	 * checks all the needed permissions. Optionally calls the request permission function.
	 * @param callPermissionRequest indicate whether to call to the request permission function  
	 */
	private static void checkPermissions(boolean callPermissionRequest) {

		// Overwrites every status, including values forced by the set...Flag methods.
		for(PermissionType permission : PermissionType.values()) {
			PERMISSIONS_STATUS[permission.intVal()] = isPermissionGranted(permission.strVal());
		}
		// Must follow the refresh so the flag reflects the new statuses.
		updateCurrPermissionsBitFlag();
		if(callPermissionRequest) {
			requestPermissionsIfNeeded();
		}
		printPermissions(s_context.getPackageName());
	}
	
	private static void requestPermissionsIfNeeded() {
		if(s_prmsnPopupsMgr == null) {
			return;
		}
		
		// Reads the static once, so the null test and later use see the same object.
		EnginePrefsItf prefs = sEnginePrefs;
		if(prefs == null) {
			return;
		}
		
		boolean dontShowActivityPermissions = prefs.getPrmsnActivityDontShow();
		long lastTimeActivityPermissionWasAsked = prefs.getPrmsnActivityLastTime();
		
		if(sLogger != null) {
			sLogger.d("WeFiPermissionMgr.requestPermissionsIfNeeded: prmsnActivityDontShow=", dontShowActivityPermissions, ", prmsnActivityLastTime=", WeFiTimeType.MONTH_DAY_TIME_MS.localTimeFromUtcMillis(lastTimeActivityPermissionWasAsked));
		}
		
		// The dialog stores its last time in local time.
		if(!dontShowActivityPermissions && WeFiTimeType.localTimeInMillis() - lastTimeActivityPermissionWasAsked > DURATION_SINCE_LAST_PRMSN_ACTIVITY) {
			s_prmsnPopupsMgr.requestPermissionsIfNeeded(PERMISSIONS_STATUS[s_getLocationIndx], PERMISSIONS_STATUS[s_getPhoneStateIndx]);
		}
	}

	/**
	 * These setters need init first, because the flag update uses the info object and context that
	 * init creates. Forced values last only until the next periodic check.
	 */
	public static void setWriteToSdCardFlag(boolean flag) {
		PERMISSIONS_STATUS[s_writeToSdCardIndx] = flag;
		updateCurrPermissionsBitFlag();
	}

	public static void setGetAccountsFlag(boolean flag) {
		PERMISSIONS_STATUS[s_getAccountsIndx] = flag;
		updateCurrPermissionsBitFlag();
	}	
	
	public static void setGetLocationFlag(boolean flag) {
		PERMISSIONS_STATUS[s_getLocationIndx] = flag;
		updateCurrPermissionsBitFlag();
	}
	
	public static void setGetPhoneStateFlag(boolean flag) {
		PERMISSIONS_STATUS[s_getPhoneStateIndx] = flag;
		updateCurrPermissionsBitFlag();
	}
	
	public static void setWriteApnSettingsFlag(boolean flag) {
		PERMISSIONS_STATUS[s_writeApnSettingsIndx] = flag;
		updateCurrPermissionsBitFlag();
	}
	
	/**
	 * is write to sd card permitted
	 */
	public static boolean isWriteToSdCardPermitted() {
		// Queries the system live and ignores setWriteToSdCardFlag. isLocationPermitted does the
		// same.
		return isPermissionGranted(PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE.strVal());
	}
	
	/**
	 * is get accounts permitted
	 */
	public static boolean isGetAccountsPermitted() {
		int permsIndx =  PermissionType.PERMISSION_GET_ACCOUNTS.intVal();
		// Cached value, false until the first check or setter runs.
		return PERMISSIONS_STATUS[permsIndx];
	}
	
	/**
	 * is get location permitted
	 */
	public static boolean isLocationPermitted() {
		return isPermissionGranted(PermissionType.PERMISSION_ACCESS_FINE_LOCATION.strVal());
	}
	
	/**
	 * is get phone state permitted
	 */
	public static boolean isPhoneStatePermitted() {
		int permsIndx =  PermissionType.PERMISSION_READ_PHONE_STATE.intVal();
		return PERMISSIONS_STATUS[permsIndx];
	}
	
	/**
	 * Does an actual (real time) check for Phone State permission
	 */
	public static boolean isPhoneStatePermittedRealTime() {
		return isPermissionGranted(PermissionType.PERMISSION_READ_PHONE_STATE.strVal());
	}
	
	/**
	 * is write apn settings permitted
	 */
	public static boolean isWriteApbSettingsPermitted() {
		int permsIndx =  PermissionType.PERMISSION_WRITE_APN_SETTINGS.intVal();
		return PERMISSIONS_STATUS[permsIndx];
	}

	/**
	 * indicates whether it is OK to Scan WiFi networks 
	 */
	public static boolean isWifiScanPermitted(){
		// since Android 9.0
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
        	// https://developer.android.com/about/versions/pie/android-9.0-changes-28#wi-fi-location-changes
        	// You now need the android.permission.ACCESS_FINE_LOCATION permission to receive scan results, or access information such as SSIDs and BSSIDs in your existing 
        	// BroadcastReceiver and other app logic that handles scanning.
        	// Also need the CHANGE_WIFI_STATE permission (to call getScanResults)
        	return (isPermissionGranted(PermissionType.PERMISSION_ACCESS_FINE_LOCATION.strVal()) || isPermissionGranted(PermissionType.PERMISSION_ACCESS_COARSE_LOCATION.strVal())) && isPermissionGranted(PermissionType.PERMISSION_CHANGE_WIFI_STATE.strVal());
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			// From N up to (not including) P, only fine location is checked.
			return isPermissionGranted(PermissionType.PERMISSION_ACCESS_FINE_LOCATION.strVal());
		}

		// Below N no runtime check is made.
		return true;
	}

	/**
	 * gets WfPermissionsInfoItf implementation
	 */
	public static WfPermissionsInfoItf getPermissionsInfoImpl() {
		return s_permissionsInfoImpl;
	}

	/**
	 * update current permissions bit flag according to current status
	 */
	private static void updateCurrPermissionsBitFlag() {
		// Bit i is set when status i is true. For example, READ_PHONE_STATE(0) and
		// ACCESS_NETWORK_STATE(2) granted gives 1 + 4 = 5.
		long currPermsFlag = 0;
		int indx = 0;
		while(indx<PERMISSIONS_STATUS.length) {
			if(PERMISSIONS_STATUS[indx])
			{
				long twoToPower = (long)Math.pow(2, indx);
				currPermsFlag += twoToPower;			
			}
			indx++;
		}
		
		// after all permissions were set, add one more bit (right after the last permission) telling whether the app ignores battery optimizations
		if (PermissionMgr.isIgnoringBatteryOptimizations(s_context)) {       	
			// indx now equals the array length. With 17 permissions this is bit 17 (131072), and
			// it moves up whenever a permission is added.
			long twoToRestrictedPower = (long)Math.pow(2, indx);
			currPermsFlag += twoToRestrictedPower;                                  	
		}
		s_permissionsInfoImpl.setPermsBitFlag(currPermsFlag);
	}
	
	/**
	 * is passed permission granted for current app
	 */
	private static boolean isPermissionGranted(String ePermission){

		// Every permission query fails with this exception until init has set the context.
		if(s_context == null) {
			throw new RuntimeException("WeFiPermissionsMgr - Context not initialized, call init first");
		}

		if (s_context.checkCallingOrSelfPermission(ePermission) == PackageManager.PERMISSION_GRANTED){
			return true;
		} else {
			return false;
		}

	}
	
	
	/**
	 * prints permissions status to log
	 */
	private static void printPermissions(String pkgName) {
		if(sLogger == null) {
			return;
		}
		// Produces entries like "[0:true][1:false]" in index order.
		String permsStatusToLog = "";
		int indx = 0;
		while(indx<PERMISSIONS_STATUS.length) {
			permsStatusToLog+="["+indx+":"+PERMISSIONS_STATUS[indx]+"]";
			indx++;			
		}
		sLogger.d("WeFiPermissionMgr: (pkg: ", pkgName, ") " + permsStatusToLog + " (permsFlag=", s_permissionsInfoImpl.GetPermsBitFlag(),")");
	}
	
}
