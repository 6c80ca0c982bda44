package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Decides when to offer saving credentials on an open AP. The offer is armed by no internet with
 * WF_WISPR_NO_CREDENTIALS and fires on a later call once internet is verified.
 */
public class SaveCredentialsPopupMan {	
	
	protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);
	
	private boolean m_ShowSaveCredPopup;

	
	/**
	 * Function to open Save Credentials Dialog
	 * if required
	 * @param state
	 */
	public void openSaveCredentialsDialogIfRequired(WeFiExtendedState state){
		
		// A null state changes nothing, including the flag.
		if (state != null){		
			WeFiAPInfo weFiApInfo = state.getActiveAP();
			//show popup only in case of open AP
			if (weFiApInfo != null && weFiApInfo.getIsOpn()){			
					
				WeFiWiFiState wifi = state.getWiFiState();
				WeANDSFInternetStatus inet = state.getInetRes();	
				
				boolean wifiInternet = (wifi == WeFiWiFiState.INTERNET);
				boolean inetVerified = (inet == WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
										
				LOG.d ("SaveCredentialsPopupMan.openSaveCredentialsDialogIfRequired: m_ShowSaveCredPopup=",m_ShowSaveCredPopup,", inet=",inet,", wifi=",wifi,", weFiApInfo=",weFiApInfo);
				
				// Checked before setShowSaveCredNotif updates the flag, so arming only takes
				// effect on a later call.
				if ( m_ShowSaveCredPopup && ((wifiInternet) && (inetVerified))) { 											
										
					//check if credentials are saved
					boolean hasCredentials = false;
					WeFiOpnRealmInfo realmInfo = weFiApInfo.getOpnInfo().getRealmInfo();
					// Missing realm info counts as no saved credentials, so the dialog opens.
					if(realmInfo!=null){ 
						hasCredentials = realmInfo.hasCredentials();
						
					}
					LOG.d ("SaveCredentialsPopupMan.openSaveCredentialsDialogIfRequired: hasCredentials=",hasCredentials);								
					if(!hasCredentials) {
						openSaveCredentialsDialog(weFiApInfo);	
					}
	
					// Cleared whether or not the dialog opened, so each arming shows it at most
					// once.
					m_ShowSaveCredPopup = false;
				}
				
				//decide whether to show next time or not
				setShowSaveCredNotif(wifi, inet, weFiApInfo);
										
			} else { //AP is not open - no need to save
				m_ShowSaveCredPopup = false;
			}
		}
	}

		

	/**
	 * Function to decide if Save Credentials Dialog 
	 * will be shown next time or not
	 * @param wifi
	 * @param inet
	 * @param weFiApInfo
	 */
	private void setShowSaveCredNotif(WeFiWiFiState wifi, WeANDSFInternetStatus inet, WeFiAPInfo weFiApInfo) {
	
		// The flag is kept through INTERNET, NO_INTERNET and CHECKING_INTERNET so it survives the
		// move from login to verified internet. Any other WiFi state disarms it.
		if (		(wifi  == WeFiWiFiState.NO_INTERNET) && 
					(inet  == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS)
			){
			m_ShowSaveCredPopup = true;
			LOG.d ("SaveCredentialsPopupMan.setShowSaveCredNotif: set true, inet=",inet,", wifi=",wifi,", weFiApInfo=",weFiApInfo);
			
		} else if ( (wifi  == WeFiWiFiState.INTERNET) || 
					(wifi  == WeFiWiFiState.NO_INTERNET) ||
					(wifi  == WeFiWiFiState.CHECKING_INTERNET) ) {
			//nothing, keep the current value
		} else {
			// don't show
			m_ShowSaveCredPopup = false;
			LOG.d ("SaveCredentialsPopupMan.setShowSaveCredNotif: set false, inet=",inet,", wifi=",wifi,", weFiApInfo=",weFiApInfo);
		}			
	}
	
	

	/**
	 * open Save credential dialog
	 * @param weFiApInfo
	 */
	private void openSaveCredentialsDialog(WeFiAPInfo weFiApInfo){
		
		Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SaveCredentialsDialog.class);
		intent.putExtra("activeAP", weFiApInfo);
		// Needed because the activity is started from the application context, not from an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		LOG.d ("SaveCredentialsPopupMan.openSaveCredentialsDialog");
		SingleWeFiApp.getInstance().startActivity(intent, true);		
	}
	
}
