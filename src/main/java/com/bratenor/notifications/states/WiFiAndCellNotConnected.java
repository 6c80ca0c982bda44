/*
 * Covers states where cellular data is not connected and wake-up WiFi is on. The class acts as a
 * dispatcher: its own display values are placeholders, and getRealTimeNotif picks the notification
 * to show. It returns WiMaxConnected when the state reports a connected WiMax network, and
 * WeFiRunningNoInternetWakeUpOn otherwise. Both are created on first use and cached in fields, so
 * repeated calls on one dispatcher return the same objects.
 */
package com.bratenor.notifications.states;

import android.net.NetworkInfo;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;

import java.util.ArrayList;

public class WiFiAndCellNotConnected extends NotificationExecuter
{
    /**
     * Created on the first WiMax hit by getWiMaxConnected and reused afterwards.
     */
    private WiMaxConnected m_WiMaxConnected;

	/**
	 * Created on the first non-WiMax call by getWeFiRunningNoInternetWakeUpOn and reused
	 * afterwards.
	 */
	private WeFiRunningNoInternetWakeUpOn m_WeFiRunningNoInternetWakeUpOn;

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState ) {
		//do nothing
	}
	
	@Override
	protected void setArrayKey() { 
		m_statesKey = new ArrayList<NotifManStatesKey>();
        // For every cell state except CONNECTED, and for every availability, four WiFi states are
        // added. With C cell states and A availabilities this adds 4·(C−1)·A keys before the
        // explicit rows below.
        for (WeFiCellDataState cellState : WeFiCellDataState.values())
        {
            for (WeFiWiFiAvailabilities availabilities : WeFiWiFiAvailabilities.values())
            {
                // The check sits inside the inner loop, so it is re-tested for each availability.
                // The result only depends on cellState. Connected-cell states are left to
                // WeFiRunningInternetOnCell.
                if (cellState != WeFiCellDataState.CONNECTED) // the next rows are on any cellular state BUT not "CONNECTED"
                {
                    m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLED, cellState, WeFiWakeUpWiFi.ON, availabilities));
                    m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.DISABLING, cellState, WeFiWakeUpWiFi.ON, availabilities));
                    m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.ENABLING, cellState, WeFiWakeUpWiFi.ON, availabilities));
                    m_statesKey.add( new NotifManStatesKey(WeFiWiFiState.UNKNOWN, cellState, WeFiWakeUpWiFi.ON, availabilities));
                }
            }
        }

        // the rows below are if there are APs around
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        // SEARCHING and IDLE are handled outside the loop. They are registered only for
        // DISCONNECTED and SUSPENDED cell states and only for APPROVED and NONE availabilities.
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));

        // the rows below are if there are no APs around
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));

        // the rows below are if there are APs around and in idle state
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.APPROVED));

        // the rows below are if there are no APs around and in idle state
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.DISCONNECTED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
        m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, WeFiCellDataState.SUSPENDED, WeFiWakeUpWiFi.ON, WeFiWiFiAvailabilities.NONE));
	}

    @Override
    public NotificationExecuter getRealTimeNotif(WeFiExtendedState weFiExtendedState)
    {
        // WiMax info may be absent; then the check is skipped and the default notification is
        // returned.
        WeFiWimaxInfo wiMaxInfo = weFiExtendedState.getWiMaxInfo();
        if(wiMaxInfo!= null){
            NetworkInfo wimaxNetworkInfo = wiMaxInfo.getWimaxNetworkInfo();
            // A null NetworkInfo, or any state other than CONNECTED (for example CONNECTING),
            // falls through to the default.
            if(wimaxNetworkInfo != null && wimaxNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)){
                LOG.d("WiFiAndCellNotConnected.getRealTimeNotif: showing WiMax4G notification");
                return getWiMaxConnected();
            }
        }
        // This is the default for every state without a connected WiMax network.
        return getWeFiRunningNoInternetWakeUpOn();
    }
    /**
     * Lazy creation means the instance is built only when first needed. Later calls return that
     * same object, so any state it keeps carries over between calls.
     */
    private WeFiRunningNoInternetWakeUpOn getWeFiRunningNoInternetWakeUpOn()
    {
        if (m_WeFiRunningNoInternetWakeUpOn == null)
        {
            m_WeFiRunningNoInternetWakeUpOn = new WeFiRunningNoInternetWakeUpOn();
        }
        return m_WeFiRunningNoInternetWakeUpOn;
    }

	/**
	 * This follows the same lazy, cached pattern as getWeFiRunningNoInternetWakeUpOn.
	 */
	private WiMaxConnected getWiMaxConnected(){
            if(m_WiMaxConnected == null){
                m_WiMaxConnected = new WiMaxConnected();
            }
            return m_WiMaxConnected;
	}
	/**
	 * These values belong to the dispatcher itself. The notification chosen by getRealTimeNotif
	 * supplies its own type, action, texts and icon.
	 */
	@Override
	public int getNotifTypeValue()
    {
		return -1;
	}

	@Override
	public int getNotifActionValue()
    {
		return -1;
	}

	@Override
	public String getContent(WeFiExtendedState aState)
    {
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState aState)
    {
		return null;
	}

	@Override
	public int getIconId()
    {
		return -1;
	}

	/**
	 * WiMaxConnected inherits this true value because it does not override the method.
	 */
	@Override
	public boolean getIsUserActionRequired()
    {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions()
    {
		return null;
	}

	@Override
	public String getTickerText(WeFiExtendedState aState)
    {
		return null;
	}
};
