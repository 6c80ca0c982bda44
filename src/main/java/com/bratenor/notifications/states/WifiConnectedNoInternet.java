/*
 * Builds the notification shown when Wi-Fi is connected but has no internet access.
 * processBeforeShow reads the active access point and the internet status, then stores a title, a
 * content text and two click extras ("notifTypeKey", "actionTypeKey") on m_intent. The text
 * getters only return what processBeforeShow last stored, so it must run before them; until then
 * they return empty strings. setArrayKey registers this state for every cellular, wake-up and
 * availability combination under NO_INTERNET. getNotificationActions uses the access point saved
 * by processBeforeShow to decide whether to add an open-browser button next to the try-next
 * button.
 */
package com.bratenor.notifications.states;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.notifications.actions.TryNextNotificationActionService;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class WifiConnectedNoInternet extends NotificationExecuter{
	//default text can be overridden according to scenarios
	private StringBuilder m_title;
	private StringBuilder m_content;
	/**
	 * Access point from the last processBeforeShow call, or null when there was none;
	 * getNotificationActions reads it to choose its buttons.
	 */
	private  WeFiAPInfo m_activeAp;
	/**
	 * Empty builders let the getters return "" instead of failing with a null pointer if they are
	 * called before processBeforeShow.
	 */
	public WifiConnectedNoInternet() {
		m_title = new StringBuilder();
		m_content = new StringBuilder();
	}

	/**
	 * Branches are tested in order: accept-terms OPN with no realm info, then OPN by internet
	 * status, then captive portal, then the default. Each branch replaces both builders and both
	 * extras. Example: a captive-portal AP that is not OPN, with status WF_NO_INTERNET, fails the
	 * captive test and gets the default home-screen notification.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState state) {
		WeFiAPInfo activeApInfo =  state.getActiveAP();
		// Resolved before the branch but used only when there is no active access point.
		String unknownSsid =  SingleWeFiApp.getInstance().App().getString(NOTIF_RES.unknownSsid());
		m_activeAp = activeApInfo;
		LOG.d("ManuallyConnectedNoInternet:show - state= ", state);
		//connected to an access point
		if(activeApInfo != null){
			String localizedSsid = Util.getDisplayName(state.getActiveAP());
			WeANDSFInternetStatus  intnetStatus = state.getInetRes();
			//captive portal
			WeFiOpnRealmInfo opnRealmInfo =  null;
			// Realm info is read only when OPN info exists. A null realm, whether missing or
			// absent in the OPN info, is half of the first branch's condition.
			if (activeApInfo.getOpnInfo() != null){
				opnRealmInfo = activeApInfo.getOpnInfo().getRealmInfo();
			}

			// Tested before getIsOpn, so an accept-terms AP with no realm gets the browser-login
			// notification even when it is also OPN.
			if((activeApInfo.getIsAcceptTermsOpn() == true) && (opnRealmInfo == null)){
				m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manuallyCaptiveConnectedNoInternet()));
				m_title.append(" ").append(localizedSsid);
				m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.cpOpenBrowserContent()));
				m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
				m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());



			}else if(activeApInfo.getIsOpn()){//wispr

				// Both statuses give the same title, content and save-credentials action.
				if((intnetStatus == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS) || (intnetStatus == WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN)){
					//no wispr credentials
					m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manualConnectedToWifiTitle()));
					m_title.append(" ").append(localizedSsid);
					m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.usernamePasswordRequired()));
					m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS.getValue());
					m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue());
				}else if(intnetStatus == WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS){
					//wrong credentials
					m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.wrongUsernamePassword()));
					// The SSID goes into the content here, and the title carries no SSID.
					m_content = new StringBuilder("Select to update ").append(localizedSsid).append(" credentials");
					m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS.getValue());
					m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED_CONNECTED.getValue());
				}else if(intnetStatus == WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN){
					// Content is set before title here, but each field is assigned independently,
					// so the order does not matter.
					m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.cpManulConnect()));
					m_title = new StringBuilder ("Login to ");
					m_title.append(localizedSsid).append(" failed");
					m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED.getValue());
					m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
				}else if(intnetStatus == WeANDSFInternetStatus.WF_CAPTIVE){
					m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manuallyCaptiveConnectedNoInternet()));
					m_title.append(" ").append(localizedSsid);
					m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.cpOpenBrowserContent()));
					m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
					m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
				}else{
					// An OPN access point with any other status, including plain no-internet,
					// falls back to the default notification.
					defaultNoInternetNotif(localizedSsid);
				}
			}else if((activeApInfo.getIsCaptivePortal() == true) && (intnetStatus != WeANDSFInternetStatus.WF_NO_INTERNET)){
				//CP
				m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manuallyCaptiveConnectedNoInternet()));
				m_title.append(" ").append(localizedSsid);
				m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.cpOpenBrowserContent()));
				m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET.getValue());
				m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_BROWSER_LOGIN.getValue());
			}else{
				defaultNoInternetNotif(localizedSsid);
			}
		}else{//no active AP
			// With no access point, the localized unknown-SSID string takes the place of the name
			// in the default title.
			defaultNoInternetNotif(unknownSsid);
		}
	}

	/**
	 * Fallback notification: the title is the connected-to-Wi-Fi text, a space and the SSID. A
	 * click leads to the home-screen action.
	 */
	private void defaultNoInternetNotif(String ssid){
		m_title = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manualConnectedToWifiTitle()));
		m_title.append(" ").append(ssid);
		m_content = new StringBuilder (SingleWeFiApp.getInstance().App().getString(NOTIF_RES.manualConnectedNoInternetContent()));
		m_intent.putExtra("notifTypeKey", WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue());
		m_intent.putExtra("actionTypeKey", WeFiNotifActionType.ACTION_HOME_SCREEN.getValue());		
	}	
	//create all combinations of cellular state, wake up wifi trigger and wifi availability
	@Override
	protected void  setArrayKey(){
		// A new list on each call keeps repeated calls from adding duplicates. The key count is
		// the product of the three enum sizes; for example, 3, 2 and 4 values give 24 keys.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		WeFiCellDataState[] cellDataState =  WeFiCellDataState.values();		
		for(WeFiCellDataState  cellState : cellDataState){
			WeFiWakeUpWiFi[] wifiWakeUpStates = WeFiWakeUpWiFi.values();

			for(WeFiWakeUpWiFi wifiWakeUpState : wifiWakeUpStates){
				WeFiWiFiAvailabilities[] wifiAvailabilitieStates = WeFiWiFiAvailabilities.values();
				for(WeFiWiFiAvailabilities availabilityState : wifiAvailabilitieStates){
					m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.NO_INTERNET, cellState, wifiWakeUpState, availabilityState));
				}
			}			
		}
	}

	@Override
	public int getNotifTypeValue() {
		// A fixed value no matter which branch processBeforeShow took; the per-case values travel
		// in the m_intent extras.
		return WeFiNotifClickType.NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_ACTIVE_AP.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState state) {
		// The ticker and the title share the same text.
		return  m_title.toString();
	}

	@Override
	public String getContent(WeFiExtendedState state) {
		return  m_content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState state) {
		return m_title.toString();
	}

	@Override
	public int getIconId() {
		return ACTION_REQUIRED;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		// Size one is the default, holding only try-next. actionsArrIndex marks the slot where
		// try-next goes.
		NotificationAction[] actionsArr = new NotificationAction[1];
		int actionsArrIndex = 0;
		// Only the captive-portal flag is checked. An accept-terms AP that took the browser-login
		// branch without that flag gets no browser button.
		if (m_activeAp != null && m_activeAp.getIsCaptivePortal()) {
			Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://portal-check.example/test.html"));
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This activity intent uses request code 0 and is immutable, so receivers cannot
			// change it.
			PendingIntent browserIntent = PendingIntent.getActivity(SingleWeFiApp.getInstance().App(), 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
			actionsArr = new NotificationAction[2];
			NotificationAction action1 = new NotificationAction(NOTIF_RES.icMenuGlobe(), SingleWeFiApp.getInstance().App().getResources().getString(NOTIF_RES.openBrowserButtonString()), browserIntent);
			actionsArr[0] = action1;
			++actionsArrIndex; //= 1
		}
    	Intent intent = new Intent(SingleWeFiApp.getInstance().App(), TryNextNotificationActionService.class);

    	// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same intent and request
    	// code before creating this one.
    	PendingIntent tryNextIntent = PendingIntent.getService(SingleWeFiApp.getInstance().App(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationAction action = new NotificationAction(NOTIF_RES.icMenuFf(), SingleWeFiApp.getInstance().App().getResources().getString(NOTIF_RES.tryNextButtoneString()), tryNextIntent);
    	// Example: with a captive portal the result is [browser, try-next] and try-next goes at
    	// index 1; otherwise the result is [try-next] at index 0.
    	actionsArr[actionsArrIndex] = action;

		return actionsArr;
	}
	@Override
	public boolean getIsUserActionRequired() {		
		return true;
	}

	@Override
	public boolean getIsWifiConnectedNoInternet() {
		return true;
	}


}
