package com.bratenor.core.impl;

import java.util.Comparator;

/**
 * Connection order of the automatic algorithm: the preference group first (approved before others,
 * before unlikely, before invisible), then connection candidates before the rest, then the spot
 * order within the group (CompareInGroup), and the BSSID last so that the order is stable.
 */
public class AccessPointComparator implements Comparator<AccessPoint>
{
	@Override
	public int compare(AccessPoint ap0, AccessPoint ap1)
	{
		int res = ap0.GetPreferenceGroup().compareTo(ap1.GetPreferenceGroup());
		if (res != 0)
			return res;
		if (ap0.IsConnectionCandidate() != ap1.IsConnectionCandidate())
			return ap0.IsConnectionCandidate() ? -1 : 1;
		res = CompareInGroup(ap0, ap1);
		if (res != 0)
			return res;
		return ap0.GetBssid().toString().compareTo(ap1.GetBssid().toString());
	}

	/** Within a group: the higher Wi-Fi quality first, then the stronger signal. */
	protected int CompareInGroup(AccessPoint ap0, AccessPoint ap1)
	{
		int res = Integer.compare(ap1.GetWiFiQuality(), ap0.GetWiFiQuality());
		if (res != 0)
			return res;
		return Integer.compare(ap1.GetRssi_dBm(), ap0.GetRssi_dBm());
	}
}
