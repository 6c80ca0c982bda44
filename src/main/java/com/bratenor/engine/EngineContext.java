package com.bratenor.engine;

import com.bratenor.base.LimitedList;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.os.events.OsStateSetter;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.ProvisionClientMode;

/**
 * The engine components and state, shared by the connection modes, the connection switcher and
 * the events handler (implemented by WeFiEngineContext).
 */
public interface EngineContext extends OsStateSetter
{
	void checkProvisionFile();
	void setNextConnMode(BaseConnectionMode nextMode);
	BaseConnectionMode currConnMode();
	BaseConnectionMode prevConnMode();
	ProvisionClientMode getClientStartmode();
	void setClientStartmode(ProvisionClientMode clientStartmode);
	EngineEventsLstnr engineLstnr();
	ApListManItf apMan();
	CrossPlatformBridge cpBridge();
	OSState osState();
	EngineState engineState();
	WeFiLocationDetector locationDetector();
	long lastMeasurementCall();
	long lastAppMeasurementCall();
	void readInterfaceTrafficInfo();
	void readApplicationsTrafficInfo();
	void OnProvisionFileChange(String provisionPath);
	void setCellWaitForScanTimeStamp(long scanningStartTime);
	long cellWaitForScanTimeStamp();
	void setFirstScanArrivedAfterWiFiOn( boolean m_firstScanArrivedAfterWiFiOn);
	boolean firstScanArrivedAfterWiFiOn();
	void associatingStarted();
	long lastAssociatingStartTime();
	void setCommCacheDwnldInPrgrs(boolean isDownloading);
	boolean getCommCacheDwnldInPrgrs();
	long lastWiFiEnablingTime();
	void setWiFiEnablingTimeNow();
	ApplicationTraffic[] getAppTrafficData();
	long getLastConnectedTime();
	void setLastConnectedTime(long connectedTime);
	LimitedList<ActivityDetails> getLastOpenActivities();
	void addLastActivity(String activityName, long openTime );
	boolean isWiFiSettingActivityOpen();
	void reportWifiSettingActivity(String tmpActivityName);
	UgmManager ugmMngr();
	void stopMotionService();
	void enableSensorManager(boolean isEnabled);
}
