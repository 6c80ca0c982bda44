package com.bratenor.notifications;

import android.content.Intent;
import android.net.Uri;

import com.bratenor.Util;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.os.factories.NotificationManagerItf;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.notifications.states.CellConnectedAcceptTermsOPNAvailable;
import com.bratenor.notifications.states.CellConnectedCaptiveAvailable;
import com.bratenor.notifications.states.CellConnectedOPNAvailable;
import com.bratenor.notifications.states.CellConnectedOPNAvailableWrongPass;
import com.bratenor.notifications.states.CellConnectedOpenWiFiAvailable;
import com.bratenor.notifications.states.CellConnectedSPOCAvailable;
import com.bratenor.notifications.states.CellNotConnectedAcceptTermsOPNAvailable;
import com.bratenor.notifications.states.CellNotConnectedCaptiveAvailable;
import com.bratenor.notifications.states.CellNotConnectedOPNAvailable;
import com.bratenor.notifications.states.CellNotConnectedOPNAvailableWrongPass;
import com.bratenor.notifications.states.CellNotConnectedOpenWiFiAvailable;
import com.bratenor.notifications.states.CellNotConnectedSPOCAvailable;
import com.bratenor.notifications.states.CellWasConnectedWakeUpOff;
import com.bratenor.notifications.states.CellWasNotConnectedWakeUpOff;
import com.bratenor.notifications.states.CheckingInternet;
import com.bratenor.notifications.states.ConnectingToWiFICellWasConnected;
import com.bratenor.notifications.states.ConnectingToWiFICellWasNotConnected;
import com.bratenor.notifications.states.DoNotChangeNotif;
import com.bratenor.notifications.states.OpaMessage;
import com.bratenor.notifications.states.SPOCAvailable;
import com.bratenor.notifications.states.SoftwareUpdateAPKReady;
import com.bratenor.notifications.states.SoftwareUpdateOnGooglePlay;
import com.bratenor.notifications.states.WeFiRunningInternetOnCell;
import com.bratenor.notifications.states.WiFiAndCellNotConnected;
import com.bratenor.notifications.states.WiFiConnectedInternetVerified;
import com.bratenor.notifications.states.WiFiConnectedInternetVerifiedNonUgm;
import com.bratenor.notifications.states.WiFiConnectedInternetVerifiedWakeupOff;
import com.bratenor.notifications.states.WifiConnectedNoInternet;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WefiReconnectReason;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiScheduledFuture;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;
import java.util.Map;

/**
 * Listener that turns engine state changes into the single status-bar notification (NOTIF_ID) and
 * the software update notification (UPDATE_NOTIF_ID). Most events are ignored; the ones that can
 * change what the user should see all funnel into onChange().
 */
public class NotifMan implements WeFiEventsLstnr
{

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	/**
	 * Delay before every shown notification is cleared again: 60*1000 = 60000. Each new show
	 * restarts it.
	 */
	private static final int SCHEDULE_NOTIFICATION_TIMEOUT = 60*1000;
	private static final int NOTIF_ID = 1;
	private static final int UPDATE_NOTIF_ID = 2;
	/**
	 * Created lazily by getInstance(); the constructor is private, so there is only one instance.
	 */
	private static NotifMan s_notifManObject; // use ONLY via getInstance()
	/**
	 * Display name of the AP the user asked to connect to from a notification. An empty value
	 * means no such connection is pending. It is set by setLastConnectedAP() and cleared in
	 * onWiFiStateChanged().
	 */
	private static String s_apNameForAPConnectedFromNotif = "";
	private String m_appName;
	/**
	 * Stays null when notification states are not generated. getNotifMap() then returns null, and
	 * getNotif() always returns null.
	 */
	private Map<NotifManStatesKey, NotificationExecuter> m_statesMap ;
	private NotificationExecuter m_currNotif;
	private WeFiExtendedState m_currState;
	private WeFiScheduledFuture m_schedule_notification_timeout;
	private boolean m_ugmSkipped = false;
	private boolean m_ShowSaveCredNotif = false;
	private NotifManStatesKey m_notificationKey = new NotifManStatesKey();
	/**
	 * Held as a field as well as stored in the map, so setParams() on it changes the executer that
	 * the map lookup returns.
	 */
	private NotificationExecuter m_wifiConnectedNotif = new WiFiConnectedInternetVerified();
	private boolean m_generateNotifStates = WeFiPrefsDefaults.getInstance().engine_getGenerateNotifStates();
	/**
	 * Read once, when the instance is built. A later setNotifRes() call does not change it.
	 */
	private WeFiNotifResItf m_notifRes = WeFiNotifResFactory.getNotifRes();
	private OpaMessage m_opaNotif;
	private SPOCAvailable m_cellConnectedSPOCAvailable;
	private SPOCAvailable m_cellNotConnectedSPOCAvailable;
	private boolean m_cancelAllNotifsCalled = false;
	private volatile boolean m_currNotifShown = false;

	
	/**
	 * Set the app specific notification resources instance
	 * @param notifRes
	 */
	public static void setNotifRes(WeFiNotifResItf notifRes) 
	{
		WeFiNotifResFactory.setNotifRes(notifRes);
	}
	
	/**
	 * @return The notification manager instance
	 */
	public static NotifMan getInstance() 
	{
		// The instance reads the resources in its field initializers, so setNotifRes() must come
		// first. Otherwise this throws on every call.
		if (WeFiNotifResFactory.getNotifRes()==null) 
		{
			throw new RuntimeException("Calling setNotifRes(WeFiNotifResItf) required before");
		}
		if (s_notifManObject == null)
		{
			s_notifManObject = new NotifMan();
		}
		return s_notifManObject;
	}


	/**
	 * Constructor - initializes the different states for the notification bar 
	 */
	private NotifMan()
	{
		// Any failure is reported and swallowed, so the instance may exist with a partly filled
		// map, or with no OpaMessage if the failure came first.
		try
		{
			if(m_generateNotifStates)
			{
				// Each executer registers itself under its own keys. onChange() looks it up by the
				// key built from the current state.
				m_statesMap = BaseUtilExt.createMap(1200);	
				
				// Do not change the current notification
				NotificationExecuter doNotChangeNotif = new DoNotChangeNotif();
				doNotChangeNotif.putInMap(m_statesMap);
				
				// Captive Network Connected 
				NotificationExecuter cellConnectedCaptiveAvailable = new CellConnectedCaptiveAvailable();
				cellConnectedCaptiveAvailable.putInMap(m_statesMap);
				
				// Open WiFi Connected network available 
				NotificationExecuter cellConnectedOpenWiFiAvailable = new CellConnectedOpenWiFiAvailable();
				cellConnectedOpenWiFiAvailable.putInMap(m_statesMap);
				
				// Password protected OPN Connected available
				NotificationExecuter cellConnectedOPNAvailable = new CellConnectedOPNAvailable();
				cellConnectedOPNAvailable.putInMap(m_statesMap);
				
				// Password protected OPN Connected available wrong password
				NotificationExecuter cellConnectedOPNAvailableWrongPass = new CellConnectedOPNAvailableWrongPass();
				cellConnectedOPNAvailableWrongPass.putInMap(m_statesMap);
				
				//Screen is off	Cell connected
				NotificationExecuter wiFiNotconnectedCellConnectedWakeUpOff = new CellWasConnectedWakeUpOff(); 
				wiFiNotconnectedCellConnectedWakeUpOff.putInMap(m_statesMap);
				
				//Screen is off	
				NotificationExecuter wiFiNotconnectedCellNotConnectedWakeUpOff = new CellWasNotConnectedWakeUpOff();  
				wiFiNotconnectedCellNotConnectedWakeUpOff.putInMap(m_statesMap);

				// Accepted Terms OPN available
				NotificationExecuter CellConnectedAcceptTermsOPNAvailable = new CellConnectedAcceptTermsOPNAvailable();
				CellConnectedAcceptTermsOPNAvailable.putInMap(m_statesMap);
				
				// Cell not connected network CaptiveAvailable
				NotificationExecuter notConnectedCellNotConnectedCaptiveAvailable = new CellNotConnectedCaptiveAvailable();
				notConnectedCellNotConnectedCaptiveAvailable.putInMap(m_statesMap);
				
				// WiFi not connected Cell not connected network Open wifi available
				NotificationExecuter notConnectedCellNotConnectedOpenWiFiAvailable = new CellNotConnectedOpenWiFiAvailable();
				notConnectedCellNotConnectedOpenWiFiAvailable.putInMap(m_statesMap);
				
				// WiFi not connected Cell not connected network OPN available
				NotificationExecuter notConnectedCellNotConnectedOPNAvailable = new CellNotConnectedOPNAvailable();
				notConnectedCellNotConnectedOPNAvailable.putInMap(m_statesMap);
				
				// WiFi not connected Cell not connected network Available wrong password
				NotificationExecuter notConnectedCellNotConnectedOPNAvailableWrongPass = new CellNotConnectedOPNAvailableWrongPass();
				notConnectedCellNotConnectedOPNAvailableWrongPass.putInMap(m_statesMap);

				// Cell not connected network Accepted Terms OPN available
				NotificationExecuter CellNotConnectedAcceptTermsOPNAvailable = new CellNotConnectedAcceptTermsOPNAvailable();
				CellNotConnectedAcceptTermsOPNAvailable.putInMap(m_statesMap);
				
				// Connecting to wi-fi
				NotificationExecuter connectingToWiFICellConnected = new ConnectingToWiFICellWasConnected();
				connectingToWiFICellConnected.putInMap(m_statesMap);

				NotificationExecuter connectingToWiFICellNotConnected = new ConnectingToWiFICellWasNotConnected();
				connectingToWiFICellNotConnected.putInMap(m_statesMap);

				// WiFi connected but no internet
				NotificationExecuter wifiConnectedNoInternet = new WifiConnectedNoInternet();
				wifiConnectedNoInternet.putInMap(m_statesMap);

				// WeFi is connected over cellular
				NotificationExecuter appRunningInternetOnCell = new WeFiRunningInternetOnCell();
				appRunningInternetOnCell.putInMap(m_statesMap);
				
				// WiFi and Cell not connected
				NotificationExecuter WiFiAndCellNotConnected = new WiFiAndCellNotConnected();
				WiFiAndCellNotConnected.putInMap(m_statesMap);

				// Checking internet state
				NotificationExecuter checkingInternet = new CheckingInternet();
				checkingInternet.putInMap(m_statesMap);

				// WiFi Connected Internet Verified
				// Extra data needed - UGM Status + get the configuration
				m_wifiConnectedNotif.putInMap(m_statesMap);
				
				// WiFi Connected Intenet Verified - Wake-Up only when WiFi is disabled
				NotificationExecuter wifiConnectedInternetVerifiedWakeupOff = new WiFiConnectedInternetVerifiedWakeupOff();
				wifiConnectedInternetVerifiedWakeupOff.putInMap(m_statesMap);
				
				m_cellConnectedSPOCAvailable = new CellConnectedSPOCAvailable();
				m_cellConnectedSPOCAvailable.putInMap(m_statesMap);
				
				m_cellNotConnectedSPOCAvailable = new CellNotConnectedSPOCAvailable();
				m_cellNotConnectedSPOCAvailable.putInMap(m_statesMap);
			}
			// Created even when state generation is off, though getNotif() only uses it when
			// generation is on.
			m_opaNotif = new OpaMessage();
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	/**
	 * Set the app name
	 * @param appName
	 */
	public void setAppName(String appName)
	{	
		m_appName=appName;
	}

	
	/**
	 * @return The app name
	 */
	public String getAppName()
	{	
		return m_appName;
	}

	
	/**
	 * Remove all WeFi notifications.
	 */
	private void removeAllNotifs()
	{
		LOG.i("NotifMan: removeAllNotifs called");
		// Both IDs are cancelled, so the timeout and onQuit() also clear a pending software update
		// notification.
		removeNotif(NOTIF_ID);
		removeNotif(UPDATE_NOTIF_ID);
	}
	
	
	/**
	 * Remove a specific notification. 
	 * @param notifId
	 */
	private void removeNotif(int notifId)
	{
		LOG.d("NotifMan: removeNotif called with ID ", notifId);
		if (notifId == NOTIF_ID)
			m_currNotifShown = false;
		
		NotificationManagerItf nMgr = OsObjects.factory().notificationMgr();
		// A failure to cancel is reported, not thrown, so callers still carry on to their return
		// or next step.
		try
		{
			nMgr.cancel(notifId);
		}
		catch (Exception ex)
		{
			ErrorReportsMngr.errorReport(ex);
		}
	}
	
	
	/**
	 * Get an app notification
	 * @param state
	 * @return App notification
	 */
	private NotificationExecuter getNotif(WeFiExtendedState state)
	{
		NotificationExecuter notif = null;
		if (m_generateNotifStates)
		{
			// OPA data takes precedence over the state map. The shared OpaMessage is refilled with
			// the new data on each call.
			WeFiOpaNotifData opaNotifData = state.getWeFiOpaNotif();
			if(opaNotifData != null)
			{
				notif = m_opaNotif;
				m_opaNotif.setNotifData(opaNotifData);
			}
			else
			{
				// get notification
				notif = m_statesMap.get(m_notificationKey);
				if (notif == null)
				{
					LOG.e("key=",m_notificationKey.toString()," NotificationExcuter is null" );
				}
			}
			if (notif != null)
			{
				WeFiConnectionModeType mode = state.getConnectionMode();
				if (notif.getIsWifiConnectedNoInternet()) {
					// no notification in AUTO modes
					if((mode == WeFiConnectionModeType.AUTO_ON_SCRN_OFF) || (mode==WeFiConnectionModeType.AUTO_ON_SCRN_ON))
						notif = null;
				}
				else 
				{
					// If we are in WiFi Connected Internet notification we need to know the real state of the UGM 
					// and if the save credentials notification should be shown 
					if (notif.getIsWiFiConnectedInternetVerified())
					{
						// The UGM-skipped and save-credentials flags live here, not in the state,
						// so they are pushed into the executer before it builds its real-time
						// notification.
						m_wifiConnectedNotif.setParams(m_ugmSkipped,m_ShowSaveCredNotif);
						LOG.d("NotifMan.onChange: UGM is skipped: ",Boolean.toString(m_ugmSkipped));
					}
				}
				if (notif != null)
				{
					// get real time notification
					notif = notif.getRealTimeNotif(state);
				}
			}
			
		}
		return notif;
	}
	
	
	/**
	 * This is a main entry point. 
	 * Each time a change is done in the configuration or the state the onChange() entry point is called.
	 * Checking the change in the state and show the notification to the user. 
	 * @param state
	 */
	private void onChange(WeFiExtendedState state)
	{
		if(state != null)
		{
			// MONITOR mode only removes the main notification. It returns before the state is
			// saved, so m_currNotif and m_currState keep their last values.
			if(state.getConnectionMode().equals(WeFiConnectionModeType.MONITOR))
			{
				removeNotif(NOTIF_ID);
				return;
			}
			NotificationPref notificationFilter = SingleWeFiApp.settingChanger().getNotifPref();

	
			m_notificationKey.setKey(state); // set notifStateKey Object data according to WeFiExtendedState obj 
			
			NotificationExecuter notifToShow = getNotif(state);
			LOG.d("NotifMan.onChange: notifToShow=", notifToShow);
			if (notifToShow!= null)
			{
				// SPOC processing runs before the NEVER_SHOW check, so it still happens when the
				// user has turned notifications off.
				if(notifToShow instanceof SPOCAvailable)
				{
					boolean rememberProfilesMode = SingleWeFiApp.settingChanger().getWfSPOCSettingEnabled();
					if(rememberProfilesMode)
					{
						notifToShow.processBeforeShow(state);
					}
					
				}
			}
			if (NotificationPref.NEVER_SHOW.equals(notificationFilter))
			{
				removeNotif(NOTIF_ID);
				return;
			}

			// A null result or DoNotChangeNotif keeps the current notification on screen. Only the
			// state is updated, so later button actions use the newest state.
			if(!(notifToShow==null || notifToShow.getClass().equals(DoNotChangeNotif.class)))
			{	
				// Equal class, title, content and ticker count as unchanged, so the notification
				// is not re-posted and its timeout is not restarted.
				boolean bChanged = isNotifChanged(notifToShow,state);				
				m_currNotif = notifToShow;
				m_currState = state; //We will save the state and show the buttons according to it.
				LOG.d("key=",m_notificationKey.toString(), ", NotifType= ", m_currNotif.getClass().getName(), ", content=", m_currNotif.getContent(m_currState));
				//show the notification only if it has been changed
				if(bChanged)
				{
					showCurrNotif();
				}
				else
				{
					LOG.d("NotifMan.onChange - not show the notification again if it hasn't been changed");
				}

			}
			else
			{
				// no notif or do not change
				LOG.d("NotifMan.onChange: No Change - notifToShow=",notifToShow,", current Notif=",m_currNotif);		
				m_currState = state;//Save the new state - without showing it
			}			
		}
		else
		{
			LOG.e("NotifMan.onChange: State is null");
		}
	}


	/**
	 * Show current notification.
	 */
	private void showCurrNotif()
	{
		// Each value goes through getSettingEnabled(): only the last decimal digit matters.
		boolean connectNetworkEnabledValue = getSettingEnabled(SingleWeFiApp.settingChanger().getWfShowConnectedWiFiNotif());
		NotificationPref notificationFilter = SingleWeFiApp.settingChanger().getNotifPref();
		boolean showOpenNetworks = getSettingEnabled(SingleWeFiApp.settingChanger().getWfShowOpenNetworkNotif());
		boolean showCaptiveNetworks = getSettingEnabled(SingleWeFiApp.settingChanger().getWfShowCaptiveNetworkNotif());
		boolean showOPNNetworks = getSettingEnabled(SingleWeFiApp.settingChanger().getWfShowOpnNetworkNotif());
	
		// The verified-Internet (UGM) notification bypasses every filter below.
		if (!(m_currNotif instanceof WiFiConnectedInternetVerified))
		{
			// With open, captive and OPN notifications all disabled, nothing is shown. The flag
			// makes the cancel happen only once per run of such states; it is reset below once a
			// notification is shown.
			if(!(showOpenNetworks || showCaptiveNetworks || showOPNNetworks))
			{
				LOG.d("Not showing any notif, all flags from BE disabled. m_cancelAllNotifsCalled=",m_cancelAllNotifsCalled);
				//Cancel all notifications, but call it only once since it may happen each time there is a change in the state
				if(!m_cancelAllNotifsCalled)
				{
					m_cancelAllNotifsCalled = true;	
					removeNotif(NOTIF_ID);
				}
				return;
			}
			//We want to show only recommended networks
			if (!connectNetworkEnabledValue || !(m_currNotif instanceof WiFiConnectedInternetVerifiedNonUgm || m_currNotif instanceof CheckingInternet))
			{
				if (NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED.equals(notificationFilter) && !m_currNotif.getIsUserActionRequired())
				{
					removeNotif(NOTIF_ID);
					return;
				}
			}
			else
				LOG.d("Showing the WeFi connected you / checking Internet notification");
		}
		else
			LOG.d("Showing the WeFi connected you / ugm notification");
		m_cancelAllNotifsCalled = false;
		//All notification will be showed if we reached here.
		m_currNotif.show(m_currState);
		m_currNotifShown = true;
		// The previous removal timer is cancelled so that only the newest show schedules a
		// removal.
		if (m_schedule_notification_timeout != null)
			m_schedule_notification_timeout.cancel(true);
		setNotifTimeout();
	}
	
	/**
	 * Removing notification if SCHEDULE_NOTIFICATION_TIMEOUT time has passed
	 */
	private void setNotifTimeout()
	{
		WeFiTimerTask notifTimeoutTask = new WeFiTimerTask("NotifMn Scheduler")
		{
			@Override
			public void onTimerRun()
			{
				LoggerWrapper.getLogger(LogSection.NotifMan).d("NotifMn Schedule notification timeout");
				new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "NotifMn.ScheduleNotifTimeout")
				{

					@Override
					public void onRun() throws Exception {
						removeAllNotifs();
					}
				}.submitOnThreadPool();
			}
		};
		
		m_schedule_notification_timeout = WeFiThreadPool.scheduleOneTimeTask(notifTimeoutTask, SCHEDULE_NOTIFICATION_TIMEOUT);
	}
	
	/**
	 * This function gets the new notification info and compares it to the current notification info and decides if the 
	 * notification has changed.
	 * @param notifToShow
	 * @param state
	 * @return A boolean value notificationChanged which indicates if the new notification has changed
	 */
	private boolean isNotifChanged(NotificationExecuter notifToShow, WeFiExtendedState state)
	{
		boolean notificationChanged=false;
		boolean sameTitle = true;
		boolean sameContent = true;
		boolean sameTicker = true;
		boolean sameNotif = true;
		// Both null means unchanged. Exactly one null means changed.
		if(m_currNotif == null && notifToShow == null)
		{
			notificationChanged = false;
			LOG.d("isNotifChanged: returning false");
			return notificationChanged;
		}
		else if(m_currNotif == null && notifToShow != null || m_currNotif != null && notifToShow == null)
		{
			notificationChanged = true;
			LOG.d("isNotifChanged: returning true");
			return notificationChanged;
		}
		
		try{
		sameNotif = notifToShow.getClass().equals(m_currNotif.getClass());
		if(notifToShow.getTitleText(state)!= null)
			sameTitle = (notifToShow.getTitleText(state).equals(m_currNotif.getTitleText(m_currState)));
		else
			sameTitle = (m_currNotif.getTitleText(m_currState) == null);
		if(notifToShow.getContent(state)!= null)
			sameContent = (notifToShow.getContent(state).equals(m_currNotif.getContent(m_currState)));
		else
			sameContent = (m_currNotif.getContent(m_currState) == null);
		if(notifToShow.getTickerText(state)!= null)
			sameTicker = (notifToShow.getTickerText(state).equals(m_currNotif.getTickerText(m_currState)));
		else
			sameTicker = (m_currNotif.getTickerText(m_currState) == null);
		}
		catch(Throwable t)
		{
			LOG.d("NotifMan.isNotifChanged: got exception:",t," - notifToShow=",notifToShow,", current Notif=",m_currNotif);
		}
		
		if(sameNotif && sameTitle && sameContent && sameTicker)
			notificationChanged = false;
		else
			notificationChanged = true;
		LOG.d("isNotifChanged: ",notificationChanged,", sameNotif=",sameNotif,", sameTitle=",sameTitle,", sameContent=",sameContent,", sameTicker=",sameTicker);
		return notificationChanged;
	}
	
	/**
	 * Check if a specific setting is enabled
	 * @param value 
	 * @return True for enabled and false for disabled
	 */
	private boolean getSettingEnabled(int value)
	{
		return ((value%10) == 1);
	}
	
	
	/**
	 * @see com.bratenor.infra.event.WeFiEventsLstnr#getType()
	 */
	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.NOTIF_MAN;
	}

	
	/**
	 * Get WeFi map of all possible notifications and the relevant scenario for each notification
	 * @return WeFi notification map
	 */
	public Map<NotifManStatesKey, NotificationExecuter> getNotifMap(){
		return m_statesMap;
	}
	
	
	/**
	 * @see com.bratenor.infra.event.WeFiEventsLstnr#initFailed(com.bratenor.infra.event.WeFiEventsInitFailedReason, java.lang.String)
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason reason, String msg)
	{
		// do nothing
	}


	/**
	 * @see com.bratenor.infra.event.WeFiEventsLstnr#init(com.bratenor.sdk.common.WeFiExtendedState)
	 */
	@Override
	public void init(WeFiExtendedState state)
	{
		onChange(state);
	}

	
	
	
	/*************************************************************************************************/
	// WeFi public functions used when pressing on a notification, should be notified to the module handling them.
	/*************************************************************************************************/
	public static void setLastConnectedAP(String apName){
		s_apNameForAPConnectedFromNotif = apName;
	}
	/*************************************************************************************************/
	// WeFi Events Listener - wanted behavior according to different events
	/*************************************************************************************************/
	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state)
	{
		// Do nothing
	}


	@Override
	public void onAppChangeAction(WeFiAppChange action, String packageName, String packageVersion) {
		// do nothing
	}


	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state)
	{
		// do nothing
	}


	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{
		// do nothing
	}


	@Override
	public void onBehaviourRequestSent(String jsonRequest, boolean sendFtpEnabled) {
		// do nothing
	}


	@Override
	public void onCellDataActivityChanged(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellDataStateChanged(WeFiExtendedState state)
	{
		onChange(state);
	}


	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellServiceStateChanged(WeFiExtendedState state) {
		// Do nothing

	}


	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onCellTypeChanged(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onConnectionModeChanged(WeFiExtendedState state)
	{
		onChange(state);
	}


	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{
		// Do nothing
	}


	@Override
	public void onDegradedService(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onForeignConnectionAttemptDetected(
			WeFiExtendedState state, String newBssid, String newSsid) {
		// do nothing

	}


	@Override
	public void onGetFileList(List<String> fileNameList) {
		// do nothing

	}


	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
	{
		// Do nothing
	}


	@Override
	public void onGetSessions(String sessions) {
		// do nothing

	}


	@Override
	public void onGetWeFiTechState(String state) {
		// do nothing

	}


	@Override
	public void onInternetResult(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onMeasurement(WeFiExtendedState state,
			WeFiDataConnectionType dataConnectionType) {
		// do nothing

	}


	@Override
	public void onWiFiStateChanged(WeFiExtendedState state)
	{
		WeFiWiFiState wiFiState = state.getWiFiState();
		//Reset UGM skipped flag
		if(wiFiState == WeFiWiFiState.DHCP_PHASE || wiFiState == WeFiWiFiState.ASSOCIATING)
		{
			m_ugmSkipped = false;
			LOG.d("NotifMan.onWiFiStateChanged: UGM isSkipped - false");
		}
		
		//Open a browser if the AP connected from the notification has no internet, or toast if connecting to it failed
		String displayName = Util.getDisplayName((state.getActiveAP()));
		// The name is cleared before the browser is started, so the page opens at most once per
		// connection from a notification. The time parameter makes each request URL unique.
		if(wiFiState == WeFiWiFiState.NO_INTERNET && displayName.equals(s_apNameForAPConnectedFromNotif))
		{
			s_apNameForAPConnectedFromNotif = "";
			String internetTestLocation = "http://www.google.com?t=" + WeFiTimeType.currentTimeMillis();                              				  
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(internetTestLocation));
			// Required when starting an activity from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				SingleWeFiApp.getInstance().startActivity(intent);
			}
			catch (Throwable t)
			{
				ErrorReportsMngr.errorReport(t);
			}
		}
		else if(wiFiState == WeFiWiFiState.SEARCHING && !s_apNameForAPConnectedFromNotif.equals(""))
		{
			StringBuilder sb = new StringBuilder(SingleWeFiApp.getInstance().App().getString(m_notifRes.failToConnectToastNotif()));
			sb.append(s_apNameForAPConnectedFromNotif);
			String toastMessage = sb.toString();
			SingleWeFiApp.toast(toastMessage, true);
			s_apNameForAPConnectedFromNotif = ""; // reset the pressed AP display name
		}
		
		// Must run before onChange(), so the verified-Internet notification gets the
		// save-credentials flag for this state.
		setShowSaveCredNotif(state);
		onChange(state);
	}


	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{
		onChange(state);
	}


	@Override
	public void onNewConnectionSelected(WeFiExtendedState state,
			WefiReconnectReason reason)
	{
		// Do nothing
	}


	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) {
		// do nothing

	}


	@Override
	public void onOpaNotificationChanged(WeFiExtendedState state)
	{
		onChange(state);
	}


	@Override
	public void onProfilesChanged(WeFiExtendedState state,
			WeFiApProfile[] WeFiApProfiles) {
		// do nothing

	}


	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> prListArr) {
		// do nothing

	}


	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> arr) {
		// do nothing

	}


	@Override
	public void onQuit(WeFiExtendedState state)
	{
		//When quit is called, all notif need to be removed
		removeAllNotifs();
	}


	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults errorCode) {
		// do nothing

	}


	@Override
	public void onScanReceived(WeFiExtendedState state)
	{
		onChange(state);
	}


	@Override
	public void onScreenStateChanged(WeFiExtendedState state)
	{
		// Save the new state, with screen off - 
		onChange(state);
	}


	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> response, boolean isFromCache) {
		// do nothing

	}


	@Override
	public void onUxtFileUploaded(String fileName) {
		// do nothing

	}


	@Override
	public void onServerConnectResult(WeFiExtendedState state,boolean isSucceeded) 
	{
		onChange(state);
	}


	@Override
	public void onServerStateChanged(WeFiExtendedState state)
	{
		onChange(state);
	}



	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath,
			String httpResult) {
		// do nothing

	}



	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) {
		// do nothing

	}



	@Override
	public void onCommCacheDowloadStart() {
		// do nothing

	}

	/**
	 * Shows the software update notification
	 */
	@Override
	public void onSoftwareUpdateReady(String fullPath,
			WeFiUpdateImportance importance, long version,
			String title, String details, int fullSize)
	{
		LOG.d("onSoftwareUpdateReady: fullPath=",fullPath,",Imp=",importance,",ver=",version,",title=",title,",desc=",details);
		if(importance == WeFiUpdateImportance.UPI_MARKET)
			(new SoftwareUpdateOnGooglePlay(fullPath)).show(null);
		else (new SoftwareUpdateAPKReady(fullPath)).show(null);
	}



	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state) {
		// do nothing

	}



	@Override
	public void onSettingsChange(WeFiExtendedState state,SettingsProperties property,WeFiSettingsData value)
	{
		if(property.equals(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF) ||
		   property.equals(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF) ||
		   property.equals(SettingsProperties.SHOW_OPN_NETWORK_NOTIF) ||
		   property.equals(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF) ||
		   property.equals(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF))
		{
			// Re-shows the current notification, if still displayed, with the new state. Clearing m_currNotif then
			// makes isNotifChanged() report a change, so onChange() re-evaluates it under the new
			// settings.
			if (m_currNotif != null && m_currNotifShown)
				m_currNotif.show(state);
			m_currNotif = null;
		}
		onChange(state);
	}

	/**
	 * Set true only for NO_INTERNET with WF_WISPR_NO_CREDENTIALS on an OPN AP. Cleared, along with
	 * the popup-shown mark, only when the WiFi state is none of INTERNET, NO_INTERNET or
	 * CHECKING_INTERNET. In those three states the previous value is kept otherwise. A null active
	 * AP counts as not OPN.
	 */
	private void setShowSaveCredNotif(WeFiExtendedState state)
	{
		WeFiWiFiState wifiState = state.getWiFiState();
		WeANDSFInternetStatus internetState = state.getInetRes();
		WeFiAPInfo activeAP = state.getActiveAP();
		boolean isOPN = false;
		
		if(activeAP != null)
			isOPN  = activeAP.getIsOpn();
		
		if(wifiState == WeFiWiFiState.NO_INTERNET && 
		   internetState == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS &&
		   isOPN == true)
		{
			m_ShowSaveCredNotif = true;
			LOG.d("NotifMan.setShowSaveCredNotif: m_ShowSaveCredNotif set to true");
		}
		else if (wifiState != WeFiWiFiState.INTERNET &&
				wifiState != WeFiWiFiState.NO_INTERNET &&
				wifiState != WeFiWiFiState.CHECKING_INTERNET)
		{
			m_ShowSaveCredNotif = false;
			m_wifiConnectedNotif.setPopUpHasBeenShown(false);
			LOG.d("NotifMan.setShowSaveCredNotif: m_ShowSaveCredNotif set to false");
		}
	}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF event, WeFiExtendedState state)
	{
		if(event.getType()!= null)
		{
			switch(event.getType())
			{
				case ACTIVITY_OPENED:
				{
					// The cast relies on events of type ACTIVITY_OPENED being ActivityOpenedEvent
					// instances; likewise for NOTIFICATION_CLICKED below.
					ActivityOpenedEvent activityOpenedEvent = (ActivityOpenedEvent)event;
					if(activityOpenedEvent.getActivityType() == WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY)
					{
						LOG.i("Account screen was opened");
						// Opening the accounts screen hides the save-credentials prompt until it
						// is set again by setShowSaveCredNotif().
						m_ShowSaveCredNotif = false;
					}
					break;
				}
				case NOTIFICATION_CLICKED:
				{
					//Save in variable that the UGM is skipped
					NotificationClickedEvent notifClickedEvent= (NotificationClickedEvent)event;
					if(notifClickedEvent.getNotifType() == WeFiNotifClickType.NCT_UGM)
					{
						// Stays true until the WiFi state reaches ASSOCIATING or DHCP_PHASE.
						m_ugmSkipped = true;
						LOG.d("NotifMan.notifyNotificationSelected: UGM changed to true");
					}
					break;
				}
				default: {
					// nothing to do
					break;
				}
			}
		}
		// Runs for every statistic event, including those with no type, so the flags changed above
		// take effect at once.
		onChange(state);
	}

	/**
	 * The last state given to onChange(), whether or not a notification was shown for it. It is
	 * not updated in MONITOR mode or for a null state.
	 */
	public WeFiExtendedState getCurrentState(){
		return m_currState;
	}

}
