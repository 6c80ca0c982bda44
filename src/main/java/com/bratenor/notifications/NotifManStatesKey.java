package com.bratenor.notifications;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

/**
 * This class holds the key to the notifications map.
 * 
 */
public class NotifManStatesKey {

	/**
	 * Each field holds one state value and may be null until setKey or the four-value constructor
	 * runs. hashCode calls getValue on every field, so a key built with the empty constructor
	 * throws NullPointerException until it is set.
	 */
	private WeFiCellDataState m_cellState = null;
	private WeFiWakeUpWiFi m_isWakeUPWifiOn = null;
	private WeFiWiFiAvailabilities m_wefiWiFiAvailabilities = null;
	private WeFiWiFiState m_wifiState = null;
	
	
	/**
	 * Basic constructor initiating to NULL
	 */
	public NotifManStatesKey() {}

	/**
	 * Constructor creating the key out of the extended state
	 * @param state the extended state
	 */
	public NotifManStatesKey(final WeFiExtendedState state) {
		setKey(state);
	}

	/**
	 * Sets the key according to the extended state
	 * @param state
	 * 			The extended state
	 */
	public void setKey (final WeFiExtendedState state) {
		// state and its WiFi availability must be non-null.
		m_cellState = state.getCellState();
		// wake-up WiFi counts as off only when it is disabled and its disabled notification should be shown
		if (!SingleWeFiApp.settingChanger().getWfAutomaticWiFiOnEnabled() && SingleWeFiApp.settingChanger().getShowWakeupWifiDisabledNotif()) {
			m_isWakeUPWifiOn = WeFiWakeUpWiFi.OFF;
		} else {
			m_isWakeUPWifiOn = WeFiWakeUpWiFi.ON;
		}
		// Only the most important availability goes into the key, so one key matches one map
		// entry.
		m_wefiWiFiAvailabilities = state.getWiFiAvailability().MostImportant();
		m_wifiState = state.getWiFiState();		
	}
	
	/**
	 * Constructor with the values of state
	 * 
	 * @param wifiState
	 *            the WiFi state
	 * @param cellState
	 *            the cellular state
	 * @param wiFiWakeUpState
	 *            the wake-up WiFi state
	 * @param wifiAvailabilities
	 *            the WiFi availability
	 */
	public NotifManStatesKey(final WeFiWiFiState wifiState,
			final WeFiCellDataState cellState,
			final WeFiWakeUpWiFi wiFiWakeUpState,
			final WeFiWiFiAvailabilities wifiAvailabilities) {
		m_cellState = cellState;
		m_isWakeUPWifiOn = wiFiWakeUpState;
		m_wefiWiFiAvailabilities = wifiAvailabilities;
		m_wifiState = wifiState;
	}

	@Override
	public String toString() {
		return "Cell= " + m_cellState + ",WakeUp=" + m_isWakeUPWifiOn
				+ ",WiFiAval= " + m_wefiWiFiAvailabilities + ",WiFi= " + m_wifiState;
	}
	
	/**
	 * These getters read the other key's fields inside equals.
	 */
	private WeFiWiFiState getWifiState() {
		return m_wifiState;
	}

	private WeFiCellDataState getCellState() {
		return m_cellState;
	}

	private WeFiWakeUpWiFi getIsWakeUPWifiOn() {
		return m_isWakeUPWifiOn;
	}

	private WeFiWiFiAvailabilities getWiFiAvailabiliti() {
		return m_wefiWiFiAvailabilities;
	}
	
	@Override
	public int hashCode() {
		// Packs the fields into separate bit slots: wake-up at bit 0, cell from bit 1,
		// availability from bit 3, WiFi from bit 6. Example: values 1, 2, 3, 1 give 1 + 4 + 24 +
		// 64 = 93. The slots stay apart only while wake-up < 2, cell < 4 and availability < 8;
		// overlaps only add collisions, since equals decides.
		int ans = m_isWakeUPWifiOn.getValue();
		ans += m_cellState.getValue() << 1;
		ans += m_wefiWiFiAvailabilities.getValue() << 3;
		ans += m_wifiState.getValue() << 6;
		return ans;
	}

	@Override
	public boolean equals(final Object obj) {
		// Fields are compared by reference, so keys are equal only when all four hold the same
		// objects.
		final NotifManStatesKey notif = (NotifManStatesKey) obj;
		boolean wifiAvailabiliti = (m_wefiWiFiAvailabilities == notif
				.getWiFiAvailabiliti());
		boolean cellState = (m_cellState == notif.getCellState());
		boolean wifiState = (m_wifiState == notif.getWifiState());
		boolean isWakeUpWiFiOn = (m_isWakeUPWifiOn == notif.getIsWakeUPWifiOn());
		return (isWakeUpWiFiOn && wifiAvailabiliti && cellState && wifiState);
	}
	
}
