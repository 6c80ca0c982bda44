package com.bratenor.core.loc;

import com.bratenor.types.hes.TMapType;
import com.bratenor.types.loc.WfLocationItf;

/** Location of an access point as the server gives it, with the map it refers to. */
public class WfLocation implements WfLocationItf
{
	private final double mLatitude;
	private final double mLongitude;
	private final TMapType mMapType;

	private WfLocation(double latitude, double longitude, TMapType mapType)
	{
		mLatitude = latitude;
		mLongitude = longitude;
		mMapType = mapType;
	}

	public static WfLocation Create(double latitude, double longitude, TMapType mapType)
	{
		return new WfLocation(latitude, longitude, mapType);
	}

	/** A copy, or null for null. */
	public static WfLocation Duplicate(WfLocation other)
	{
		return (other == null) ? null : new WfLocation(other.mLatitude, other.mLongitude, other.mMapType);
	}

	@Override
	public double GetLatitude()
	{
		return mLatitude;
	}

	@Override
	public double GetLongitude()
	{
		return mLongitude;
	}

	public TMapType GetMapType()
	{
		return mMapType;
	}

	@Override
	public String toString()
	{
		return mLatitude + "," + mLongitude + " (" + mMapType + ")";
	}
}
