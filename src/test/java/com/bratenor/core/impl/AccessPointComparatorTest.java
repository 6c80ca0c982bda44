package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;

import com.bratenor.core.test.CoreTestClock;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The connection order the sorter applies: preference group first, then connection candidates,
 * then (for the sorter's comparator) the stronger signal.
 */
public class AccessPointComparatorTest
{
	@Before
	public void SetUp()
	{
		TimeGlobals.SetFactory(new CoreTestClock());
	}

	private static AccessPoint Ap(String bssid, TPreferenceGroup group, boolean candidate, int rssi)
	{
		AccessPoint ap = AccessPoint.Create(Bssid.FromString(bssid));
		AccessPointShared shared = AccessPointShared.Create();
		shared.mSsid = Ssid.FromString("net-" + bssid.substring(bssid.length() - 2));
		shared.mEncMode = TEncMode.ENC_NONE;
		shared.mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		ap.SetSharedData(shared);
		ap.SetPreferenceGroup(group);
		ap.SetIsConnectionCandidate(candidate);
		ap.SetRssi_dBm(rssi, 1000L, false);
		return ap;
	}

	private static List<String> Order(List<AccessPoint> aps)
	{
		ArrayList<AccessPoint> sorted = new ArrayList<AccessPoint>(aps);
		Collections.sort(sorted, new AccessPointComparatorLargerRssiFirst());
		ArrayList<String> names = new ArrayList<String>();
		for (AccessPoint ap : sorted)
			names.add(ap.GetBssid().toString().toLowerCase());
		return names;
	}

	@Test
	public void ApprovedGroupComesFirstWhateverTheSignal()
	{
		AccessPoint strongOther = Ap("00:11:22:33:44:01", TPreferenceGroup.PRG_OTHERS, true, -40);
		AccessPoint weakApproved = Ap("00:11:22:33:44:02", TPreferenceGroup.PRG_APPROVED, true, -85);
		AccessPoint invisible = Ap("00:11:22:33:44:03", TPreferenceGroup.PRG_INVISIBLE, true, -30);
		AccessPoint unlikely = Ap("00:11:22:33:44:04", TPreferenceGroup.PRG_UNLIKELY, true, -35);

		List<String> order = Order(List.of(invisible, strongOther, unlikely, weakApproved));

		assertEquals(List.of("00:11:22:33:44:02", "00:11:22:33:44:01", "00:11:22:33:44:04", "00:11:22:33:44:03"), order);
	}

	@Test
	public void WithinAGroupCandidatesAndThenStrongerSignalsComeFirst()
	{
		AccessPoint notCandidate = Ap("00:11:22:33:44:01", TPreferenceGroup.PRG_OTHERS, false, -30);
		AccessPoint weak = Ap("00:11:22:33:44:02", TPreferenceGroup.PRG_OTHERS, true, -80);
		AccessPoint strong = Ap("00:11:22:33:44:03", TPreferenceGroup.PRG_OTHERS, true, -50);

		List<String> order = Order(List.of(notCandidate, weak, strong));

		assertEquals(List.of("00:11:22:33:44:03", "00:11:22:33:44:02", "00:11:22:33:44:01"), order);
	}

	@Test
	public void EqualSpotsKeepAStableOrderByBssid()
	{
		AccessPoint b = Ap("00:11:22:33:44:0b", TPreferenceGroup.PRG_OTHERS, true, -60);
		AccessPoint a = Ap("00:11:22:33:44:0a", TPreferenceGroup.PRG_OTHERS, true, -60);

		assertEquals(List.of("00:11:22:33:44:0a", "00:11:22:33:44:0b"), Order(List.of(b, a)));
		assertEquals(List.of("00:11:22:33:44:0a", "00:11:22:33:44:0b"), Order(List.of(a, b)));
	}
}
