package com.bratenor.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.Util;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.NotificationManagerItf;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WeFiNotificationItf;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.states.OpaMessage;
import com.bratenor.notifications.states.WifiConnectedNoInternet;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Contains the common code for the Notification classes.
 * A Notification class represents the state of the application
 * through the notification UI objects and takes care of
 * notifying the user when it is shown.
 * 
 **/
public abstract class NotificationExecuter {
	
	protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	
	/**
	 * Executers that don't override getNotifyID share this id, so showing one replaces whichever
	 * was shown before.
	 */
	private static final int NOTIF_ID = 1; // holds the notification id
	private WeFiNotificationItf m_notification;
	/**
	 * Built during field initialization, before the constructor body adds its extras.
	 * SingleWeFiApp must already have an instance when any subclass is constructed.
	 */
	protected Intent m_intent = new Intent(SingleWeFiApp.getInstance().App(), NotificationIntentExecuter.class);
	
	/**
	 * Resources and icon ids are looked up once, when the class is initialized.
	 */
	protected static final WeFiNotifResItf NOTIF_RES = WeFiNotifResFactory.getNotifRes();
	protected static final int ACTION_RECOMMENDED = NOTIF_RES.icStatActionRecommended(); 
	protected static final int ACTION_REQUIRED = NOTIF_RES.icStatActionRequired(); 
	protected static final int CONNECTED = NOTIF_RES.icStatNotifyConnected();
	protected static final int OPA = NOTIF_RES.icStatNotifyOpa();
	protected static final int CHECKING_INTERNET = NOTIF_RES.checkingInternetAnim();
	
	//some notification has fixed ID
	protected static final int UPDATE_NOTIF_ID = 2;
	
	protected static final int NUM_OF_SSID_TO_SHOW = 2;
	
	/**
	 * Type codes accepted by getSsidStr; any other value logs an error there and yields an empty
	 * string.
	 */
	protected static final int OPEN_NETWORK = 3;
	
	protected static final int CAPTIVE = 4;
	
	protected static final int ACCEPT_TERMS_OPN = 5;
	
	protected static final int OPN = 6;

	protected static final int WISPR_OPN_NOTIF = 7;
	
	public static final String NOTIFICATION_ACTION_EXTRA_KEY ="actionTypeKey";
	
	public static final String NOTIFICATION_TYPE_EXTRA_KEY = "notifTypeKey";
	
	public static final String IS_OPN_NOTIF_EXTRA_KEY = "isOpnNotifKey";
	
	protected ArrayList<NotifManStatesKey> m_statesKey;

	private PendingIntent m_pendingDeleteIntent;
	
	private Intent m_deleteIntent;
	
	protected int m_NotificationFlags;

	/**
	 * setArrayKey, getNotifTypeValue, getNotifActionValue and setDefaultNotificationFlags run
	 * here, before the subclass's own field initializers. Overrides must not rely on subclass
	 * fields.
	 */
	protected NotificationExecuter() {
		setArrayKey();
		m_deleteIntent = getDeleteIntent();
		// The same intent with request code 0 and FLAG_UPDATE_CURRENT reuses one PendingIntent,
		// and the newest extras replace the old ones.
		m_pendingDeleteIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, m_deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		m_intent.putExtra(NOTIFICATION_TYPE_EXTRA_KEY, getNotifTypeValue());
		m_intent.putExtra(NOTIFICATION_ACTION_EXTRA_KEY, getNotifActionValue());		
		setDefaultNotificationFlags();
	}
	
	protected Intent getDeleteIntent() {
		return new Intent("wefi.action.NotificationDeleteIntent");
	}
	
	/**
	 * Empty by default, so flags stay 0 unless a subclass sets them.
	 */
	protected void setDefaultNotificationFlags() {
	}
	
	/**
	 * @return the notification ID
	 */
	protected int getNotifyID() {
		return NOTIF_ID;
	}

	/**
	 * Returns the content of the notification string
	 * 
	 * @param state
	 *            the state of the WiFi
	 * @return the content String
	 */
	public abstract String getContent(WeFiExtendedState state);

	/**
	 * Returns the ID of the icon for the notification
	 * 
	 * @return the icon ID
	 */
	protected abstract int getIconId();

	/**
	 * 
	 * @return the value of the notification type
	 */
	protected abstract int getNotifTypeValue();

	/**
	 * 
	 * @return the value of the notification Action
	 */
	protected abstract int getNotifActionValue();

	/**
	 * 
	 * @return the ticker of the notification text
	 */
	public abstract String getTickerText(WeFiExtendedState state);

	/**
	 * 
	 * Text to be displayed on notification header bar
	 */
	public abstract String getTitleText(WeFiExtendedState state);
	
	/**
	 * Returns if the Notification has an Action Required
	 * @return if the Notification has an Action Required
	 */
	public abstract boolean getIsUserActionRequired();
	
	/**
	 * 
	 * Called before show is actually emitted (after notification was chosen)
	 * 
	 * 
	 */
	public abstract void processBeforeShow(WeFiExtendedState state);

	/**
	 * Sets the key array
	 */
	protected abstract void setArrayKey();
	
	/**
	 * 
	 * @return The Notification actions to be visible on the Notification, may be null
	 */
	protected abstract NotificationAction[] getNotificationActions();
	
	/**
	 * Show the notification according to the state
	 * 
	 * @param state
	 *            the state of the WiFi
	 */
	public void show(final WeFiExtendedState state) {
		// processBeforeShow runs first so the text and icon getters see its changes.
		processBeforeShow(state);
		showNotification(state);
	}

	/**
	 * Return the Real time notification of this class
	 * 
	 * @param state
	 *            the state of the WiFi
	 */
	public NotificationExecuter getRealTimeNotif(final WeFiExtendedState state) {
		// A null state is only logged; this executer is returned anyway.
		if (state == null) {
			LOG.w("state is null inside NotificationExcuter.getRealTimeNotif");
		}
		LOG.d("NotificationExecuter.getRealTimeNotif: returning ", this, ", state=", state);
		return this;
	}

	/**
	 * Returns the intent of this notification
	 * 
	 * @return the intent
	 */
	protected Intent getIntent() {
		return m_intent;
	}

	/**
	 * Returns the flags of the Notification
	 * 
	 * @return m_NotificationFlags
	 */
	public int getFlags() {
		return m_NotificationFlags;
	}
	
    /**
     * Only supported by WiFiConnectedInternetVerified; logs an error here
     * @param val
     */
    public void setPopUpHasBeenShown(boolean val) {
    	// This and the following methods are base defaults. Only overriding subclasses change
    	// them.
    	LOG.e("NotificationExecuter.setPopUpHasBeenShown has been called not in WiFiConnectedInternetVerified," +
    			"param: ", Boolean.toString(val));
    }

    public void setParams(boolean first, boolean second) {
    	LOG.e("NotificationExecuter.setParams has been called not in WiFiConnectedInternetVerified," +
    			"params: ", Boolean.toString(first), ",", Boolean.toString(second));
    }

    public boolean getIsConnectingToWifi() {
    	return false;
    }
    
    public boolean getIsWakeUpOff() {
    	return false;
    }
    
    public boolean getIsCheckingInternet() {
    	return false;
    }

    public boolean getIsWifiConnectedNoInternet() {
        return false;
    }
    
    public boolean getIsWiFiConnectedInternetVerified() {
    	return false;
    }
    
	/**
	 * Builds the display name of the active AP, with its home/work/public label
	 * @param state
	 * @return the display name, or the unknown SSID text when there is no active AP
	 */
	protected String extractSsid(final WeFiExtendedState state) {
		// Falls back to the unknown-SSID text when there is no state or no active AP.
		String ssid = SingleWeFiApp.getInstance().App().getString(NOTIF_RES.unknownSsid());
		WeFiAPInfo activeAP = null;
		if (state != null) {
			activeAP = state.getActiveAP();
		}
		StringBuilder buf = null;
		if (activeAP != null) {
			ssid = Util.getDisplayName(state.getActiveAP());
			buf = new StringBuilder(ssid);
			// Label priority: home or friend, then workplace, then public. A NONE category gets no
			// suffix.
			if (activeAP.getAffinity() == WeFiApAffinity.APA_HOME_OR_FRIEND) {
				buf.append(" (").append(SingleWeFiApp.getInstance().App().getString(NOTIF_RES.ugmHome())).append(")");			
			} else if (activeAP.getAffinity() == WeFiApAffinity.APA_WORKPLACE) {
				buf.append(" (").append(SingleWeFiApp.getInstance().App().getString(NOTIF_RES.ugmWork())).append(")");
			} else if (activeAP.getCategory() != WeANDSFApCategories.NONE) { // when none there is no name
				buf.append(" (").append(SingleWeFiApp.getInstance().App().getString( NOTIF_RES.ugmPublic())).append(")");
			} 
		} else {
			buf = new StringBuilder(ssid);
		}
		return buf.toString();
	}
	
	/** return the array of states
	 * @return array 
	 */
	private ArrayList<NotifManStatesKey>  getKeysArray() {
		return m_statesKey;
	}
	
	/** Puts any new value into the map, used to verify that no 2 notifications
	 * share the same key. 
	 * @param map - the map to put generated keys into, in attempt to detect duplicates 
	 */
	public void putInMap(final  Map<NotifManStatesKey,NotificationExecuter > map ) {
		// setArrayKey must assign m_statesKey, or this loop throws. The duplicate check runs only
		// when NotifMan logging at level 3 is allowed. The put always runs, so a later executer
		// overwrites an earlier one with the same key.
		for (final NotifManStatesKey key : getKeysArray()) {
			if (Logger.isLevelAllowed(LogSection.NotifMan, 3)) {
				// check if already exist a different class
				NotificationExecuter classNotifExist = map.get(key);
				if (classNotifExist != null) {
					LOG.e("key=",key," exist class=",classNotifExist.getClass().getName() , " new class= " , this.getClass().getName());
				}
			}
			map.put(key, this);
		}
	}	

	

	/**
	 * Show the notification from the notification manger
	 */
	private void showNotification(final WeFiExtendedState state) {        
        // Any failure while building or posting is sent to the error report and not rethrown.
        try {
        	int iconId = getIconId();
        	String tickerText = getTickerText(state);
        	String titleText = getTitleText(state);
        	String content = getContent(state);
        	int notifID =  getNotifyID();
        	LOG.d("NotificationExcuter.showNotification: titleText - ", titleText,
        			", getContent - ", content, ", getTickerText - ", tickerText,
        			",notifId=", notifID, ",iconId=", iconId);
        	// a new notification object is created on every show
        	final WeFiNotificationItf notification = getNotification(SingleWeFiApp.getInstance().App(), state, this instanceof WifiConnectedNoInternet);
	
            // Set the title bar
            notification.setDetails(iconId, tickerText, WeFiTimeType.currentTimeMillis());
            notification.setFlags(m_NotificationFlags);
            // Every executer's content intent targets the same class with request code 0. Extras
            // don't count when PendingIntents are matched, so the last shown notification's type
            // and action extras win.
            PendingIntent contentIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
            // Set the info for the views that show in the notification panel.
            notification.setLatestEventInfo(false, SingleWeFiApp.getInstance().App(),
                                            titleText, content, contentIntent,"titleText", "tickerText");               
            
            // Exact class match, so subclasses of OpaMessage are not flagged as OPN.
            boolean isOpnNotif = OpaMessage.class.equals(getClass());
            // update delete intent to hold the opn notification flag 
            m_deleteIntent.putExtra(NotificationExecuter.IS_OPN_NOTIF_EXTRA_KEY, isOpnNotif);
            // the pending intent keeps a copy of the intent, so it is rebuilt to carry the flag
            m_pendingDeleteIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, m_deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.setDeleteIntent(m_pendingDeleteIntent);
            
            NotificationManagerItf notifMgr = OsObjects.factory().notificationMgr();
            LOG.d("NotificationExcuter.showNotification: notify ",notifID,notification);
            // Posting with an id already in use replaces that notification.
            notifMgr.notify(notifID, notification);
            return;
        } catch (Exception e) {
            ErrorReportsMngr.errorReport( e);
        }
    }

	/**
	 * Returns an empty string when the AP is missing or lacks the required property. An unknown
	 * type leaves info null and also gives an empty string. state must be non-null.
	 */
	protected String getSsidStr(final int  type,final WeFiExtendedState state) {
		String ssidStr = "";
		
		WeFiAPInfo  info = null;
		switch(type) {
			case OPN:
				info= state.getWiFiAvailability().RecommendedAccessPoint();
				if (info== null || !info.getIsOpn()) {
					LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not OPN, WeFiAPInfo=",info);
					return ssidStr;
				}
				break;
				
			case CAPTIVE:
				info= state.getWiFiAvailability().RecommendedAccessPoint();
				if (info== null || !info.getIsCaptivePortal()) {
					LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not Captive, WeFiAPInfo=",info);
					return ssidStr;
				}
				break;
				
			case ACCEPT_TERMS_OPN:
				info= state.getWiFiAvailability().RecommendedAccessPoint();
				if (info== null || !info.getIsAcceptTermsOpn()) {
					LOG.d("NotificationExcuter.getSsidStr: getMostAvailableAP returns AP that is null or not AcceptTerms OPN, WeFiAPInfo=",info);
					return ssidStr;
				}
				break;				
			// Unlike the other types, this one checks the active AP and requires both OPN and
			// WISPR.
			case WISPR_OPN_NOTIF:
				info= state.getActiveAP();
				if (info== null || !(info.getIsOpn() && info.getIsWispr())) {
					LOG.d("NotificationExcuter.getSsidStr: getActiveAP returns AP that is null or not WiSPR OPN, WeFiAPInfo=",info);
					return ssidStr;
				}				
				break;
			default:
				LOG.e("NotificationExcuter.getTitleSsidStr: Unsuported WiFi type");
				break;
		}
		
		ssidStr = (info != null) ? info.getSSID(): ssidStr;
		return ssidStr;
	}

	protected String getOpnCaptiveAcceptTermsTitleSsidStr(final int type, final WeFiExtendedState state) {
		String titleSsidStr = SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wifiAvailableNotifTitle());
		String ssidStr = getSsidStr(type, state);
		// getSsidStr never returns null, so this branch always runs, even for an empty SSID.
		if (ssidStr != null) {
			titleSsidStr = BaseUtilExt.buildStr(ssidStr," ",titleSsidStr);
		}
		return titleSsidStr;
	} 

	/**
	 * Creates the Intent to play the Market
	 * 
	 * @return the Intent of the Market
	 */
	protected Intent PlayStoreIntent(final String intentParam) {
		final String inParam = "referrer=utm_source%3DExampleCarrier%26utm_medium%3D0%26utm_term%3D0%26utm_content%3D670%26utm_campaign%3DMMS";
		// ACTION_VIEW on a market URI lets the system choose the store app.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.bratenor.wefi&" +inParam));
		return intent;
	}
	
	private WeFiNotificationItf getActionsNotification(final Context context,final WeFiExtendedState state) {
		// A new notification object is built on every call; actions are added only when the
		// subclass returns a non-null array.
		m_notification = new WeFiActionsNotification(context, getIconId(), getTitleText(state), getTickerText(state));
		final NotificationAction [] actions = getNotificationActions();
		if (actions != null) {
			((WeFiActionsNotification)m_notification).addActions(actions);
		}
		return m_notification;
	}
	private WeFiNotificationItf getNotification(final Context context, final WeFiExtendedState state, final boolean isWifiConnectedNoInternet) {

		// All notifications are built as action notifications.
		return getActionsNotification(context,state);
	}
}
