package com.bratenor.behave;

import com.bratenor.types.BeaconItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

import wefi.cl.CnrScan;

/**
 * One snapshot of the access point list for the behaviour manager. -1 and null mean "none".
 */
public interface BehaviorApProviderDataItf
{
	int GetNumWiFiCandidates();

	int GetTotalApAround();

	int GetBestCandidateGrade();

	int GetConnectedGrade();

	TConnFilter GetConnFilter();

	float GetConnectedCapex();

	float GetConnectedOpex();

	int GetConnectedOpnNetworkId();

	BeaconItf GetConnectedBeacon();

	ArrayList<CnrScan> GetApList();

	CnrScan GetBestCandidate();

	long GetLastWifiScanTime();
}
