package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

import wefi.cl.CnrScan;

/** One snapshot of the access point list, taken by the AP manager for the behaviour manager. */
public class WfApProvidorData implements BehaviorApProviderDataItf
{
	private final int mNumCandidates;
	private final int mTotalApAround;
	private final int mBestCandidateGrade;
	private final int mConnectedGrade;
	private final TConnFilter mConnFilter;
	private final float mConnectedCapex;
	private final float mConnectedOpex;
	private final int mConnectedOpnNetworkId;
	private final BeaconItf mConnectedBeacon;
	private final ArrayList<CnrScan> mApList;
	private final CnrScan mBestCandidate;
	private final long mLastWifiScanTime;

	private WfApProvidorData(int numCandidates, int totalApAround, int bestCandidateGrade, int connectedGrade,
			TConnFilter connFilter, float connectedCapex, float connectedOpex, int connectedOpnNetworkId,
			BeaconItf connectedBeacon, ArrayList<CnrScan> apList, CnrScan bestCandidate, long lastWifiScanTime)
	{
		mNumCandidates = numCandidates;
		mTotalApAround = totalApAround;
		mBestCandidateGrade = bestCandidateGrade;
		mConnectedGrade = connectedGrade;
		mConnFilter = connFilter;
		mConnectedCapex = connectedCapex;
		mConnectedOpex = connectedOpex;
		mConnectedOpnNetworkId = connectedOpnNetworkId;
		mConnectedBeacon = connectedBeacon;
		mApList = apList;
		mBestCandidate = bestCandidate;
		mLastWifiScanTime = lastWifiScanTime;
	}

	public static WfApProvidorData Create(int numCandidates, int totalApAround, int bestCandidateGrade, int connectedGrade,
			TConnFilter connFilter, float connectedCapex, float connectedOpex, int connectedOpnNetworkId,
			BeaconItf connectedBeacon, ArrayList<CnrScan> apList, CnrScan bestCandidate, long lastWifiScanTime)
	{
		return new WfApProvidorData(numCandidates, totalApAround, bestCandidateGrade, connectedGrade, connFilter,
				connectedCapex, connectedOpex, connectedOpnNetworkId, connectedBeacon, apList, bestCandidate, lastWifiScanTime);
	}

	@Override public int GetNumWiFiCandidates() { return mNumCandidates; }

	@Override public int GetTotalApAround() { return mTotalApAround; }

	@Override public int GetBestCandidateGrade() { return mBestCandidateGrade; }

	@Override public int GetConnectedGrade() { return mConnectedGrade; }

	@Override public TConnFilter GetConnFilter() { return mConnFilter; }

	@Override public float GetConnectedCapex() { return mConnectedCapex; }

	@Override public float GetConnectedOpex() { return mConnectedOpex; }

	@Override public int GetConnectedOpnNetworkId() { return mConnectedOpnNetworkId; }

	@Override public BeaconItf GetConnectedBeacon() { return mConnectedBeacon; }

	@Override public ArrayList<CnrScan> GetApList() { return mApList; }

	@Override public CnrScan GetBestCandidate() { return mBestCandidate; }

	@Override public long GetLastWifiScanTime() { return mLastWifiScanTime; }
}
