package com.bratenor.behave;

import com.bratenor.types.BeaconItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

/**
 * Access point facts the behaviour manager asks for (implemented by the AP manager).
 */
public interface BehaviorApProviderItf
{
	int BehaviorApProvider_GetBestCandidateGrade();

	int BehaviorApProvider_GetConnectedGrade();

	TConnFilter BehaviorApProvider_GetConnFilter();

	float BehaviorApProvider_GetConnectedCapex();

	float BehaviorApProvider_GetConnectedOpex();

	int BehaviorApProvider_GetConnectedOpnNetworkId();

	/** The connected beacon, or null when not connected. */
	BeaconItf BehaviorApProvider_GetConnectedBeacon();

	/** All the data in one consistent snapshot; resetStats clears the failure counters. */
	BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean resetStats);

	ArrayList<AccessPointItf> BehaviorApProvider_GetApList();
}
