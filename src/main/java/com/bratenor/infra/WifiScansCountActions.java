package com.bratenor.infra;

/**
 * The scan counters reported to analytics: scans started (or refused) and results that came back
 * empty or not.
 */
public enum WifiScansCountActions
{
	START_SCAN_SUCCEEDED,
	START_SCAN_FAILED,
	SCAN_RESULTS_EMPTY,
	SCAN_RESULTS_NOT_EMPTY
}
