package com.bratenor.types.loc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WfEarthUtilsTest {

	@Test
	public void distancesFollowTheGreatCircle() {
		assertEquals(0.0, WfEarthUtils.DistanceInMeters(32.1, 34.8, 32.1, 34.8), 1e-6);
		// one degree of latitude, and of longitude at 60 degrees where it is half as long
		assertEquals(WfEarthUtils.metersPerLatitude(), WfEarthUtils.DistanceInMeters(10, 20, 11, 20), 1.0);
		assertEquals(WfEarthUtils.metersPerLatitude() / 2, WfEarthUtils.metersPerLongitude(60), 1.0);
		assertEquals(111195, WfEarthUtils.metersPerLatitude(), 1.0);
		// across the antimeridian the short way round
		assertEquals(WfEarthUtils.DistanceInMeters(0, 179.5, 0, -179.5), WfEarthUtils.metersPerLatitude(), 1.0);
	}

	@Test
	public void tileIndexRoundsDownSoATileStartsAtItsIndex() {
		// 3 decimal digits, one digit per tile: tiles of 0.001 degree
		assertEquals(32123, WfEarthUtils.TileDimIndex(32.1239, 3, 1));
		assertEquals(32123, WfEarthUtils.TileDimIndex(32.123, 3, 1));
		assertEquals(-1, WfEarthUtils.TileDimIndex(-0.0004, 3, 1));
		assertEquals(-32124, WfEarthUtils.TileDimIndex(-32.1231, 3, 1));
		// two digits per tile: tiles of 0.002 degree
		assertEquals(32122, WfEarthUtils.TileDimIndex(32.1239, 3, 2));
	}
}
