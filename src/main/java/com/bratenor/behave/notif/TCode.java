package com.bratenor.behave.notif;

import com.bratenor.util.lang.xcpt.WfException;

/** Code of each behaviour notification (BaseNotif.Code). */
public enum TCode
{
	ESimpleEvent (0),
	ECnrEventInternetVerificationResult (1),
	EWeFiStart (2),
	EWeFiShutdown (3),
	EWeFiStartsConnecting (4),
	EApStart (5),
	EWeFiConnectingResult (6),
	ETrafficCell (7),
	ETrafficWimax (8),
	ETrafficWiFi (9),
	ETrafficApplications (10),
	ESyncTime (11),
	ECnrChange (12),
	ECnuChange (13),
	EConnectedDevices (14),
	EBandwidth (15),
	EWiFiNetworkConnected (16),
	EWiFiNetworkDisconnected (17),
	EWeFiVersionUpdate (18),
	EBehaviorReportDone (19),
	EConnectedPeers (20),
	EPremiumLoginFailure (21),
	EPremiumLoginSuccess (22),
	ECellNetworkConnected (23),
	EWimaxNetworkConnected (24),
	ECellNetworkDisconnected (25),
	EWimaxNetworkDisconnected (26),
	ECellNetworkDecidedByWeFi (27),
	ECellIdChanged (28),
	ECellTechChanged (29),
	ECellProviderChanged (30),
	ELatency (31),
	EFavoriteSpotPopup (32),
	EWeFiAttemptToTurnWiFiOff (33),
	EWeFiAttemptToTurnWiFiOn (34),
	ENotificationClicked (35),
	EProfileChange (36),
	ETopologySucceeded (37),
	ETrafficLimitExceeded (38),
	EUxtMeasurementDeleted (39),
	EOpnLoginSuccessful (40),
	EOpnConnectFailed (41),
	EUgmSelection (42),
	EServerTalkStatus (43),
	ECellRssiChanged (44),
	EVisibilityChanged (45),
	EWiFiRssiChanged (46),
	EWimaxRssiChanged (47),
	ECustomCounterOperation (48),
	EApplicationChange (49),
	EForegroundApplication (50),
	EConnectionFailure (51),
	EWifiConnectPhase (52),
	EScanReceived (53),
	EBgFetch (54),
	ELocChange (55),
	ECellAroundChanged (56),
	ECellDataAvailableChanged (57),
	ECallState (58),
	EMotionType (59),
	EDisconnectReason (60),
	EBarPressure (61);

	private final int mId;

	TCode(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	public static TCode FromIntToEnum(int id) throws WfException
	{
		for (TCode item : values())
		{
			if (item.mId == id)
				return item;
		}
		throw new WfException("Illegal TCode: " + id);
	}
}
