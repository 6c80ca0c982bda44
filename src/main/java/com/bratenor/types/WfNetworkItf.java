package com.bratenor.types;

import com.bratenor.types.hes.TConnType;

/**
 * A network the engine can rank and connect: a Wi-Fi beacon / access point or a cell.
 */
public interface WfNetworkItf
{
	TConnType GetConnType();
	Wf3rdPartyInfoItf Get3rdPartyInfo();
	// grade and place given by the last prioritization
	int GetPriorityGrade();
	int GetPriorityIndex();
	// number of networks ranked ahead of this one that are substantially better
	int GetNumReselectRecommendations();
}
