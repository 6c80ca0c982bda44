/*
 * Defines the notification for unencrypted Wi-Fi seen while cell data is not connected, keyed on
 * SEARCHING or IDLE Wi-Fi, wake-up ON and OPEN availability. Title and ticker share one string
 * resource. The body is rebuilt on each call from the extended state's visible access points: it
 * drops prohibited SSIDs and OPN, captive and blacklisted entries, names at most two of the rest
 * and counts any others. Every SSID that passes the filter is written to a debug log.
 */
package com.bratenor.notifications.states;

import com.bratenor.Util;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CellNotConnectedOpenWiFiAvailable extends NotificationExecuter 
{

    public CellNotConnectedOpenWiFiAvailable()
    {
        m_NotificationFlags = 0;
    }
	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

    @Override
    protected void setArrayKey()
    {
		// Two keys for every cell state except CONNECTED, one with SEARCHING and one with IDLE
		// Wi-Fi, both with OPEN availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cState : WeFiCellDataState.values())
		{
			if (cState != WeFiCellDataState.CONNECTED)
			{					
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.SEARCHING,
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
				m_statesKey.add(new NotifManStatesKey (WeFiWiFiState.IDLE, 
						cState, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.OPEN));
			}
		}
		       
    }


	@Override
	public void processBeforeShow(WeFiExtendedState extendedState) {
			
	}
	
	@Override
	public String getTickerText(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.openWiFiNotifTitle());		
	}
	
	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}


	@Override
	public String getContent(WeFiExtendedState extendedState) {		
		StringBuilder message = new StringBuilder();
		boolean isProhibitedAP;
		// The order of this array decides which two networks are named in the body.
		WeFiAPInfo[] sortedAPs = extendedState.getVisibleAPList();
		StringBuilder networks = new StringBuilder();
		int count = 0;
		
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		// Asked once per call, so isProhibitedSsid is consulted only when prohibited-SSID data
		// exists.
		boolean hasProhibitedSsids = wifiCmds.hasProhibitedSsidsData();
		
		for (WeFiAPInfo ap : sortedAPs) {
			isProhibitedAP = hasProhibitedSsids && wifiCmds.isProhibitedSsid(ap.getSSID());
			
			// A point matching any of these tests is dropped before the encryption check. Such a
			// point is neither counted nor logged. Encrypted points also fall through without
			// effect.
			if (isProhibitedAP || ap.getIsOpn()==true || ap.getIsCaptivePortal()==true||ap.getIsOpenCaptive()==true) { //skip prohibited, OPN and captive APs
			} else if (ap.getEncType()==WeANDSFEncryptionType.NOT_ENCRYPTED) {
				// Unencrypted points that the user has blacklisted are skipped as well.
				if (isProhibitedAP == false && ap.getUserPreference().equals(WeFiUserPreference.UPRF_BLACKLIST))
				{
					continue;
				}
				
				// The log list keeps every qualifying SSID, including those beyond the two shown.
				networks.append(ap.getSSID()).append(",");//record all OPEN networks for LOG info
				count++;
				// Every qualifying point raises count, but only the first two append a display
				// name followed by ", ".
				if (count <= 2) //limit notification text to 2 items
				{
					message.append(Util.getDisplayName(ap));
					message.append(", ");
				}				
			}
		}
		// If at least one name was added, the trailing ", " is removed. With no qualifying points
		// the builder stays empty and the body is an empty string.
		if (message.length() > 1) {
			message.delete(message.length()-2, message.length()); //remove last ", "
		}

		// Example: four qualifying points A, B, C and D leave "A, B" after trimming, then " and 2
		// more" is appended, giving "A, B and 2 more". With exactly two points the body stays "A,
		// B".
		if (count>2) {
			String moreStr = " and "+(count-2)+" more";
			message.append(moreStr);
		}
		
		LOG.d("CellNotConnectedOpenWiFiAvailable:networks=", networks.toString());

		return message.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState wCMObject) {
		return SingleWeFiApp.getInstance ().App().getString(NOTIF_RES.openWiFiNotifTitle());				
	}

	@Override
	public int getIconId() {
		return NotificationExecuter.ACTION_REQUIRED;
	}
	
	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

}
