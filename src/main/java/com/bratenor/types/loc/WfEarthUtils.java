package com.bratenor.types.loc;

/**
 * Distances on the earth, taken as a sphere of radius EARTH_RADIUS_METERS.
 */
public class WfEarthUtils
{
	public static final double EARTH_RADIUS_METERS = 6371000.0;

	public static double deg2rad(double deg)
	{
		return deg * Math.PI / 180.0;
	}

	public static double rad2deg(double rad)
	{
		return rad * 180.0 / Math.PI;
	}

	// Great-circle (haversine) distance between two points given in degrees.
	public static double DistanceInMeters(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = deg2rad(lat2 - lat1);
		double dLon = deg2rad(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS_METERS * c;
	}

	public static double DistanceInMeters(WfCoordinates from, WfCoordinates to)
	{
		return DistanceInMeters(from.GetLatitude(), from.GetLongitude(), to.GetLatitude(), to.GetLongitude());
	}

	// Length of one degree of latitude.
	public static double metersPerLatitude()
	{
		return EARTH_RADIUS_METERS * Math.PI / 180.0;
	}

	// Length of one degree of longitude at the given latitude.
	public static double metersPerLongitude(double latitude)
	{
		return metersPerLatitude() * Math.cos(deg2rad(latitude));
	}

	/**
	 * Index of the tile holding value v (degrees) along one axis, in units of 10^-decimalDigits
	 * degree: v scaled by 10^decimalDigits, rounded down to a multiple of digitsPerTile. The tile
	 * starts at index / 10^decimalDigits degrees. E.g. (32.1237, 3, 1) gives 32123 and
	 * (-0.0004, 3, 1) gives -1.
	 */
	public static int TileDimIndex(double v, int decimalDigits, int digitsPerTile)
	{
		double scaled = v * Math.pow(10.0, decimalDigits);
		long digits = (long) Math.floor(scaled + 1e-9);
		return (int) (Math.floorDiv(digits, (long) digitsPerTile) * digitsPerTile);
	}

	private WfEarthUtils()
	{
	}
}
