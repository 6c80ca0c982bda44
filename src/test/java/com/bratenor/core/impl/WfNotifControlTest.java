package com.bratenor.core.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.test.CoreTestClock;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.WfCoordinates;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Suppression of the Wi-Fi-available notification after the user clears it: it stays away at the
 * same place for the configured minutes, comes back after moving the configured meters or after
 * the time, and the clear is remembered across a restart.
 */
public class WfNotifControlTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final CoreTestClock mClock = new CoreTestClock();
	private final WfCoordinates mHome = WfCoordinates.Create(32.0800, 34.7800);
	// about 111 m north of home
	private final WfCoordinates mNear = WfCoordinates.Create(32.0810, 34.7800);
	// about 1.1 km north of home
	private final WfCoordinates mFar = WfCoordinates.Create(32.0900, 34.7800);

	@Before
	public void SetUp()
	{
		TimeGlobals.SetFactory(mClock);
		WfNotifControl.Release();
	}

	@After
	public void TearDown()
	{
		WfNotifControl.Release();
	}

	@Test
	public void ClearedNotificationStaysSuppressedNearbyUntilTimeOrDistance()
	{
		WfNotifControl control = WfNotifControl.Create(mTmp.getRoot().getPath(), 500, 30);
		assertFalse("nothing cleared yet", control.IsSuspendedLocation(mHome));

		control.OnNotificationCleared(mHome);
		assertTrue(control.IsSuspendedLocation(mHome));
		assertTrue("111 m is within 500 m", control.IsSuspendedLocation(mNear));
		assertFalse("1.1 km away it shows again", control.IsSuspendedLocation(mFar));

		mClock.Advance(29 * 60000L);
		assertTrue(control.IsSuspendedLocation(mHome));
		mClock.Advance(60000L);
		assertFalse("after 30 minutes it shows again", control.IsSuspendedLocation(mHome));
	}

	@Test
	public void ChangedLimitsApplyToTheLastClear()
	{
		WfNotifControl control = WfNotifControl.Create(mTmp.getRoot().getPath(), 500, 30);
		control.OnNotificationCleared(mHome);

		control.SetClearMeters(50);
		assertFalse("111 m is beyond the new 50 m", control.IsSuspendedLocation(mNear));
		control.SetClearMinutes(0);
		assertFalse(control.IsSuspendedLocation(mHome));
	}

	@Test
	public void ClearIsRememberedAcrossARestart()
	{
		WfNotifControl.Create(mTmp.getRoot().getPath(), 500, 30).OnNotificationCleared(mHome);
		WfNotifControl.Release();

		mClock.Advance(10 * 60000L);
		WfNotifControl restarted = WfNotifControl.Create(mTmp.getRoot().getPath(), 500, 30);
		assertTrue(restarted.IsSuspendedLocation(mHome));
	}
}
