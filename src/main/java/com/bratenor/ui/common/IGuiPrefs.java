/*
 * Declares the UI preference contract that GuiPrefs implements: boolean flags, int screen ids, a
 * few strings and longs, and a small set of setters. Two nested enums convert between stored ints
 * and typed values, and each rejects any number it does not map.
 */
package com.bratenor.ui.common;

import java.util.ArrayList;

public interface IGuiPrefs {

	/**
	 * GuiPrefs stores the numbers, not the names, so renumbering a constant changes how existing
	 * stored values are read.
	 */
	enum DistanceUnits {
		US(0), METRIC(1);

		private int m_value;

		DistanceUnits(int val) {
			m_value = val;
		}

		public int getValue() {
			return m_value;
		}

        /**
         * Reverse of getValue. Any number other than 0 or 1, such as 2, throws
         * IllegalArgumentException with no message.
         */
        public static DistanceUnits getDistanceUnits(int val) {
			switch (val) {
			case 0:
				return US;
			case 1:
				return METRIC;
			}
			throw new IllegalArgumentException();
		}
	};

	enum ShowManagedConnection {
		SHOW_ALWAYS(0), SHOW_DEPEND_SERVER(1), NOT_SHOW(2);

		private int m_value;

		ShowManagedConnection(int val) {
			m_value = val;
		}

		public int getValue() {
			return m_value;
		}

        /**
         * Reverse of getValue. A number outside 0 to 2, such as 3 or -1, throws
         * IllegalArgumentException with no message.
         */
        public static ShowManagedConnection getShoeManagedConnection(int val) {
			switch (val) {
			case 0:
				return SHOW_ALWAYS;
			case 1:
				return SHOW_DEPEND_SERVER;
			case 2:
				return NOT_SHOW;
			}
			throw new IllegalArgumentException();
		}
	};

	// EULA
    boolean getEULAExtendedAgreement();

	boolean getShowDiagnosticSettings();

	boolean getShowDiagnosticForeverDuration();

    boolean getShowSoundCheckbox();

	boolean getShowWiFiOnStartupSettings();

	boolean getShowWiFiSleepPolicySettings();

	// Interface IDs
	int getPrimaryActivity();

	int getHomeNextActivity();

	int getFindWifiNextActivity();

	int getSpotsNextActivity();

	boolean getEnableSpotsList();

	boolean getEnableBlacklist();

	/**
	 * In GuiPrefs this also records the current version, so a second call returns false.
	 */
	boolean needShowTutorialVersion();

    boolean getEnableFeedbackMenu();

    boolean getShowScoreboard();

    boolean getShowOpenNetworksPref();

    boolean getShowSettingsAccountsItem();

    boolean getShowWefiOnStartup();

    boolean getShowAutomaticWiFi();

    boolean getShowBlacklistedNetworks();

    boolean getShowNotificationPref();

    boolean getShowNotificationsSettings();

    boolean getShowDistanceUnits();

    boolean getShowSuspendBatteryOptimization();

    boolean getShowBatteryOptimization();

    boolean getShowSplashScreen();

    boolean getShowSpotsList();

	void setTutorialHasBeenShown(boolean val);

	boolean getTutorialHasBeenShown();

	boolean getHideOptimizeBatteryToast();

	void setHideOptimizeBatteryToast(boolean val);

	/**
	 * In GuiPrefs this value is held only in memory, not in the preferences file.
	 */
	String getCrashServerUrl();

	/**
	 * host:port the Trial screen's latency probe connects to; defaultAddress when not set.
	 */
	String getTrialLatencyTestAddress(String defaultAddress);
	void setCrashServerUrl(String crashServerUrl);
	void setLastUnSeccessfullCrashTry(long time);
	long getLastUnSeccessfullCrashTry();

	DistanceUnits getDistanceUnits();

	void setDistanceUnits(DistanceUnits distanceUnits);

	void setFindWiFiServerUrl(String findWiFiServerUrl);

	ShowManagedConnection getShowManagedConnections();

	void setShowManagedConnections(
			ShowManagedConnection showManagedConnectionsPref);

	boolean getUseCaptiveBrowserActivity();

    boolean getIsEulaRequired();
	
    boolean getShowForceSendData();

    boolean getLimitFindWifiMapZoomLevel();

	/**
	 * In GuiPrefs this may be null when no SSIDs are stored, and every entry is lowercased.
	 */
	ArrayList<String> getBetterCellMessageSsidsList();
	void setFcnToken(String token);
}
