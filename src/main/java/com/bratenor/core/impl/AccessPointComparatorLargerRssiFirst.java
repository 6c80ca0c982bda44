package com.bratenor.core.impl;

/**
 * Connection order in which, within a preference group, the stronger signal comes first and the
 * Wi-Fi quality only breaks ties.
 */
public class AccessPointComparatorLargerRssiFirst extends AccessPointComparator
{
	@Override
	protected int CompareInGroup(AccessPoint ap0, AccessPoint ap1)
	{
		int res = Integer.compare(ap1.GetRssi_dBm(), ap0.GetRssi_dBm());
		if (res != 0)
			return res;
		return Integer.compare(ap1.GetWiFiQuality(), ap0.GetWiFiQuality());
	}
}
