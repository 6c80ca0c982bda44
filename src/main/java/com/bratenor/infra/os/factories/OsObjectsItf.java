package com.bratenor.infra.os.factories;

import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.support.cell_identity.WfCellSupportItf;
import com.bratenor.support.cell_identity.WfDeviceSupportItf;

/**
 * The OS services of one process (engine or GUI), reached through OsObjects.factory().
 */
public interface OsObjectsItf
{
	WiFiCommands wifiCmds();
	boolean getPartialDataCollection();
	String getUUID();
	String deviceId();
	String getAdvertisingId(String deviceId);
	String userId();
	WiFiObserverMethods wifiObsrvr();
	WindowManagerItf windowMgr();
	ActivityManagerItf activityManager();
	void setActivityManager(ActivityManagerItf activityMngr);
	LayoutInflaterItf layoutInflaterMgr();
	void setLayoutInflaterMngr(LayoutInflaterItf mngr);
	String persistentDeviceId();
	ConnectivityMngrItf connectivityMngr();
	void setConnectivityMngr(ConnectivityMngrItf connMgr);
	NotificationManagerItf notificationMgr();
	void setNotifMgr(NotificationManagerItf notifMgr);
	void setLocationManager(LocationManagerItf locationMgr);
	LocationManagerItf locationManager();
	void setTelephonyMgr(TelephonyMngrItf mngr);
	TelephonyMngrItf telephonyMgr();
	SubscriptionMgrItf subscriptionMgr();
	WfCellSupportItf getSupportCellIdentity();
	WfDeviceSupportItf getDeviceSupport();
	CellCommands cellCmds();
	String getMobileDirectoryNumberSha256();
	String getMdnDigitsOnlySha256();
	String getSimSerialNumberSha256();
	String getSimSerialWithoutSuffixSha256();
	String getImeiSha256();
	String getImsiSha256();
}
