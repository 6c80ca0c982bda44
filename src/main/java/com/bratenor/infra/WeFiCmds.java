package com.bratenor.infra;

import android.app.Notification;

import com.google.android.gms.location.DetectedActivity;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;

import java.util.List;

/**
 * Commands the host issues to the SDK. Only isInitialized and getSettingChanger return a value;
 * every other command reports back by other means.
 */
public interface WeFiCmds
{
	void ForceBandwidthTest();

	void ForceServerTalk();

	void ForceWisprLogin();

	void launchUxtFileCreation();

	void uploadAllUxtFiles();

	boolean isInitialized(); // is SDK initialized and ready to accept commands

	// ----------------------------- USER API -----------------------------------

	void onOpaNotifRemoved();

	/** Enable\disable WiFi. */
	void setWiFi(boolean enable);

	/** Enable\disable AutoMode. */
	void setAutoMode(boolean enable);

	/** Get the current preferences list. */
	void getPreferncesList();

	/** Save the credentials for a realm, optionally keeping them for further login attempts. */
	void saveRealmCredentials(String realm, String userName, String accessKey, boolean save);

	/** Disconnect from current AP. */
	void disconnect();

	/** Connect to an AP; connectNow requests an immediate connection. */
	void connect(WeFiAPInfo ap, String password, boolean connectNow);

	/** Update preferences from UI. */
	void setUserPreference(WeFiSpotPreference preference);

	void notifyVoipCallEvent(WeFiVoipCallEvent event);

	void notifySpocDisplayed();

	void notifySpocClicked(WeFiSpocButton spoc);

	void notifyStayConnectedEvent(WeFiStayConnectedEvent event);

	void notifyNotificationCleared();

	void sendDebugInfo();

	void requestLocation();

	void sendStatisticsEvent(WeFiStatEventsITF statEvent);

	/** Start foreground service, shown on the notification bar. */
	void startForegroundService(Notification startForegroundNotification);

	/** stop service and remove from notification bar. */
	void stopForegroundService();

	void setBarPressure(int blindSpotMsec);

	void setIsCollectEncrypted(boolean encryptedCollection);

    void removeProfiles(RemoveProfilesType removeProfilesType);

	void ugmVenueWebUpdate(WeANDSFWifiInfoRequest req, WeFiApAffinity ap,	WeANDSFUgmCategory ugmCat, UgmDialogType ugmDialogType);

	void forgetAP(WeFiAPInfo ap);
	void requestRealmsList();
	void setFilterScanList(List<WeFiAPInfo> filteredAPList);

	void setSubscriberType(String subscriberType);
	void sendLogMail();
	IWefiSettingChanger getSettingChanger();
	void setDefaultNotifSettings();
    void setMotionType(int motionType, int confidence);
	void setMotionActivity(DetectedActivity mostProbableActivity, List<DetectedActivity> probableActivities);
	void killWeFiProcess();
	void quitWeFi();
	void setAcceptTermsAutoLogin(String realmName, boolean isAcceptTermsAutoLogin);
    void setAdId(String adId);

    void setDcLevel(int level);

    void refreshScan();

    void doInternetTest();
}
