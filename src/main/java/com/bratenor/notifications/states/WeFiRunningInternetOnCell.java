/*
 * Builds the notification for states where cellular data is connected and wake-up WiFi is on, but
 * WiFi has no internet. setArrayKey fills the inherited m_statesKey list with twelve keys: six
 * WiFi states, each paired with NONE and APPROVED availability. The content is the active cell's
 * home network operator name. The title is a string resource formatted with the cell type. The
 * notification shows the CONNECTED icon, needs no user action, and has no buttons or ticker text.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.UnknownFormatConversionException;

public class WeFiRunningInternetOnCell extends NotificationExecuter
{

	@Override
	protected void setArrayKey() 
	{
		// A new list is assigned rather than appended to, so calling setArrayKey again does not
		// duplicate keys.
		m_statesKey =new ArrayList<NotifManStatesKey>();
		// First group: no access points available; cell CONNECTED and wake-up ON are fixed for
		// every key in this method.
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLED, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.ENABLING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.UNKNOWN, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
		
		// Second group: the same six WiFi states with APPROVED availability. WiFiState.INTERNET is
		// absent here; its wake-up ON keys are registered by WiFiConnectedInternetVerified.
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLED, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.ENABLING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.UNKNOWN, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) {
		//do nothing
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CONNECTED_TO_CELLULAR.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

	/**
	 * Requires the state to carry an active cell, because getActiveCell() is dereferenced without
	 * a check.
	 */
	@Override
	public String getContent(WeFiExtendedState aState) {
		//returns home network operator name
		return aState.getActiveCell().getHomeNetworkOperatorName();
	}

	@Override
	public String getTitleText(WeFiExtendedState aState) {
		// The cell type is an int and is passed unchanged as the single format argument.
		int cellType = aState.getActiveCell().getCellType();
		// The resource is read through the application singleton on every call, so the title
		// follows the current locale and resources.
		String unformattedTitle  = SingleWeFiApp.getInstance().App().getString(NOTIF_RES.connectedToCellularNetwork());
		// A %d in the resource is filled with the cell type, so "…%d" with cell type 13 gives
		// "…13". A resource with no conversions comes back unchanged, because String.format
		// ignores extra arguments.
		try{
			return String.format(unformattedTitle,cellType);
		}catch(UnknownFormatConversionException exception){
			// An unrecognised conversion letter falls back to the raw resource text.
			return unformattedTitle;
		}catch(IllegalFormatConversionException exception){
			// A conversion that cannot take an int, such as %f, also falls back to the raw text.
			// Other formatting errors, such as a second %d with no argument for it, are not caught
			// and propagate to the caller.
			return unformattedTitle;
		}
	}

	@Override
	public int getIconId() {
		return CONNECTED;
	}

	/**
	 * Selecting this notification shows it as information only, with no required user action.
	 */
	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState) {
		return null;
	}


}
