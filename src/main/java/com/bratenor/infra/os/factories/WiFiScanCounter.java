package com.bratenor.infra.os.factories;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.WifiScansCountActions;

/**
 * Counts scans for analytics: each scan request (accepted or refused by the platform) and each
 * scan result list (empty or not).
 */
public class WiFiScanCounter
{
	private static int s_startScanOk;
	private static int s_startScanFailed;
	private static int s_resultsEmpty;
	private static int s_resultsNotEmpty;

	public static synchronized void setStartScanCount(boolean started)
	{
		if (started)
			s_startScanOk++;
		else
			s_startScanFailed++;
		AnalyticsManager.getInstance().trackWifiScansCount(started ? WifiScansCountActions.START_SCAN_SUCCEEDED : WifiScansCountActions.START_SCAN_FAILED);
	}

	public static synchronized void setScanResultsCount(boolean empty)
	{
		if (empty)
			s_resultsEmpty++;
		else
			s_resultsNotEmpty++;
		AnalyticsManager.getInstance().trackWifiScansCount(empty ? WifiScansCountActions.SCAN_RESULTS_EMPTY : WifiScansCountActions.SCAN_RESULTS_NOT_EMPTY);
	}

	public static synchronized String countsAsString()
	{
		return "startScan ok=" + s_startScanOk + " failed=" + s_startScanFailed + ", results empty=" + s_resultsEmpty + " notEmpty=" + s_resultsNotEmpty;
	}
}
