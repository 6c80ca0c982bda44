package cache.qual;

import static org.junit.Assert.assertEquals;

import cache.WfTimeSlice;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Which time slice of the quality file applies at a time of day.
 */
public class WfQualityCacheMgrTest
{
	@Test
	public void SliceIsTheLastThatBeganAndTheEarlyHoursBelongToTheLastSlice()
	{
		ArrayList<WfTimeSlice> slices = new ArrayList<WfTimeSlice>();
		slices.add(WfTimeSlice.GetInstance(6, 0));
		slices.add(WfTimeSlice.GetInstance(12, 0));
		slices.add(WfTimeSlice.GetInstance(18, 30));
		assertEquals(0, WfQualityCacheMgr.TimeSliceIndex(slices, 6 * 60));
		assertEquals(1, WfQualityCacheMgr.TimeSliceIndex(slices, 17 * 60 + 59));
		assertEquals(2, WfQualityCacheMgr.TimeSliceIndex(slices, 23 * 60));
		assertEquals("before 06:00 the evening slice still runs", 2, WfQualityCacheMgr.TimeSliceIndex(slices, 3 * 60));
	}
}
