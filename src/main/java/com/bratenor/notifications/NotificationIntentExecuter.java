/*
 * An activity started by a notification tap, which reads the notification type and the action type
 * from the intent extras, runs the matching action, reports the tap for statistics and closes at
 * once. The action can connect to an access point, open the spots list, accounts, home, UGM or
 * browser-login screens, offer to save credentials, or turn on wake-up Wi-Fi. Each access-point
 * lookup asks NotifMan for its current state at the moment of the call. The activity keeps no
 * state between calls.
 */
package com.bratenor.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.intnt.WeFiIntentExtra;
import com.bratenor.infra.intnt.WeFiIntentsMgr;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Executes the notification event.
 */
public class NotificationIntentExecuter extends Activity {
	/**
	 * Gives the resource ids for the wake-up Wi-Fi toast text and for the message used when the
	 * home screen can't be opened.
	 */
	private static final WeFiNotifResItf NOTIF_RES = WeFiNotifResFactory.getNotifRes();
	/**
	 * CAPTIVE and ACCEPT_TERMS_OPN only tell connectToAP which access-point check to run.
	 */
	private static final int CAPTIVE = 4; 
	private static final int ACCEPT_TERMS_OPN = 5;  
	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationClickHandle(getIntent());
		// This line is always reached, because notificationClickHandle catches every Throwable, so
		// the activity never stays open.
		finish();
	}

	/**
	 * handle the notification activity according to its type 
	 * @param intent Activity Intent
	 */
	@SuppressWarnings("null")
	private void notificationClickHandle(Intent intent) {
		try {
			WeFiAPInfo ap = null;
			boolean sendInfo = true;
			// A missing extra gives -1, and the enum conversions below are guarded against it.
			int notif = intent.getIntExtra("notifTypeKey", -1);
			int actionNum = intent.getIntExtra("actionTypeKey", -1);
			LOG.d("notificationClickHandle,notifInt= ", notif, ",actionInt= ", actionNum);
			WeFiNotifActionType actionType = null;
			WeFiNotifClickType notifType = null;
	
			// The two conversions are in separate try blocks, so if one fails the other is still
			// tried and logged.
			try {
				actionType = WeFiNotifActionType.fromIntToEnum(actionNum);
			} catch (Exception e) {
				LOG.e("error in converting to WeFiNotifActionType from ", Integer.toString(actionNum));
			}
			try {
				notifType = WeFiNotifClickType.fromIntToEnum(notif);
			} catch (Exception e) {
				LOG.e("error in converting to WeFiNotifClickType from ", Integer.toString(notif));
			}
			FlowLogger.i("NotificationIntenExecuter type ", notifType);
	
			// With no known action type, nothing is run and no statistics event is sent.
			if (actionType == null) {
				LOG.e("NotificationIntenExecuter : actionType is null");
			} 
			else 
			{
				switch (actionType) {
				case ACTION_CONNECT_CAPTIVE: {
					// connectToAP looks up the most available AP by itself; this case fetches the
					// AP again only to attach it to the statistics event.
					connectToAP(CAPTIVE);
					// some notifications includes a ap to connect to, for statistics purpose 
					ap = getMostAvailableAP();
				}
					break;
				case ACTION_SPOTS_LIST_MOST_AVAILABLE_AP: {
					// some notifications includes a ap to connect to, for statistics purpose  
					ap = getMostAvailableAP();
					WeFiIntentsMgr.showSpotsList(this); 
				}
					break;
				case ACTION_SPOTS_LIST_ACTIVE_AP: {
					// some notifications includes a ap to connect to, for statistics purpose  
					ap = getActiveAP();
					WeFiIntentsMgr.showSpotsList(this); 
				}
					break;
				case ACTION_ACCOUNTS_ACTIVITY: {
					ap = getMostAvailableAP();
					showAccountsActivity();
				}
					break;
				case ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP: {
					ap = getMostAvailableAP();
					autoWifiOnAndToast();
				}
					break;
				case ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP: {
					ap = getActiveAP();
					autoWifiOnAndToast();
				}
					break;
				case ACTION_BROWSER_LOGIN:{
					ap = getActiveAP();
					openBrowserToLogin();
					break;
				}
				// No AP is looked up here, so the statistics event is sent with a null AP.
				case ACTION_HOME_SCREEN:
					showHomeScreen();
					break;
				case ACTION_UGM: {
					ap =getActiveAP();
					showUgm();
				}
					break;
				case ACTION_SAVE_ACCOUNT_CRED_CONNECTED: {
					ap = getActiveAP();
					showSaveAccountCred(ap);
				}
					break;
				case ACTION_SAVE_ACCOUNT_CRED_AVAILABLE: {
					ap = getMostAvailableAP();
					showSaveAccountCred(ap);
				}
					break;
				case ACTION_CONNECT_ACCEPT_TERMS_OPN: {
					ap = getMostAvailableAP();
					connectToAP(ACCEPT_TERMS_OPN);
				}
					break;
				// This action only logs an error, but sendInfo stays true, so a click event is
				// still reported.
				case ACTION_AUTO_UPDATE:
					//handle SoftwareUpdateNotificationIntenExecuter notification action.
					LOG.e("NotificationIntenExecuter got notifType NCT_SOFTWARE_UPDATE - should be called to SoftwareUpdateNotificationIntenExecuter");
					break; 
				// This is the only case that stops the statistics event.
				case ACTION_NO_ACTION:
					sendInfo = false;
					break;
				default:
					LOG.e("NotificationIntenExecuter actionType unknown, notifInt is", Integer.toString(notif), ",actionType=", actionType);
					showHomeScreen();
					break;
				}
				if (sendInfo == true){				
					// This conversion has no guard of its own. If it throws, the outer catch
					// reports the error and no event is sent.
					notifType = WeFiNotifClickType.fromIntToEnum(notif);
					if (notifType == null) {
						LOG.e("NotificationIntenExecuter : notifType is null");
					} 
					else 
					{
						// notify application that this event was clicked
						NotificationClickedEvent evt = new NotificationClickedEvent(notifType, ap);
						SingleWeFiApp.getInstance().cmds().sendStatisticsEvent(evt);
					}
				}
			}
		} catch (Throwable e) {
			// Any failure in the action or the reporting ends up here instead of stopping the
			// activity.
			ErrorReportsMngr.errorReport(e);
		}
	}

	private WeFiAPInfo getMostAvailableAP() {
		WeFiExtendedState callbackState = NotifMan.getInstance().getCurrentState();
		WeFiAPInfo retAP = null;
		if (callbackState != null) {
			// Returns null when NotifMan has no state. Otherwise it returns the recommended AP of
			// the current availability, which callers still null-check.
			retAP = callbackState.getWiFiAvailability().RecommendedAccessPoint();
		}
		return retAP ;
	}

	private WeFiAPInfo getActiveAP() {
		WeFiAPInfo retAP = null;
		WeFiExtendedState callbackState = NotifMan.getInstance().getCurrentState();
		if (callbackState != null) {
			retAP = callbackState.getActiveAP();
		} else {			
			// A null state gives a null AP, which showSaveAccountCred later sends to the spots
			// list.
			LOG.e("NotificationIntenExecuter.getActiveAP - WeFiActivity.getState() is null");
		}
		return retAP;
	}

	private void autoWifiOnAndToast() {				
		// enable wake up WiFi
		SingleWeFiApp.getInstance().cmds().getSettingChanger().setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.ENABLE);
		LOG.d("Enable wake up Wi-Fi due to notification pressed");
		SingleWeFiApp.toast(SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wakeUpWifiIsEnabledToast()),true);		
	}

	private void showAccountsActivity() {
		WeFiIntentsMgr.startActivityUsingAction("wefi.action.AccountsActivity", null, true, -1, this);
	}

	private void showUgm() {
		WeFiExtendedState callbackState = NotifMan.getInstance().getCurrentState();
		// Both checks are needed because the UGM screen is given the whole state and is meant for
		// the active AP.
		if (callbackState == null || callbackState.getActiveAP() == null) {
			LOG.e("NotificationIntentExecuter.showUgm - state is null or active AP is null");
		}else {
			WeFiIntentsMgr.startActivityUsingAction("wefi.action.UgmActivity", new WeFiIntentExtra[] {
					new WeFiIntentExtra("wefiextendedstate", callbackState),
					new WeFiIntentExtra("ugmtype", UgmDialogType.UGM_DIALOG_NOTIFICATION.getValue())
			}, true, -1, this);
		}
	}

	private void showHomeScreen(){
		// Unlike the other launches, this one passes NOTIF_RES.failedOpenWeFi() where the others
		// pass -1.
		WeFiIntentsMgr.startActivityUsingAction("wefi.action.HomeActivity", null, true, NOTIF_RES.failedOpenWeFi(), this);
	}

	private void showSaveAccountCred(WeFiAPInfo ap){
		// Without an AP there is nothing to save credentials for, so the spots list is shown
		// instead.
		if (ap == null) {
			LOG.e("ignoring,showSaveAccountCred.availableAP: ap is null - display spots list");
			WeFiIntentsMgr.showSpotsList(this);
		} else {
			WeFiIntentsMgr.showSaveAccountCred(this, ap);
		}

	}

	private void openBrowserToLogin(){
		// The browser screen is opened through an action string, with FLAG_ACTIVITY_NEW_TASK set
		// on the intent.
		Intent intent = new Intent("com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity");	
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	 
		SingleWeFiApp.getInstance().startActivity(intent, true);
	}

	// connect to captive/accept terms ap if one is left, otherwise open spots list 
	private void connectToAP(int notif_action){
		WeFiAPInfo ap = getMostAvailableAP();
		// verify there is an available captive ap and connect to it 
		WeFiExtendedState callbackState = NotifMan.getInstance().getCurrentState();
		WeFiWiFiAvailabilities type  = null;
		boolean doConnect = true;
		if (callbackState != null) {
			type  = callbackState.getWiFiAvailability().MostImportant();
		}
		// After this early return, ap is known to be non-null for the rest of the method.
		if (ap == null) {
			LOG.e("ignoring,NotificationIntenExecuter.connectToAP: ap is null");
			WeFiIntentsMgr.showSpotsList(this);
			return;
		}
		else
		{						
			//checking if ap is still captive / accept terms
			 switch(notif_action){
			 // Connects only when the availability's most important category is CAPTIVE and the AP
			 // itself is marked as a captive portal. If either is false, doConnect is set to
			 // false.
			 case CAPTIVE:{
				 if (type != WeFiWiFiAvailabilities.CAPTIVE || !ap.getIsCaptivePortal()) {
					 LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is", type.toString(), 
							 "should be - CAPTIVE", "isCaptivePortal=", Boolean.toString(ap.getIsCaptivePortal()));
					 doConnect = false; 
				 }
				 break;
			 }
			 // Same rule for accept-terms open networks: the category must be OPN_ACCEPT_TERMS and
			 // the AP must report getIsAcceptTermsOpn().
			 case ACCEPT_TERMS_OPN :{
				 //check opn is still available.
				 if (type != WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS || !ap.getIsAcceptTermsOpn()) {
						LOG.e("ignoring,NotificationIntenExecuter.connectToAP: most available ap is", type.toString(), 
								 "should be - OPN_ACCEPT_TERMS", "isAcceptTermsOpn=", Boolean.toString(ap.getIsAcceptTermsOpn()));
					 doConnect = false; 
				 } 
				 break;
			 }
			 }
		}

		// An encrypted AP with no saved profile can't be joined directly. For example: unencrypted
		// gives false, encrypted with a profile gives false, and encrypted without a profile gives
		// true, which leads to the spots list.
		boolean isEncriptedNoProfile = (!(ap.isUnencrypted()) && !(ap.getHasProfile())); 
		LOG.d("connectToAP,doConnect=", doConnect, ",isEncriptedNoProfile=", isEncriptedNoProfile,",ap=", ap);
		if (doConnect && !isEncriptedNoProfile){
			String apDispName = Util.getDisplayName(ap);
			SingleWeFiApp.toast("Connecting to " + apDispName, true);
			// Shows a "Connecting to" toast with the display name, then asks the app to connect to
			// the AP.
			SingleWeFiApp.getInstance().cmds().connect(ap, null, true);
			// set Last Connected AP
			NotifMan.setLastConnectedAP(apDispName);
		}
		// deliver to spots list skip connecting to encriped without profile 
		else {
			// Reached when the AP no longer passes its check or needs credentials, so the user
			// picks a network from the list.
			WeFiIntentsMgr.showSpotsList(this);
		}
	}
}
