package com.bratenor.infra.permissions;

import android.Manifest;

/**
 * Each constant's int value is its index in the status array and its bit in the permissions bit
 * flag. Values must stay unique and run 0..n-1 with no gaps, because the array is sized by
 * values().length.
 */
public enum PermissionType {

	/**
	 * READ_PHONE_STATE
	 */
	PERMISSION_READ_PHONE_STATE(0, Manifest.permission.READ_PHONE_STATE),

	/**
	 * ACCESS_WIFI_STATE
	 */	
	PERMISSION_ACCESS_WIFI_STATE(1, Manifest.permission.ACCESS_WIFI_STATE),

	/**
	 * ACCESS_NETWORK_STATE
	 */
	PERMISSION_ACCESS_NETWORK_STATE(2, Manifest.permission.ACCESS_NETWORK_STATE),

	/**
	 * CHANGE_WIFI_STATE
	 */
	PERMISSION_CHANGE_WIFI_STATE(3, Manifest.permission.CHANGE_WIFI_STATE),

	/**
	 * ACCESS_COARSE_LOCATION
	 */
	PERMISSION_ACCESS_COARSE_LOCATION(4, Manifest.permission.ACCESS_COARSE_LOCATION),

	/**
	 * ACCESS_FINE_LOCATION
	 */
	PERMISSION_ACCESS_FINE_LOCATION(5, Manifest.permission.ACCESS_FINE_LOCATION),

	/**
	 * PACKAGE_USAGE_STATS
	 */
	PERMISSION_PACKAGE_STATE(6, "android.permission.PACKAGE_USAGE_STATS"),

	/**
	 * GET_TASKS
	 */
	PERMISSION_GET_TASKS(7, Manifest.permission.GET_TASKS),

	/**
	 * ACTIVITY_RECOGNITION (Google Play services)
	 */
	PERMISSION_ACTIVITY_RECOGNITION(8, "com.google.android.gms.permission.ACTIVITY_RECOGNITION"),	

	/**
	 * GET_ACCOUNTS
	 */
	PERMISSION_GET_ACCOUNTS(9, Manifest.permission.GET_ACCOUNTS),

	/**
	 * MODIFY_PHONE_STATE
	 */
	PERMISSION_MODIFY_PHONE_STATE(10, Manifest.permission.MODIFY_PHONE_STATE),

	/**
	 * WRITE_APN_SETTINGS
	 */
	PERMISSION_WRITE_APN_SETTINGS(11, Manifest.permission.WRITE_APN_SETTINGS),

	/**
	 * WRITE_EXTERNAL_STORAGE
	 */
	PERMISSION_WRITE_EXTERNAL_STORAGE(12, Manifest.permission.WRITE_EXTERNAL_STORAGE),

	/**
	 * BROADCAST_STICKY
	 */
	PERMISSION_BROADCAST_STICKY(13, Manifest.permission.BROADCAST_STICKY),

	/**
	 * CHANGE_NETWORK_STATE
	 */
	PERMISSION_CHANGE_NETWORK_STATE(14, Manifest.permission.CHANGE_NETWORK_STATE),

	/**
	 * USE_SIP
	 */
	PERMISSION_USE_SIP(15, Manifest.permission.USE_SIP),

	/**
	 * READ_CALL_LOG
	 */
	PERMISSION_READ_CALL_LOG(16, Manifest.permission.READ_CALL_LOG);

	
	/**
	 * Int representation of current permission (used for indexing in array)
	 */
	private final int mIntVal;
	/**
	 * String representation of current permission
	 */
	private final String mStrVal;

	private PermissionType(final int intValue, final String stringValue) {
		this.mIntVal = intValue;
		this.mStrVal = stringValue;
	}

	/**
	 * Get int representation of current permission (used for indexing in array)
	 */
	/* package */ int intVal() {
		// Used both as an array index and as a bit position, so bit i is 2^i.
		return mIntVal;
	}

	/**
	 * get string representation of current permission
	 */
	/* package */ String strVal() {
		// Passed unchanged to Context.checkCallingOrSelfPermission.
		return mStrVal;
	}
}
